/*
 * Shows a list of steps, each with an add time and content text, in a RecyclerView using item_step
 * rows. Viewholder finds both text views once and exposes them through getters. onBindViewHolder
 * reads the HashMap at the position and sets both texts.
 */
package com.torravan.chatuidemo.babaui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torravan.chatuidemo.R;

import java.util.ArrayList;
import java.util.HashMap;

public class StepAdapter extends RecyclerView.Adapter {
    private ArrayList<HashMap<String,Object>> listItem;
    private LayoutInflater inflater;

    public StepAdapter(Context context, ArrayList<HashMap<String, Object>> listItem) {
        inflater = LayoutInflater.from(context);
        this.listItem = listItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null parent ignores the layout params set on item_step's root, so the
        // RecyclerView's LayoutManager supplies default ones.
        return new Viewholder(inflater.inflate(R.layout.item_step,null));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        Viewholder vh = (Viewholder) holder;
        // The values are cast to String, so addtime and content must be stored as strings.
        vh.getTime().setText((String )listItem.get(i).get("addtime"));
        vh.getContent().setText((String) listItem.get(i).get("content"));
    }

    @Override
    public int getItemCount() {
        return listItem.size();
    }
    class Viewholder extends RecyclerView.ViewHolder {
        private TextView time;
        private TextView content;

        public Viewholder(View view) {
            super(view);
            time= (TextView) view.findViewById(R.id.item_time);
            content= (TextView) view.findViewById(R.id.item_content);

        }

        public TextView getTime() {
            return time;
        }



        public TextView getContent() {
            return content;
        }

    }
}
