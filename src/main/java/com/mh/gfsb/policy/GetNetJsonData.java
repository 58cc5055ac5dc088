/*
 * Posts to the news endpoint from a new thread without sending pageNum. When the server's result
 * code is "1", it parses the reply into policies and stores them in the shared field policyList.
 * Any other code or a failed request leaves the field as it was.
 */
package com.mh.gfsb.policy;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mh.gfsb.entity.Policy;
import com.mh.gfsb.utils.JsonUtils;

import java.util.List;

public  class GetNetJsonData {

	List<Policy> policyList=null;
	public List<Policy>  getDataFromJson(final int pageNum){
		
		new Thread(){
			public void run() {
				HttpUtils http =new HttpUtils();
				
				http.send(HttpRequest.HttpMethod.POST,"http://m.app.example:8080/fsb/inter/NewsInfoInter",
						null,new RequestCallBack<String>() {
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json=responseInfo.result;
						if(JsonUtils.getResultCode(json).equals("1")){
							
							policyList=JsonUtils.getPolicylist(json);
						}
					}
					
					@Override
					public void onFailure(HttpException arg0, String msg) {
						
					}
				});
				
			};
		}.start();
		return policyList;
		
	}
}
