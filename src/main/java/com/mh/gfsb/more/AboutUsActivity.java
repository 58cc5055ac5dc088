/*
 * Shows the about-us screen: a header image sized to the screen, a fixed card text, and body text
 * fetched from the server. onCreate calls init, which binds the views and builds the progress
 * dialog, then imageViewSet, then creates the Handler before getData starts the request, because
 * the success callback posts through that Handler. A reply with result code "1" stores the parsed
 * text in aboutusString and sends CONTENT_COMPLETED, and the Handler callback then puts that text
 * into the content view.
 */
package com.mh.gfsb.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mh.gfsb.BaseAnalytics;
import com.mh.gfsb.R;
import com.mh.gfsb.utils.JsonUtils;
import com.mh.gfsb.view.DefineProgressDialog;

/**
 * 关于我们
 *
 */
public class AboutUsActivity extends BaseAnalytics
{
    // 关闭
    private ImageView backImageView;

    // 标题
    private TextView titleTextView;

    private ImageView imageView;

    private TextView tvCard;

    private static final String cardString = "    扫一扫图中二维码，关注示例科技公众号，就可以每天免费看最新电影新片、大片，中外拳王争霸赛，精彩不容错过哟！给您带来无限惊喜！给你最落地的互联网+项目，商机无限！！";

    private TextView contentTextView;

    private DefineProgressDialog pd;

    private String aboutusString;

    /**
     * Created in onCreate without a Looper argument, so it is tied to the main thread's looper and
     * its messages are handled where views may be changed.
     */
    private Handler mHandle;

    /**
     * Message code the callback acts on; any other what value is ignored.
     */
    private static final int CONTENT_COMPLETED = 0x111;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // 初始化控件
        init();
        // Imageview设置
        imageViewSet();
        mHandle = new Handler(new innteHandleCallback());
        getData();
    }

    /**
     * Shows the dialog, then sends a POST with no parameters from a new thread, with a 30-second
     * socket timeout. Both callbacks dismiss the dialog; on failure a toast reports a timeout, and
     * on success with any result code other than "1" nothing more happens, so the content view
     * keeps its layout text.
     */
    private void getData()
    {
        pd.show();
        new Thread()
        {
            public void run()
            {
                HttpUtils utils = new HttpUtils();
                utils.configSoTimeout(30000);
                utils.send (HttpRequest.HttpMethod.POST, "http://api.service.example:8080/fsb/inter/AboutUsInter", null,
                        new RequestCallBack<String>()
                        {
                            @Override
                            public void onFailure(HttpException exception, String message)
                            {
                                pd.dismiss();
                                Toast.makeText(AboutUsActivity.this, "连接服务器超时，请检查网络设置！", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> response)
                            {
                                pd.dismiss();
                                String content = response.result;
                                String s = JsonUtils.getResultCode(content);
                                if (s.equals("1"))
                                {

                                    aboutusString = JsonUtils.getAboutUs(content);
                                    Message.obtain(mHandle, CONTENT_COMPLETED).sendToTarget();
                                }
                            }
                        });
            }
        }.start();
    }

    private void init()
    {
        backImageView = (ImageView) findViewById(R.id.iv_back);
        titleTextView = (TextView) findViewById(R.id.tv_title);
        titleTextView.setText("关于我们");
        imageView = (ImageView) findViewById(R.id.iv_aboutus);
        tvCard = (TextView) findViewById(R.id.tv_mingpian);
        tvCard.setText(cardString);
        contentTextView = (TextView) findViewById(R.id.tv_aboutus_content);
        pd = new DefineProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        backImageView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    /**
     * Same sizing as the header on the about-software screen: full display width and 30% of
     * display height, truncated to an int.
     */
    private void imageViewSet()
    {
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        WindowManager wm = getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        lp.width = width;
        lp.height = (int) (height * 0.3);
        imageView.setLayoutParams(lp);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.about_us, menu);
        return true;
    }

    /**
     * Writes the fetched text with a four-space indent, like the card text, and returns true for
     * every message so none is passed on to the Handler's own handleMessage.
     */
    public class innteHandleCallback implements Handler.Callback
    {

        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case CONTENT_COMPLETED:
                contentTextView.setText("    " + aboutusString);
                break;

            default:
                break;
            }
            return true;
        }

    }
}
