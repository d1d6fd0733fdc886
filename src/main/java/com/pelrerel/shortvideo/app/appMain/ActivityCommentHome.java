/*
 * Shows a two-page pager with the likes list and the comments list for one post, both built from a
 * like model passed in the intent. The tab_pos extra decides which list is page 0: 0 puts likes
 * first and 1 puts comments first, and the header text and tab labels follow the same order. The
 * comment count and commented flag are copied into static fields when the screen opens.
 * onBackPressed returns whatever those fields hold at that moment, with the feed position, as the
 * activity result. The close icon and the home arrow both leave through onBackPressed.
 */
package com.pelrerel.shortvideo.app.appMain;

import android.content.Intent;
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

import app.followers.CommentFragment;
import app.followers.LikedUsersFragment;

import com.google.android.material.tabs.TabLayout;
import com.pelrerel.shortvideo.app.R;

import java.util.ArrayList;
import java.util.List;

import model.localModelData.DataLocalForLikeCommentViewVidFly;

import util.UtilsData;

public class ActivityCommentHome extends AppCompatActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ImageView closeButton;
    private CommentFragment commentsFragment;
    private LikedUsersFragment likesFragment;
    private SharedPreferences prefs;

    private String userId="";
    private String accessToken="";
    private String langCode="";

    private int feedPos=0;
    /**
     * Static, so it holds the value from the latest launch and is shared by every instance; the
     * page-change listener and updateHeader read it.
     */
    public static int tabPos;
    TextView commentCountText;

    /**
     * Public and static, so code outside this class can change them; onBackPressed reports them as
     * they stand.
     */
    public static int commentCount;
    public static int isYouCommented;

    private DataLocalForLikeCommentViewVidFly likeModel=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(R.layout.activity_comment_like_tab_status_video_screen);


        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){

            // A null model, for example when the key is absent, closes the screen at once with a
            // toast.
            likeModel=(DataLocalForLikeCommentViewVidFly) bundle.getSerializable("like_model");

            feedPos=bundle.getInt("feed_pos",0);
            tabPos=bundle.getInt("tab_pos",0);

            if(likeModel==null){
                // Leaves through onBackPressed, so the caller still gets RESULT_OK with the
                // current static values even though no views were bound.
                onBackPressed();
                UtilsData.showTakeViewerToast("Something went wrong, Please Try again later !",this);
            }
            else{

                commentCount=likeModel.getCommentCount();
                isYouCommented=likeModel.getIsYouCommented();

                prefs = getApplicationContext().getSharedPreferences("snacku_pref", MODE_PRIVATE);

                userId=prefs.getString("extra_user_id","x");
                accessToken=prefs.getString("extra_access_token","x");
                langCode=prefs.getString("extra_lng_code","en");

                commentCountText=findViewById(R.id.txtCommnetCount);
                closeButton=findViewById(R.id.imgClose);
                viewPager = (ViewPager) findViewById(R.id.viewPagerSub);
                tabLayout = (TabLayout) findViewById(R.id.tabsLikesCommentShare);

                closeButton.setOnClickListener(this);

                //set tab screen
                TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());


                // Both fields are null at this point in a new instance, so both fragments are
                // always created here from the same like model.
                if(commentsFragment==null){
                    commentsFragment= CommentFragment.newInstance(likeModel);
                }

                if(likesFragment==null){
                    likesFragment= LikedUsersFragment.newInstance(likeModel);
                }

                // A tabPos other than 0 or 1 adds no fragment, which leaves the pager empty.
                if(tabPos==0){
                    tabPagerAdapter.addFragment(likesFragment,"");
                    tabPagerAdapter.addFragment(commentsFragment,"");
                }
                else if(tabPos==1){
                    tabPagerAdapter.addFragment(commentsFragment,"");
                    tabPagerAdapter.addFragment(likesFragment,"");
                }

                viewPager.setAdapter(tabPagerAdapter);
                // With only two pages, a limit of 1 keeps the page that is not shown alive.
                viewPager.setOffscreenPageLimit(1);
                // Page 0 is whichever list tabPos put first.
                viewPager.setCurrentItem(0,true);

                updateHeader();

                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Page 0 takes its header from updateHeader and page 1 gets the other
                        // label. For tabPos 0, page 0 shows "Likes for this Post" and page 1 shows
                        // "Comments for this Post".
                        switch (position) {
                            case 0:
                                updateHeader();
                                break;
                            case 1:
                                if(tabPos==0){

                                    commentCountText.setText("Comments for this Post");
                                }
                                else if(tabPos==1){

                                    commentCountText.setText("Likes for this Post");
                                }

                                break;
                        }

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

                if (tabLayout != null) {
                    // setupWithViewPager makes the tabs from the adapter's empty titles, so the
                    // labels must be set after it.
                    tabLayout.setupWithViewPager(viewPager);

                    if(tabPos==0){
                        // The null checks guard against fewer tabs than expected, such as the
                        // empty pager left by an out-of-range tabPos.
                        if(tabLayout.getTabAt(0)!=null) {
                            tabLayout.getTabAt(0).setText("Likes");
                        }

                        if(tabLayout.getTabAt(1)!=null) {
                            tabLayout.getTabAt(1).setText("Comments");
                        }
                    }
                    else if(tabPos==1){
                        if(tabLayout.getTabAt(0)!=null) {

                            tabLayout.getTabAt(0).setText("Comments");
                        }
                        if(tabLayout.getTabAt(1)!=null) {

                            tabLayout.getTabAt(1).setText("Likes");
                        }
                    }

                }


            }
        }
        else{
            onBackPressed();
            UtilsData.showTakeViewerToast("Something went wrong, Please Try again later !",this);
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

    private void updateHeader(){
        if(tabPos==0){

            commentCountText.setText("Likes for this Post");
        }
        else if(tabPos==1){

            commentCountText.setText("Comments for this Post");
        }

    }

    @Override
    public void onBackPressed() {


        // A negative count is clamped to zero before it is returned.
        if(commentCount<=0)
            commentCount=0;

        Intent result = new Intent();
        result.putExtra("comment_count",commentCount);
        result.putExtra("is_you_commented",isYouCommented);
        result.putExtra("feed_pos",feedPos);

        // The result is always RESULT_OK with comment_count, is_you_commented and feed_pos.
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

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
