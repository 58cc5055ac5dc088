/*
 * Shows the insurance types offered for a province and returns the one the user picks to the
 * caller. onCreate binds insuList to the adapter and starts getInsureType with the "province"
 * extra. The POST reply fills insuList in place and posts DATA_COMPLETED to mHandler, whose
 * innerCallback refreshes the list. Tapping a row puts that entry back into the launching intent
 * and finishes with REQUEST_CODE_TYPE as the result code.
 */
package com.mh.gfsb.finance;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mh.gfsb.BaseAnalytics;
import com.mh.gfsb.R;
import com.mh.gfsb.adapter.GetInsuredTypeAdapter;
import com.mh.gfsb.entity.InsuredType;
import com.mh.gfsb.utils.JsonUtils;
import com.mh.gfsb.view.DefineProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class InsuredTypeActivity extends BaseAnalytics implements AdapterView.OnItemClickListener, View.OnClickListener {
    private ImageView backImageView;
    private TextView titleTextView;
    private ListView insuListView;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, never replaced,
     * so the adapter keeps seeing the same object.
     */
    private List<InsuredType> insuList;
    private GetInsuredTypeAdapter adapter;
    /**
     * Message what posted once insuList has been refilled.
     */
    private static final int DATA_COMPLETED = 0x222;
    /**
     * Passed to setResult as the result code, not used as a request code here.
     */
    private static final int REQUEST_CODE_TYPE = 0x888;
    private String province;
    private DefineProgressDialog pd;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insured_type);
        backImageView = (ImageView) findViewById(R.id.iv_back);
        backImageView.setOnClickListener(this);
        titleTextView = (TextView) findViewById(R.id.tv_title);
        titleTextView.setText("投保类型");
        insuListView = (ListView) findViewById(R.id.lv_insured);
        insuListView.setOnItemClickListener(this);
        insuList = new ArrayList<InsuredType>();
        adapter = new GetInsuredTypeAdapter(insuList, this);
        insuListView.setAdapter(adapter);
        // Null when the caller sent no "province" extra; it is posted as it is.
        province = getIntent().getStringExtra("province");
        pd = new DefineProgressDialog(this);
        getInsureType(province);
        mHandler = new Handler(new innerCallback());
    }

    /**
     * Shows the dialog, then sends a POST with flag=1 and the province from a worker thread, with
     * a 30 second socket timeout. Both callbacks dismiss the dialog. A result code other than "1"
     * only dismisses it, so the list stays as it was and no message appears.
     */
    private void getInsureType(final String province) {
        pd.show();
        new Thread() {
            @Override
            public void run() {
                RequestParams params = new RequestParams();
                params.addBodyParameter("flag", "1");
                params.addBodyParameter("province", province);
                HttpUtils utils = new HttpUtils();
                utils.configSoTimeout(30000);
                utils.send(HttpRequest.HttpMethod.POST, "http://app.example:8080/fsb/inter/InsuranceInter?", params, new RequestCallBack<String>() {
                            @Override
                            public void onFailure(HttpException exception, String message) {
                                pd.dismiss();
                                Toast.makeText(InsuredTypeActivity.this,
                                        "加载数据失败，请检查网络设置或稍后再试！", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                pd.dismiss();
                                if (JsonUtils.getResultCode(responseInfo.result).equals("1")) {
                                    List<InsuredType> list = JsonUtils.getInsuredType(responseInfo.result);
                                    // An empty list keeps any earlier rows and shows a no-data
                                    // toast instead.
                                    if (list.size() == 0) {
                                        Toast.makeText(InsuredTypeActivity.this, "该省份暂无数据！", Toast.LENGTH_SHORT).show();
                                    } else {
                                        insuList.clear();
                                        insuList.addAll(list);
                                        // The adapter is refreshed through the handler rather than
                                        // here.
                                        Message.obtain(mHandler, DATA_COMPLETED).sendToTarget();
                                    }
                                }
                            }
                        }
                );
            }
        }.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.insured_type, menu);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reuses the intent that started this activity, so its own extras such as "province" go
        // back along with the chosen InsuredType under "type".
        Intent intent = getIntent();
        intent.putExtra("type", insuList.get(position));
        setResult(REQUEST_CODE_TYPE, intent);
        finish();
    }

    public class innerCallback implements Handler.Callback {

        /**
         * Returns true for every message, so the Handler never falls through to its own
         * handleMessage.
         */
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == DATA_COMPLETED) {
                adapter.notifyDataSetChanged();
            }
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
