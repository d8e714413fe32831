/*
 * Builds a recommend screen with two horizontal RecyclerViews and two grid views, but loads no
 * data. All four views share one dataList, which this class never fills. The same NearByTopAdapter
 * backs both RecyclerViews and the same RecomendAdapter backs both grids, so any change to that
 * list would show in all four.
 */
package com.torravan.chatuidemo.babaui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.adapters.NearByTopAdapter;
import com.torravan.chatuidemo.babaui.adapters.RecomendAdapter;
import com.torravan.chatuidemo.babaui.weiget.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecommendFragment extends Fragment implements View.OnClickListener, NearByTopAdapter.OnItemClickLitener {
    private View view;
    private RecyclerView fresh_rec;
    private RecyclerView nearby_rec;
    private NearByTopAdapter adapter;
    private List<Map<String, Object>> dataList;
    private GridViewForScrollView recommend_gv;
    private GridViewForScrollView fresh_gv;
    private RecomendAdapter recomendAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recommend, null);
        initView();
        return view;
    }

    @Override
    public void onClick(View v) {
    }

    private void initView() {
        dataList = new ArrayList<>();
        fresh_gv = (GridViewForScrollView) view.findViewById(R.id.fresh_gv);
        nearby_rec = (RecyclerView) view.findViewById(R.id.nearby_rec);
        fresh_rec = (RecyclerView) view.findViewById(R.id.fresh_rec);
        recommend_gv = (GridViewForScrollView) view.findViewById(R.id.recommend_gv);


        // Each RecyclerView gets its own LayoutManager, since a LayoutManager can be attached to
        // only one RecyclerView at a time; both scroll horizontally.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        fresh_rec.setLayoutManager(linearLayoutManager);
        nearby_rec.setLayoutManager(linearLayoutManager1);
        adapter = new NearByTopAdapter(getActivity(), dataList);
        adapter.setOnItemClickLitener(this);
        nearby_rec.setAdapter(adapter);
        fresh_rec.setAdapter(adapter);
        recomendAdapter = new RecomendAdapter(getActivity(), dataList);
        fresh_gv.setAdapter(recomendAdapter);
        recommend_gv.setAdapter(recomendAdapter);
    }

    /**
     * Item clicks from both RecyclerViews arrive here and are ignored, as are view clicks in
     * onClick.
     */
    @Override
    public void onItemClick(View view, int position) {

    }
}
