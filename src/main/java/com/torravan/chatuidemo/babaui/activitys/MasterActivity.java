/*
 * Lets the user upload an expert video. Tapping select_img opens ChooseVideoDialog, and both the
 * record path and the gallery path start an activity with request code 999. That activity returns
 * "videoPath" and "coverPath" extras. The upload then runs in order: the cover image goes first,
 * and the path the server returns is sent as "picurl" with the video file and userid in a second
 * POST. One progress dialog covers both requests, is closed at whichever step ends the chain, and
 * full success closes the screen.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torravan.chatuidemo.DemoApplication;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.BaseActivity;
import com.torravan.chatuidemo.babaui.TxVideo.TCVideoRecordActivity;
import com.hyphenate.easeui.network.StateUtils;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;
import com.hyphenate.easeui.utils.ToastUtils;
import com.torravan.chatuidemo.babaui.weiget.ChooseVideoDialog;
import com.torravan.chatuidemo.babaui.weiget.MyCustomProgressDialog;

import java.io.File;
import java.util.Map;

/**
 * 申请达人
 */

public class MasterActivity extends BaseActivity implements View.OnClickListener {
    private TextView title_tv, sample_tv;
    private ImageView select_img;
    private String uid;
    /**
     * Kept as a field so the dialog's own listener can dismiss it.
     */
    private ChooseVideoDialog dialog;
    /**
     * Shown when the cover upload starts and dismissed by whichever callback ends the chain.
     */
    private MyCustomProgressDialog customdialog;
    /**
     * mVideoPath and mCoverImagePath come from the chooser result. uploadPath is the cover path
     * that the image server returns.
     */
    private String mCoverImagePath, contentStr, uploadPath, mVideoPath, topicid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master);
        // Sent as the userid field of the video upload.
        uid = DemoApplication.getInstance().userid;

        initView();
    }

    private void initView() {
        select_img = (ImageView) findViewById(R.id.select_img);
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("达人视频");
        sample_tv = (TextView) findViewById(R.id.sample_tv);
        sample_tv.setOnClickListener(this);
        select_img.setOnClickListener(this);
        findViewById(R.id.back_img).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 999 is the request code used for the gallery chooser and the recorder below. Data is
        // accepted only with result code 123.
        if (requestCode == 999 &&
                resultCode == 123 && data != null) {//视频列表
            // Both paths must be set before the uploads start, because the two requests build
            // Files from them.
            mVideoPath = data.getExtras().getString("videoPath");
            mCoverImagePath = data.getExtras().getString("coverPath");
            // The cover goes first because the video request needs its uploaded path.
            uoloadOverImage();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_img:
                showChooseDialog(false);
                break;
            case R.id.sample_tv:

                break;
            case R.id.back_img:
                onBackPressed();
                break;
        }
    }

    /**
     * 选择视频
     */
    private void showChooseDialog(boolean isNetVideo) {
        // A new dialog is built on each tap. false is passed for isNetVideo.
        dialog = new ChooseVideoDialog(this, isNetVideo);
        dialog.setmListener(new ChooseVideoDialog.OnInteractionListener() {
            @Override
            public void onInteractionListener(View view) {
                switch (view.getId()) {
                    case R.id.tv_choose_pic_source_take_photo://拍摄视频
                        Intent intent = new Intent(MasterActivity.this, TCVideoRecordActivity.class);
                        // Recording returns its video like the gallery chooser: request 999, result 123.
                        intent.putExtra("from", 2);
                        startActivityForResult(intent, 999);
                        // The chooser closes right after the next activity starts. Its result
                        // comes back through onActivityResult.
                        dialog.dismiss();
                        break;
                    case R.id.tv_choose_pic_source_source_from_gallery://选择视频
                        Intent choiceIntent = new Intent(MasterActivity.this, ChoiceVideoActivity.class);
                        startActivityForResult(choiceIntent, 999);
                        dialog.dismiss();
                        break;
                    case R.id.tv_choose_pic_source_dismiss: //取消
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show();
    }

    private void uoloadOverImage() {
        customdialog = new MyCustomProgressDialog(MasterActivity.this, "上传中……");
        // Cancelling the progress dialog does not stop the request. The callbacks still run and
        // check isShowing before dismissing.
        customdialog.setCancelable(true);
        customdialog.show();

        RequestParams params = new RequestParams();
        // Sends the cover file as the multipart part "path" with type image/jpg.
        params.addBodyParameter("path", new File(mCoverImagePath), "image/jpg");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, StateUtils.PIC_URL + "Login/uploadimages", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String resultStr = responseInfo.result;
                Map map = JsonUtil.jsonToMap(resultStr);
                // Only an empty error together with a non-empty path moves on to the video upload;
                // otherwise the dialog closes with a message.
                if (("" + map.get("error")).equals("")) {
                    // Appending "" turns a missing path into "null", which is not empty and would
                    // still be passed on.
                    uploadPath = map.get("path") + "";
                    if (!TextUtils.isEmpty(uploadPath)) {
                        uploadMyVideo(uploadPath);
                        return;
                    }
                }
                if (customdialog != null && customdialog.isShowing()) {
                    customdialog.dismiss();
                }
                ToastUtils.show(MasterActivity.this, "上传失败");

            }

            // A failed cover upload closes the dialog and only logs the code and message, so no
            // toast is shown.
            @Override
            public void onFailure(HttpException e, String s) {
                if (customdialog != null && customdialog.isShowing()) {
                    customdialog.dismiss();
                }
                Log.e("resultStr", "上传失败：" + e.getExceptionCode() + ":" + s);
            }
        });
    }

    private void uploadMyVideo(String picUrl) {
        RequestParams params = new RequestParams();
        // Multipart fields: the user id, the cover path from the first upload, and the video file.
        params.addBodyParameter("userid", uid);
        params.addBodyParameter("picurl", picUrl);
        params.addBodyParameter("video", new File(mVideoPath));

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/index.php/User/uploadvideo",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String resultStr = responseInfo.result;
                        Map resultMap = JsonUtil.jsonToMap(resultStr);
                        String error = resultMap.get("error") + "";
                        // The dialog is closed before the result is checked, so a non-empty error
                        // just leaves the user on this screen.
                        if (customdialog != null && customdialog.isShowing()) {
                            customdialog.dismiss();
                        }
                        if (error.equals("")) {
                            ToastUtils.show(MasterActivity.this, "上传成功！");
                            onBackPressed();
                        }
                    }

                    @Override
                    public void onFailure(final HttpException error, final String msg) {
                        // The dialog and toast are handled inside runOnUiThread, which runs them
                        // on the main thread.
                        MasterActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (customdialog != null && customdialog.isShowing()) {
                                    customdialog.dismiss();
                                }
                                ToastUtils.show(MasterActivity.this, "上传失败：" + error.getExceptionCode() + ":" + msg);
                            }
                        });

                    }
                });

    }

}
