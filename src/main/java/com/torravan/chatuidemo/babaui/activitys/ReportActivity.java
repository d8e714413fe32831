/*
 * Lets the user report an object. The user picks one of three fixed reasons from a single-choice
 * list, typed text is required for the last reason, and picked images are shown in a grid with a
 * count out of nine. On submit with no images, the report is sent at once. With images, each file
 * is compressed and uploaded separately, and the returned paths are joined with commas into pics;
 * the report is sent only when every upload of the current round has succeeded. The round counter
 * lets callbacks from an earlier submit be ignored, and any server reply to the report closes the
 * activity.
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 举报
 */

public class ReportActivity extends BaseActivity implements View.OnClickListener,ReportAdapter.OnItemSelectListener,
        ImageSelectedAdapter.OnItemSelectListener{
    /**
     * Request code checked in onActivityResult; a result under it replaces the image list with the
     * "select_result" extra.
     */
    public static final int REQUEST_CODE = 0x0011;
    private Intent intent;
    private GridView img_gv;
    private EditText input_et;
    private ListView report_list;
    private TextView title_tv;
    private ImageView right_img;
    private ArrayList<String> images;
    private TextView image_size_tv;
    /**
     * Both come from the launching intent's extras and are passed unchanged to the report call.
     */
    private String type, objectid;
    private CustomProgressDialog customdialog;
    /**
     * Reasons in display order. The last entry is compared literally in onClick and onItemSelect,
     * so changing its text means changing both comparisons.
     */
    private String[] content = {"涉嫌广告、传销等内容", "涉嫌黄色、政治及暴力等内容", "其他"};
    private ReportAdapter adapter;
    /**
     * One map per reason with keys "content" and "isSelect"; onItemSelect sets "isSelect" to "1"
     * for the chosen row and "0" for every other row.
     */
    private List<Map<String, Object>> dataList;
    private ImageSelectedAdapter imageSelectedAdapter;
    /**
     * contentStr is null until a reason is tapped. It then holds the chosen reason or, for the
     * last reason, the typed text once submit validation passes. pics holds the comma-separated
     * uploaded paths.
     */
    private String uid, contentStr, inputStr,pics = "";
    /**
     * Number of successful uploads in the current round; when it equals images.size() the report
     * is sent.
     */
    private int count = 0;
    /**
     * uploadFile captures this value when it sends; callbacks whose captured value differs are
     * dropped, so tapping submit again discards results still in flight.
     */
    private int round = 0;//第几轮提交，上一轮还没回来的上传结果不算

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        initView();
        initData();
    }

    private void initData() {
        dataList = new ArrayList<>();
        for (int i = 0; i < content.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("content", content[i]);
            map.put("isSelect", "0");
            dataList.add(map);
        }
        adapter = new ReportAdapter(this, dataList);
        adapter.setOnItemSelectListener(this);
        report_list.setAdapter(adapter);
    }

    /**
     * showDialog 0 opens a new progress dialog, while the call made after uploads passes 1 and
     * reuses the dialog opened in onClick. On a reply, an empty "error" field gives the success
     * toast and any other text is toasted; the activity finishes either way. A network failure
     * only closes the dialog and logs, leaving the activity open.
     */
    private void sunbmitReport(final int showDialog) {
        if (showDialog == 0) {
            customdialog = new CustomProgressDialog(this, "正在提交...");
            customdialog.setCancelable(true);
            customdialog.show();
        }
        new Api(this, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> arg0) {
                LogUtils.i("result-->" + arg0.result);
                Map<?, ?> mp = JsonUtil.jsonToMap((String) arg0.result);
                String errorStr = "" + mp.get("error");
                if (customdialog != null && customdialog.isShowing()) {
                    customdialog.dismiss();
                }
                if (errorStr.equals("")) {
                    ToastUtils.show(ReportActivity.this, "提交成功!");
                } else {
                    ToastUtils.show(ReportActivity.this, errorStr);
                }
                finish();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                if (customdialog != null && customdialog.isShowing()) {
                    customdialog.dismiss();
                }
                LogUtils.i("error-->HttpException" + arg0);
            }
        }).reportInferface(uid, type, objectid, contentStr, pics);
    }

    /**
     * Reads the user id from settings and the report target from the intent before wiring views.
     * images starts empty, so submitting without picking images takes the direct-report path.
     */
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
        title_tv.setText("举报");
        right_img = (ImageView) findViewById(R.id.right_img);
        right_img.setVisibility(View.VISIBLE);
        // right_img acts as the submit button.
        right_img.setBackgroundResource(R.drawable.select_icon);
        findViewById(R.id.back_img).setOnClickListener(this);
        right_img.setOnClickListener(this);
        images = new ArrayList<>();
        imageSelectedAdapter = new ImageSelectedAdapter(this, images);
        imageSelectedAdapter.setOnItemSelectListener(this);
        img_gv.setAdapter(imageSelectedAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With a null data intent the current selection is kept; otherwise the returned list
        // replaces images rather than adding to it.
        if (requestCode == REQUEST_CODE && data != null) {
            images = data.getStringArrayListExtra("select_result");
            imageSelectedAdapter.refreshData(images);
            image_size_tv.setText("(" + images.size() + "/9)");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.right_img:
                // Checks run in order: a reason must be chosen; for the last reason the typed text
                // must be non-empty and then replaces contentStr, so the report carries the user's
                // text instead of the label.
                if (TextUtils.isEmpty(contentStr)) {
                    ToastUtils.show(ReportActivity.this, "请选择举报内容！");
                    return;
                }
                if (contentStr.equals("其他")) {
                    inputStr = input_et.getText().toString();
                    if (TextUtils.isEmpty(inputStr)) {
                        ToastUtils.show(ReportActivity.this, "请输入举报内容！");
                        return;
                    } else {
                        contentStr = inputStr;
                    }
                }
                // Example: with 3 images, count and pics are reset, round goes from 0 to 1, and
                // three uploads start; the report is sent when the third success arrives.
                if (images.size()>0) {
                    customdialog = new CustomProgressDialog(this, "正在提交...");
                    customdialog.setCancelable(true);
                    customdialog.show();
                    // 重新提交时清空上一次的上传结果
                    count = 0;
                    pics = "";
                    round++;
                    for (int i = 0; i <images.size(); i++) {
                        // Each file is compressed before upload. Because the sends are
                        // asynchronous, paths are added to pics in the order responses arrive, not
                        // the order of selection.
                        uploadFile(CompressHelper.getDefault(getApplicationContext()).compressToFile(new File(images.get(i))));
                    }
                }else {
                    // With no images the report goes out at once and sunbmitReport opens its own
                    // dialog.
                    sunbmitReport(0);
                }
                break;
        }
    }

    /**
     * 上传图片
     */
    private void uploadFile(File file) {
        // Captures the round at call time so both callbacks can tell whether a newer submit has
        // started.
        final int myRound = round;
        RequestParams params = new RequestParams();
        // Sent as the multipart body field "imageFile" with type image/jpg to the upload endpoint
        // under StateUtils.PIC_URL.
        params.addBodyParameter("imageFile", file, "image/jpg");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                StateUtils.PIC_URL + "Login/uploadimages", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (myRound != round) {
                            return;
                        }
                        Map<?, ?> maps = JsonUtil.jsonToMap(responseInfo.result);
                        String errorStr = "" + maps.get("error");
                        // Each success appends one path and a comma. When count reaches
                        // images.size(), the trailing comma is cut ("a,b," becomes "a,b") and the
                        // report is submitted on the UI thread with the dialog still open.
                        if (errorStr.equals("")) {//返回无错误
                            count++;//记录上传图片次数
                            String path = "" + maps.get("path");
                            pics = pics + path + ",";//拼接所有上传图片地址
                            if (count == images.size()) {//全部上传完了才提交
                                if (!TextUtils.isEmpty(pics)) {
                                    pics = pics.substring(0, pics.length() - 1);
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        sunbmitReport(1);
                                    }
                                });

                            }
                        } else {
                            // A server error on any upload toasts its message and closes the
                            // dialog; count then cannot reach the total, so no report is sent for
                            // this round.
                            ToastUtils.show(ReportActivity.this, errorStr);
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
                        // A network failure also ends the round without a report; only the log
                        // records the code and message.
                        if (customdialog != null && customdialog.isShowing()) {
                            customdialog.dismiss();
                        }
                        Log.e("resultStr", "上传失败：" + error.getExceptionCode() + ":" + msg);
                    }
                });
    }

    @Override
    public void onItemSelect(int position) {
        if ("其他".equals(dataList.get(position).get("content"))) {
            input_et.setVisibility(View.VISIBLE);
        }else {
            input_et.setVisibility(View.GONE);
        }
        Log.e("item","content="+dataList.get(position).get("content"));
        for (int i = 0; i < dataList.size(); i++) {
            if (position == i) {
                dataList.get(i).put("isSelect", "1");
                contentStr = dataList.get(i).get("content")+"";
            } else {
                dataList.get(i).put("isSelect", "0");
            }
        }
        adapter.refreshData(dataList);
    }

    @Override
    public void onItemSelect(int position, int size) {
        // Keeps the counter text in step with the count the image adapter reports.
        image_size_tv.setText("(" + size + "/9)");
    }
}
