/*
 * Search filter popup inflated from pop_search, with two text fields, a sex radio group and three
 * check boxes. The constructor keeps these views in fields. Tapping sure_tv runs onClick, which
 * reads every field at that moment and passes the values to the listener set through
 * setOnItemClickListener. The radio choice and the check boxes are turned into fixed strings on
 * the way. The same views are reused while the instance lives, so the form keeps its last values
 * between openings.
 */
package com.torravan.chatuidemo.babaui.weiget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.torravan.chatuidemo.R;

/**
 * 发现页的搜索筛选弹窗：昵称、性别、可付费预约、可关注、有语音介绍、技能名称。
 * 点“确定”（sure_tv）时把填写的条件交给 OnItemClickListener：
 * sex 为 ""（不限）/"男"/"女"，canPay、canLiked、voiceTime 勾选为 "1" 否则为 ""。
 */
public class SearchPop extends PopupWindow implements View.OnClickListener {
    private EditText search_name_et, search_detail_name_et;
    private RadioGroup search_sex_rg;
    private CheckBox search_can_pay_cb, search_can_liked_cb, search_voice_cb;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void setOnItemClick(View v, String name, String sex, String canPay, String canLiked, String voiceTime, String detailName);
    }

    public SearchPop(Activity activity) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_search, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the EditTexts receive keyboard input inside the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable is set so that outside touches and the back key can dismiss the
        // popup.
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        search_name_et = (EditText) view.findViewById(R.id.search_name_et);
        search_detail_name_et = (EditText) view.findViewById(R.id.search_detail_name_et);
        search_sex_rg = (RadioGroup) view.findViewById(R.id.search_sex_rg);
        search_can_pay_cb = (CheckBox) view.findViewById(R.id.search_can_pay_cb);
        search_can_liked_cb = (CheckBox) view.findViewById(R.id.search_can_liked_cb);
        search_voice_cb = (CheckBox) view.findViewById(R.id.search_voice_cb);
        view.findViewById(R.id.sure_tv).setOnClickListener(this);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener the button only closes the popup.
        if (mListener == null) {
            dismiss();
            return;
        }
        String sex = "";
        // When no button is checked the group returns -1, which matches neither id, so sex stays
        // empty, meaning no filter.
        int checkedId = search_sex_rg.getCheckedRadioButtonId();
        if (checkedId == R.id.search_sex_male_rb) {
            sex = "男";
        } else if (checkedId == R.id.search_sex_female_rb) {
            sex = "女";
        }
        // Both text fields are trimmed, so "  abc " arrives as "abc". The popup is not dismissed
        // after reporting, so the listener decides whether to close it.
        mListener.setOnItemClick(v,
                search_name_et.getText().toString().trim(),
                sex,
                search_can_pay_cb.isChecked() ? "1" : "",
                search_can_liked_cb.isChecked() ? "1" : "",
                search_voice_cb.isChecked() ? "1" : "",
                search_detail_name_et.getText().toString().trim());
    }
}
