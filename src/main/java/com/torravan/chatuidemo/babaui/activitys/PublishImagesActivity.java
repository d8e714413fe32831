/*
 * Lets the user publish an image post: pick up to nine images, type the text, choose a hot topic,
 * then press the right title button. Topics load once in onCreate into topiclist, which the topic
 * dialog reads. Pressing submit compresses each chosen image and uploads it on its own. The server
 * paths are collected into the comma-joined pics. When the last upload of the current round
 * succeeds, sunbmitReport sends the post. The round counter, count and pics are shared by every
 * upload callback, so a new submit resets them before any upload starts.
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
import com.nanchen.compresshelper.CompressHelper;
import com.torravan.chatuidemo.DemoApplication;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.BaseActivity;
import com.torravan.chatuidemo.babaui.adapters.ImageSelectedAdapter;
import com.torravan.chatuidemo.babaui.adapters.ReportAdapter;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.babaui.network.Api;
import com.hyphenate.easeui.network.StateUtils;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;
import com.hyphenate.easeui.utils.ToastUtils;
import com.torravan.chatuidemo.babaui.weiget.CustomProgressDialog;
import com.torravan.chatuidemo.babaui.weiget.SelectThemeDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PublishImagesActivity extends BaseActivity implements View.OnClickListener, ImageSelectedAdapter.OnItemSelectListener, SelectThemeDialog.OnItemSelectListener {

    /**
     * Request code for the image picker; onActivityResult only handles results that carry this
     * code.
     */
    public static final int REQUEST_CODE = 0x11;//选择图片返回结果的请求码
    private ReportAdapter adapter;
    private String[] content = new String[]{"涉嫌广告、传销等内容", "涉嫌黄色、政治及暴力等内容", "其他"};
    private ImageSelectedAdapter imageSelectedAdapter;
    /**
     * Topics from the server, each a map with at least "id" and "title"; this stays null until
     * getTopHotTheme's reply arrives.
     */
    private List<Map<String, Object>> topiclist;
    private SelectThemeDialog dialog;
    private TextView right_tv;
    private EditText input_et;
    private String inputStr;
    private ListView report_list;
    private GridView img_gv;
    /**
     * Local file paths of the chosen images; onActivityResult replaces the whole list with the
     * picker's result.
     */
    private ArrayList<String> images;
    private TextView select_theme_tv;
    /**
     * Set only by onItemSelect from the topic dialog; submit is refused while it is empty.
     */
    private String topicid;
    private String title;
    private String contentStr;
    /**
     * Server paths of the images uploaded in the current round, joined by commas, e.g. "p1,p2" for
     * two images.
     */
    private String pics = "";
    private CustomProgressDialog customdialog = null;
    /**
     * Successful uploads in the current round; the post is sent when this equals images.size().
     */
    private int count = 0;
    // 第几轮提交：上一轮还没回来的上传按它认出并丢掉
    private int round = 0;
    private Intent intent;
    private String uid;
    private String type;
    private String objectid;
    private List<Map<String, Object>> dataList;
    private ImageView right_img;
    private TextView title_tv;
    private TextView image_size_tv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publishimages);
        initView();
        // Starts loading topics at once so the topic dialog has data; showChooseDialog does
        // nothing until the list arrives.
        getTopHotTheme();//获取热门话题
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only hides the dialog; round is not changed, so uploads still running go on and can
        // still send the post.
        if (customdialog != null && customdialog.isShowing()) {
            customdialog.dismiss();
        }
    }

    /**
     * Sends the post with the chosen topic, text, joined image paths and the location held by the
     * application; it runs only once all uploads of a round have succeeded.
     */
    private void sunbmitReport() {
        new Api(this, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                // An empty "error" value means success; any other value is shown to the user as
                // the message.
                String errorStr = JsonUtil.jsonToMap((String) responseInfo.result).get("error") + "";
                if (customdialog != null && customdialog.isShowing()) {
                    customdialog.dismiss();
                }
                if (errorStr.equals("")) {
                    ToastUtils.show(PublishImagesActivity.this, "提交成功!");
                } else {
                    ToastUtils.show(PublishImagesActivity.this, errorStr);
                }
                // Closes the screen whether or not the server reported an error; only a network
                // failure keeps it open for another try.
                finish();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (customdialog != null && customdialog.isShowing()) {
                    customdialog.dismiss();
                }
                LogUtils.i("error-->HttpException" + e);
            }
        }).publishImages(uid, topicid, contentStr, pics, "", DemoApplication.getInstance().longitudeStr + "", DemoApplication.getInstance().latitudeStr + "");
    }

    /**
     * Called by the topic dialog; position indexes topiclist, which must already be loaded because
     * the dialog is only built from a non-empty list.
     */
    @Override
    public void onItemSelect(int position) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        topicid = topiclist.get(position).get("id") + "";
        title = topiclist.get(position).get("title") + "";
        select_theme_tv.setText(title);
    }

    private void getTopHotTheme() {
        new Api(this, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                Map<String, Object> stringObjectMap = JsonUtil.jsonToMap((String) responseInfo.result);
                String errorStr = stringObjectMap.get("error") + "";
                // The topic list is stored only on a reply with an empty error; otherwise
                // topiclist stays null and the topic picker stays silent.
                if (errorStr.equals("")) {
                    topiclist = (List<Map<String, Object>>) stringObjectMap.get("topiclist");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
            }
        }).getTopicList("1");
    }

    /**
     * Reads the user id and the intent extras, wires the click targets, and binds the adapter to
     * the images list it will display.
     */
    private void initView() {
        intent = getIntent();
        uid = CommonSettingProvider.getUserId(this);
        type = intent.getStringExtra("type");
        objectid = intent.getStringExtra("objectid");
        image_size_tv = ((TextView) findViewById(R.id.image_size_tv));
        img_gv = (GridView) findViewById(R.id.img_gv);
        input_et = (EditText) findViewById(R.id.input_et);
        report_list = (ListView) findViewById(R.id.report_list);
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("发布图文");
        right_tv = (TextView) findViewById(R.id.right_tv);
        right_tv.setText("发表");
        right_tv.setVisibility(View.VISIBLE);
        right_tv.setOnClickListener(this);
        findViewById(R.id.back_img).setOnClickListener(this);
        select_theme_tv = (TextView) findViewById(R.id.select_theme_tv);
        select_theme_tv.setOnClickListener(this);
        images = new ArrayList<>();
        imageSelectedAdapter = new ImageSelectedAdapter(this, images);
        imageSelectedAdapter.setOnItemSelectListener(this);
        img_gv.setAdapter(imageSelectedAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            if (data != null) {
                // The picker returns the full selection, not just additions, so the list and the
                // "(n/9)" counter are both replaced, e.g. three paths give "(3/9)".
                images = data.getStringArrayListExtra("select_result");
                imageSelectedAdapter.refreshData(images);
                image_size_tv.setText("(" + images.size() + "/9)");
            }
        }
    }

    /**
     * Back closes the screen, the topic label opens the topic dialog, and the right title button
     * validates the input and starts the upload round.
     */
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
                //判空
                contentStr = input_et.getText().toString();
                if (TextUtils.isEmpty(contentStr)) {
                    ToastUtils.show(this, "请填写标题！");
                    return;
                }
                if (TextUtils.isEmpty(topicid)) {
                    ToastUtils.show(this, "请选择话题！");
                    return;
                }
                if (images.size() <= 0) {
                    ToastUtils.show(this, "请上传图片！");
                    return;
                }
                // The dialog is cancelable, so the user can hide it while uploads keep running;
                // their late replies belong to the old round and are dropped.
                customdialog = new CustomProgressDialog(this, "正在提交...");
                // Cancelable, so the user can dismiss it while uploads are still running.
                customdialog.setCancelable(true);
                customdialog.show();
                // 重新提交时清空上一次的上传结果
                count = 0;
                // Clears the previous round's paths, so a retry after a failure never sends paths
                // from both rounds.
                pics = "";
                // Bumping round makes replies still in flight from an earlier submit fail their
                // myRound check. For example, round 1 is cancelled and round 2 starts, so a late
                // round-1 reply is dropped and cannot change count or pics.
                round++;
                for (int i = 0; i < images.size(); i++) {
                    File file = new File(images.get(i));
                    // Each image is compressed before upload, and the compressed file is what gets
                    // sent; the picked original is only read.
                    File newFile = CompressHelper.getDefault(getApplicationContext()).compressToFile(file);
                    uploadFile(newFile);
                }
                break;
        }
    }

    private void showChooseDialog() {
        if (topiclist != null && topiclist.size() > 0) {
            //底部弹出对话框
            dialog = new SelectThemeDialog(this, topiclist);
            dialog.setOnItemSelectListener(this);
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

    /**
     * Posts one image file to the upload endpoint. On success it adds the returned path to pics
     * and counts it, and the callback that brings count up to images.size() triggers the post.
     */
    private void uploadFile(File imageFile) {
        // Captures the round this upload belongs to, so its callbacks can tell whether a newer
        // submit has since started.
        final int myRound = round;
        RequestParams params = new RequestParams();
        // Sends the file as multipart field "imageFile" with an image/jpg content type.
        params.addBodyParameter("imageFile", imageFile, "image/jpg");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                StateUtils.PIC_URL + "Login/uploadimages",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Drops the reply of an upload from an older round, so it cannot be mixed
                        // into the current one.
                        if (myRound != round) {
                            return;
                        }
                        Map<String, Object> resultMap = JsonUtil.jsonToMap(responseInfo.result);
                        String errorStr = (resultMap.get("error") + "");
                        // Paths are appended in the order replies arrive, not the order the images
                        // were picked.
                        if (errorStr.equals("")) {
                            count++;
                            String pic = resultMap.get("path") + "";
                            pics += pic + ",";
                            // 所有图片上传完成后去掉末尾逗号并提交
                            if (count == images.size()) {
                                // Removes the trailing comma, e.g. "p1,p2," becomes "p1,p2".
                                if (!TextUtils.isEmpty(pics)) {
                                    pics = pics.substring(0, pics.length() - 1);
                                }
                                // Posts the final submission to the main thread, because
                                // sunbmitReport touches the dialog, shows toasts and finishes the
                                // activity.
                                PublishImagesActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        sunbmitReport();
                                    }
                                });
                            }
                        } else {
                            // On a server error this upload is not counted, so count can never
                            // reach the list size this round; the post is not sent until the user
                            // submits again.
                            ToastUtils.show(PublishImagesActivity.this, errorStr);
                            if (customdialog != null && customdialog.isShowing()) {
                                customdialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (myRound != round) {
                            return;
                        }
                        // A network failure stops waiting by hiding the dialog; the user has to
                        // press submit again, which starts a new round and uploads every image
                        // again.
                        if (customdialog != null && customdialog.isShowing()) {
                            customdialog.dismiss();
                        }
                        Log.e("resultStr", "上传失败：" + error.getExceptionCode() + ":" + msg);
                    }
                });
    }

    /**
     * Called by the image adapter when the selection changes; size is the new count, e.g. 4 shows
     * "(4/9)".
     */
    @Override
    public void onItemSelect(int position, int size) {
        image_size_tv.setText("(" + size + "/9)");
    }
}
