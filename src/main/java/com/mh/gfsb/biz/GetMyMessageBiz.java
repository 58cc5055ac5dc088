package com.mh.gfsb.biz;

/**
 * 获取我的通知消息
 */
public class GetMyMessageBiz {

}
