/*
 * Completes sign-up by collecting an avatar, a nickname, a gender and a birth date. Tapping the
 * head image opens a source dialog, and FirstStep starts a cropped camera capture or gallery pick
 * through TakePhoto. takeSuccess shows the result and stores its path. The finish button runs
 * checkData, then uploadImage posts the picture, and its returned path goes to regist together
 * with the phone, password and optional openid/logintype from the launching intent. A successful
 * regist saves the user fields, sets the JPush alias and calls loginHx. loginHx logs into the chat
 * client, opens BaBaMainActivity, broadcasts "onrefreh" and finishes.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bumptech.glide.Glide;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.EuiCommonSettingProvider;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.torravan.chatuidemo.DemoApplication;
import com.torravan.chatuidemo.DemoHelper;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.BaBaMainActivity;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.babaui.network.Api;
import com.hyphenate.easeui.network.StateUtils;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;
import com.hyphenate.easeui.utils.ToastUtils;
import com.torravan.chatuidemo.babaui.weiget.ChoosePicSourceDialog;
import com.torravan.chatuidemo.babaui.weiget.CustomDatePicker;
import com.torravan.chatuidemo.babaui.weiget.CustomProgressDialog;
import com.torravan.chatuidemo.cache.UserCacheManager;
import com.torravan.chatuidemo.db.DemoDBManager;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 *  完善个人资料
 */
