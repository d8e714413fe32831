/*
 * Shows the start screen in one of two modes. On the first launch it shows a swipeable image pager
 * with a button on the last page. On later launches it shows one background image and then opens
 * the main screen after a timed wait. onCreate binds the views. onStart reads the stored
 * first-launch flag, asks Api for an image list and picks which view group to show. The request
 * callback fills qidongye and userpiclist and sets up the pager adapter, which reads userpiclist
 * to place the button. On later launches a worker thread waits about two seconds before opening
 * BaBaMainActivity and finishing; when logged in, the time spent loading chat data counts toward
 * that wait.
 */
package com.torravan.chatuidemo.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMClient;
import com.hyphenate.util.EasyUtils;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.torravan.chatuidemo.DemoHelper;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.BaBaMainActivity;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.babaui.network.Api;
import com.torravan.chatuidemo.babaui.utils.GlideLoadUtils;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;

import java.util.List;
import java.util.Map;

/**
 * 开屏页
 *
 */
public class SplashActivity extends BaseActivity {

    /**
     * Minimum time on the splash, in milliseconds; the logged-in path subtracts the time spent
     * loading chat data from it.
     */
    private static final int sleepTime = 2000;
    private RelativeLayout one_rel;
    private ImageView bg_img;
    private Button btn_tiyan;
    /**
     * Local copy of the stored first-launch flag: 0 means first launch. It is read again on every
     * onStart.
     */
    private int isFirst = 0;

    /**
     * Background image URL from the response's "qidongye" field, loaded into bg_img.
     */
    private String qidongye;
    /**
     * Pager pages; each map's "pic" value is an image URL. TestNormalAdapter also reads this list
     * to find the last page.
     */
    private List<Map<String, Object>> userpiclist;
    private RollPagerView mRollViewPager;


    @Override
    protected void onCreate(Bundle arg0) {
        setContentView(R.layout.em_activity_splash);
        super.onCreate(arg0);
        DemoHelper.getInstance().initHandler(getMainLooper());

        one_rel = (RelativeLayout) findViewById(R.id.one_rel);
        bg_img = (ImageView) findViewById(R.id.bg_img);
        mRollViewPager = (RollPagerView) findViewById(R.id.roll_view_pager);
    }


    /**
     * 获取数据
     */
    private void initData() {
        Api api = new Api(this, new RequestCallBack<Object>() {

            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                String msg = "";
                // The result is cast to String, so a JSON text is expected; a null or empty result
                // leaves every view unchanged.
                if (responseInfo.result != null && !TextUtils.isEmpty((String) responseInfo.result)) {
                    Map<String, Object> map = JsonUtil.jsonToMap((String) responseInfo.result);
                    // Concatenation turns a missing "error" key into the text "null", so only an
                    // "error" value that prints as empty is taken as success.
                    msg = map.get("error") + "";
                    if (msg.equals("")) {
                        // A missing "qidongye" key becomes the text "null" here and is passed to
                        // the loader as the URL.
                        qidongye = map.get("qidongye") + "";
                        userpiclist = (List<Map<String, Object>>) map.get("list");
                        // This runs on the first launch too, when bg_img is hidden.
                        GlideLoadUtils.getInstance().glideLoad(SplashActivity.this, qidongye, bg_img, R.drawable.babaxianzhe_icon);

                        // A null or empty list leaves the pager without an adapter.
                        if (userpiclist != null && userpiclist.size() > 0) {
                            mRollViewPager.setAdapter(new TestNormalAdapter(userpiclist));
                            // Page dots use gray and white.
                            mRollViewPager.setHintView(new ColorPointHintView(SplashActivity.this, Color.GRAY, Color.WHITE));
                        }
                    }
                }

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // Failures are only logged; the visible mode chosen in onStart stays as it is.
                LogUtils.i("error-->HttpException" + arg0);
            }
        });
        // The pager and background are filled only through the callback above, not before this
        // call returns.
        api.getImageList("3");

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Read on every onStart, so coming back to this activity applies the stored flag again.
        isFirst = CommonSettingProvider.getIsFirst(this);

        initData();

        // First launch: show the pager group, hide the background and store 1 so later launches
        // take the timed path. No timer runs in this branch; only the last page's button leaves.
        if (isFirst == 0) {
            one_rel.setVisibility(View.VISIBLE);
            bg_img.setVisibility(View.GONE);
            CommonSettingProvider.setIsFirst(this, 1);

        } else {
            one_rel.setVisibility(View.GONE);
            bg_img.setVisibility(View.VISIBLE);

            // 等待后跳转到主页面
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (DemoHelper.getInstance().isLoggedIn()) {
                        // ** 免登陆情况 加载所有本地群和回话
                        long start = System.currentTimeMillis();
                        // Loads locally stored conversations and groups on this worker thread
                        // instead of the main thread.
                        EMClient.getInstance().chatManager().loadAllConversations();
                        EMClient.getInstance().groupManager().loadAllGroups();
                        long costTime = System.currentTimeMillis() - start;
                        //wait
                        if (sleepTime - costTime > 0) {
                            try {
                                Thread.sleep(sleepTime - costTime);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        String topActivity = EasyUtils.getTopActivityName(EMClient.getInstance().getContext());
                        // When the top activity is a video or voice call screen, the main screen
                        // is not opened; the splash still finishes.
                        if (topActivity == null || (!topActivity.equals(VideoCallActivity.class.getName()) && !topActivity.equals(VoiceCallActivity.class.getName()))) {
                            // 进入主页面
                            startActivity(new Intent(SplashActivity.this, BaBaMainActivity.class));
                        }

                        finish();

                    } else {
                        try {
                            // Not logged in: a full 2000 ms wait with any interruption ignored,
                            // then the main screen always opens.
                            Thread.sleep(sleepTime);
                        } catch (InterruptedException e) {
                        }

                        startActivity(new Intent(SplashActivity.this, BaBaMainActivity.class));
                        finish();
                    }

                }
            }).start();

        }

    }

    private String getVersion() {
        return EMClient.getInstance().VERSION;
    }

    /**
     * Makes one page per map by inflating item_pic and loading its "pic" URL into the image view.
     */
    private class TestNormalAdapter extends StaticPagerAdapter {
        private List<Map<String, Object>> mapList;

        private TestNormalAdapter(List<Map<String, Object>> mapList){
            this.mapList = mapList;
        }

        @Override
        public View getView(ViewGroup container, int position) {
            final int pos = position;
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            View item = inflater.inflate(R.layout.item_pic, null);

            ImageView imageView = (ImageView) item.findViewById(R.id.item_img);
            Glide.with(SplashActivity.this).load(mapList.get(pos).get("pic") + "").into(imageView);

            final Button button = (Button) item.findViewById(R.id.btn_tiyan);
            // 最后一页显示体验按钮
            if (pos == userpiclist.size() - 1) {
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the main screen and closes the splash, as the timed path does.
                        Intent intent = new Intent(SplashActivity.this, BaBaMainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
            } else {
                // Hidden explicitly on every other page.
                button.setVisibility(View.GONE);
            }
            return item;
        }

        @Override
        public int getCount() {
            return mapList.size();
        }
    }

}
