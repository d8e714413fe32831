/*
 * Runs a discovery screen with five child-fragment pages in a ViewPager, five header tabs and an
 * underline one fifth of the screen wide. Tab clicks, page selection and the recommend page's item
 * callback all move the pager, and updateBottomLinearLayoutSelect marks one tab selected with 16
 * sp text while the rest use 14. The inflated view and page list are kept across onCreateView
 * calls, while initView rebinds the views and builds a fresh adapter each time. The search icon
 * opens FilterActivity, and the popup's confirm button dismisses it.
 */
package com.torravan.chatuidemo.babaui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.activitys.FilterActivity;
import com.torravan.chatuidemo.babaui.adapters.ViewPagerFragmentAdapter;
import com.torravan.chatuidemo.babaui.weiget.SearchPop;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页面
 */
public class FindFragment extends Fragment implements View.OnClickListener, RecommentNewFragment.OnItemClickLitener, SearchPop.OnItemClickListener {
    private View view;
    /**
     * List order defines page indices: 0 nearby, 1 follow, 2 recommend, 3 fresh, 4 topic. This
     * matches the five tab containers in order.
     */
    List<Fragment> mFragmentList = new ArrayList<Fragment>();

    public LinearLayout firstLinearLayout;
    public LinearLayout secondLinearLayout;
    public LinearLayout threeLinearLayout;
    public LinearLayout fourLinearLayout;
    public LinearLayout fiveLinearLayout;
    private TextView tvLine;
    private LinearLayout.LayoutParams lp;
    private TextView firstTextView;
    private TextView secondTextView;
    private TextView threeTextView;
    private TextView fourTextView;
    private TextView fiveTextView;
    ViewPager mViewPager;

    private ImageView search_img;
    /**
     * Request code that onActivityResult compares before refreshing the adapter.
     */
    private int SEARCH_RESULT = 7;
    /**
     * Its length, 5, sizes the selection array in onPageSelected, so it must match the number of
     * tabs and pages or index 4 goes out of bounds.
     */
    String[] titleName = {"附近", "关注", "缘分", "新人","主题"};

    FragmentManager mFragmentManager;
    ViewPagerFragmentAdapter mViewPagerFragmentAdapter;

    private SearchPop searchPop;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A retained view may still be attached to the old container, and a view with a parent
        // cannot be added to another. Detaching it here prevents that IllegalStateException when
        // the system attaches it again.
        if (view != null) {
            ViewGroup group = (ViewGroup) view.getParent();
            if (group != null) {
                group.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragment_find, null);
        }

        initView();
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_img:
                startActivity(new Intent(getActivity(), FilterActivity.class));
                break;
            case R.id.firstLinearLayout:
                mViewPager.setCurrentItem(0);
                updateBottomLinearLayoutSelect(true, false, false, false, false);

                break;
            case R.id.secondLinearLayout:
                mViewPager.setCurrentItem(1);
                updateBottomLinearLayoutSelect(false, true, false, false, false);
                break;
            case R.id.threeLinearLayout:
                mViewPager.setCurrentItem(2);
                updateBottomLinearLayoutSelect(false, false, true, false, false);

