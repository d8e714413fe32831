/*
 * Shows a CleverRecyclerView whose adapter always reports nine items. Each row inflates
 * activity_more_video_show, and onBindViewHolder leaves it unchanged, so every row shows the
 * layout's own content.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.BaseActivity;

import io.github.luckyandyzhang.cleverrecyclerview.CleverRecyclerView;

public class MoreVideoListActivity extends BaseActivity {
    private CleverRecyclerView mRecyclerView;
    private MyAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_video_list);

        // Sets up the list right after the content view is in place, because findViewById needs
        // that layout.
        intView();
    }

    private void intView() {

        mRecyclerView = (CleverRecyclerView)findViewById(R.id.recyclerview);

        mAdapter = new MyAdapter();
        mRecyclerView.setAdapter(mAdapter);

    }

    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {


        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView mTextView;

            public ViewHolder(View v) {
                super(v);

            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View itemLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_more_video_show, parent, false);

            return new ViewHolder(itemLayoutView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            // The count is fixed at 9 and does not depend on any data.
            return 9;
        }
    }
}
