/*
 * Binds a list of user maps into item_nearby rows of a RecyclerView, filling avatar, name, a
 * distance text chosen by the from mode, VIP and birthday markers, school labels built at bind
 * time, last login time and a gender icon. Tapping a row's voice area plays that row's "audio" URL
 * through a single MediaPlayer owned by the adapter. Tapping the row itself reports its position
 * to the ItemClickCallBack if one is set. refreshData swaps the whole list and redraws every row.
 */
package com.torravan.chatuidemo.babaui.adapters;

import android.app.Activity;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torravan.chatuidemo.R;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class FreshByAdapter extends RecyclerView.Adapter<FreshByAdapter.ViewHolder> {
    /**
     * Replaced wholesale by refreshData; getItemCount reads its size, so it has to be non-null
     * once the adapter is attached.
     */
    public List<Map<String, Object>> datas =null;
    private Activity activity;
    /**
     * Picks the distance key in onBindViewHolder: 0 reads "shijijuli" and 1 reads "distance".
     */
    private int from;
    /**
     * One player for the whole adapter, so starting a clip from any row stops the clip started
     * from another.
     */
    private MediaPlayer mediaPlayer = null;
    /**
     * A single LayoutParams instance shared by every school label, with 10 px margins on the left
     * and right.
     */
    LinearLayout.LayoutParams params;

    public interface ItemClickCallBack {
        public void onItemClick(int position);
    }

    private ItemClickCallBack clickCallBack;

    public void setClickCallBack(ItemClickCallBack callBack) {
        this.clickCallBack = callBack;
    }

    public void refreshData(List<Map<String, Object>> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public FreshByAdapter(Activity activity, List<Map<String, Object>> datas,int from) {
        this.activity = activity;
        this.datas = datas;
        this.from = from;
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 0, 10, 0);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout school_linear,item_voice_linear;

        private TextView distance_tv, birth_tv, vip_tv, school_tv;
        public TextView mTextView;
        public ImageView head_img;
        public ImageView gender_img;

        private TextView lasttime_tv;

        public ViewHolder(View v) {
            super(v);
            school_linear = (LinearLayout) v.findViewById(R.id.school_linear);
            item_voice_linear = (LinearLayout) v.findViewById(R.id.item_voice_linear);
            distance_tv = (TextView) v.findViewById(R.id.distance_tv);
            birth_tv = (TextView) v.findViewById(R.id.birth_tv);
            vip_tv = (TextView) v.findViewById(R.id.vip_tv);
            school_tv = (TextView) v.findViewById(R.id.school_tv);
            mTextView = (TextView) v.findViewById(R.id.name_tv);
            head_img = (ImageView) v.findViewById(R.id.head_img);
            gender_img = (ImageView) v.findViewById(R.id.gender_img);
            lasttime_tv = (TextView) v.findViewById(R.id.lasttime_tv);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_nearby, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Glide.with(activity).load(datas.get(position).get("avatar") + "")
                .into(holder.head_img);
        holder.mTextView.setText(datas.get(position).get("nickname") + "");
        // Any other from value leaves distance_tv showing whatever the recycled row last held.
        if(from == 0){
            holder.distance_tv.setText(datas.get(position).get("shijijuli") + "");
        }else if(from == 1){
            holder.distance_tv.setText(datas.get(position).get("distance") + "");
        }
        // Captured in a final local so the click plays the clip of the row as bound now, not what
        // the holder shows after a later rebind.
        final String audio=datas.get(position).get("audio") + "";
        holder.item_voice_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVoice(audio);
            }
        });
        String isvip = datas.get(position).get("isvip") + "";
        // Only "0" and "1" change the VIP label; any other value, including the "null" text from a
        // missing key, keeps the visibility left by the previous binding.
        if (isvip.equals("0")) {
            holder.vip_tv.setVisibility(View.GONE);
        } else if (isvip.equals("1")) {
            holder.vip_tv.setVisibility(View.VISIBLE);
        }
        String xiaoyou = datas.get(position).get("xiaoyou") + "";

        // A missing key becomes the text "null", which is not empty, so it still produces one
        // label.
        if (TextUtils.isEmpty(xiaoyou)) {
            holder.school_linear.setVisibility(View.GONE);
        } else {
            // One label per comma-separated school entry
            String[] ss = xiaoyou.split(",");
            if (ss.length > 0) {
                // Recycled holders keep their previous user's labels, so these are cleared first;
                // without this the labels would pile up on each rebind.
                if(holder.school_linear.getChildCount()>0){
                    holder.school_linear.removeAllViews();
                }
                // For example "A,B" gives two labels tagged 0 and 1, and "A,B," also gives two,
                // since split drops trailing empty strings.
                for (int k = 0; k < ss.length; k++) {
                    TextView textView = new TextView(activity);
                    textView.setText(ss[k]);
                    textView.setBackgroundResource(R.drawable.item_normal_bg);
                    textView.setTag(k);
                    textView.setTextColor(activity.getResources().getColor(R.color.line_gray_new));
                    // The one-argument setTextSize takes its value in sp.
                    textView.setTextSize(10);
                    textView.setLayoutParams(params);
                    holder.school_linear.addView(textView);
                }
            }
            holder.school_linear.setVisibility(View.VISIBLE);
        }
        String samebirth = datas.get(position).get("samebirth") + "";

        // Same rule as isvip: only "0" hides and "1" shows the birthday label, and other values
        // keep the recycled state.
        if (samebirth.equals("0")) {
            holder.birth_tv.setVisibility(View.GONE);
        } else if (samebirth.equals("1")) {

            holder.birth_tv.setVisibility(View.VISIBLE);
        }
        holder.lasttime_tv.setText(datas.get(position).get("lastlogintime") + "");
        String gender = datas.get(position).get("gender") + "";

        // An icon is set only for the two recognised values; any other value leaves the recycled
        // row's previous icon.
        if (gender.equals("男")) {
            holder.gender_img.setBackgroundResource(R.drawable.pub_boy);
        } else if (gender.equals("女")) {
            holder.gender_img.setBackgroundResource(R.drawable.pub_girl);
        }
        // position is the index at bind time; nothing happens on tap unless setClickCallBack has
        // supplied a callback.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickCallBack!=null){
                    clickCallBack.onItemClick(position);
                }
            }
        });
    }

    /**
     * Stops and releases any earlier player before creating a new one. The source is prepared
     * off the UI thread and starts once ready. An IOException is only logged, and the new player
     * never starts.
     */
    private void playVoice(String audioUrl){
        if(mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(audioUrl);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
