/*
 * Shows the followers and following lists of another user in a two-page pager, with that user's
 * name as the title, all taken from the intent extras. Both fragments receive the same
 * other_user_id argument. A tab_pos of 0 puts followers first and any other value puts following
 * first, and the tab labels follow the same order. With no extras the screen finishes at once. The
 * close icon and the home arrow both leave through onBackPressed.
 */
package com.pelrerel.shortvideo.app.appMain;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.followers.FollowersFragment;
import app.followers.FollowingListFragment;

import com.google.android.material.tabs.TabLayout;
import com.pelrerel.shortvideo.app.R;

import java.util.ArrayList;
import java.util.List;

public class ActivityFollowersUserDetails extends AppCompatActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ImageView closeButton;
    private FollowersFragment followersFragment;
    private FollowingListFragment followingFragment;

    private SharedPreferences prefs;

    /**
     * Set from the extras with getString and no default, so a missing key gives null, which is
     * passed unchanged to both fragments and to the title.
     */
    private String otherUserId="";
    private String otherUserName="";

    private String userId="";
    private String accessToken="";
    private String langCode="";

    /**
     * Static, so every instance shares it and the latest launch's value wins.
     */
    public static int tabPos;
    private TextView titleText;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(R.layout.activity_followers_folowing_for_security_secure);

        prefs = getApplicationContext().getSharedPreferences("snacku_pref", MODE_PRIVATE);
        userId=prefs.getString("extra_user_id","x");
        accessToken=prefs.getString("extra_access_token","x");
        langCode=prefs.getString("extra_lng_code","en");

        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){

            otherUserId=bundle.getString("other_user_id");
            otherUserName=bundle.getString("other_user_name");
            tabPos=bundle.getInt("tab_pos",0);

            titleText=findViewById(R.id.txtCommnetCount);
            closeButton=findViewById(R.id.imgClose);


            viewPager = (ViewPager) findViewById(R.id.viewPagerSub);
            tabLayout = (TabLayout) findViewById(R.id.tabsLikesCommentShare);

            closeButton.setOnClickListener(this);

            //set tab screen
            TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());


            // Both fragment fields are null in a new instance, so both fragments are always
            // created here with the other user's id as their argument.
            if(followersFragment==null){
                followersFragment=new FollowersFragment();
                Bundle args=new Bundle();
                args.putString("other_user_id",otherUserId);
                followersFragment.setArguments(args);
            }

            if(followingFragment==null){
                followingFragment=new FollowingListFragment();

                Bundle args=new Bundle();
                args.putString("other_user_id",otherUserId);
                followingFragment.setArguments(args);
            }

            // This check covers only 0; the else branch handles every other value, for example 1
            // or 5, as following first.
            if(tabPos==0){
                tabPagerAdapter.addFragment(followersFragment,"");
                tabPagerAdapter.addFragment(followingFragment,"");
            }
            else{
                tabPagerAdapter.addFragment(followingFragment,"");
                tabPagerAdapter.addFragment(followersFragment,"");
            }

            viewPager.setAdapter(tabPagerAdapter);
            // With only two pages, a limit of 1 keeps the page that is not shown alive.
            viewPager.setOffscreenPageLimit(1);
            viewPager.setCurrentItem(0,true);

            titleText.setText(otherUserName);


            if (tabLayout != null) {
                // setupWithViewPager makes the tabs from the adapter's empty titles, so the labels
                // are set afterwards and guarded against missing tabs.
                tabLayout.setupWithViewPager(viewPager);


                if(tabPos==0){
                    if(tabLayout.getTabAt(0)!=null)
                        tabLayout.getTabAt(0).setText("Followers");
                    if(tabLayout.getTabAt(1)!=null)
                        tabLayout.getTabAt(1).setText("Following");
                }
                else{
                    if(tabLayout.getTabAt(0)!=null)
                        tabLayout.getTabAt(0).setText("Following");
                    if(tabLayout.getTabAt(1)!=null)
                        tabLayout.getTabAt(1).setText("Followers");
                }


            }

        }
        else{
            // Finishes without any message when there are no extras.
            finish();
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.imgClose:{
                onBackPressed();
                break;
            }
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {

            onBackPressed();
            return true;
        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }




    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Exit animation pair, the reverse of the pair set in onCreate.
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

    //adapter class of tabs
    static final class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * The two lists stay parallel by index because addFragment appends to both; getItem and
         * getPageTitle rely on that.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        TabPagerAdapter(FragmentManager fm) {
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

        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

}
