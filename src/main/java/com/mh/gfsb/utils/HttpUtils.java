/*
 * Sends a POST through xUtils to the server base address plus a relative path, and parses the
 * reply into provinces with JsonUtils.getProvince.
 */
package com.mh.gfsb.utils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mh.gfsb.entity.Province;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于xUtils的网络请求工具
 *
 */
public class HttpUtils {
	private static final String sever = "http://server.example:8080/"; // 服务器地址

	/**
	 * 底层利用xUtils访问网络 获取相应数据
	 * @param path 相对路径
	 * @return 传入的相对路径
	 */
	public static String getHttpString(String path) {

		String url = sever + path; // 网络连接地址
		com.lidroid.xutils.HttpUtils httpUtils = new com.lidroid.xutils.HttpUtils();

		// send returns before the reply arrives. The parsed list is kept only in the callback's
		// own field, and the method returns the path it was given rather than any response.
		httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {

			List<Province> provincelist = new ArrayList<Province>();

			// 返回数据失败
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			// 数据传输成功
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				provincelist = JsonUtils.getProvince(responseInfo.result);
			}
		});
		return path;
	}

}