                break;
            case R.id.fourLinearLayout:
                mViewPager.setCurrentItem(3);
                updateBottomLinearLayoutSelect(false, false, false, true, false);
                break;
            case R.id.fiveLinearLayout:
                mViewPager.setCurrentItem(4);
                updateBottomLinearLayoutSelect(false, false, false, false, true);
                break;


        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The adapter is refreshed only when both the result is OK and the request code is
        // SEARCH_RESULT.
        if (resultCode == Activity.RESULT_OK  &&  requestCode == SEARCH_RESULT) {
            mViewPagerFragmentAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Expects exactly one true flag, and all five selected states are set from the flags. The text
     * sizes follow the first true flag, so (false,false,true,false,false) gives the third label 16
     * and the others 14. If every flag is false, selection clears but the sizes stay as they were.
     */
    private void updateBottomLinearLayoutSelect(boolean firstSelect, boolean secondSelect, boolean threeSelect, boolean fourSelect, boolean fiveSelect) {
        firstLinearLayout.setSelected(firstSelect);
        secondLinearLayout.setSelected(secondSelect);
        threeLinearLayout.setSelected(threeSelect);
        fourLinearLayout.setSelected(fourSelect);
        fiveLinearLayout.setSelected(fiveSelect);

        if (firstSelect) {
            firstTextView.setTextSize(16);
            secondTextView.setTextSize(14);
            threeTextView.setTextSize(14);
            fourTextView.setTextSize(14);
            fiveTextView.setTextSize(14);
        } else if (secondSelect) {
            firstTextView.setTextSize(14);
            secondTextView.setTextSize(16);
            threeTextView.setTextSize(14);
            fourTextView.setTextSize(14);
            fiveTextView.setTextSize(14);
        } else if (threeSelect) {
            firstTextView.setTextSize(14);
            secondTextView.setTextSize(14);
            threeTextView.setTextSize(16);
            fourTextView.setTextSize(14);
            fiveTextView.setTextSize(14);
        } else if (fourSelect) {
            firstTextView.setTextSize(14);
            secondTextView.setTextSize(14);
            threeTextView.setTextSize(14);
            fourTextView.setTextSize(16);
            fiveTextView.setTextSize(14);
        } else if (fiveSelect) {
            firstTextView.setTextSize(14);
            secondTextView.setTextSize(14);
            threeTextView.setTextSize(14);
            fourTextView.setTextSize(14);
            fiveTextView.setTextSize(16);
        }


    }

    /**
     * Called on every onCreateView, so the listeners and adapter are rebound to the current views
     * each time.
     */
    private void initView() {
        // Pages are nested in this fragment, so its child fragment manager keeps them with it.
        mFragmentManager = getChildFragmentManager();
        // A recreated view keeps the five pages built the first time: the manager still holds them.
        if (mFragmentList.isEmpty()) {
            initFragmetList();
        }
        search_img = (ImageView) view.findViewById(R.id.search_img);
        tvLine = (TextView) view.findViewById(R.id.tvLine);

        firstTextView = (TextView) view.findViewById(R.id.firstTextView);
        secondTextView = (TextView) view.findViewById(R.id.secondTextView);
        threeTextView = (TextView) view.findViewById(R.id.threeTextView);
        fourTextView = (TextView) view.findViewById(R.id.fourTextView);
        fiveTextView = (TextView) view.findViewById(R.id.fiveTextView);

        mViewPager = (ViewPager) view.findViewById(R.id.ViewPagerLayout);
        // Each new adapter wraps the same page list through the child manager, so the existing
        // page fragments are reused.
        mViewPagerFragmentAdapter = new ViewPagerFragmentAdapter(mFragmentManager, mFragmentList);
        firstLinearLayout = (LinearLayout) view.findViewById(R.id.firstLinearLayout);
        firstLinearLayout.setOnClickListener(this);
        threeLinearLayout = (LinearLayout) view.findViewById(R.id.threeLinearLayout);
        secondLinearLayout=(LinearLayout) view.findViewById(R.id.secondLinearLayout);
        fourLinearLayout=(LinearLayout) view.findViewById(R.id.fourLinearLayout);
        fiveLinearLayout=(LinearLayout) view.findViewById(R.id.fiveLinearLayout);
        secondLinearLayout.setOnClickListener(this);
        threeLinearLayout.setOnClickListener(this);
        fourLinearLayout.setOnClickListener(this);
        fiveLinearLayout.setOnClickListener(this);

        search_img.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(new ViewPagetOnPagerChangedLisenter());
        mViewPager.setAdapter(mViewPagerFragmentAdapter);

        // Opens on index 2, the recommend page, and marks the third tab to match, after the
        // adapter is set.
        mViewPager.setCurrentItem(2);
        updateBottomLinearLayoutSelect(false, false, true, false, false);
        // One fifth of the screen width, one slot per tab; for example, 1080 px gives a 216 px
        // underline. The cast requires tvLine's parent to be a LinearLayout.
        int bottombaWith = getActivity().getWindowManager().getDefaultDisplay().getWidth() / 5;
        lp = (LinearLayout.LayoutParams) tvLine.getLayoutParams();
        lp.width = bottombaWith;
        tvLine.setLayoutParams(lp);

        searchPop=new SearchPop(getActivity());
        searchPop.setOnItemClickListener(this);

        // ViewPager keeps this single listener apart from the one added by
        // addOnPageChangeListener, so both run. During a drag, position is the leftmost visible
        // page, so dragging from page 2 toward 3 keeps the third label large until page 3 reaches
        // the left edge.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                if(position == 0){
                    firstTextView.setTextSize(16);
                    secondTextView.setTextSize(14);
                    threeTextView.setTextSize(14);
                    fourTextView.setTextSize(14);
                    fiveTextView.setTextSize(14);
                }else if (position == 1) {
                    firstTextView.setTextSize(14);
                    secondTextView.setTextSize(16);
                    threeTextView.setTextSize(14);
                    fourTextView.setTextSize(14);
                    fiveTextView.setTextSize(14);
                }else if (position == 2) {
                    firstTextView.setTextSize(14);
                    secondTextView.setTextSize(14);
                    threeTextView.setTextSize(16);
                    fourTextView.setTextSize(14);
                    fiveTextView.setTextSize(14);
                }  else if (position == 3) {
                    firstTextView.setTextSize(14);
                    secondTextView.setTextSize(14);
                    threeTextView.setTextSize(14);
                    fourTextView.setTextSize(16);
                    fiveTextView.setTextSize(14);
                } else if (position == 4) {
                    firstTextView.setTextSize(14);
                    secondTextView.setTextSize(14);
                    threeTextView.setTextSize(14);
                    fourTextView.setTextSize(14);
                    fiveTextView.setTextSize(16);
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void
    initFragmetList() {
        NearByFragment nearByFragment = new NearByFragment();

        RecommentNewFragment recommentNewFragment = new RecommentNewFragment();
        FreshByFragment freshByFragment = new FreshByFragment();
        FollowItemFragment followFragment = new FollowItemFragment();

        TopicFragment topicFragment = new TopicFragment();

        // Lets the recommend page ask this fragment to switch pages through onItemClick.
        recommentNewFragment.setOnItemClickLitener(this);
        mFragmentList.add(nearByFragment);
        mFragmentList.add(followFragment);
        mFragmentList.add(recommentNewFragment);
        mFragmentList.add(freshByFragment);
        mFragmentList.add(topicFragment);

    }

    @Override
    public void onItemClick(int position) {
        // The position must be a page index from 0 to 4. When the page actually changes,
        // onPageSelected updates the tabs.
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void setOnItemClick(View view, String name, String sex, String canPay, String canLiked, String voiceTime, String detailName) {
        // Only the confirm button is handled, and the filter values passed in are not used here.
        switch (view.getId()){
            case R.id.sure_tv:
                searchPop.dismiss();
                break;
        }

    }

    class ViewPagetOnPagerChangedLisenter implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int position) {
            // Only the selected index is true; position 3, for example, yields
            // [false,false,false,true,false] for the five tabs.
            boolean[] titleSelectArrays = new boolean[titleName.length];
            titleSelectArrays[position] = true;
            updateBottomLinearLayoutSelect(titleSelectArrays[0], titleSelectArrays[1], titleSelectArrays[2], titleSelectArrays[3], titleSelectArrays[4]);

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }
}
