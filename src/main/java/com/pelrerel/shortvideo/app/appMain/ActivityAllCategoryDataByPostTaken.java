/*
 * Shows the posts of one category in a ViewPager that holds a single CategoryFragment, with the
 * header set to the category name. onCreate reads the "cat_id" and "cat_name" extras, builds the
 * fragment with its arguments, and hands it to CategoryPagerAdapter; with no extras it shows an
 * error and closes. The share button sends the category name together with the app's link text
 * through a chooser.
 */
package com.pelrerel.shortvideo.app.appMain;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelrerel.shortvideo.app.R;

import java.util.ArrayList;
import java.util.List;

import app.feed.CategoryFragment;
import util.UtilsData;

public class ActivityAllCategoryDataByPostTaken extends AppCompatActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private ImageView backButton,shareButton;
    private TextView headerText;
    private CategoryPagerAdapter adapter;
    private CategoryFragment fragment;
    private SharedPreferences preferences;
    private int pageIndex = 0;
    private String userId="",accessToken="",languageCode = "";
    private int categoryId = 0;
    private String categoryName = "";
    /**
     * Never changed here, so it stays 0; it is passed to the fragment as "frag_pos" and used as
     * the pager's current item.
     */
    private int fragmentPosition = 0;
    private final String placeholder = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_list_by_post_third_video_status);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        backButton = (ImageView) findViewById(R.id.imgBack);
        shareButton = (ImageView) findViewById(R.id.imgShare);
        headerText = (TextView) findViewById(R.id.txtHeader);
        Bundle data = getIntent().getExtras();
        if (data != null) {
            // Bundle.getInt returns 0 when "cat_id" is absent.
            categoryId = data.getInt("cat_id");
            categoryName = data.getString("cat_name");
            headerText.setText(categoryName);
            preferences = getSharedPreferences("snacku_pref", Context.MODE_PRIVATE);
            userId= preferences.getString("extra_user_id","x");
            accessToken= preferences.getString("extra_access_token","x");
            languageCode= preferences.getString("extra_lng_code", "en");
            adapter = new CategoryPagerAdapter(getSupportFragmentManager());
            // A fresh onCreate always has a null fragment, so a new one is built with the category
            // arguments each time.
            if (fragment==null) {
                fragment = new CategoryFragment();
                Bundle newData = new Bundle();
                newData.putInt("cat_id", categoryId);
                newData.putInt("frag_pos", fragmentPosition);
                newData.putString("other_user_id","");
                fragment.setArguments(newData);
            }
            // The adapter gets exactly one page, titled "1", so the pager never scrolls.
            adapter.fragments.add(fragment);
            adapter.titles.add("1");
            viewPager.setCurrentItem(fragmentPosition);
            viewPager.setOffscreenPageLimit(1);
            viewPager.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            backButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
        } else {
            UtilsData.showErrorMessage(ActivityAllCategoryDataByPostTaken.this);
            finish();
        }
    }

    /**
     * Back finishes the activity directly.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.imgBack:
                onBackPressed();
                break;
            case R.id.imgShare:
                // The share text is the category name, a blank line, then the app link string.
                String shareText=categoryName+"\n\n"+getString(R.string.appsharelink);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Share via"));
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

    /**
     * Backed by two parallel lists indexed by page position, so each fragment added must have a
     * matching title added.
     */
    final class CategoryPagerAdapter extends FragmentPagerAdapter {
        final List<Fragment> fragments = new ArrayList<>();
        final List<String> titles = new ArrayList<>();

        CategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns the stored instance; FragmentPagerAdapter calls this only when a page's fragment
         * is first created.
         */
        @Override
        public final Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public final int getCount() {
            return this.fragments.size();
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }

        /**
         * Keeps the default PagerAdapter answer, POSITION_UNCHANGED, so notifyDataSetChanged does
         * not recreate existing pages.
         */
        @Override
        public final int getItemPosition(@NonNull Object object) {
            return super.getItemPosition(object);
        }
    }

}
