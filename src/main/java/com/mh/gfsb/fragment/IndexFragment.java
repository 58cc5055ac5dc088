/*
 * Builds the home screen: icons that each open a feature activity, a banner carousel and three
 * message title lines. onCreateView starts two requests: a POST for pictures with type=1 on a
 * plain thread, and a POST for message titles through ReadSysMessageListTask. Each reply is stored
 * in a field and announced to mHandler. innerCallback turns the pictures into ViewPager pages with
 * matching indicator dots, starts a Timer that advances the pager every five seconds, and writes
 * the titles into the three TextViews. The Timer is cancelled in onDestroyView.
 */
package com.mh.gfsb.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mh.gfsb.JishiActivity;
import com.mh.gfsb.R;
import com.mh.gfsb.adapter.BasePagerAdapter;
import com.mh.gfsb.caigou.RequirementActivity;
import com.mh.gfsb.entity.Picture;
import com.mh.gfsb.finance.FinanceActivity;
import com.mh.gfsb.message.MessageActivity;
import com.mh.gfsb.policy.AgricultureActivity;
import com.mh.gfsb.store.StoreActivity;
import com.mh.gfsb.supply.SupplyActivity;
import com.mh.gfsb.utils.JsonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private WindowManager wm;
    /**
     * Screen width in pixels; the first title line is sized to 70% of it.
     */
    private int width;
    private LinearLayout message;
    private android.support.v4.view.PagerAdapter pagerAdapter;

    private ImageView policy, loan, supply, store;
    private ImageView purchase;
    private ViewPager viewPager;
    private ArrayList<View> views;
    private LinearLayout indicatorLayout;
    /**
     * One dot per banner page; null until the picture reply has been handled.
     */
    private ImageView indicators[] = null;
    private Context context;

    // 用于获取图片信息
    private List<Picture> picturelist;
    /**
     * Message what for a newly stored picture list.
     */
    private static final int DATA_COMPLETED = 0x333;
    // 顯示的图片对象
    private String imageStrings[] = null;
    private ImageLoader mLoader;
    private DisplayImageOptions options;
    private Handler mHandler;
    private TextView firstmessage, secondmessage, thirdmessage;
    /**
     * Titles from the last message reply, cleared before each refill.
     */
    private ArrayList<String> mList = new ArrayList<String>();
    /**
     * Message what for a refilled mList.
     */
    private static final int MessageDATA_COMPLETED = 0x334;
    private ImageView jishi;
    private Timer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        wm = getActivity().getWindowManager();
        // Read once here, so a later rotation does not change the stored width.
        width = wm.getDefaultDisplay().getWidth();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_index, null);
        // 滚动条内容
        firstmessage = (TextView) view.findViewById(R.id.firstmessage);
        secondmessage = (TextView) view.findViewById(R.id.secondmessage);
        thirdmessage = (TextView) view.findViewById(R.id.thirdmessage);

        policy = (ImageView) view.findViewById(R.id.iv_index_policy);
        policy.setOnClickListener(this);
        store = (ImageView) view.findViewById(R.id.iv_index_store);
        store.setOnClickListener(this);
        message = (LinearLayout) view.findViewById(R.id.iv_index_message);
        message.setOnClickListener(this);
        loan = (ImageView) view.findViewById(R.id.iv_index_loan);
        loan.setOnClickListener(this);
        purchase = (ImageView) view.findViewById(R.id.iv_index_purchase);
        purchase.setOnClickListener(this);
        supply = (ImageView) view.findViewById(R.id.iv_index_supply);
        supply.setOnClickListener(this);
        // Created before either request starts, since both replies post to this handler.
        mHandler = new Handler(new innerCallback());
        // doInBackground only starts the asynchronous request and returns at once; the titles
        // arrive later in its callback.
        new ReadSysMessageListTask().execute();
        jishi = (ImageView) view.findViewById(R.id.jishi_image_view);
        jishi.setOnClickListener(this);

        new Thread() {
            @Override
            public void run() {
                RequestParams params = new RequestParams();
                params.addBodyParameter("type", "1");
                HttpUtils utils = new HttpUtils();
                // A failure is ignored, as is a result code other than "1", so the banner then
                // stays empty.
                utils.send(HttpRequest.HttpMethod.POST, "http://app.example:8080/fsb/inter/PictureInter?", params, new RequestCallBack<String>() {
                            @Override
                            public void onFailure(HttpException exception, String message) {

                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                if (JsonUtils.getResultCode(responseInfo.result).equals("1")) {
                                    // Stored in the field and read by innerCallback once the
                                    // message arrives.
                                    picturelist = JsonUtils.getPicture(responseInfo.result);
                                    Message.obtain(mHandler, DATA_COMPLETED).sendToTarget();
                                }
                            }
                        }
                );
            }
        }.start();

        mLoader = ImageLoader.getInstance();
        // Caches banner images in memory and on disk, shows a placeholder while loading and a
        // fallback image for an empty URI or a failed load, and honours EXIF orientation.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnLoading(R.drawable.fale)
                .showImageForEmptyUri(R.drawable.iv_login_image1).showImageOnFail(R.drawable.iv_login_image1)
                .cacheOnDisk(true).considerExifParams(true).build();

        viewPager = (ViewPager) view.findViewById(R.id.viewpage);
        indicatorLayout = (LinearLayout) view.findViewById(R.id.indicator);

        viewPager.setOnPageChangeListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops the carousel so the TimerTask no longer posts page changes after the view is gone.
        // timer is still null if no picture list was ever handled.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroyView();
    }

    void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Paints the dot at position as current and every other dot as default. Pages exist only
        // after innerCallback has built them together with the dots, so indicators is filled by
        // the time a page is selected.
        for (int i = 0; i < indicators.length; i++) {
            indicators[position].setBackgroundResource(R.drawable.indicators_now);
            if (position != i) {
                indicators[i].setBackgroundResource(R.drawable.indicators_default);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_index_policy:// 国富优先
                Intent in = new Intent(context, AgricultureActivity.class);
                startActivity(in);
                break;

            case R.id.iv_index_purchase:// 采购中心
                Intent int2 = new Intent(context, RequirementActivity.class);
                startActivity(int2);
                break;
            case R.id.iv_index_supply:// 供应中心
                Intent int3 = new Intent(context, SupplyActivity.class);
                startActivity(int3);
                break;
            case R.id.iv_index_store:// 店铺信息
                Intent int4 = new Intent(context, StoreActivity.class);
                startActivity(int4);
                break;

            case R.id.jishi_image_view:
                Intent int5 = new Intent(context, JishiActivity.class);
                startActivity(int5);
                break;
            case R.id.iv_index_loan:// 金融保险
                Intent in2 = new Intent(context, FinanceActivity.class);
                startActivity(in2);
                break;
            case R.id.iv_index_message:// 消息中心
                Intent messageIntent = new Intent(context, MessageActivity.class);
                // Tells MessageActivity to show system messages.
                messageIntent.putExtra("messageType", "systemMessage");
                startActivity(messageIntent);
                break;
            default:
                break;

        }
    }

    // 輪播
    public class innerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == DATA_COMPLETED) {
                // Collects each picture's image URL in list order; page i and dot i both come from
                // picture i.
                imageStrings = new String[picturelist.size()];
                for (int i = 0; i < picturelist.size(); i++) {
                    imageStrings[i] = picturelist.get(i).getImage();
                }
                views = new ArrayList<>();
                indicators = new ImageView[imageStrings.length];
                System.out.println(imageStrings.length);
                for (int i = 0; i < imageStrings.length; i++) {
                    // A final copy of i, so each click listener opens the URL of its own picture.
                    final int imgposition = i;
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                    imageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // A picture with an empty URL is shown but does nothing when tapped;
                            // any other URL is opened with ACTION_VIEW.
                            if (!(picturelist.get(imgposition).getUrl().equals(""))) {
                                context.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(picturelist.get(imgposition).getUrl())));
                            }
                        }
                    });
                    mLoader.displayImage(imageStrings[i], imageView, options);
                    views.add(imageView);
                    indicators[i] = new ImageView(context);
                    indicators[i].setBackgroundResource(R.drawable.indicators_default);
                    // The first dot starts as current to match the pager's initial page 0.
                    if (i == 0) {
                        indicators[i].setBackgroundResource(R.drawable.indicators_now);
                    }
                    indicatorLayout.addView(indicators[i]);
                }
                pagerAdapter = new BasePagerAdapter(views);
                viewPager.setAdapter(pagerAdapter);
                // 定时轮播图片
                timer = new Timer();
                // First tick after 1 second, then every 5 seconds. The task runs on the Timer's
                // own thread, so it only computes the next index and hands it to mHandler, which
                // changes the page on the main thread.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        int pagercount = pagerAdapter.getCount();
                        if (pagercount > 1) {
                            int index = viewPager.getCurrentItem();
                            // Wraps to the start: with 3 pages and page 2 showing, (2 + 1) % 3 =
                            // 0. With one page or none, nothing is posted.
                            index = (index + 1) % pagercount;

                            // Message.obtain() leaves what at 0, which matches neither constant,
                            // so this message takes the else branch below.
                            Message msg = Message.obtain();
                            msg.arg1 = index;
                            mHandler.sendMessage(msg);
                        }
                    }
                }, 1000, 5000);
            } else {
                // Moves the pager to the index the timer put in arg1.
                viewPager.setCurrentItem(msg.arg1);
            }

            if (msg.what == MessageDATA_COMPLETED) {

                // Up to three titles; a missing one leaves its line empty. The first is the
                // scrolling one, the other two are set as plain text.
                firstmessage.setText(mList.size() > 0 ? mList.get(0) : "");
                firstmessage.setTextSize(13f);
                // For example, a screen 1080 pixels wide gives a width of 756.
                firstmessage.setWidth((int) (width * 0.7));
                firstmessage.setGravity(Gravity.CENTER);
                firstmessage.setSingleLine(true);
                firstmessage.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                // -1 repeats the marquee without end. The marquee only runs while the view has
                // focus, which is why it is made focusable in touch mode.
                firstmessage.setMarqueeRepeatLimit(-1);
                firstmessage.setFocusableInTouchMode(true);
                secondmessage.setText(mList.size() > 1 ? mList.get(1) : "");
                thirdmessage.setText(mList.size() > 2 ? mList.get(2) : "");

            }
            return true;

        }
    }

    class ReadSysMessageListTask extends AsyncTask<Void, Void, Void> {

        final String url = "http://app.example:8080/fsb/inter/MessageTitleInter";// 获取消息标题;

        @Override
        protected Void doInBackground(Void... params) {

            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.example:8080/fsb/inter/MessageTitleInter", new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    // Reports a network error; no title message is posted, so the lines keep their
                    // earlier text.
                    showToast("网络异常");
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    try {
                        // Expects an object with a "list" array whose items each carry a "title"
                        // string, kept in array order.
                        JSONObject object = new JSONObject(arg0.result);
                        mList.clear();
                        JSONArray array = object.getJSONArray("list");
                        System.out.println("arg0:" + array.toString());
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject tempObject = array.getJSONObject(i);
                            mList.add(tempObject.getString("title"));
                        }
                        System.out.println(mList.toString());
                        Message.obtain(mHandler, MessageDATA_COMPLETED).sendToTarget();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            return null;
        }
    }
}
