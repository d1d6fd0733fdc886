/*
 * Hosts PostListFragment full screen and starts it empty: empty item and paginate lists, position
 * 0, page code 0, seed 0, a blank other user id and a fixed category id, marked with "for" =
 * "masti_full". Unlike ActivityFullItemVideoPlayerUserPost, it reads no intent extras. The back
 * button only finishes the screen.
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

import model.appDashboard.UserDashboardResponse;

public class ActivityFullVideoHeloMasti extends AppCompatActivity {

    private SharedPreferences prefs;

    ImageView backButton;

    FrameLayout container;

    private String userId="";
    private String accessToken="";
    private String langCode="";
    private String userName="";



    PostListFragment fragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_full_frga_container);

        container = findViewById(R.id.frame_container);
        backButton = findViewById(R.id.imgBack);



        prefs= getSharedPreferences("snacku_pref",MODE_PRIVATE);

        userId=prefs.getString("extra_user_id","x");
        accessToken=prefs.getString("extra_access_token","x");
        langCode=prefs.getString("extra_lng_code","en");
        userName=prefs.getString("extra_user_name","");



        // The field is null in a new instance, so the fragment is always built here. It gets empty
        // lists, so it has no preloaded items.
        if(fragment==null){
            ArrayList<UserDashboardResponse.DashboardListItem> dataItems=new ArrayList<>();
            ArrayList<Long> paginateIds=new ArrayList<>();

            fragment=new PostListFragment();
            Bundle bundle_=new Bundle();
            bundle_.putString("other_user_id","");
            // The category id is a fixed constant in the code, not an intent extra.
            bundle_.putInt("cat_id",900927456);
            bundle_.putInt("pos",0);
            bundle_.putInt("pagecode",0);
            bundle_.putLong("random",0);
            bundle_.putSerializable("arr_data_list", dataItems);
            bundle_.putSerializable("arr_paginate", paginateIds);
            // Marks this host as "masti_full"; ActivityFullItemVideoPlayerUserPost sends "app"
            // under the same key.
            bundle_.putString("for","masti_full");
            fragment.setArguments(bundle_);
        }

        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes anything already in the container before adding the fragment.
        transaction.replace(R.id.frame_container,fragment);
        transaction.commit();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

    }
}
