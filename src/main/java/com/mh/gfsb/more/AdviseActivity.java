/*
 * Lets the user type feedback and post it together with the saved username. onCreate binds the
 * views, opens the "user" preferences and sets listeners: the submit button checks the text and
 * sends the request, while the activity's own onClick handles the back image and taps on the
 * header area. The progress dialog is shown before each request and dismissed in every callback
 * branch, on failure, success and rejection.
 */
package com.mh.gfsb.more;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.mh.gfsb.utils.JsonUtils;

/**
 * 意见反馈
 * 
 */
public class AdviseActivity extends BaseAnalytics implements View.OnClickListener
{
    // 关闭
    private ImageView   backImageView;

    // 标题
    private TextView    titleTextView;

    // 提交
    private Button      submit;

    // 意见
    private EditText    content;

    /**
     * Created anew by ProgressDialog.show on each submit; null until the first submit.
     */
    private ProgressDialog pd;

    /**
     * Preferences file "user", read only for the "username" key at submit time; a missing key is
     * sent as an empty string.
     */
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advise);
        backImageView = (ImageView) findViewById(R.id.iv_back);
        titleTextView = (TextView) findViewById(R.id.tv_title);
        titleTextView.setText("意见反馈");
        // Tapping the header area goes to onClick below, which hides the keyboard.
        findViewById(R.id.rl_advise_header).setOnClickListener(this);
        sp = getSharedPreferences("user", MODE_PRIVATE);
        submit = (Button) findViewById(R.id.advise_commit);
        content = (EditText) findViewById(R.id.advise_content);
        submit.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Text that is empty or only whitespace is refused with a toast and no request;
                // the trim applies only to this check, and the text sent is the untrimmed input.
                if (TextUtils.isEmpty(content.getText().toString().trim()))
                {
                    Toast.makeText(AdviseActivity.this, "您的意见不能为空！！", Toast.LENGTH_SHORT).show();
                } else
                {
                    pd = ProgressDialog.show(AdviseActivity.this, null, "正在提交......");
                    RequestParams params = new RequestParams();
                    // Body parameters "content" and "username" are posted with a 30-second socket
                    // timeout.
                    params.addBodyParameter("content", content.getText().toString());
                    params.addBodyParameter("username", sp.getString("username", ""));
                    HttpUtils utils = new HttpUtils();
                    utils.configSoTimeout(30000);
                    utils.send(HttpRequest.HttpMethod.POST, "http://api.service.example:8080/fsb/inter/OpinionInfoInter?", params,
                            new RequestCallBack<String>()
                            {
                                @Override
                                public void onFailure(HttpException exception, String message)
                                {
                                    pd.dismiss();
                                    Toast.makeText(AdviseActivity.this, "提交失败，请检查您的网络设置或稍后再试！",
                                            Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> response)
                                {
                                    // Result code "1" means accepted: the input is cleared and a
                                    // thank-you toast is shown; any other code shows the message
                                    // parsed from the same reply and keeps the text.
                                    String result = JsonUtils.getResultCode(response.result);
                                    if (result.equals("1"))
                                    {
                                        content.setText("");
                                        pd.dismiss();
                                        Toast.makeText(AdviseActivity.this, "您的意见已经提交成功,感谢您对支农宝的关注和支持！！", Toast.LENGTH_SHORT)
                                                .show();
                                    } else
                                    {
                                        pd.dismiss();
                                        Toast.makeText(AdviseActivity.this, JsonUtils.getMessage(response.result),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }
            }
        });
        backImageView.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.advise, menu);
        return true;
    }

    /**
     * Shared by the back image and the header area; a header tap hides the soft keyboard using the
     * tapped view's window token, and ids other than these two do nothing.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
        case R.id.iv_back:
            finish();
            break;
        case R.id.rl_advise_header:
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            break;
        }
    }

}