public class PerfectInfoActivity extends TakePhotoActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private TextView tips_tv;
    private ImageView head_img;
    private TextView title_tv;
    private EditText nickname_et;
    private RadioGroup rg_sex;
    private Button finish_btn;
    private Intent intent;
    /**
     * Read from the intent with default 0; only the value 1 makes initView also read logintype and
     * openid.
     */
    private int type;
    private String pass;
    private String phone;
    private String nickname;
    /**
     * Starts with the same value the rb_Male branch sets, so a user who never touches the group
     * registers with that value.
     */
    private String gender = "男";
    /**
     * Set only by takeSuccess; checkData refuses to continue while it is empty.
     */
    private String mImagePath;
    /**
     * Stays empty unless type is 1, and is sent to register as it is.
     */
    private String openid = "";
    private String logintype = "";
    private CustomProgressDialog customdialog;
    private String uploadPath;
    private PerfectInfoActivity activity;
    private LocalBroadcastManager broadcastManager;
    private TextView tv_chusheng;
    /**
     * Stays null until a date is picked in the date picker; regist passes whatever it holds.
     */
    private String birth;
    /**
     * Cleared when the login dialog is cancelled; onError then shows no failure toast.
     */
    private boolean progressShow;
    private CustomDatePicker customDatePicker;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_info);
        initView();
    }


    private void initView() {
        activity = this;
        intent = getIntent();
        broadcastManager = LocalBroadcastManager.getInstance(this);
        type = intent.getIntExtra("type", 0);
        pass = intent.getStringExtra("pass");
        phone = intent.getStringExtra("phone");
        if (type == 1) {
            logintype = intent.getStringExtra("logintype");
            openid = intent.getStringExtra("openid");
        }
        tips_tv = (TextView) findViewById(R.id.tips_tv);
        title_tv = (TextView) findViewById(R.id.title_tv);
        head_img = (ImageView) findViewById(R.id.head_img);
        title_tv.setText("完善资料");
        nickname_et = (EditText) findViewById(R.id.nickname_et);
        rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
        finish_btn = (Button) findViewById(R.id.finish_btn);

        rg_sex.setOnCheckedChangeListener(this);
        finish_btn.setOnClickListener(this);
        head_img.setOnClickListener(this);
        findViewById(R.id.back_img).setOnClickListener(this);

        tv_chusheng = (TextView) findViewById(R.id.tv_chusheng);
        tv_chusheng.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_Male:
                gender = "男";
                break;
            case R.id.rb_FeMale:
                gender = "女";
                break;
            default:
                break;
        }
    }

    private void showChooseDialog() {
        final ChoosePicSourceDialog dialog = new ChoosePicSourceDialog(this);
        dialog.setmListener(new ChoosePicSourceDialog.OnInteractionListener() {
            @Override
            public void onInteractionListener(View v) {
                switch (v.getId()) {
                    case R.id.tv_choose_pic_source_take_photo:
                        //头像
                        try {
                            // Capture starts only when StateUtils.isSDUserd returns true. Any
                            // exception thrown while starting it shows a toast, and the finally
                            // block closes the dialog either way.
                            if (StateUtils.isSDUserd(PerfectInfoActivity.this)) {
                                FirstStep(getTakePhoto(), 0);
                            }
                        } catch (Exception e) {
                            ToastUtils.show(PerfectInfoActivity.this, "相机不可用");
                        } finally {
                            dialog.dismiss();
                        }
                        break;
                    case R.id.tv_choose_pic_source_source_from_gallery:
                        if (StateUtils.isSDUserd(PerfectInfoActivity.this)) {
                            FirstStep(getTakePhoto(), 1);
                        }
                        dialog.dismiss();
                        break;
                    case R.id.tv_choose_pic_source_dismiss:
                        dialog.dismiss();
                        break;
                }

            }
        });
        dialog.show();
    }


    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        // The last image in the result is taken as the picked one; its compressed path is both
        // loaded into head_img with a circle crop and kept for the upload.
        super.takeSuccess(result);
        tips_tv.setVisibility(View.GONE);
        Glide.with(PerfectInfoActivity.this)
                .load(new File(result.getImages().get(result.getImages().size() - 1).getCompressPath()))
                .bitmapTransform(new CropCircleTransformation(this))
                .crossFade(1000)
                .into(head_img);
        mImagePath = result.getImages().get(result.getImages().size() - 1).getCompressPath();
    }

    private void FirstStep(final TakePhoto mTakePhoto, int pos) {
        // Each pick writes to a new file under external storage /temp named by the current time in
        // milliseconds. The folder is created when missing so the library has somewhere to write.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);
        // Compression and options are set on the TakePhoto instance before the pick call so that
        // they apply to this image.
        configCompress(mTakePhoto);
        configTakePhotoOption(mTakePhoto);
        // Position 1 is the gallery entry of the dialog; any other value captures with the camera.
        // Both paths crop with the same options.
        if (pos == 1)
            mTakePhoto.onPickFromGalleryWithCrop(imageUri, getCropOptions());
        else
            mTakePhoto.onPickFromCaptureWithCrop(imageUri, getCropOptions());
    }


    /**
     * 设置压缩参数
     *
     * @param mTakePhoto
     */
    private void configCompress(TakePhoto mTakePhoto) {

        int maxSize = Integer.parseInt("102400");
        int width = Integer.parseInt("800");
        int height = Integer.parseInt("800");

        boolean showProgressBar = false;
        boolean enableRawFile = true;

        CompressConfig config;
        config = new CompressConfig.Builder().setMaxSize(maxSize)
                .setMaxPixel(width >= height ? width : height)
                .enableReserveRaw(enableRawFile)
                .create();

        mTakePhoto.onEnableCompress(config, showProgressBar);
    }

    /**
     * 配置TakePhoto
     *
     * @param mTakePhoto
     */
    private void configTakePhotoOption(TakePhoto mTakePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(false);
        builder.setCorrectImage(false);
        mTakePhoto.setTakePhotoOptions(builder.create());
    }

    /**
     * 图片裁剪
     *
     * @return
     */
    private CropOptions getCropOptions() {
        int height = Integer.parseInt("800");
        int width = Integer.parseInt("800");
        boolean withWonCrop = false;

        CropOptions.Builder builder = new CropOptions.Builder();
        // Equal aspect values (800 and 800) give a square, 1:1 crop to match the circular avatar
        // display.
        builder.setAspectX(width).setAspectY(height);
        builder.setWithOwnCrop(withWonCrop);
        return builder.create();
    }

    private void checkData() {
        nickname = nickname_et.getText().toString();

        // The avatar is checked before the nickname, so when both are missing only the avatar
        // toast appears.
        if (TextUtils.isEmpty(mImagePath)) {
            ToastUtils.show(this, "请选择头像");
            return;
        }
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.show(this, "请输入昵称");
            return;
        }

        uploadImage(mImagePath);
    }

    private void uploadImage(String path) {
        // This dialog is closed when the upload fails or is refused, or when regist answers.
        customdialog = new CustomProgressDialog(this, "正在注册...");
        customdialog.setCancelable(true);
        customdialog.show();
        RequestParams params = new RequestParams();
        // The image file is sent under the body field "path" with type image/jpg.
        params.addBodyParameter("path", new File(path), "image/jpg");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                StateUtils.PIC_URL + "Login/uploadimages", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        Map<String, Object> map = JsonUtil.jsonToMap(info.result);
                        String error = map.get("error") + "";
                        // map.get returns null for a missing key, and null + "" gives the string
                        // "null". So only an "error" value that is present and empty counts as
                        // success; anything else is shown as a toast.
                        if (error.equals("")) {
                            uploadPath = map.get("path") + "";
                            // The progress dialog stays open here; regist's callbacks close it.
                            regist(uploadPath);
                        } else {
                            if (customdialog != null && customdialog.isShowing()) {
                                customdialog.dismiss();
                            }
                            ToastUtils.show(activity, error);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        if (customdialog != null && customdialog.isShowing()) {
                            customdialog.dismiss();
                        }
                        ToastUtils.show(activity, "注册失败");
                        Log.e("resultStr", "上传失败：" + e.getExceptionCode() + ":" + s);

                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish_btn:
                checkData();
                break;
            case R.id.head_img:
                showChooseDialog();
                break;
            case R.id.tv_chusheng:
                initDatePicker();
                // The picker opens on the stored birth value, or on 1995-01-01 when none is
                // stored.
                if (TextUtils.isEmpty(CommonSettingProvider.getBirth(this))) {
                    customDatePicker.show("1995-01-01");
                } else {
                    customDatePicker.show(CommonSettingProvider.getBirth(this));
                }
                break;
            case R.id.back_img:
                onBackPressed();
                break;
        }
    }


    private void initDatePicker() {
        //CustomDatePicker   控件需要的参数：
        //第一个：上下文、
        //第二个：回调方法
        //第三个：开始时间
        //最后一个：结束时间
        String endTime;//系统当前时间
        // The end bound is the current time to the minute, so dates can range from 1979-01-01
        // 00:00 up to now.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        Date date = new Date();
        endTime = sdf.format(date);
        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                // The picked string passes through getBitth, and the displayed text is the same
                // value later sent to register.
                birth = getBitth(time) + "";
                tv_chusheng.setText(birth);
            }
        }, "1979-01-01 00:00", endTime);
        customDatePicker.showSpecificTime(false); // 不显示时和分
        customDatePicker.setIsLoop(false); // 不允许循环滚动
    }

    /**
     * 根据日期获取生日
     *
     * @param time 1990-01-01 格式
     * @return
     */
    private String getBitth(String time) {
        // parse reads only the leading yyyy-MM-dd and ignores trailing text, so an input like
        // "1990-05-03 00:00" gives "1990-05-03". Text that cannot be parsed is logged, and an
        // empty string is returned.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date newdate = sdf.parse(time);//传时间
            sdf.format(Calendar.getInstance().getTime());//现在时间
            return (String) DateFormat.format("yyyy-MM-dd", newdate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    private void regist(String path) {
        Api api = new Api(this, new RequestCallBack<Object>() {

            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                Map<String, Object> map = JsonUtil.jsonToMap((String) responseInfo.result);
                String error = map.get("error") + "";

                // Dismissed before the branch, so the "正在注册..." dialog closes on both the success
                // and the error reply.
                if (customdialog != null && customdialog.isShowing()) customdialog.dismiss();

                if (error.equals("")) {
                    // userinfo is read as a nested map. Each field is concatenated with "", so a
                    // missing field is stored as the string "null".
                    Map<String, Object> userinfo = (Map<String, Object>) map.get("userinfo");
                    // The cache entry is keyed by the phone number, and the same id is written to
                    // both settings providers and the application-wide userid.
                    UserCacheManager.save(phone, userinfo.get("nickname") + "",
                            userinfo.get("avatar") + "", userinfo.get("id") + "");
                    EuiCommonSettingProvider.setUserId(activity, userinfo.get("id") + "");
                    CommonSettingProvider.setUserName(activity, userinfo.get("username") + "");
                    CommonSettingProvider.setUserId(activity, userinfo.get("id") + "");
                    //设置全局用户id

                    DemoApplication.getInstance().userid = userinfo.get("id") + "";
                    Log.e("userid", "注册------" + userinfo.get("id"));

                    CommonSettingProvider.setNickName(activity, userinfo.get("nickname") + "");
                    CommonSettingProvider.setGender(activity, userinfo.get("gender") + "");
                    CommonSettingProvider.setUniqueid(activity, userinfo.get("uniqueid") + "");
                    CommonSettingProvider.setAvatar(activity, userinfo.get("avatar") + "");
                    // The JPush alias is the server user id; the callback only logs and ignores
                    // the result code.
                    JPushInterface.setAlias(PerfectInfoActivity.this, userinfo.get("id") + "", new TagAliasCallback() {
                        @Override
                        public void gotResult(int i, String s, Set<String> set) {
                            Log.e("info", "-----success------");
                        }
                    });
                    // The chat login uses the phone and password from the launching intent as its
                    // account name and password.
                    loginHx(phone, pass);

                } else {
                    ToastUtils.show(activity, map.get("error") + "");
                    // On a server-side error the screen closes after the toast, so the user has to
                    // start the flow again.
                    finish();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (customdialog != null && customdialog.isShowing()) customdialog.dismiss();
                ToastUtils.show(activity, "注册失败");
                LogUtils.i("error-->HttpException" + e);
            }
        });

        // birth may still be null and openid/logintype empty here, depending on what the user
        // picked and how the screen was launched.
        api.register(phone, pass, nickname, gender, path, openid, logintype,birth);
    }

    private void loginHx(final String uid, final String pwd) {
        // Without a network the chat login is skipped, even though registration has already
        // succeeded on the server.
        if (!EaseCommonUtils.isNetWorkConnected(this)) {
            Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
            return;
        }
        // Set before the dialog shows; the cancel listener clears it, and onError checks it to
        // decide whether to report.
        progressShow = true;
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                progressShow = false;
            }
        });
        pd.setMessage(getString(R.string.Is_landing));
        pd.show();
        DemoDBManager.getInstance().closeDB();
        // The current user name is set to the phone before the login call, ahead of loading groups
        // and conversations for that account.
        DemoHelper.getInstance().setCurrentUserName(uid);
        EMClient.getInstance().login(uid, pwd, new EMCallBack() {

            @Override
            public void onSuccess() {

                // Groups and conversations are loaded right after login so the main screen opens
                // with them available.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();

                // The push nickname comes from DemoApplication.currentUserNick, trimmed; a false
                // result is only logged and does not stop the flow.
                if (!EMClient.getInstance().pushManager().updatePushNickname(
                        DemoApplication.currentUserNick.trim())) {
                    Log.e("LoginActivity", "update current user nick fail");
                }

                // The dialog is dismissed only while this activity is not finishing, so the call
                // never reaches a window that is being torn down.
                if (!PerfectInfoActivity.this.isFinishing() && pd.isShowing()) {
                    pd.dismiss();
                }

                DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();

                // The same Intent object launches BaBaMainActivity first and is then given the
                // "onrefreh" action for the local broadcast, so the launch itself carries no
                // action.
                Intent intent = new Intent(PerfectInfoActivity.this, BaBaMainActivity.class);
                startActivity(intent);
                intent.setAction("onrefreh");
                broadcastManager.sendBroadcast(intent);
                // RESULT_OK tells the activity that started this one that sign-up and login both
                // completed.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onProgress(int progress, String status) {
                Log.d("onProgress", "login: onProgress");
            }

            @Override
            public void onError(int code, final String message) {
                Log.d("onError", "login: onError: " + code);
                if (!progressShow) {
                    return;
                }
                // The error is reported through runOnUiThread because the dialog dismissal and the
                // toast touch views.
                runOnUiThread(new Runnable() {
                    public void run() {
                        pd.dismiss();
                        Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message,
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
