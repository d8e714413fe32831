/*
 * Lists step details handed in by the caller in a vertical RecyclerView, with a
 * DividerTimeDecoration between rows. The caller must put a serializable ArrayList of HashMap rows
 * under the "detail" extra. StepAdapter renders those rows, and the close icon leaves through
 * onBackPressed.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.BaseActivity;
import com.torravan.chatuidemo.babaui.adapters.StepAdapter;
import com.torravan.chatuidemo.babaui.weiget.DividerTimeDecoration;

import java.util.ArrayList;
import java.util.HashMap;

public class StepDetailActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView Rv;
    private StepAdapter myAdapter;
    private ArrayList<HashMap<String,Object>> listItem;
    private Intent intent;
    private ImageView close_img;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stepdetail);
        initView();
    }

    private void initView() {
        intent = getIntent();
        close_img= (ImageView) findViewById(R.id.close_img);
        Rv= (RecyclerView) findViewById(R.id.my_recycler_view);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        Rv.setLayoutManager(linearLayoutManager);
        // Declares that adapter changes do not resize the RecyclerView itself. The list is set
        // only once, here.
        Rv.setHasFixedSize(true);
        Rv.addItemDecoration(new DividerTimeDecoration(this));
        // The cast is unchecked. A missing "detail" extra yields null, which is passed to
        // StepAdapter unchanged, while a value of another type throws ClassCastException at this
        // line.
        listItem= (ArrayList<HashMap<String, Object>>) intent.getSerializableExtra("detail");
        myAdapter=new StepAdapter(this,listItem);
        Rv.setAdapter(myAdapter);
        close_img.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close_img:
                onBackPressed();
        }
    }
}
