/*
 * Shows one posted item, either a looping MP4 video played through the Tencent TXLivePlayer or,
 * when no "url" extra is given, a list of images that can be saved to the device gallery. Around
 * the item it shows the comment list, like state, follow button and share action. onCreate wires
 * the views in initView, then fires the share-info and comment-list requests; their xUtils
 * callbacks fill fields (share strings, dataList, userid) that later click handlers read. Playback
 * state lives in the flags mVideoPlay, mVideoPause and mAutoPause, which onClick, the lifecycle
 * methods, stopPlay and onPlayEvent share. Image saving downloads and writes on a plain thread and
 * reports back through mHandler.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.BaseActivity;
import com.torravan.chatuidemo.babaui.adapters.TopicDetailsImgAdapter;
import com.torravan.chatuidemo.babaui.adapters.VideoCommentAdapter;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.babaui.network.Api;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;
import com.torravan.chatuidemo.babaui.utils.StatusBarUtils;
import com.hyphenate.easeui.utils.ToastUtils;
import com.torravan.chatuidemo.babaui.weiget.AbListView;
import com.torravan.chatuidemo.babaui.weiget.ListViewForScrollView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class MoreVideoShowActivity extends BaseActivity implements View.OnClickListener, ITXLivePlayListener, TopicDetailsImgAdapter.OnItemSelectListener, VideoCommentAdapter.ItemClickCallBack {
    /**
     * Request code passed to requestPermissions when onCreate asks for write access to external
     * storage in image mode.
     */
    public static final int EXTERNAL_STORAGE_REQ_CODE = 10;
    /**
     * The what-codes that mHandler turns into toasts about the result of an image save.
     */
    private static final int SAVE_SUCCESS = 0;
    private static final int SAVE_FAILURE = 1;
    private static final int SAVE_BEGIN = 2;

    private AbListView imgListview;
    private TextView tv_title;
    ImageView mStartPreview;
    private Intent intent;
    private String url;
    private String videoid;
    private LinearLayout add_linear;
    private ImageView add_img;
    private ImageView head_img;
    private TextView send_time_tv;
    private ImageView zan_img, zan_img_gray;
    private TextView see_numb_tv;
    ImageView mImageViewBg;
    private TXCloudVideoView mTXCloudVideoView;
    private SeekBar mSeekBar;
    private TextView mProgressTime;
    private TXLivePlayer mTXLivePlayer = null;
    private TXLivePlayConfig mTXPlayConfig = null;
    /**
     * True while the user drags the seek bar; onPlayEvent drops progress events meanwhile so the
     * thumb does not fight the finger.
     */
    private boolean mStartSeek = false;
    /**
     * Time in milliseconds of the last seek release or of the last progress update applied;
     * onPlayEvent ignores progress events arriving within 500 ms of it.
     */
    private long mTrackingTouchTS = 0;
    /**
     * Set only after startPlay succeeds and cleared by stopPlay; decides whether a tap pauses or
     * resumes the player or starts a new one.
     */
    boolean mVideoPlay = false;
    /**
     * Pause chosen by the user's tap, toggled in onClick.
     */
    boolean mVideoPause = false;
    /**
     * Set when onPause paused the player itself, so onResume resumes only a video it paused and
     * leaves a user-paused video paused.
     */
    boolean mAutoPause = false;
    private VideoCommentAdapter adapter;
    /**
     * Comment entries, replaced by the server list in getEvaList; item clicks look up positions in
     * this list, so it must match what the adapter shows.
     */
    private List<Map<String, Object>> dataList;
    /**
     * Server flags arriving as the text "0" or "1": hadlike drives the follow button, videolike
     * the like icons.
     */
    private String hadlike, videolike;
    private Map<String, Object> videoinfoMap;
    private ListViewForScrollView comment_list;
    private EditText comment_et;
    private String content;
    private TextView send_tv;
    private LinearLayout bottom_linear, top_rel;
    private String userid;
    private String fabuavatar;
    private ScrollView scroll_view;
    private String uid;
    /**
     * Id of the commenter being replied to; empty means a top-level comment. Tapping a comment
     * sets it and a successful send resets it.
     */
    private String touserid = "";
    /**
     * Share fields filled by getShareInfo; they stay empty strings until that response arrives, so
     * an early share tap shares empty values.
     */
    private String sharetitle = "";
    private String shareurl = "";
    private String sharedesc = "";
    private String shareimage = "";
    private RelativeLayout video_rl;
    private String mCoverImagePath;
    private String images;
    /**
     * Image URLs split from the comma-separated "images" field; indexes match the positions
     * onItemSelect receives from the adapter.
     */
    private List<String> coverimg;
    private TopicDetailsImgAdapter topicDetailsImgAdapter;
    /**
     * URL picked for saving; it is written on the main thread and read by the background download
     * thread.
     */
    private String saveUrl;
    private int permission;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Keeps the screen on and lit while the item is shown, drops the title bar, then builds
        // the page.
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);//点亮屏幕
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_more_video_show);
        StatusBarUtils.with(this)
                .init();
        initView();
        // Both requests run asynchronously; onCreate does not wait, so fields such as userid and
        // the share strings start out null or empty.
        getShareInfo();
        getEvaList();
        // Needs API 23 for View.setOnScrollChangeListener, hence the RequiresApi annotation on
        // onCreate.
        setScrollListener();
        // The presence of the "url" extra chooses the mode: video playback, or the image list with
        // saving.
        if (!TextUtils.isEmpty(url)) {
            video_rl.setVisibility(View.VISIBLE);
            imgListview.setVisibility(View.GONE);
            startPlay();
        } else {
            //检测是否有写的权限
            permission = ActivityCompat.checkSelfPermission(this,
                    "android.permission.WRITE_EXTERNAL_STORAGE");
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                ActivityCompat.requestPermissions(this,new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},EXTERNAL_STORAGE_REQ_CODE);
            }
            video_rl.setVisibility(View.GONE);
            imgListview.setVisibility(View.VISIBLE);
        }
    }
    /**
     * String.split always returns at least one element, so the null and size check always passes;
     * an empty string yields a list holding one empty entry. For example, "a.jpg,b.jpg" gives two
     * entries. Arrays.asList gives a fixed-size list.
     */
    private void loadImages(String images) {
        coverimg = Arrays.asList(images.split(","));
        if (coverimg != null && coverimg.size() > 0) {
            topicDetailsImgAdapter = new TopicDetailsImgAdapter(this ,coverimg);
            topicDetailsImgAdapter.setOnItemSelectListener(this);
            imgListview.setAdapter(topicDetailsImgAdapter);
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void setScrollListener() {
        // Three bands of scroll offset pick the styling: at the top the bars are transparent over
        // the media, up to 200 px the title bar fades in, and beyond that both bars use solid
        // white styling.
        scroll_view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY <= 0) {   //设置标题的背景颜色
                    comment_et.setTextColor(getResources().getColor(R.color.white));  // 评论的输入框样式
                    comment_et.setBackgroundResource(R.drawable.input_et_bg);
                    comment_et.setHintTextColor(getResources().getColor(R.color.white));
                    bottom_linear.setBackgroundResource(R.color.alpha_30_black);
                    top_rel.setBackgroundColor(Color.argb(0, 255, 255, 255));

                } else if (scrollY > 0 && scrollY <= 200) { //滑动距离不超过200时，标题栏背景逐渐变为白色
                    comment_et.setTextColor(getResources().getColor(R.color.white));  // 评论的输入框样式
                    comment_et.setHintTextColor(getResources().getColor(R.color.white));
                    comment_et.setBackgroundResource(R.drawable.input_et_bg);
                    bottom_linear.setBackgroundResource(R.color.alpha_50_black);
                    // Alpha grows linearly with the offset; for example, scrollY 100 gives 255 ×
                    // 0.5 = 127.5, truncated to 127, and scrollY 200 gives the full 255.
                    top_rel.setBackgroundColor(Color.argb((int) (255.0F * ((float) scrollY / 200)), 255, 255, 255));

                } else { //滑动超过200时设置普通颜色
                    comment_et.setTextColor(getResources().getColor(R.color.black));  // 评论的输入框样式
                    comment_et.setHintTextColor(getResources().getColor(R.color.gray_e1));
                    comment_et.setBackgroundResource(R.drawable.input_white_et_bg);
                    bottom_linear.setBackgroundResource(R.color.white);
                    top_rel.setBackgroundColor(Color.argb(255, 255, 255, 255));

                }
            }
        });

    }

    /**
     * The video view is told about the resume first; the player resumes only if onPause paused it
     * (mAutoPause), and the flag is then cleared.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mTXCloudVideoView.onResume();
        if (mVideoPlay && mAutoPause) {
            mTXLivePlayer.resume();
            mAutoPause = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops only a player that is still playing, clearing its last frame.
        if (mTXLivePlayer != null && mTXLivePlayer.isPlaying()) {
            mTXLivePlayer.stopPlay(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only a running video that the user has not already paused, and marks the pause as
        // automatic for onResume. In image mode mVideoPlay stays false, so nothing happens here.
        mTXCloudVideoView.onPause();
        if (mVideoPlay && !mVideoPause) {
            mTXLivePlayer.pause();
            mAutoPause = true;
        }
    }

    /**
     * Reads the intent extras and the current user id first, because url, videoid and uid are used
     * by the requests and by startPlay that onCreate calls right after this method.
     */
    private void initView() {
        intent = getIntent();
        uid = CommonSettingProvider.getUserId(this);
        url = intent.getStringExtra("url");
        videoid = intent.getStringExtra("videoid");
        add_linear = (LinearLayout) findViewById(R.id.add_linear);
        add_img = (ImageView) findViewById(R.id.add_img);
        head_img = (ImageView) findViewById(R.id.head_img);
        send_time_tv = (TextView) findViewById(R.id.send_time_tv);
        zan_img = (ImageView) findViewById(R.id.zan_img);
        zan_img_gray = (ImageView) findViewById(R.id.zan_img_gray);
        see_numb_tv = (TextView) findViewById(R.id.see_numb_tv);
        imgListview = (AbListView) findViewById(R.id.img_listview);
        tv_title = (TextView) findViewById(R.id.tv_title);
        send_tv = (TextView) findViewById(R.id.send_tv);  // 发送评论
        comment_et = (EditText) findViewById(R.id.comment_et);
        bottom_linear = (LinearLayout) findViewById(R.id.bottom_linear);
        top_rel = (LinearLayout) findViewById(R.id.top_rel);
        comment_list = (ListViewForScrollView) findViewById(R.id.comment_list);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        // Starts the page scrolled to the top so the scroll styling begins in its transparent
        // band.
        scroll_view.smoothScrollTo(0, 0);
        video_rl = (RelativeLayout) findViewById(R.id.video_rl);
        mCoverImagePath = intent.getStringExtra("coverimgurl");
        send_tv.setOnClickListener(this);
        add_img.setOnClickListener(this);
        zan_img.setOnClickListener(this);
        zan_img_gray.setOnClickListener(this);
        head_img.setOnClickListener(this);

        // The player is created in both modes; it is attached to a view and started only by
        // startPlay.
        mTXLivePlayer = new TXLivePlayer(this);
        findViewById(R.id.report_img).setOnClickListener(this);
        findViewById(R.id.share_img).setOnClickListener(this);
        findViewById(R.id.back_img).setOnClickListener(this);

        mImageViewBg = (ImageView) findViewById(R.id.cover);
        if (!TextUtils.isEmpty(mCoverImagePath)) {
            Glide.with(this).load(mCoverImagePath).into(mImageViewBg);
        }
        // Sizes the video container to the full screen width and height in pixels; the cast
        // assumes the container's parent is a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) video_rl.getLayoutParams();
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        params.width = outMetrics.widthPixels;
        params.height = outMetrics.heightPixels;
        video_rl.setLayoutParams(params);
        // 开始播放的按钮
        mStartPreview = (ImageView) findViewById(R.id.record_preview);
        mTXPlayConfig = new TXLivePlayConfig();
        mTXCloudVideoView = (TXCloudVideoView) findViewById(R.id.video_view);
        mTXCloudVideoView.setOnClickListener(this);
        mSeekBar = (SeekBar) findViewById(R.id.seekbar);
        comment_et.addTextChangedListener(new MyTextWatcher());
        // Progress and max are in seconds, shown as mm:ss; for example, progress 125 with max 300
        // shows "02:05/05:00".
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // mProgressTime is looked up only after this listener is installed, so it may
                // still be null when the listener first runs.
                if (mProgressTime != null) {
                    mProgressTime.setText(String.format(Locale.CHINA, "%02d:%02d/%02d:%02d",
                            progress / 60, progress % 60,
                            seekBar.getMax() / 60, seekBar.getMax() % 60));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mStartSeek = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks to the released position in seconds and stamps the time so that progress
                // events in the next 500 ms cannot snap the thumb back.
                if (mTXLivePlayer != null) {
                    mTXLivePlayer.seek(seekBar.getProgress());
                }
                mTrackingTouchTS = System.currentTimeMillis();
                mStartSeek = false;
            }
        });
        mProgressTime = (TextView) findViewById(R.id.progress_time);
        // The adapter starts on an empty list; getEvaList later hands it the server list through
        // refreshData.
        dataList = new ArrayList<Map<String, Object>>();
        adapter = new VideoCommentAdapter(this, dataList);
        adapter.setClickCallBack(this);
        comment_list.setAdapter(adapter);
        comment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Tapping a comment prepares a reply: the input gets "@nickname" plus two spaces
                // with the cursor at the end, and the commenter's id becomes the reply target. For
                // a nickname "abc" the text is "@abc  ", length 6. The prefix stays part of the
                // comment text that is sent.
                Map<String, Object> map1 = dataList.get(position);
                Map<String, Object> commentmap = (Map<String, Object>) map1.get("commentatorinfo");
                content = "@" + commentmap.get("nickname") + "  ";
                touserid = commentmap.get("id") + "";
                comment_et.setText(content);
                comment_et.setSelection(content.length());
            }
        });
    }

    /**
     * Called by the image adapter for the chosen position; the download and file write run on a
     * new thread because network access is not allowed on the main thread.
     */
    @Override
    public void onItemSelect(int position) {
        saveUrl = coverimg.get(position);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = returnBitMap(saveUrl);
                saveImageToPhotos(bitmap);
            }
        }).start();
    }
    /**
     * Runs on the background thread and reports through mHandler. A null bitmap means the download
     * failed. The JPEG is written at quality 100 into a folder under external storage, named by
     * the current time in milliseconds, then inserted into MediaStore and announced with a
     * media-scan broadcast so gallery apps see it.
     */
    private void saveImageToPhotos(Bitmap bmp) {
        // 图片下载失败
        if (bmp == null) {
            mHandler.obtainMessage(SAVE_FAILURE).sendToTarget();
            return;
        }
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "XinTime");
        if (!appDir.exists()) {
            // mkdir creates only this one folder level under the external storage root.
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(),
                    fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A failed MediaStore insert reports failure and skips the scan broadcast and the
            // success message.
            mHandler.obtainMessage(SAVE_FAILURE).sendToTarget();
            return;
        }
        // 最后通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        sendBroadcast(intent);
        // 通知保存成功
        Message msg = mHandler.obtainMessage(SAVE_SUCCESS);
        msg.sendToTarget();
    }
    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * its messages, and the toasts they raise, are handled on the UI thread even when sent from
     * the save thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SAVE_BEGIN:
                    ToastUtils.show(MoreVideoShowActivity.this,"正在保存...");
                    break;
                case SAVE_FAILURE:
                    ToastUtils.show(MoreVideoShowActivity.this,"图片保存失败,请稍后再试...");
                    break;
                case SAVE_SUCCESS:
                    ToastUtils.show(MoreVideoShowActivity.this,"图片保存成功,请到相册查找");
                    break;

            }
        }

    };
    /**
     * Blocking download, so it must be called off the main thread. It returns null on a malformed
     * URL, on an I/O failure, or when BitmapFactory cannot decode the stream.
     */
    public final static Bitmap returnBitMap(String url) {
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Adapter callback: opens the commenter's profile with from = 1 and the commenter's id from
     * the "commentatorinfo" map of that row.
     */
    @Override
    public void onItemClick(int position) {
        Map<String, Object> map1 = dataList.get(position);
        Map<String, Object> commentmap = (Map<String, Object>) map1.get("commentatorinfo");
        Intent uintent = new Intent(this, PersoninfoActivity.class);
        uintent.putExtra("from", 1);
        uintent.putExtra("uid", commentmap.get("id") + "");
        startActivity(uintent);
    }

    /**
     * Detaches the listener before stopping so no further play events arrive, and clears
     * mVideoPlay so the next tap goes through startPlay again.
     */
    protected void stopPlay(boolean clearLastFrame) {
        if (mTXLivePlayer != null) {
            mTXLivePlayer.setPlayListener(null);
            mTXLivePlayer.stopPlay(clearLastFrame);
            mVideoPlay = false;
        }
    }

    /**
     * Loads the comments, the follow and like flags and the video info in one request, then
     * updates every part of the page that depends on them.
     */
    private void getEvaList() {
        RequestCallBack<Object> callback = new RequestCallBack<Object>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                Map<String, Object> map = JsonUtil.jsonToMap((String) responseInfo.result);
                // Success means the "error" value reads as empty text; a missing key becomes the
                // text "null" through the concatenation, so it does not count as success.
                if (("" + map.get("error")).equals("")) {
                    hadlike = "" + map.get("hadlike");
                    videolike = "" + map.get("videolike");
                    dataList = (List<Map<String, Object>>) map.get("evaluatelist");
                    videoinfoMap = (Map<String, Object>) map.get("videoinfo");
                    // "0" shows the follow button on its round background and "1" hides it; any
                    // other value leaves the button unchanged.
                    if (hadlike.equals("0")) {
                        add_linear.setBackgroundResource(R.drawable.add_people_round);
                        add_img.setVisibility(View.VISIBLE);
                    } else if (hadlike.equals("1")) {
                        add_img.setVisibility(View.GONE);
                    }
                    if (videolike.equals("0")) {
                        zan_img.setVisibility(View.VISIBLE);
                        zan_img_gray.setVisibility(View.GONE);
                    } else if (videolike.equals("1")) {
                        zan_img.setVisibility(View.GONE);
                        zan_img_gray.setVisibility(View.VISIBLE);
                    }
                    if (videoinfoMap != null && videoinfoMap.size() > 0) {
                        LogUtils.i("result-->" + videoinfoMap.get("title"));
                        if (TextUtils.isEmpty("" + videoinfoMap.get("title"))) {
                            tv_title.setText("");
                            tv_title.setVisibility(View.GONE);
                        } else {
                            tv_title.setText("" + videoinfoMap.get("title"));
                            tv_title.setVisibility(View.VISIBLE);
                        }
                        // Image URLs are loaded even in video mode, but there the image list stays
                        // hidden.
                        loadImages(videoinfoMap.get("images")+"");
                        userid = "" + videoinfoMap.get("userid");
                        // The follow button is hidden on the viewer's own post, after the hadlike
                        // check, so this rule wins.
                        if (uid.equals(userid)) {
                            add_img.setVisibility(View.GONE);
                        }
                        fabuavatar = "" + videoinfoMap.get("fabuavatar");
                        Glide.with(MoreVideoShowActivity.this).load(fabuavatar)
                                .bitmapTransform(new CropCircleTransformation(MoreVideoShowActivity.this))
                                .crossFade(1000)
                                .into(head_img);
                        see_numb_tv.setText(videoinfoMap.get("seenum") + "人看过");
                        send_time_tv.setText("" + videoinfoMap.get("addtime"));
                    }
                    // An empty or missing list skips the refresh, leaving the adapter showing what
                    // it last held, while dataList already points to the new value.
                    if (dataList != null && dataList.size() > 0) {
                        adapter.refreshData(dataList);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.i("error-->HttpException" + error);
            }
        };
        new Api(this, callback).getEvaluateList(videoid, uid);
    }

    /**
     * Posts the current input as a comment or a reply; on success it reloads the whole list rather
     * than adding the new row locally.
     */
    private void sendComment() {
        RequestCallBack<Object> callback = new RequestCallBack<Object>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                Map<String, Object> map = JsonUtil.jsonToMap((String) responseInfo.result);
                if (("" + map.get("error")).equals("")) {
                    getEvaList();
                    touserid = "";
                    comment_et.setText("");
                    ToastUtils.show(MoreVideoShowActivity.this, "发布成功！");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.i("error-->HttpException" + error);
            }
        };
        // content is read in onClick just before this call, and touserid is the reply target until
        // a comment is sent.
        new Api(this, callback).SendCommentVideo(uid, videoid, content, touserid);
    }  // 发布评论

    /**
     * Both like icons call this; the server reports the resulting state, "0" for the colored icon
     * and "1" for the gray one, and the icons follow it.
     */
    private void giveZan() {
        RequestCallBack<Object> callback = new RequestCallBack<Object>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                Map<String, Object> map = JsonUtil.jsonToMap((String) responseInfo.result);
                if (("" + map.get("error")).equals("")) {
                    String status = "" + map.get("status");
                    if (status.equals("0")) {
                        zan_img.setVisibility(View.VISIBLE);
                        zan_img_gray.setVisibility(View.GONE);
                    } else if (status.equals("1")) {
                        zan_img.setVisibility(View.GONE);
                        zan_img_gray.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.i("error-->HttpException" + error);
            }
        };
        new Api(this, callback).giveVideoLike(uid, videoid);
    }

    /**
     * Follows the given user; the button is hidden only when the server returns likestatus "1",
     * and any other value leaves it visible.
     */
    private void addAttention(String userid) {
        RequestCallBack<Object> callback = new RequestCallBack<Object>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                Map<String, Object> map = JsonUtil.jsonToMap((String) responseInfo.result);
                if (("" + map.get("error")).equals("")) {
                    String likestatus = "" + map.get("likestatus");
                    if (likestatus.equals("1")) {
                        add_img.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.i("error-->HttpException" + error);
            }
        };
        new Api(this, callback).addLike(uid, userid);
    }

    /**
     * Fetches the title, description, link and image used by the share sheet; on failure the
     * fields keep their empty defaults.
     */
    private void getShareInfo() {
        RequestCallBack<Object> callback = new RequestCallBack<Object>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                Map<String, Object> map = JsonUtil.jsonToMap((String) responseInfo.result);
                if (("" + map.get("error")).equals("")) {
                    sharetitle = "" + map.get("title");
                    sharedesc = "" + map.get("desc");
                    shareurl = "" + map.get("link");
                    shareimage = "" + map.get("image");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.i("error-->HttpException" + error);
            }
        };
        new Api(this, callback).getShareInfo("2");
    }

    @Override
    public void onClick(View v) {
        // Clicks from every registered view are dispatched here by view id.
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.report_img: {
                Intent intent = new Intent(this, ReportActivity.class);
                intent.putExtra("type", "0");
                intent.putExtra("objectid", videoid);
                startActivity(intent);
                break;
            }
            case R.id.share_img: {
                showShare(sharetitle, sharedesc, shareurl, shareimage);
                break;
            }
            case R.id.video_view:
            case R.id.record_preview: {
                // A tap toggles the start icon's visibility, then pauses or resumes a running
                // video, or starts playback when none is running, for example after a failed
                // start.
                if (mStartPreview.getVisibility() == View.VISIBLE) {
                    mStartPreview.setVisibility(View.GONE);
                } else {
                    mStartPreview.setVisibility(View.VISIBLE);
                }
                if (mVideoPlay) {
                    if (mVideoPause) {
                        mTXLivePlayer.resume();
                        mVideoPause = false;
                    } else {
                        mTXLivePlayer.pause();
                        mVideoPause = true;
                    }
                } else {
                    startPlay();
                }
                break;
            }
            // userid is null until getEvaList succeeds, so a tap before then sends a null user id.
            case R.id.add_img:
                addAttention(userid);
                break;
            case R.id.zan_img: {
                giveZan();
                break;
            }
            case R.id.zan_img_gray: {
                giveZan();
                break;
            }
            case R.id.head_img: {
                Intent uintent = new Intent(this, PersoninfoActivity.class);
                uintent.putExtra("from", 1);
                uintent.putExtra("uid", userid);
                startActivity(uintent);
                break;
            }
            // Reads the input into content, which sendComment then posts; empty input only raises
            // a toast.
            case R.id.send_tv: {
                content = comment_et.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show(this, "请输入评论内容！");
                } else {
                    sendComment();
                }
            }
        }
    }

    /**
     * Builds the ShareSDK one-key share sheet; the same link serves as title link, content link
     * and site link, and the title doubles as the share comment.
     */
    private void showShare(String title, String text, String url, String imgUrl) {
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(title);
        // titleUrl跳转链接
        oks.setTitleUrl(url);
        // text是分享文本
        oks.setText(text);
        // imageUrl是图片的网络路径
        oks.setImageUrl(imgUrl);
        // url是分享链接
        oks.setUrl(url);
        // comment是对这条分享的评论
        oks.setComment(title);
        // site是分享此内容的网站名称
        oks.setSite("ShareSDK");
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(url);

        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Attaches the player to the video view with this activity as listener, uses software decoding
     * and zero rotation, then starts MP4 on-demand playback. A non-zero result from startPlay is
     * treated as failure: the start icon is set and mVideoPlay stays false.
     */
    private boolean startPlay() {
        mTXLivePlayer.setPlayerView(mTXCloudVideoView);
        mTXLivePlayer.setPlayListener(this);
        mTXLivePlayer.enableHardwareDecode(false);
        mTXLivePlayer.setRenderRotation(0);
        mTXLivePlayer.setRenderMode(1);
        mTXLivePlayer.setConfig(mTXPlayConfig);
        int result = mTXLivePlayer.startPlay(url, TXLivePlayer.PLAY_TYPE_VOD_MP4);
        if (result != 0) {
            mStartPreview.setBackgroundResource(R.drawable.icon_record_start);
            return false;
        }
        mVideoPlay = true;
        return true;
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        // Passes every event to the video view's log overlay.
        if (mTXCloudVideoView != null) {
            mTXCloudVideoView.setLogText(null, param, event);
        }
        // Progress events carry progress and duration in seconds, and they are skipped during a
        // drag.
        if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            if (mStartSeek) {
                return;
            }

            // The first progress event hides the cover image, since frames are now being drawn.
            if (mImageViewBg.isShown()) {
                mImageViewBg.setVisibility(View.GONE);
            }

            int progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
            int duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION);

            long curTS = System.currentTimeMillis();
            // 避免滑动进度条松开的瞬间可能出现滑动条瞬间跳到上一个位置
            if (Math.abs(curTS - mTrackingTouchTS) < 500) {
                return;
            }
            mTrackingTouchTS = curTS;

            if (mSeekBar != null) {
                mSeekBar.setProgress(progress);
            }
            if (mProgressTime != null) {
                mProgressTime.setText(String.format(Locale.CHINA, "%02d:%02d/%02d:%02d",
                        progress / 60, progress % 60,
                        duration / 60, duration % 60));
            }
            if (mSeekBar != null) {
                mSeekBar.setMax(duration);
            }
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {

        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            // At the end the display is reset, the player stops but keeps its last frame, the
            // cover is shown again, and playback restarts, so the video loops.
            if (mProgressTime != null) {
                mProgressTime.setText(String.format(Locale.CHINA, "%s", "00:00/00:00"));
            }
            if (mSeekBar != null) {
                mSeekBar.setProgress(0);
            }
            stopPlay(false);
            mImageViewBg.setVisibility(View.VISIBLE);
            startPlay();
        }
    }

    /**
     * Required by ITXLivePlayListener; network status reports are ignored.
     */
    @Override
    public void onNetStatus(Bundle status) {
    }

    /**
     * Attached to the comment input in initView; every callback is empty, so typing has no side
     * effects.
     */
    private class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
