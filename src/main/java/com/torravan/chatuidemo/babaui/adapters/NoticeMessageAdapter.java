/*
 * Shows notice rows built from maps, writing "title" and "addtime" into item_notice views and
 * passing each tap on to OnItemClickLitener as the row position. onCreateViewHolder looks up the
 * child views once and stores them on the holder; onBindViewHolder reads the map for its position
 * and sets the texts. The tap handler calls mOnItemClickLitener directly, so setOnItemClickLitener
 * must be called before any row can be tapped.
 */
package com.torravan.chatuidemo.babaui.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torravan.chatuidemo.R;

import java.util.List;
import java.util.Map;

public class NoticeMessageAdapter extends RecyclerView.Adapter<NoticeMessageAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title_tv;//公告头
        TextView time_tv;//公告时间
        TextView content_tv;//公告详情

        public ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Replaced by refreshData; its size is the item count.
     */
    private List<Map<String,Object>> mDatas;
    private LayoutInflater mInflater;
    private Activity activity;

    // item的点击事件
    public interface OnItemClickLitener
    {
        void onItemClick(int position);
    }

    private NoticeMessageAdapter.OnItemClickLitener mOnItemClickLitener;

    public NoticeMessageAdapter(Activity activity, List<Map<String,Object>> mDatas) {
        this.activity = activity;
        mInflater = LayoutInflater.from(activity);
        this.mDatas = mDatas;
    }

    public void refreshData(List<Map<String,Object>> mDatas){
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }


    public void setOnItemClickLitener(NoticeMessageAdapter.OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public NoticeMessageAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        // Inflated against parent for its layout params but not attached, since the RecyclerView
        // attaches it itself.
        View view = mInflater.inflate(R.layout.item_notice,parent,false);

        final NoticeMessageAdapter.ViewHolder holder = new NoticeMessageAdapter.ViewHolder(view);
        holder.content_tv = (TextView)view.findViewById(R.id.content_tv);
        holder.time_tv = (TextView)view.findViewById(R.id.time_tv);
        holder.title_tv = (TextView)view.findViewById(R.id.title_tv);
        return holder;
    }

    @Override
    public void onBindViewHolder(final NoticeMessageAdapter.ViewHolder holder, final int position) {

        Map<String,Object> map = mDatas.get(position);

        holder.title_tv.setText(""+map.get("title"));
        holder.time_tv.setText(""+map.get("addtime"));


        // Each binding installs a new listener, replacing the one from the holder's previous row;
        // position is the index at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mOnItemClickLitener.onItemClick(position);
            }
        });


    }

}
