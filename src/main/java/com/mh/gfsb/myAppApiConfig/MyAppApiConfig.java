/*
 * Holds shared constants: the HTTP server base address and three integer codes named for
 * verification-code events and a completion result.
 */
package com.mh.gfsb.myAppApiConfig;

//配置
public class MyAppApiConfig
{
	//http请求地址
	public static final String API_SERVER_BASE_URL = "http://server.example:8080";
	//获取验证码EVENTHANDLER
	public static final int EVENT_GET_VERIFICATION_CODE = 1235254;
	//提交VERIFICATIONCODE
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 8989897;
	public static final int RESULT_COMPLETE = 747512;
	
}
