/*
 * Shows a text box whose hint and extra controls depend on an integer type. newInstance stores the
 * type in the argument Bundle, and initView, run from onCreateView, reads it back and configures
 * the inflated views. Type 0 shows the question selector and bottom bar, and type 1 hides both.
 */
package com.torravan.chatuidemo.babaui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torravan.chatuidemo.R;

public class AskQuizItemFragment extends Fragment implements View.OnClickListener {

    private View view;
    private ImageView ask_img;
    private LinearLayout bottom_linear;
    private EditText ask_et;
    private int type;
    private TextView select_question_tv;

    /**
     * Putting the type in the arguments rather than a field lets it survive when the system
     * recreates the fragment, because arguments are saved and restored with it.
     */
    public static final AskQuizItemFragment newInstance(int type){
        AskQuizItemFragment fragment=new AskQuizItemFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's size attributes are not resolved
        // against the container.
        view = inflater.inflate(R.layout.fragment_askquiz, null);

        initView();

        return view;
    }

    private void initView() {
        // Precondition: the fragment must be built through newInstance, otherwise getArguments()
        // returns null and this line throws.
        type = getArguments().getInt("type");
        ask_img=(ImageView)view.findViewById(R.id.ask_img);
        bottom_linear=(LinearLayout)view.findViewById(R.id.bottom_linear);
        ask_et=(EditText)view.findViewById(R.id.ask_et);
        select_question_tv = (TextView)view.findViewById(R.id.select_question_tv);

        // Any type other than 0 or 1 leaves the hint and visibility as the layout defines them.
        if (type==0){
            ask_et.setHint("你那么好看，可以赏个脸吗？");
            select_question_tv.setVisibility(View.VISIBLE);
            bottom_linear.setVisibility(View.VISIBLE);
        }else if (type==1){
            ask_et.setHint("很高兴遇见你");
            select_question_tv.setVisibility(View.GONE);
            bottom_linear.setVisibility(View.GONE);
        }
        ask_img.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ask_img:

                break;
        }
    }


}
