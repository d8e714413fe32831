/*
 * Binds a list of string-keyed maps to RecyclerView rows of nearby users: avatar via Glide,
 * nickname, distance, VIP and same-birthday badges, a row of school tags, last login time and a
 * gender icon. The `from` value fixed at construction picks which map key supplies the distance
 * text. Tapping the voice area plays that row's audio through one MediaPlayer kept by the adapter,
 * and tapping the row reports its position to the optional ItemClickCallBack. refreshData swaps
 * the whole list reference and redraws every row.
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

public class NearByAdapter extends RecyclerView.Adapter<NearByAdapter.ViewHolder> {

    /**
     * Public and replaced wholesale by refreshData; getItemCount reads its size, so it must be
     * non-null before the RecyclerView asks for a count.
     */
    public List<Map<String, Object>> datas = null;
    private Activity activity;
    private ItemClickCallBack clickCallBack;
    private int from;
    /**
     * Null until the first voice tap; afterwards it holds the most recently created player, which
     * playVoice stops and releases before making the next one.
     */
    private MediaPlayer mediaPlayer = null;
    /**
     * One LayoutParams instance with 10-pixel left and right margins, shared by every school tag
     * TextView built in onBindViewHolder.
     */
    LinearLayout.LayoutParams params;

    public NearByAdapter(Activity activity, List<Map<String, Object>> datas,int from) {
        this.activity = activity;
        this.datas = datas;
        this.from = from;
        params  = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 0, 10, 0);
    }

    public void setClickCallBack(ItemClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    public void refreshData(List<Map<String, Object>> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's child views once per inflated item, so later bindings of a recycled row
     * do no view lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout school_linear;
        private LinearLayout item_voice_linear;
        private TextView distance_tv;
        private TextView birth_tv;
        private TextView vip_tv;
        private TextView school_tv;
        public TextView mTextView;
        public ImageView head_img;
        public ImageView gender_img;
        private TextView lasttime_tv;
        public ViewHolder(View view) {
            super(view);
            school_linear = (LinearLayout) view.findViewById(R.id.school_linear);
            item_voice_linear = (LinearLayout) view.findViewById(R.id.item_voice_linear);
            distance_tv = (TextView) view.findViewById(R.id.distance_tv);
            birth_tv = (TextView) view.findViewById(R.id.birth_tv);
            vip_tv = (TextView) view.findViewById(R.id.vip_tv);
            school_tv = (TextView) view.findViewById(R.id.school_tv);
            mTextView = (TextView) view.findViewById(R.id.name_tv);
            head_img = (ImageView) view.findViewById(R.id.head_img);
            gender_img = (ImageView) view.findViewById(R.id.gender_img);
            lasttime_tv = (TextView) view.findViewById(R.id.lasttime_tv);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public NearByAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nearby,parent,false);
        ViewHolder vh = new NearByAdapter.ViewHolder(view);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(NearByAdapter.ViewHolder holder, final int position) {
        // Each value is turned into text by prefixing "", so a missing key shows the text "null"
        // instead of throwing.
        Glide.with(activity).load(""+ datas.get(position).get("avatar")).into(holder.head_img);
        holder.mTextView.setText(""+datas.get(position).get("nickname"));
        // from 0 reads "shijijuli" and from 1 reads "distance"; any other value leaves the
        // distance text as the recycled holder last showed it.
        if (from == 0){
            holder.distance_tv.setText(""+datas.get(position).get("shijijuli"));
        }else  if (from == 1){
            holder.distance_tv.setText(""+datas.get(position).get("distance"));
        }

        // Captured as final so this binding's click listener plays this row's clip; binding the
        // holder to another row replaces the listener.
        final String audio = ""+datas.get(position).get("audio");

        holder.item_voice_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVoice(audio);
            }
        });

        // Only "0" and "1" change the badge; any other value keeps the visibility left by the
        // holder's previous row. The same holds for samebirth below.
        String vip = ""+datas.get(position).get("isvip");
        if (vip.equals("0")){
            holder.vip_tv.setVisibility(View.GONE);  //非VIP
        }else  if (vip.equals("1")){
            holder.vip_tv.setVisibility(View.VISIBLE);  //VIP
        }

        // Comma-separated names become one small tag each, e.g. "A,B" gives two TextViews tagged 0
        // and 1.
        String school = ""+datas.get(position).get("xiaoyou");

        if (TextUtils.isEmpty(school)){
            holder.school_linear.setVisibility(View.GONE);
        }else {
            // String.split drops trailing empty pieces, so "A,B," also yields just two tags.
            String[] ss = school.split(",");
            if (ss.length > 0){

                // A recycled holder still carries the previous row's tags, so they are cleared
                // before the new ones are added.
                if (holder.school_linear.getChildCount() > 0){
                    holder.school_linear.removeAllViews();
                }
                for (int i = 0; i < ss.length; i++) {
                    TextView textView = new TextView(activity);
                    textView.setText(ss[i]);
                    textView.setBackgroundResource(R.drawable.item_normal_bg);
                    textView.setTag(i);
                    textView.setTextColor(activity.getResources().getColor(R.color.gray_e1));
                    textView.setTextSize(10);
                    textView.setLayoutParams(params);
                    holder.school_linear.addView(textView);
                }
            }
            holder.school_linear.setVisibility(View.VISIBLE);
        }

        String samebirth = ""+datas.get(position).get("samebirth");

        if (samebirth.equals("0")){
            holder.birth_tv.setVisibility(View.GONE);//不同生日
        }else if (samebirth.equals("1")){
            holder.birth_tv.setVisibility(View.VISIBLE);//同生日
        }

        holder.lasttime_tv.setText(""+datas.get(position).get("lastlogintime"));

        // Only the two exact gender strings set an icon, pub_boy or pub_girl; any other value
        // leaves the recycled holder's icon.
        String gender = ""+datas.get(position).get("gender");

        if (gender.equals("男")){
            holder.gender_img.setBackgroundResource(R.drawable.pub_boy);
        }else if (gender.equals("女")){
            holder.gender_img.setBackgroundResource(R.drawable.pub_girl);
        }

        // position is fixed at bind time, so the callback receives the index this row had when it
        // was last bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallBack != null){
                    clickCallBack.onItemClick(position);
                }
            }
        });
    }



    /**
     * There is one player for the whole adapter. The previous clip is stopped and released before
     * a new one starts, so only one clip plays at a time. The source is prepared off the UI
     * thread, and playback starts once it is ready.
     */
    private void playVoice(String voice_url) {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(voice_url);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // A failing setDataSource is only logged; the new player stays in mediaPlayer and is
            // released on the next tap.
            e.printStackTrace();
        }
    }


    /**
     * Delegates to the superclass, which calls the two-argument onBindViewHolder, so payload
     * updates get a full rebind.
     */
    @Override
    public void onBindViewHolder(NearByAdapter.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public interface ItemClickCallBack {
        void onItemClick(int position);
    }

}
