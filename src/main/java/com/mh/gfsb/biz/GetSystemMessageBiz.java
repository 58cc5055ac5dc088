package com.mh.gfsb.biz;

/**
 * 获取通知消息(平台消息)
 */
public class GetSystemMessageBiz {

}
