/*
 * Shows a grid of relation types fetched from the server and opens SendInviteActivity with the id
 * of the chosen one. onResume posts to Constant.allRelation each time the screen appears. A
 * successful reply replaces list, and the adapter, which reads that field on every call, redraws
 * from it. init runs in onCreate, before the first onResume, so mGridAdapter exists when the reply
 * arrives.
 */
package com.welleno.chm_parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.welleno.chm_parent.Constant;
import com.welleno.chm_parent.R;
import com.welleno.chm_parent.bean.AllRelation;
import com.welleno.chm_parent.util.ImageLoaderUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ChooseRelativeActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Each successful response replaces this list instead of filling it in place; the adapter and
     * the item click listener both index into whichever list the field holds at that moment.
     */
    private List<AllRelation> list = new ArrayList<AllRelation>();
    private DisplayImageOptions options;
    private GridAdapter mGridAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the base layout set by BaseActivity.onCreate; the no-title window feature stays
        // in effect.
        setContentView(R.layout.activity_choose_relative);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getDataFromServer();
    }

    private void getDataFromServer() {
        OkHttpUtils
                .post()
                .url(Constant.allRelation)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(ChooseRelativeActivity.this,"获取失败",Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("onResponse","ss===="+response);
                        JSONObject result = JSON.parseObject(response);

                        // If success is false, the server's info message is shown and the grid
                        // keeps showing the previous list.
                        if (!result.getBoolean("success")){
                            Toast.makeText(ChooseRelativeActivity.this,result.getString("info"),Toast.LENGTH_SHORT).show();
                        }else if (result.getBoolean("success")){
                            // Assigning a new list is enough, because GridAdapter reads the outer
                            // field in getCount and getView instead of keeping its own copy.
                            list = JSONArray.parseArray(result.getString("list"),AllRelation.class);
                            mGridAdapter.notifyDataSetChanged();
                        }

                    }
                });
    }

    private void init() {
        ImageView chooserelative_back = (ImageView) findViewById(R.id.chooserelative_back);
        chooserelative_back.setOnClickListener(this);

        GridView gv = (GridView) findViewById(R.id.choose_relative_gv);

        mGridAdapter = new GridAdapter();
        gv.setAdapter(mGridAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The grid has no header rows, so grid positions match list indexes one to one.
                AllRelation relation = list.get(position);

                Intent intent = new Intent(ChooseRelativeActivity.this,SendInviteActivity.class);
                intent.putExtra("id",relation.getId());
                startActivity(intent);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.chooserelative_back:
                finish();
                break;
        }
    }

    class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Each call inflates a fresh item view and hands the picture URL to ImageLoaderUtils,
            // with the logo drawable as the default image.
            AllRelation relation = list.get(position);
            View inflate = getLayoutInflater().inflate(R.layout.chooserelative_gv_item, null);
            ImageView iv = (ImageView) inflate.findViewById(R.id.choose_relative_iv);
            TextView tv = (TextView) inflate.findViewById(R.id.choose_relative_tv);

            ImageLoaderUtils.initImage(ChooseRelativeActivity.this,relation.getPic(),iv,R.drawable.logo);

            tv.setText(relation.getName());

            return inflate;
        }
    }
}
