/*
 * Home tab that fetches the newest videos page by page through Api and shows each playable one as
 * a MoreVideoFragment in a ViewPager. The fragments list is shared with VideoFragmentAdapter, so
 * appending to it and calling notifyDataSetChanged adds pages. pageNo, isLoading and hasMore
 * decide when onPageSelected asks for more. Selecting a page, or showing the tab, calls onCurrent
 * on that page, and hiding the tab calls stopCurrent.
 */
package com.torravan.chatuidemo.babaui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.adapters.VideoFragmentAdapter;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.babaui.interfaces.OnVideoCurrentCallback;
import com.torravan.chatuidemo.babaui.network.Api;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 文件描述：首页视频页，最新视频一页一个，翻页播放
 */
public class VideoFragment extends Fragment {

    /**
     * Cleared in onDestroyView; network callbacks that arrive after that see null and drop the
     * response.
     */
    private View view;
    private ViewPager vp;
    private TextView empty_tv;
    private VideoFragmentAdapter adapter;
    private List<Fragment> fragments;
    private String uid;
    private int pageNo = 0;
    /**
     * True from the start of a request until either callback runs; it keeps quick swipes from
     * sending duplicate requests.
     */
    private boolean isLoading = false;
    /**
     * 返回空列表表示没有更多了
     */
    private boolean hasMore = true;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_video, container, false);
        initView();
        getVideoData();
        return view;
    }

    private void initView() {
        uid = CommonSettingProvider.getUserId(getActivity());
        vp = (ViewPager) view.findViewById(R.id.vp);
        empty_tv = (TextView) view.findViewById(R.id.empty_tv);
        fragments = new ArrayList<>();
        // These are reset here because onCreateView runs again when the view is rebuilt, while the
        // fields keep their old values.
        pageNo = 0;
        hasMore = true;
        adapter = new VideoFragmentAdapter(getChildFragmentManager(), fragments);
        vp.setAdapter(adapter);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // getItem returns the list entry itself, so this is the same fragment instance the
                // pager is showing.
                Fragment item = adapter.getItem(position);
                if (item instanceof OnVideoCurrentCallback) {
                    ((OnVideoCurrentCallback) item).onCurrent();
                }
                // 翻到最后一页时加载下一页
                if (position == fragments.size() - 1 && hasMore && !isLoading) {
                    pageNo++;
                    getVideoData();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 最新视频（不限话题），只取视频（resourcesurl 不为空），图文跳过
     */
    private void getVideoData() {
        isLoading = true;
        new Api(getActivity(), new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                isLoading = false;
                if (view == null) {
                    return;
                }
                Map<String, Object> map = JsonUtil.jsonToMap((String) responseInfo.result);
                // Only an empty error field counts as success. A missing key becomes the text
                // "null" through + "", so the response is then ignored.
                if ((map.get("error") + "").equals("")) {
                    List<Map<String, Object>> videolist = (List<Map<String, Object>>) map.get("videolist");
                    if (videolist == null || videolist.size() == 0) {
                        // An empty page stops paging, because onPageSelected checks hasMore before
                        // requesting more.
                        hasMore = false;
                    } else {
                        initViewUI(videolist);
                    }
                }
                // The empty hint shows only while no video page has been added, and this also
                // covers an error response.
                empty_tv.setVisibility(fragments.size() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.i("error-->HttpException" + error);
                isLoading = false;
                if (view != null) {
                    empty_tv.setVisibility(fragments.size() == 0 ? View.VISIBLE : View.GONE);
                }
            }
        }).getNewestVideoList(uid, "", pageNo + "");
    }

    private void initViewUI(List<Map<String, Object>> videolist) {
        int before = fragments.size();
        for (int i = 0; i < videolist.size(); i++) {
            // + "" turns a missing URL into "null", so entries without a video, such as image-text
            // posts, are skipped by the check below.
            String resourcesurl = videolist.get(i).get("resourcesurl") + "";
            if (TextUtils.isEmpty(resourcesurl) || resourcesurl.equals("null")) {
                continue;
            }
            fragments.add(MoreVideoFragment.newInstance(videolist.get(i).get("id") + ""
                    , resourcesurl, videolist.get(i).get("coverimgurl") + ""));
        }
        // Example: before = 5 and every entry lacks a URL, so the size stays 5 and the next page
        // is fetched. This repeats until a page adds a video or comes back empty.
        if (fragments.size() == before) {
            // 这一页全是图文，接着取下一页
            pageNo++;
            getVideoData();
            return;
        }
        adapter.notifyDataSetChanged();
        // 第一次加载完，第一页成为当前页
        if (before == 0 && !isHidden()) {
            ((OnVideoCurrentCallback) fragments.get(0)).onCurrent();
        }
    }

    /**
     * 首页切换 Tab 时显示/隐藏：隐藏时暂停当前视频，显示时继续
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Before the first videos arrive there is no page to pause or resume.
        if (adapter == null || fragments.size() == 0) {
            return;
        }
        Fragment item = adapter.getItem(vp.getCurrentItem());
        if (hidden) {
            // The instanceof test uses MoreVideoFragment because stopCurrent belongs to that
            // class, not to the interface.
            if (item instanceof MoreVideoFragment) {
                ((MoreVideoFragment) item).stopCurrent();
            }
        } else if (item instanceof OnVideoCurrentCallback) {
            ((OnVideoCurrentCallback) item).onCurrent();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        view = null;
    }
}
