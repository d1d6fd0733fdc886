/*
 * Runs a keyword search screen whose pager page is reached through a single fragment reference.
 * Stored user id, token and language are read from preferences on creation. Taps on the search and
 * close icons go to onClick, which passes the typed text, or an empty keyword on close, to the
 * fragment and scrolls the pager back to page 0 after a short delay. A TextWatcher swaps the two
 * icons as the text changes, and both the back icon and the back key hide the keyboard before
 * finishing.
 */
package com.pelrerel.shortvideo.app.appMain;

import app.ui.adapter.TabsPagerAdapter;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.feed.CategoryFragment;

import com.pelrerel.shortvideo.app.R;

import util.UtilsData;

/**
 * Search screen with a single CategoryFragment page. Each keyword is handed to that fragment
 * through setSearchQuery.
 */
public class ActivitySearchByDataUserUserSecurityDetails extends AppCompatActivity implements View.OnClickListener {

    private SharedPreferences prefs;
    /**
     * Holds the text of the last search, and is emptied again by the close icon.
     */
    private String keyword = "";
    private String userId = "";
    private String accessToken = "";
    private String langCode = "";

    private ImageView imgBack, imgSearch, imgClose;
    private EditText edtSearch;
    private CategoryFragment searchFragment;

    private int spareCounterJ = 0;
    private int spareCounterK = 0;
    private int spareCounterL = 0;
    private int spareCounterM = 0;

    ViewPager viewPager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the enter animation; onPause sets the reverse pair for leaving.
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(R.layout.activity_search_by_keyhash_education_video_status_user);
        // "x" stands in when no user id or token is stored, and "en" is the default language code.
        prefs = getApplicationContext().getSharedPreferences("snacku_pref", MODE_PRIVATE);
        userId = prefs.getString("extra_user_id", "x");
        accessToken = prefs.getString("extra_access_token", "x");
        langCode = prefs.getString("extra_lng_code", "en");

        viewPager = findViewById(R.id.viewPager);
        imgClose = findViewById(R.id.imgClose);
        imgBack = findViewById(R.id.imgBack);
        imgSearch = findViewById(R.id.imgSearch);
        edtSearch = findViewById(R.id.edtSearch);

        // The adapter gets the support fragment manager, which restores the page after a
        // recreation and is searched by tag below.
        TabsPagerAdapter pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());


        // Every onCreate runs on a new instance, so this field is null here. After a recreation the
        // fragment manager has restored the page, which the pager shows, so that one is searched;
        // otherwise a fresh fragment is created.
        if (savedInstanceState != null)
            searchFragment = (CategoryFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
        if (searchFragment == null) {
            searchFragment = new CategoryFragment();
            // A new page gets a fixed cat_id, position 0 and an empty other_user_id in its
            // arguments.
            Bundle args = new Bundle();
            args.putInt("cat_id", 74541861);
            args.putInt("frag_pos", 0);
            args.putString("other_user_id","");
            searchFragment.setArguments(args);
        }
        // The one page gets an empty title.
        pagerAdapter.addFragment(searchFragment, "");

        viewPager.setAdapter(pagerAdapter);


        imgBack.setOnClickListener(this);
        imgSearch.setOnClickListener(this);
        imgClose.setOnClickListener(this);
        edtSearch.addTextChangedListener(searchTextWatcher);

    }





    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                // Goes through onBackPressed, which hides the keyboard before finishing.
                onBackPressed();
                break;
            case R.id.imgClose:
                UtilsData.hideKeyboard(ActivitySearchByDataUserUserSecurityDetails.this);
                imgSearch.setVisibility(View.VISIBLE);
                imgClose.setVisibility(View.GONE);
                // Close clears the text and keyword, then searches with the empty keyword. The
                // page jump is posted 100 ms later, so it runs after setSearchQuery.
                edtSearch.setText("");
                keyword = "";


                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        if(viewPager != null) {
                            viewPager.setCurrentItem(0,true);
                        }
                    }
                }, 100);
                searchFragment.setSearchQuery(keyword);

                break;
            case R.id.imgSearch:
                // Without network only a toast is shown, and the field text is not read.
                if (UtilsData.isNetworkConnected(ActivitySearchByDataUserUserSecurityDetails.this)) {
                    keyword = edtSearch.getText().toString();
                    // Empty text does nothing: icons, keyboard and query stay as they are. For
                    // example "" is ignored, while "cats" swaps the icons and calls
                    // setSearchQuery("cats").
                    if (!keyword.equalsIgnoreCase("")) {
                        UtilsData.hideKeyboard(ActivitySearchByDataUserUserSecurityDetails.this);
                        imgSearch.setVisibility(View.GONE);
                        imgClose.setVisibility(View.VISIBLE);

                        // Handler() binds to the main looper here, so the page change runs 100 ms
                        // later, after the synchronous setSearchQuery below.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                if(viewPager != null) {
                                    viewPager.setCurrentItem(0,true);
                                }
                            }
                        }, 100);
                        searchFragment.setSearchQuery(keyword);
                    }
                } else {
                    UtilsData.showNoInternetToast(ActivitySearchByDataUserUserSecurityDetails.this);
                }

                break;
        }
    }





    // switches between the search and close icons as the text changes
    private final TextWatcher searchTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // This also fires synchronously for setText, so the close branch's setText("") lands
            // here with empty text and hides the search icon the lines before it had shown.
            // Non-empty text shows search and hides close, so editing after a search brings the
            // search icon back.
            if (s.toString().length() > 0) {
                imgSearch.setVisibility(View.VISIBLE);
                imgClose.setVisibility(View.GONE);
            } else {
                imgSearch.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    @Override
    public void onBackPressed() {
        // Hides the keyboard first so it does not stay open over the previous screen.
        UtilsData.hideKeyboard(ActivitySearchByDataUserUserSecurityDetails.this);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sets the exit animation, the reverse of the one chosen in onCreate.
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }
}
