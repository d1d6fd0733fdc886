/*
 * Profile screen for the user whose id arrives in the "other_user_id" extra. Without extras the
 * screen finishes at once. onCreate binds the header views, reads the session from preferences and
 * puts one CategoryFragment, given that id, into a ViewPager. onClick routes taps to the image
 * viewer, the follower and following lists, profile editing and follow toggling. A blank or guest
 * session gets the login screen instead. Name, image URL and follow state are public fields that
 * onClick reads.
 */
package com.pelrerel.shortvideo.app.appMain;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.feed.CategoryFragment;

import callbacks.FeedActionListener;

import com.pelrerel.shortvideo.app.R;
import com.pelrerel.shortvideo.app.allother.ActivityImgViewerForDataVidSufiDost;

import java.util.ArrayList;
import java.util.List;

import model.localModelData.DataLocalForImageShareFly;

import util.UtilsData;

public class ActivityUserAddedVideoList extends AppCompatActivity implements View.OnClickListener, FeedActionListener {
    public View loaderView;
    public ImageView userIcon;
    public TextView userNameText, uniqueNameText, editProfileText, followerCountText, followingCountText, followButton, shortInfoText, postCountText;
    /**
     * An empty userImageUrl means the avatar tap opens nothing.
     */
    public String otherUserId = "", otherUserName = "", userImageUrl = "";
    public boolean hasData = true;
    public String userId = "";
    /**
     * 1 means the profile is followed and 0 means it is not. A follow tap flips this value before
     * sending it.
     */
    public int followState = 0;
    public int pageCount = 0;
    private ImageView backButton, chatButton, backgroundImage;
    private CategoryFragment videoListFragment;
    private ViewPager viewPager;
    private SharedPreferences prefs;
    private RelativeLayout postCountLayout, followerLayout, followingLayout;
    private FragmentTabAdapter pagerAdapter;
    private FeedActionListener callback;
    private String accessToken = "", languageCode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_added_post_list_new_for_request_profile);

        loaderView = findViewById(R.id.relative_loader);

        backgroundImage = findViewById(R.id.imgBackground);
        shortInfoText = findViewById(R.id.txtShortInfo);
        postCountText = findViewById(R.id.txtPostCount);
        postCountLayout = findViewById(R.id.raltivePostCount);
        viewPager = findViewById(R.id.viewpager);
        followerLayout = findViewById(R.id.raltiveFollower);
        followingLayout = findViewById(R.id.raltiveFollowing);
        chatButton = findViewById(R.id.imgChat);
        backButton = findViewById(R.id.imgBack);
        userIcon = findViewById(R.id.imgUserIcon);
        userNameText = findViewById(R.id.txtUserName);
        uniqueNameText = findViewById(R.id.txtUserUniqueName);
        editProfileText = findViewById(R.id.txtEditProfile);
        followerCountText = findViewById(R.id.txtFollowerCount);
        followButton = findViewById(R.id.txtFollowUnFollow);
        followingCountText = findViewById(R.id.txtFollowingCount);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            otherUserId = extras.getString("other_user_id");
            callback = this;

            // Reads the same preference file and the same fallbacks as the suggestion list, so
            // both screens act for the same session.
            prefs = getSharedPreferences("snacku_pref", MODE_PRIVATE);
            userId = prefs.getString("extra_user_id", "x");
            accessToken = prefs.getString("extra_access_token", "x");
            languageCode = prefs.getString("extra_lng_code", "en");

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            //  Tab Part Started
            pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
            if (videoListFragment == null) {
                videoListFragment = new CategoryFragment();
                Bundle bundle = new Bundle();
                // The fragment gets a fixed category id, tab position 0 and the profile's user id
                // through its arguments.
                bundle.putInt("cat_id", 36589201);
                bundle.putInt("frag_pos", 0);
                bundle.putString("other_user_id", otherUserId);
                videoListFragment.setArguments(bundle);
            }
            // Fragments and titles are added as a pair, so an index in one list matches the other.
            pagerAdapter.fragments.add(videoListFragment);
            pagerAdapter.titles.add("0");
            viewPager.setCurrentItem(0);
            viewPager.setOffscreenPageLimit(1);
            viewPager.setAdapter(pagerAdapter);
            pagerAdapter.notifyDataSetChanged();
            // The offscreen limit is set both before and after attaching the adapter, and this
            // later value of 2 is the one in effect.
            viewPager.setOffscreenPageLimit(2);

            //  Tab Part ended
            backButton.setOnClickListener(this);
            chatButton.setOnClickListener(this);
            editProfileText.setOnClickListener(this);
            followButton.setOnClickListener(this);
            followerLayout.setOnClickListener(this);
            followingLayout.setOnClickListener(this);
            userIcon.setOnClickListener(this);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Worked out once per tap. When true, every account action below opens the login screen
        // instead.
        final boolean isPrefEmpty = UtilsData.isBlankOrGuest(userId);

        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;

            case R.id.imgUserIcon:
                if (!userImageUrl.equalsIgnoreCase("")) {
                    // Opens the full-size avatar viewer with the image URL and the user's name.
                    DataLocalForImageShareFly photo = new DataLocalForImageShareFly(userImageUrl, otherUserName, "");
                    Intent intent = new Intent(ActivityUserAddedVideoList.this, ActivityImgViewerForDataVidSufiDost.class);
                    intent.putExtra("model", photo);
                    startActivity(intent);
                }
                break;


            case R.id.raltiveFollower:
                if (!isPrefEmpty) {
                    Intent intent = new Intent(ActivityUserAddedVideoList.this, ActivityFollowersUserDetails.class);
                    intent.putExtra("other_user_id", otherUserId);
                    intent.putExtra("other_user_name", otherUserName);
                    // The follower row opens the detail screen on tab 0 and the following row
                    // opens it on tab 1, both for the profile's user.
                    intent.putExtra("tab_pos", 0);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, NewLoginSignUpShareGif.class));
                }
                break;


            case R.id.raltiveFollowing:
                if (!isPrefEmpty) {
                    Intent intent = new Intent(ActivityUserAddedVideoList.this, ActivityFollowersUserDetails.class);
                    intent.putExtra("other_user_id", otherUserId);
                    intent.putExtra("other_user_name", otherUserName);
                    intent.putExtra("tab_pos", 1);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, NewLoginSignUpShareGif.class));
                }
                break;

            case R.id.txtEditProfile:
                if (!isPrefEmpty) {
                    startActivity(new Intent(this, ActivityAddEditUserVidSufi.class));
                } else {
                    startActivity(new Intent(this, NewLoginSignUpShareGif.class));
                }
                break;

            case R.id.txtFollowUnFollow:
                if (!isPrefEmpty) {
                    // The state and label flip before the request, and the new followState is what
                    // is sent. onItemAction is empty, so the label stays as set here whatever
                    // the result.
                    if (followState == 1) {
                        followState = 0;
                        followButton.setText("Follow");
                    } else {
                        followState = 1;
                        followButton.setText("Following");
                    }

                    // Position 0 is passed because this screen follows a single user rather than a
                    // row in a list.
                    UtilsData.followUser(0, userId, otherUserId, accessToken, languageCode, followState, this, callback);
                } else {
                    startActivity(new Intent(this, NewLoginSignUpShareGif.class));
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onItemAction(int position, String from, boolean actionStatus, String message) {
    }

    /**
     * Serves pages from two lists that must be kept the same length, because getPageTitle indexes
     * titles with the fragment's position.
     */
    final class FragmentTabAdapter extends FragmentPagerAdapter {
        final List<Fragment> fragments = new ArrayList<Fragment>();
        final List<String> titles = new ArrayList<String>();

        FragmentTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // The default return is POSITION_UNCHANGED, so notifyDataSetChanged keeps existing
            // pages instead of recreating them.
            return super.getItemPosition(object);
        }
    }
}
