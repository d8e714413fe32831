/*
 * Publishes a short video: the user picks a topic, types a title and attaches a video whose file
 * path and cover image path come back from another activity. The topic list is fetched on creation
 * into topiclist, which the topic dialog is built from, and choosing an entry sets topicid and the
 * topic title. Tapping publish checks the topic, then the title, then that a video is attached,
 * and starts a two-step upload. The video is posted first, and the videoid it returns drives a
 * second post of the cover image. One progress dialog spans both requests, and onPause dismisses
 * it when the screen is left.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.torravan.chatuidemo.DemoApplication;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.BaseActivity;
import com.torravan.chatuidemo.babaui.adapters.ReportAdapter;
import com.torravan.chatuidemo.babaui.adapters.VideoSelectedAdapter;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.babaui.network.Api;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;
import com.hyphenate.easeui.utils.ToastUtils;
import com.torravan.chatuidemo.babaui.weiget.CustomProgressDialog;
import com.torravan.chatuidemo.babaui.weiget.SelectThemeDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择视频
 */
public class ChooseVideoActivity extends BaseActivity implements View.OnClickListener,VideoSelectedAdapter.OnItemSelectListener, SelectThemeDialog.OnItemSelectListener {

    private ListView report_list;
    private TextView right_tv;
    private ReportAdapter adapter;
    private List<Map<String, Object>> dataList;
    private EditText input_et;
    private String objectid;

    private String contentStr;
    private TextView title_tv;
    private TextView image_size_tv;
    /**
     * Cover image paths shown in the grid. An entry is added only together with mVideoPath, so a
     * non-empty list is the condition for allowing upload.
     */
    private ArrayList<String> images;
    private GridView img_gv;

