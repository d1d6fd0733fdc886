/*
 * Opens a full-screen PostListFragment that pages through posts starting at a given position. It
 * forwards the item list, pagination ids, seed, page code, category id and other user id it
 * received in the intent. Those extras are read here and copied under the same keys into a new
 * bundle, with "for" set to "app". The back button only finishes the screen. With no extras it
 * shows the generic error and closes.
 */
package com.pelrerel.shortvideo.app.appMain;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import app.feed.PostListFragment;

import com.pelrerel.shortvideo.app.R;

import java.util.ArrayList;
import java.util.List;

import model.appDashboard.UserDashboardResponse;

import util.UtilsData;

public class ActivityFullItemVideoPlayerUserPost extends AppCompatActivity {

    private SharedPreferences prefs;

    ImageView backButton;

    FrameLayout container;

    private String userId="";
    private String accessToken="";
    private String langCode="";
    private String userName="";

    /**
     * Defaults to "0" when the intent has no other_user_id.
     */
    private String otherUserId="";

    private long randomSeed=0;
    private int pageCode=0;
    private int categoryId=0;
    private int position=0;

    private long spareLong=0;

    private List<Object> dataList=new ArrayList<>();
    private ArrayList<UserDashboardResponse.DashboardListItem> dataItems =new ArrayList<>();
    private ArrayList<Long> paginateIds=new ArrayList<>();
    private int spareInt=0;

    PostListFragment fragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_full_frga_container);

        container = findViewById(R.id.frame_container);
        backButton = findViewById(R.id.imgBack);


        Bundle bundle= getIntent().getExtras();
        if(bundle!=null){


            dataItems = (ArrayList<UserDashboardResponse.DashboardListItem>)bundle.getSerializable("arr_data_list");
            paginateIds= (ArrayList<Long>)bundle.getSerializable("arr_paginate");

            // Each of these falls back to 0 when its key is absent, and the value is forwarded
            // unchanged.
            randomSeed= bundle.getLong("random",0);
            pageCode= bundle.getInt("pagecode",0);
            position= bundle.getInt("pos",0);
            categoryId=bundle.getInt("cat_id",0);
            otherUserId=bundle.getString("other_user_id","0");



            dataList.addAll(dataItems);


            //close if dataList is null
            if(dataList==null){
                UtilsData.showErrorMessage(this);
                finish();

            }
            else{

                prefs= getSharedPreferences("snacku_pref",MODE_PRIVATE);

                userId=prefs.getString("extra_user_id","x");
                accessToken=prefs.getString("extra_access_token","x");
                langCode=prefs.getString("extra_lng_code","en");
                userName=prefs.getString("extra_user_name","");


                // The field is null in a new instance, so a new fragment is always built here. Its
                // bundle repeats the intent's key names, so the fragment reads the same keys the
                // caller wrote.
                if(fragment==null){
                    fragment=new PostListFragment();
                    Bundle bundle_=new Bundle();
                    bundle_.putString("other_user_id",otherUserId);
                    bundle_.putInt("cat_id",categoryId);
                    bundle_.putInt("pos",position);
                    bundle_.putInt("pagecode",pageCode);
                    bundle_.putLong("random",randomSeed);
                    bundle_.putSerializable("arr_data_list",dataItems);
                    bundle_.putSerializable("arr_paginate",paginateIds);
                    // Marks this host as "app"; ActivityFullVideoHeloMasti sends "masti_full"
                    // under the same key.
                    bundle_.putString("for","app");
                    fragment.setArguments(bundle_);
                }

                final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // replace removes anything already in the container before adding the fragment.
                transaction.replace(R.id.frame_container,fragment);
                transaction.commit();

                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Finishing here sets no result, unlike the comment screen.
                        finish();
                    }
                });

            }
        }
        else{
            UtilsData.showErrorMessage(this);
            finish();
        }
    }

}
