/*
 * Lets the user pick a meeting place and returns it to the caller as RESULT_OK extras named
 * address, latitude and longitude, all as strings. onCreate initializes the map SDK, builds the
 * views and listeners, configures the location client and starts it. The first location fix
 * triggers a nearby POI search whose results fill the list under the map. Typing in the search box
 * requests city-scoped suggestions, which arrive in onGetSuggestionResult and feed the dropdown.
 * Picking a list row or a dropdown entry sets the result and leaves; the map view and both search
 * services are released in onDestroy.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.hyphenate.easeui.adapter.AddressAdapter;
import com.torravan.chatuidemo.DemoApplication;
import com.torravan.chatuidemo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择地点
 */

public class SelectPlaceActivity extends FragmentActivity implements OnGetPoiSearchResultListener,
        OnGetSuggestionResultListener, View.OnClickListener {

    private TextView title_tv;
    private ImageView right_img;
    private ListView address_list;
    private AutoCompleteTextView keyWorldsView = null;
    private SuggestionSearch mSuggestionSearch = null;
    //百度地图控件
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * True until the first location fix arrives; the location listener uses it so the nearby
     * search and the camera move happen once, while later fixes (requested every 10000 ms by the
     * scan span) only move the location dot.
     */
    private boolean isFirstLoc = true;
    /**
     * 定位当前位置
     */
    private LocationClient mLocationClient;
    /**
     * 定位图标描述
     */
    private BitmapDescriptor mMarker;
    /**
     * 搜索建议列表
     */
    private List<Map<String, Object>> suggestList;
    /**
     * Display strings of the current suggestions, kept index-aligned with suggestList; null until
     * the first suggestion result arrives.
     */
    private List<String> suggest;
    /**
     * POI信息列表
     */
    private List<PoiInfo> list;
    /**
     * Shows the rows of list; the row click handler indexes list by position, so list and the
     * adapter must hold the same POIs in the same order.
     */
    private AddressAdapter addressAdapter;
    int radius = 5000;
    /**
     * loadIndex is never changed in this class, so every nearby search asks for the first result
     * page within radius.
     */
    private int loadIndex = 0;

    //保存当前图标点击时坐标
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    /**
     * Starts empty in initView and is replaced by a new adapter over suggest on every suggestion
     * result.
     */
    private ArrayAdapter<String> sugAdapter = null;

    private PoiSearch mPoiSearch = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        //注意该方法要再setContentView方法之前实现
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_selectplace);
        // initView must run before initLoc, which uses the map and the location client created
        // there, and the client is started only after initLoc has set its options.
        initView();
        initLoc();
        mLocationClient.start();
    }

    /**
     * 根据定位，以自身为中心点，搜索周边
     *
     * @param location
     */
    private void SearchNearBy(LatLng location) {
        // Searches a fixed keyword around the given point, nearest first, within radius; results
        // arrive asynchronously in onGetPoiResult because initView registered this activity as the
        // POI listener.
        PoiNearbySearchOption option = new PoiNearbySearchOption().keyword("美食").
                sortType(PoiSortType.distance_from_near_to_far).location(location).radius(radius).pageNum(loadIndex);
        mPoiSearch.searchNearby(option);
    }

    /**
     * 初始化当前定位图标设置
     */
    private void initLoc() {
        mBaiduMap.setMyLocationEnabled(true);
        LocationClientOption option = new LocationClientOption();
        //设置定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //定位坐标系
        option.setCoorType("bd09ll");
        //设置发起定位请求的间隔
        option.setScanSpan(10000);
        //可选，设置是否需要地址信息，默认为不需要，即参数为false
        //如果开发者需要获得当前点的地址信息，此处必须为true
        option.setIsNeedAddress(true);
        //可选，设置是否使用gps，默认false
        //使用高精度和仅用设备两种定位模式的，参数必须设置为true
        option.setOpenGps(true);
        //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
        option.setLocationNotify(true);
        //可选，定位SDK内部是一个service，并放到了独立进程。
        //设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        //可选，设置是否需要过滤GPS仿真结果，默认需要，即参数为false
        option.setEnableSimulateGps(false);
        //是否需要位置描述
        option.setIsNeedLocationDescribe(true);
        //是否需要周围地址列表
        option.setIsNeedLocationPoiList(true);
        // The options take effect from this call; onCreate starts the client only afterwards, so
        // the first request already uses them.
        mLocationClient.setLocOption(option);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Created before any listener is registered, so onGetSuggestionResult always finds it
        // non-null when it clears it.
        suggestList = new ArrayList<>();
        mPoiSearch = PoiSearch.newInstance();
        //获取当前界面头部标题
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("选择邀约地点");
        right_img = (ImageView) findViewById(R.id.right_img);
        //地点列表
        address_list = (ListView) findViewById(R.id.address_list);
        //输入框控件
        keyWorldsView = (AutoCompleteTextView) findViewById(R.id.searchkey);
        mSuggestionSearch = SuggestionSearch.newInstance();
        // Both search services report back to this activity's own callbacks, onGetPoiResult and
        // onGetSuggestionResult.
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
        //初始化定位控件
        mLocationClient = new LocationClient(this);

        //注册监听
        mLocationClient.registerLocationListener(mBDLocationListener);
        //获取地图控件引用
        mMapView = (MapView) findViewById(R.id.mmap);
        //百度地图
        mBaiduMap = mMapView.getMap();
        //普通地图
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        //开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        mMarker = BitmapDescriptorFactory.fromResource(R.drawable.location_marker);
        //配置适配器
        sugAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line);
        keyWorldsView.setAdapter(sugAdapter);
        // With threshold 1 the suggestion dropdown can open after a single typed character.
        keyWorldsView.setThreshold(1);
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            //地图被点击回调函数
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap stores its coordinates and replaces every overlay with one draggable
                // marker there; the next location fix clears all overlays again, so the marker
                // lasts only until then.
                mCurrentLat = latLng.latitude;
                mCurrentLon = latLng.longitude;
                mBaiduMap.clear();
                //定位新位置
                MarkerOptions oo = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.location_marker)).zIndex(4).draggable(true);// 设置marker图标
                //添加覆盖物
                mBaiduMap.addOverlay(oo);
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // Returning false leaves taps on map POIs to the map's default handling.
                return false;
            }
        });

        // The adapter is built over this list object; onGetPoiResult later reassigns list and
        // passes the new one to the adapter.
        list = new ArrayList<>();
        addressAdapter = new AddressAdapter(this, list);
        address_list.setAdapter(addressAdapter);
        /**
         * 设置点击监听
         */
        findViewById(R.id.back_img).setOnClickListener(this);
        right_img.setOnClickListener(this);
        initListen();
    }

    /**
     * 设置监听事件
     */
    private void initListen() {
        keyWorldsView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() <= 0) {
                    return;
                }
            }

            // Fires on every edit, including one that empties the box, and sends the whole current
            // text as keyword; the city comes from the application object.
            @Override
            public void afterTextChanged(Editable s) {
                // 使用建议搜索服务获取建议列表，结果在onGetSuggestionResult()中更新
                mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
                        .keyword(s.toString()).city(DemoApplication.getInstance().city));

            }
        });
        /**
         * 搜索框选中某一项后，返回所选地址及坐标
         */
        keyWorldsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The dropdown shows the entries of suggest that pass the typed-text filter, so the
                // tapped entry is looked up in suggest; its index there indexes suggestList, because
                // both are filled in the same loop. A suggestion with no coordinates returns
                // latitude and longitude as the text "null".
                position = suggest.indexOf(parent.getItemAtPosition(position));
                intent.putExtra("address", "" + suggestList.get(position).get("address"));
                intent.putExtra("latitude", "" + suggestList.get(position).get("latitude"));
                intent.putExtra("longitude", "" + suggestList.get(position).get("longitude"));
                // setResult comes before onBackPressed so the caller receives these extras when
                // the activity finishes.
                setResult(Activity.RESULT_OK, intent);
                onBackPressed();
            }
        });
        /**
         * 设置列表项点击监听
         */
        address_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes list directly because the adapter shows that same list; the
                // address is the POI name and the coordinates are turned into strings.
                LatLng location = list.get(position).location;
                intent.putExtra("address", list.get(position).name);
                intent.putExtra("latitude", "" + location.latitude);
                intent.putExtra("longitude", "" + location.longitude);
                setResult(Activity.RESULT_OK, intent);
                onBackPressed();
            }
        });
    }

    /**
     * Runs for each location fix: it clears all overlays, moves the location dot to the fix with
     * its accuracy radius and a fixed direction of 100, and only on the first fix searches nearby
     * and centers the map.
     */
    private BDLocationListener mBDLocationListener = new BDLocationListener() {
        /**
         * 定位成功后调用此方法
         * @param bdLocation
         */
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            //清空地图覆盖物
            mBaiduMap.clear();
            //构建定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    //定位精度大小
                    .accuracy(bdLocation.getRadius())
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude())
                    //设置方向
                    .direction(100)
                    .build();
            //设置定位数据
            mBaiduMap.setMyLocationData(locData);

            //经纬度
            LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            // Example: the first fix triggers a nearby search at that point, sets isFirstLoc to
            // false and moves the camera there at zoom 15; a fix 10 s later skips this block and
            // only updates the dot.
            if (isFirstLoc) {
                SearchNearBy(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()));
                isFirstLoc = false;
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(latLng).zoom(15.0f);
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView is told of the activity's resume and pause so it follows the activity
        // lifecycle.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // start is called only in onCreate, so once the client is stopped here no further fixes
        // arrive for this activity instance.
        if (mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map view and both search services; no callback should touch them after
        // this.
        mMapView.onDestroy();
        mPoiSearch.destroy();
        mSuggestionSearch.destroy();
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        //获取POI检索结果
        if (poiResult == null ||
                poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            // A null result and a not-found result both show a toast; any other error code falls
            // past both checks and changes nothing.
            Toast.makeText(SelectPlaceActivity.this, "未找到结果", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {

            // list is replaced by the result's POIs before the size check, and the adapter is
            // refreshed only when there is at least one POI.
            list = poiResult.getAllPoi();
            if (list != null && list.size() > 0) {
                addressAdapter.refreshData(list);
                Log.e("list", "list=" + list.get(0).location + "   name=" + list.get(0).name + "      size=" + list.size());

            }
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        //获取POI详情检索结果
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    /**
     * 获取在线建议搜索结果，得到requestSuggestion返回的搜索结果
     *
     * @param suggestionResult Sug检索结果
     */
    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
        // A null result or one without suggestions leaves the previous dropdown and both lists as
        // they were.
        if (suggestionResult == null || suggestionResult.getAllSuggestions() == null) {
            return;
        }
        // suggest gets a fresh list on each result while suggestList is cleared in place; the loop
        // below fills both together so their indexes match.
        suggest = new ArrayList<>();
        //用来存放搜索建议
        if (suggestList.size() > 0) {
            suggestList.clear();
        }
        for (SuggestionResult.SuggestionInfo info : suggestionResult.getAllSuggestions()) {
            // Entries without a key are skipped in both lists, and coordinates are stored only
            // when the entry has a point. Example: keys A (with point), null, C (without point)
            // give suggest [A, C] and suggestList [{address A, latitude, longitude}, {address C}].
            if (info.key != null) {
                Log.e("map", "lat=" + info.pt);
                Map<String, Object> map = new HashMap<>();
                map.put("address", info.key);
                LatLng latLng = info.pt;
                if (latLng != null) {
                    map.put("latitude", "" + latLng.latitude);
                    map.put("longitude", "" + latLng.longitude);
                }
                suggestList.add(map);
                suggest.add(info.key);
            }
        }
        // A new adapter is set because the one from initView has no data; built over suggest, it
        // filters the new entries against the typed text.
        sugAdapter = new ArrayAdapter<String>(SelectPlaceActivity.this, android.R.layout.simple_dropdown_item_1line, suggest);
        keyWorldsView.setAdapter(sugAdapter);
        sugAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
        }
    }
}
