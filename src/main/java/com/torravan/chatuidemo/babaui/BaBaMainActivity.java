/*
 * Hosts the logged-in home screen. onCreate first sends a user with no saved id to the login
 * screen. It then wires five tab buttons to a FragmentController and the publish button to the
 * publish-type picker, and starts a location fix. The shown tab index is saved across recreation.
 * The user id read at creation is compared in onResume, so a different login rebuilds the whole
 * page. Each location fix is stored in DemoApplication and, when a user id exists, reported to the
 * server.
 */
package com.torravan.chatuidemo.babaui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.torravan.chatuidemo.DemoApplication;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.activitys.BabaLoginActivity;
import com.torravan.chatuidemo.babaui.activitys.SelectedPublishTypeActivity;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.babaui.fragments.FragmentController;
import com.torravan.chatuidemo.babaui.interfaces.OnCurrentCallback;
import com.torravan.chatuidemo.babaui.network.Api;

/**
 * 主页面:底部五个标签(发现、精选、视频、消息、我),中间的“发布”打开发布类型选择
 */
public class BaBaMainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Position in this array is the index used by selectTab and the fragment controller; index 4
	 * is the 我 tab.
	 */
	private static final int[] TAB_IDS = {R.id.tab_find, R.id.tab_featured, R.id.tab_video, R.id.tab_message, R.id.tab_me};

	private FragmentController controller;
	private TextView[] tabs = new TextView[TAB_IDS.length];
	private LocationClient locationClient;
	private String userId;// 各标签为之建好的用户
	private int current;// 显示中的标签

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returning before setContentView leaves controller null, which onDestroy checks to skip
		// cleanup.
		if (toLogin()) {
			return;
		}
		userId = CommonSettingProvider.getUserId(this);
		setContentView(R.layout.activity_baba_main);
		for (int i = 0; i < TAB_IDS.length; i++) {
			tabs[i] = (TextView) findViewById(TAB_IDS[i]);
			tabs[i].setOnClickListener(this);
		}
		findViewById(R.id.tab_publish).setOnClickListener(this);
		// The last argument is true only on a fresh start, and false when restoring from saved
		// state.
		controller = FragmentController.getInstance(this, R.id.fragment_container, savedInstanceState == null);
		selectTab(savedInstanceState == null ? 0 : savedInstanceState.getInt("tab"));
		startLocation();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 退出后换了用户登录:整页(各标签)为新用户重建,停在原来的标签
		if (!isFinishing() && !toLogin() && !userId.equals(CommonSettingProvider.getUserId(this))) {
			// Reached only when a user is still logged in and the id differs from the one the tabs
			// were built for. toLogin has already finished the page if no one is logged in. The
			// saved tab survives recreate through onSaveInstanceState.
			recreate();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("tab", current);
	}

	/**
	 * 未登录(或已退出)先去登录
	 */
	private boolean toLogin() {
		if (TextUtils.isEmpty(CommonSettingProvider.getUserId(this))) {
			startActivity(new Intent(this, BabaLoginActivity.class));
			finish();
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tab_publish) {
			startActivity(new Intent(this, SelectedPublishTypeActivity.class));
			return;
		}
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == v.getId()) {
				selectTab(i);
			}
		}
	}

	private void selectTab(int position) {
		// Stored so onSaveInstanceState can bring back the same tab after rotation or recreate.
		current = position;
		controller.showFragment(position);
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == position);
		}
		// Fragment 4 is told each time it becomes current, including on first show, so it must
		// implement OnCurrentCallback.
		if (position == 4) {
			((OnCurrentCallback) controller.getFragment(4)).onCurrent();
		}
	}

	/**
	 * 定位,位置存入 DemoApplication 并告诉服务器
	 */
	private void startLocation() {
		locationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		// A scan span of 0 asks the location client for a single fix instead of periodic updates.
		option.setScanSpan(0);
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				DemoApplication app = DemoApplication.getInstance();
				// Stored as strings; NearByVideoActivity passes them unchanged to its nearby
				// query.
				app.latitudeStr = location.getLatitude() + "";
				app.longitudeStr = location.getLongitude() + "";
				app.city = location.getCity();
				// The id is re-read when the callback runs, since the fix can arrive after a
				// logout.
				String userid = CommonSettingProvider.getUserId(BaBaMainActivity.this);
				if (!TextUtils.isEmpty(userid)) {
					new Api(BaBaMainActivity.this, new RequestCallBack<Object>() {
						@Override
						public void onSuccess(ResponseInfo<Object> responseInfo) {
						}

						@Override
						public void onFailure(HttpException e, String s) {
						}
					}).updatePlace(userid, app.city, app.longitudeStr, app.latitudeStr);
				}
			}
		});
		locationClient.start();
	}

	@Override
	protected void onDestroy() {
		if (controller != null) {
			// Guarded by controller, because a page that went to login never created the location
			// client.
			locationClient.stop();
			FragmentController.onDestroy();
		}
		super.onDestroy();
	}
}