    private String type;
    private ImageView right_img;
    private String pics = "";
    private int count = 0;
    private String uid;
    /**
     * Holds the picked topic's title at first, then is overwritten with the typed title when the
     * upload starts.
     */
    private String title = "";
    private VideoSelectedAdapter videoSelectedAdapter;
    private Intent intent;
    private TextView select_theme_tv;
    private SelectThemeDialog dialog;
    private List<Map<String, Object>> topiclist;
    /**
     * Stays null until a topic is chosen in the dialog, and publishing is refused while it is
     * empty.
     */
    private String topicid;
    private CustomProgressDialog customdialog;
    private String inputStr;
    /**
     * Both paths are filled from the picker's result; the video path is read in uploadVideo and
     * the cover path in uploadOverimage.
     */
    private String mCoverImagePath;
    private String mVideoPath;
    //回调值
    public static final int REQUEST_CODE = 17;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publishvideo);
        initView();
        getTopHotTheme();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //跳转activity时去除进度条
        if(customdialog!=null&&customdialog.isShowing()){
            customdialog.dismiss();
        }
    }

    private void initView() {
        intent = getIntent();
        uid = CommonSettingProvider.getUserId(this);
        type = intent.getStringExtra("type");
        objectid = intent.getStringExtra("objectid");
        image_size_tv = (TextView) findViewById(R.id.image_size_tv);
        img_gv = (GridView) findViewById(R.id.img_gv);
        input_et = (EditText) findViewById(R.id.input_et);
        report_list = (ListView) findViewById(R.id.report_list);
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("发布视频");
        right_tv = (TextView) findViewById(R.id.right_tv);
        right_tv.setText("发表");
        right_tv.setVisibility(View.VISIBLE);
        right_tv.setOnClickListener(this);
        select_theme_tv = (TextView) findViewById(R.id.select_theme_tv);
        select_theme_tv.setOnClickListener(this);
        images = new ArrayList<>();
        videoSelectedAdapter = new VideoSelectedAdapter(this, images);
        videoSelectedAdapter.setOnItemSelectListener(this);
        img_gv.setAdapter(videoSelectedAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with request code 999 and result code 123 is accepted. Each accepted
        // result appends one cover, so picking twice leaves two grid entries while mVideoPath
        // keeps only the last video.
        if (requestCode == 999 && resultCode == 123) {
            if (data != null) {
                 mVideoPath = data.getExtras().getString("videoPath");
                 mCoverImagePath = data.getExtras().getString("coverPath");
                images.add(mCoverImagePath);
                // Hands the grown list to the adapter so the grid redraws with the new cover.
                videoSelectedAdapter.refreshData(images);
            }
        }
    }


    @Override
    public void onItemSelect(int first, int second) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.select_theme_tv:
                showChooseDialog();
                break;
            case R.id.right_tv:
                contentStr = input_et.getText().toString();
                // The topic is checked before the title, so with both missing only the topic toast
                // appears and the method returns.
                if (TextUtils.isEmpty(topicid)){
                    ToastUtils.show(this,"请选择话题！");
                    return;
                }
                if (TextUtils.isEmpty(contentStr)) {
                    ToastUtils.show(this, "请填写标题！");
                } else {
                    // A non-empty images list stands for a picked video, because covers are only
                    // added in onActivityResult alongside the video path.
                    if(images.size() > 0) {
                        uploadVideo();
                    }else {
                        ToastUtils.show(this, "请上传视频！");
                    }
                }
                break;
        }
    }

    @Override
    public void onItemSelect(int position) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Position indexes topiclist, the same list the dialog was built from. Concatenating with
        // "" turns the map values, whatever their JSON type, into strings.
        topicid = "" + topiclist.get(position).get("id");
        title = "" + topiclist.get(position).get("title");
        select_theme_tv.setText(title);
    }

    /**
     * 获取热门话题列表
     */
    private void getTopHotTheme() {
        new Api(this, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> result) {
                LogUtils.i("result-->" + result.result);
                Map<String, Object> resultMap = JsonUtil.jsonToMap((String) result.result);
                // Success means the error field is an empty string. A missing field concatenates
                // to "null" and counts as failure, leaving topiclist null.
                if (("" + resultMap.get("error")).equals("")) {
                    topiclist = (List<Map<String, Object>>) resultMap.get("topiclist");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
            }
        }).getTopicList("1");
    }

    //选择热门话题对话框
    private void showChooseDialog() {
        // If the topic list has not arrived yet or came back empty, tapping the topic field does
        // nothing.
        if (topiclist != null && topiclist.size() > 0) {
            // A new dialog is built on each tap and stored in the field, so onItemSelect and the
            // close button dismiss the one currently shown.
            dialog = new SelectThemeDialog(ChooseVideoActivity.this, topiclist);
            dialog.setOnItemSelectListener(ChooseVideoActivity.this);
            dialog.setmListener(new SelectThemeDialog.OnInteractionListener() {
                @Override
                public void onInteractionListener(View view) {
                    switch (view.getId()) {
                        case R.id.close_img:
                            dialog.dismiss();
                            break;
                    }
                }
            });
            dialog.show();
        }
    }

    //上传视频
    private void uploadVideo() {
        customdialog = new CustomProgressDialog(this, "上传中...");
        customdialog.setCancelable(true);
        customdialog.show();
        // Reads the input again, replacing the topic title kept in this field; this typed text is
        // what is sent as the title.
        title = input_et.getText().toString();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", uid);
        params.addBodyParameter("title", title);
        params.addBodyParameter("topicid", topicid);
        // Coordinates are read from the application instance at send time, as whatever strings it
        // currently holds.
        params.addBodyParameter("longitude", DemoApplication.getInstance().longitudeStr);
        params.addBodyParameter("latitude", DemoApplication.getInstance().latitudeStr);
        // Passing a File makes the request a multipart upload of the video itself.
        params.addBodyParameter("video", new File(mVideoPath));
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.example/index.php/Instantvideo/createnewvideo", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Map<String, Object> resultMap = JsonUtil.jsonToMap(responseInfo.result);
                if (("" + resultMap.get("error")).equals("")) {
                    // The returned videoid links the cover to this video. The progress dialog is
                    // left open here because uploadOverimage dismisses it when the second request
                    // ends.
                    String videoId =  "" + resultMap.get("videoid");
                    if(!TextUtils.isEmpty(videoId)){
                        //上传视频封面图
                        uploadOverimage(videoId);
                    }else{
                        ToastUtils.show(ChooseVideoActivity.this,"未获取到videoid");
                        if(customdialog!=null && customdialog.isShowing()){
                            customdialog.dismiss();
                        }
                    }

                } else {
                    if(customdialog!=null && customdialog.isShowing()){
                        customdialog.dismiss();
                    }
                    ToastUtils.show(ChooseVideoActivity.this, resultMap.get("error") + "");
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The dismiss and the toast, which carries the exception code and message, are
                // posted to the main thread through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(customdialog!=null && customdialog.isShowing()){
                            customdialog.dismiss();
                        }
                        ToastUtils.show(ChooseVideoActivity.this,"上传失败：" + e.getExceptionCode() + ":" + s);
                    }
                });

            }
        });
    }
    /**
     * 上传视频第一帧封面
     */
    private void uploadOverimage(String videoId) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("videoid", videoId);
        params.addBodyParameter("userid", uid);
        // The cover is sent as a file part named imageFile with an image/jpg content type, tied to
        // the video by videoid.
        params.addBodyParameter("imageFile", new File(mCoverImagePath), "image/jpg");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.example/index.php/Instantvideo/changecoverimg", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Map<String, Object> resultMap = JsonUtil.jsonToMap(responseInfo.result);
                String error = "" + resultMap.get("error");
                // The dialog is dismissed whatever the response says, ending the spinner that
                // uploadVideo opened.
                if(customdialog!=null && customdialog.isShowing()){
                    customdialog.dismiss();
                }
                // Only an empty error shows the success toast and leaves the screen; any other
                // response just closes the spinner.
                if (error.equals("")) {
                    ToastUtils.show(ChooseVideoActivity.this,"上传成功");
                    onBackPressed();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if(customdialog!=null && customdialog.isShowing()){
                    customdialog.dismiss();
                }
                String resultStr = "上传失败：" + e.getExceptionCode() + ":" + s;
                // A failed cover upload is only logged and shows no toast, even though the video
                // post has already succeeded.
                Log.e("resultStr", resultStr);
            }
        });
    }

}
