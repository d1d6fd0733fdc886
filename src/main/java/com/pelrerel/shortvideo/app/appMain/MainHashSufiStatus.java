/*
 * Drives the app's main screen: a four-page ViewPager under a bottom bar of five buttons, where
 * four buttons switch pages and the add-post button opens a bottom sheet with three ways to create
 * a post. Each sheet choice records what to do in currentTab and postTypeId and asks for runtime
 * permissions, and the one shared permission listener reads those fields once permissions are
 * granted to open the video picker, the recorder or the slideshow image picker. Picker and crop
 * results come back through onActivityResult, which fills customFilePath or customImagePath and
 * hands them to openAddPost, which starts the post editor and clears that state. Back presses
 * first pop the fragment back stack, then return to the first page, and then show a rating dialog
 * while the stored flag allows it or need a second press within two seconds before the splash
 * screen is restarted with an exit flag.
 */
package com.pelrerel.shortvideo.app.appMain;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import app.ui.adapter.TabsPagerAdapter;

import app.feed.ExploreFragment;
import app.feed.HomeFragment;
import app.feed.PostListFragment;
import app.feed.ProfileFragment;

import com.facebook.ads.AdSettings;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.messaging.FirebaseMessaging;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.pelrerel.shortvideo.app.R;
import com.pelrerel.shortvideo.app.allother.DummySplashActivityTghSufiVideo;
import com.pelrerel.shortvideo.app.allother.ZoneVidAppDataShare;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import recording.RecorderActivity;

import welvanor.activities.StatusImageSelectionIsabella;

import util.UtilsData;
import util.files.FilePathHelper;

/**
 * Serves as the click listener for all five bottom-bar layouts and as the callback for the
 * asynchronous security provider install started in onCreate.
 */
public class MainHashSufiStatus extends AppCompatActivity implements View.OnClickListener,
        com.google.android.gms.security.ProviderInstaller.ProviderInstallListener
{
    /**
     * Bottom-bar buttons and their icons: the layouts receive clicks, while selectTab swaps the
     * icons between selected and plain drawables.
     */
    private LinearLayout dashboardLayout, searchLayout, addPostLayout, notificationLayout, profileLayout;
    private ImageView    dashboardIcon  , searchIcon  , addPostIcon  , notificationIcon  , profileIcon;

    /**
     * Pager pages, created in onCreate and added to the adapter in this order, so index 0 is
     * homeFragment, 1 postListFragment, 2 categoryFragment and 3 profileFragment.
     */
    private HomeFragment homeFragment      ;
    private PostListFragment postListFragment  ;
    private ExploreFragment categoryFragment   ;
    private ProfileFragment profileFragment   ;
    /**
     * Kind of post being prepared: the add-video option sets it to 3, the permission listener
     * reads it, openAddPost sends it to the post editor and then resets it to 0.
     */
    private int   postTypeId = 0 ;
    private ViewPager viewPager;
    /**
     * Whether back at the root shows the rating dialog; it is loaded from pref_dialog_rating and
     * cleared in memory only by the dialog's OK button.
     */
    private boolean showRating = true;
    private SharedPreferences prefs = null ;

    /**
     * Time of the last back press that showed the exit toast; because it starts at 0, the first
     * press is always more than two seconds later and shows the toast.
     */
    private long lastBackPressTime = 0;
    /**
     * Set by exitToSplash so onPause skips its closing animation; a back press that only shows the
     * toast resets it.
     */
    private boolean exiting = false;

    /**
     * Working folders under external storage; only their paths are set in onCreate, and the
     * permission listener creates them before any picker or recorder starts.
     */
    private File tempFolder, tmpFolder;
    private PermissionListener permissionListener;

    /**
     * Session values read from shared preferences in onCreate and again in onResume; userId
     * decides whether an add-post option proceeds or opens the login screen.
     */
    private String userId = "", accessToken = "", lngCode = "", lngRegional = "";

    /**
     * Value of the _from extra, which defaults to splash when the launching intent has no extras.
     */
    private String fromScreen = "splash" ;

    /**
     * Count read from extra_msg_count on each resume.
     */
    private int pendingCount = 0;
    private File snackuFolder;


    /**
     * Add-post option chosen last, one of main, createvideo or slideshow; the shared permission
     * listener branches on it, so it must be set before the permission check runs.
     */
    String currentTab = "main" ;

    /**
     * Builds the bottom bar and the pager, loads the session values, prepares the shared
     * permission listener and starts background setup; the fragment fields start null here, so
     * each check creates its fragment once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Enter animation pair; onPause plays the reverse pair unless the screen is exiting.
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);

        setContentView(R.layout.activity_main_secure_display);
        dashboardLayout       = (LinearLayout)findViewById(R.id.linearMainDashBoard);
        searchLayout          = (LinearLayout)findViewById(R.id.linearSearchData);
        addPostLayout         = (LinearLayout)findViewById(R.id.linearUserAddPost);
        notificationLayout    = (LinearLayout)findViewById(R.id.lienarNotification);
        profileLayout         = (LinearLayout)findViewById(R.id.linearUserProfile);

        dashboardIcon         = (ImageView)findViewById(R.id.imgMainDashBoard);
        searchIcon            = (ImageView)findViewById(R.id.imgSearchData);
        addPostIcon           = (ImageView)findViewById(R.id.imgUserAddPost);
        notificationIcon      = (ImageView)findViewById(R.id.imgNotification);
        profileIcon           = (ImageView)findViewById(R.id.imgUserProfile);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Registers the device id from the fb_test_device_id string as a test device with the ad
        // SDK.
        AdSettings.addTestDevice(MainHashSufiStatus.this.getString(R.string.fb_test_device_id));

        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            fromScreen = bundle.getString("_from", "splash");
        }

        // Writes app_app_state = 1 to the private snacku_pref store; apply() saves it
        // asynchronously.
        prefs = MainHashSufiStatus.this.getSharedPreferences("snacku_pref", MODE_PRIVATE);
        prefs.edit().putInt("app_app_state", 1).apply();

        // The defaults apply when a key is absent, so on a first run userId and accessToken read
        // as x and the language code as en.
        userId = prefs.getString("extra_user_id", "x");
        accessToken = prefs.getString("extra_access_token", "x");
        lngCode = prefs.getString("extra_lng_code", "en");
        lngRegional     = prefs.getString("extra_lng_regional", "");
        showRating      = prefs.getBoolean("pref_dialog_rating", true);

        // These only build File paths; nothing is created on disk until the permission listener
        // runs after storage access is granted.
        snackuFolder = new File(Environment.getExternalStorageDirectory(), "Snacku");
        tempFolder = new File(Environment.getExternalStorageDirectory(), "Snacku/.Temp");
        tmpFolder = new File(Environment.getExternalStorageDirectory(), "Snacku/.tmp");

        TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());

        if(homeFragment == null) {
            homeFragment = new HomeFragment();
        }

        if(postListFragment == null) {

            // The post list starts with empty data and pagination lists, and gets its user id,
            // category, position, page code, random seed and the for=masti mode through these
            // argument keys.
            ArrayList myList = new ArrayList<>();
            ArrayList myPaginateList = new ArrayList<>();
            postListFragment = new PostListFragment();
            Bundle newBundle = new Bundle();
            newBundle.putString("other_user_id", "");
            newBundle.putInt("cat_id", 900927456);
            newBundle.putInt("pos", 0);
            newBundle.putInt  ("pagecode", 0);
            newBundle.putLong ("random", 0);
            newBundle.putSerializable("arr_data_list", myList);
            newBundle.putSerializable("arr_paginate", myPaginateList);
            newBundle.putString("for", "masti");
            postListFragment.setArguments(newBundle);
        }

        if(categoryFragment == null) {
            categoryFragment = new ExploreFragment();
        }

        if(profileFragment == null) {
            profileFragment = new ProfileFragment();
        }

        // The order of addFragment calls fixes the page indices that onClick and selectTab rely
        // on.
        adapter.addFragment(homeFragment, "1");
        adapter.addFragment(postListFragment, "2");
        adapter.addFragment(categoryFragment, "3");
        adapter.addFragment(profileFragment, "4");

        viewPager.setAdapter(adapter);
        // A limit of 3 with four pages keeps every page loaded from any position: from page 0,
        // pages 1 to 3 are all retained.
        this.viewPager.setOffscreenPageLimit(3);

        // Highlights the home icon at start, since the page listener below fires only on later
        // page changes.
        selectTab(0);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            public final void onPageScrollStateChanged(int state) {}
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            // Keeps the bar in step with swipes; a tap also lands here when setCurrentItem changes
            // the page, so selectTab runs a second time with the same index.
            public final void onPageSelected(int position) {
                selectTab(position);
            }
        });

        dashboardLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        addPostLayout.setOnClickListener(this);
        notificationLayout.setOnClickListener(this);
        profileLayout.setOnClickListener(this);

        // Updates the security provider off the main thread, and the result arrives in
        // onProviderInstalled or onProviderInstallFailed.
        ProviderInstaller.installIfNeededAsync(this, this);

        // Runs the action picked in the add-post sheet once the permissions are granted
        permissionListener = new PermissionListener() {
            @Override
            public final void onPermissionGranted() {

                // The Handler uses the looper of the thread that calls onPermissionGranted and
                // posts the work 300 ms later; runOnUiThread then makes sure the pickers and
                // intents start on the main thread.
                Handler myHandler = new Handler();
                myHandler.postDelayed(new Runnable() {

                    @Override
                    public final void run() {
                        runOnUiThread( new Runnable() {
                            public final void run()
                            {
                                // mkdirs also creates missing parents, so each of the three checks
                                // works on its own whatever order the folders are missing in.
                                if (!snackuFolder.exists())
                                {
                                    snackuFolder.mkdirs();
                                }

                                if (!tempFolder.exists())
                                {
                                    tempFolder.mkdirs();
                                }

                                if (!tmpFolder.exists())
                                {
                                    tmpFolder.mkdirs();
                                }

                                // Add-video path: opens the single-video picker only when
                                // postTypeId is 3, and the chosen path comes back under
                                // videoPickRequest.
                                if(currentTab.equalsIgnoreCase("main"))
                                {
                                    if(postTypeId == 3) {
                                        // Videos only, one selectable and uncounted,
                                        // portrait-locked, thumbnails at 85% scale, with Glide
                                        // loading the previews.
                                        Matisse.from(MainHashSufiStatus.this)
                                                .choose(MimeType.ofVideo(), true)
                                                .countable(false)
                                                .captureStrategy(new CaptureStrategy(false, "com.pelrerel.shortvideo.app.provider"))
                                                .maxSelectable(1)
                                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                                .thumbnailScale(0.85f)
                                                .theme(R.style.Matisse_Group)
                                                .showSingleMediaType(true)
                                                .imageEngine(new GlideEngine())
                                                .forResult(videoPickRequest);
                                    }
                                }
                                else if(currentTab.equalsIgnoreCase("createvideo"))
                                {
                                    // Starts the recorder with orig_post_id 0 under request code
                                    // 8115.
                                    Intent intent = new Intent(MainHashSufiStatus.this, RecorderActivity.class);
                                    intent.putExtra("orig_post_id", "0");
                                    startActivityForResult(intent, 8115);

                                }
                                else if(currentTab.equalsIgnoreCase("slideshow"))
                                {
                                    // Clears the image selection, the cached paths and the
                                    // slideshow state in the shared ZoneVidAppDataShare instance,
                                    // so the selection screen starts empty.
                                    ZoneVidAppDataShare.getInstance().resetImageSelection();
                                    ZoneVidAppDataShare.getInstance().cachedPaths.clear();
                                    ZoneVidAppDataShare.getInstance().resetSlideshowState();

                                    Intent intent = new Intent(MainHashSufiStatus.this, StatusImageSelectionIsabella.class);
                                    startActivity(intent);
                                }
                            }
                        });

                    }
                }, 300);

            }

            @Override
            public final void onPermissionDenied(List<String> deniedPermissions) {

            }
        };


        // The topic subscription is wrapped so that a Firebase failure at start-up is only logged
        // and the screen still opens.
        try {
            FirebaseMessaging.getInstance().subscribeToTopic("snacku");
        }catch (Exception e)
        {
            e.printStackTrace();
        }


    }

    @Override
    public void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Reached only on page 0 with an empty back stack. Example with the rating flag off: a press
     * at 10,000 ms shows the toast; a press at 11,500 ms is 1,500 ms later and exits, while one at
     * 12,500 ms is 2,500 ms later and shows the toast again.
     */
    private void handleBackPress() {

        if (showRating)
        {
            showRatingDialog();
        } else {

            if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
                UtilsData.showTakeViewerToast("Press again to exit", this);
                lastBackPressTime = System.currentTimeMillis();
                // Resetting exiting here keeps onPause's animation for an ordinary leave after a
                // single press.
                exiting = false;
            } else {
                exitToSplash();
            }
        }
    }

    /**
     * Restarts the splash screen with Exitme=true in a fresh task: NEW_TASK together with
     * CLEAR_TASK removes this activity and every other in the task, and the zero transition turns
     * off the animation. exiting is set first so that onPause sees it.
     */
    private void exitToSplash() {
        try {
            exiting = true;
            Intent intent = new Intent(this, DummySplashActivityTghSufiVideo.class);
            intent.putExtra("Exitme", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Any exception while building the dialog is swallowed, and that back press then does nothing.
     */
    private void showRatingDialog() {
        try {

            final Dialog dialogAll = new Dialog(this);
            dialogAll.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogAll.setContentView(R.layout.dialog_rating_autumn);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame; touching outside only dismisses, and showRating stays true, so
            // the next back press shows the dialog again.
            dialogAll.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialogAll.setCanceledOnTouchOutside(true);

            TextView cancel2Text = (TextView) dialogAll.findViewById(R.id.txtCancel2);
            TextView cancelText = (TextView) dialogAll.findViewById(R.id.txtCancel);
            TextView okText = (TextView) dialogAll.findViewById(R.id.txtOk);


            // Stores the opt-out and exits, but leaves showRating unchanged in memory, which
            // doesn't matter because the task is cleared.
            cancel2Text.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View arg0) {
                    dialogAll.dismiss();
                    prefs.edit().putBoolean("pref_dialog_rating", false).apply();
                    exitToSplash();
                }
            });


            // Exits without storing anything, so the dialog appears again after the next launch.
            cancelText.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View arg0) {
                    dialogAll.dismiss();
                    exitToSplash();
                }
            });

            // Stores the opt-out and clears showRating, so later back presses at the root use the
            // two-press exit, then opens the store page while this screen stays.
            okText.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View arg0) {
                    dialogAll.dismiss();
                    prefs.edit().putBoolean("pref_dialog_rating", false).apply();
                    showRating = false;

                    try {
                        // Builds a market-scheme Uri for this package; if no app can handle it,
                        // the exception is caught and nothing opens.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            dialogAll.show();

        } catch (Exception ignored) {

        }
    }

    /**
     * Order of handling: pop a fragment from the support back stack, else move from any other page
     * back to page 0, and only on page 0 reach the rating or two-press exit logic; if the pager
     * call throws, it falls back to that exit logic.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
        {
            getSupportFragmentManager().popBackStack();
        }
        else
        {
            try {
                if (viewPager.getCurrentItem() != 0) {
                    viewPager.setCurrentItem(0);
                } else {
                    handleBackPress();
                }
            } catch (Exception e) {
                handleBackPress();
            }
        }
    }

    /**
     * Re-reads the session values and the pending count, so values stored while this screen was in
     * the background are picked up on return.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        try
        {
            userId      = prefs.getString("extra_user_id", "x");
            accessToken = prefs.getString("extra_access_token", "x");
            lngCode     = prefs.getString("extra_lng_code", "en");
            lngRegional = prefs.getString("extra_lng_regional", "");
            pendingCount = prefs.getInt("extra_msg_count", 0);

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Only errors the user can resolve get the Google Play services error dialog, with request
     * code 35; cancelling that dialog does nothing, and other error codes are dropped without a
     * message.
     */
    @Override
    public void onProviderInstallFailed(final int errorCode, final Intent intent)
    {
        final GoogleApiAvailability googleAvailability = GoogleApiAvailability.getInstance();

        if (googleAvailability.isUserResolvableError(errorCode)) {
            googleAvailability.showErrorDialogFragment(this, errorCode, 35, new DialogInterface.OnCancelListener() {
                @Override
                public final void onCancel(final DialogInterface dialog) {
                }
            });
        }
    }

    @Override
    public void onProviderInstalled() {

    }

    @Override
    public void onPostResume()
    {
        super.onPostResume();
    }

    /**
     * Maps bar taps to pages: dashboard 0, notification 1 (postListFragment), search 2
     * (categoryFragment), profile 3; add-post opens the sheet and leaves the page as it is.
     */
    public void onClick(View view)
    {
        UtilsData.isBlankOrGuest(userId);

        switch (view.getId())
        {

            case R.id.linearMainDashBoard:
                selectTab(0);
                viewPager.setCurrentItem(0, true);
                break;

            case R.id.lienarNotification:
                selectTab(1);
                viewPager.setCurrentItem(1, true);
                break;

            case R.id.linearSearchData:
                selectTab(2);
                viewPager.setCurrentItem(2, true);
                break;

            case R.id.linearUserAddPost:
                showAddPostDialog();
                break;

            case R.id.linearUserProfile:
                selectTab(3);
                viewPager.setCurrentItem(3, true);
                break;

            default:
                break;

        }

    }


    /**
     * Plays the closing animation pair whenever the activity pauses, except when exitToSplash has
     * set exiting.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!exiting) {
            overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
        }

    }


    /**
     * For positions 0 to 3, exactly one of the four icons gets its selected drawable and the rest
     * get plain ones; any other position changes nothing, and the add-post icon is never touched.
     */
    private void selectTab(int position) {

        if (position == 0) {

            dashboardIcon.setImageResource(R.drawable.img_new_black_home_latest_icon_selected_uis);
            notificationIcon.setImageResource(R.drawable.img_new_black_trending_data_icon_raxton);
            searchIcon.setImageResource(R.drawable.img_new_black_category_app_bg_randon);
            profileIcon.setImageResource(R.drawable.img_new_black_user_sutom_image_randon);
        }

        else if (position == 1)
        {
            dashboardIcon.setImageResource(R.drawable.img_new_black_home_latest_icon_eclan);
            notificationIcon.setImageResource(R.drawable.img_new_black_trending_data_icon_selected_amian);
            searchIcon.setImageResource(R.drawable.img_new_black_category_app_bg_randon);
            profileIcon.setImageResource(R.drawable.img_new_black_user_sutom_image_randon);

        }
        else if (position == 2)
        {
            dashboardIcon.setImageResource(R.drawable.img_new_black_home_latest_icon_eclan);
            notificationIcon.setImageResource(R.drawable.img_new_black_trending_data_icon_raxton);
            searchIcon.setImageResource(R.drawable.img_new_black_category_app_bg_selected_ole);
            profileIcon.setImageResource(R.drawable.img_new_black_user_sutom_image_randon);
        }

        else if (position == 3)
        {
            dashboardIcon.setImageResource(R.drawable.img_new_black_home_latest_icon_eclan);
            notificationIcon.setImageResource(R.drawable.img_new_black_trending_data_icon_raxton);
            searchIcon.setImageResource(R.drawable.img_new_black_category_app_bg_randon);
            profileIcon.setImageResource(R.drawable.img_new_black_user_sutom_image_selected_ole);

        }
    }

    /**
     * Each option dismisses the sheet first, then sends guests (as judged by
     * UtilsData.isBlankOrGuest) to the login screen; for a signed-in user it records the choice in
     * currentTab and runs a TedPermission check, and a grant runs permissionListener.
     */
    public final void showAddPostDialog()
    {
        Dialog bottomDialog = new BottomSheetDialog(MainHashSufiStatus.this);
        bottomDialog.setContentView(R.layout.bottom_dialog_for_add_post_list_view_data_layout);

        bottomDialog.findViewById(R.id.txtHeading);
        ImageView    imgClose        = (ImageView)  bottomDialog.findViewById(R.id.imgClose);
        LinearLayout linearAddVideo  = (LinearLayout) bottomDialog.findViewById(R.id.linearAddVideo);
        LinearLayout createVideo     = (LinearLayout) bottomDialog.findViewById(R.id.linearVideoCreate);
        LinearLayout linearSlideShow = (LinearLayout) bottomDialog.findViewById(R.id.linearSlideShow);


        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });


        // Camera and storage permissions are requested only from Android 6.0 on, where they are
        // granted at runtime; older versions have them from install and go straight to the picker.
        linearAddVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                if (!UtilsData.isBlankOrGuest(userId))
                {
                    postTypeId = 3 ;
                    currentTab = "main" ;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        TedPermission.Builder permissionBuilder = TedPermission.with(MainHashSufiStatus.this);
                        permissionBuilder.setPermissionListener(permissionListener);
                        permissionBuilder.setRationaleTitle("Storage access permission !\t");
                        permissionBuilder.setRationaleMessage("This permission will help to store images and photos in device gallery on phone storage and sd card.");
                        permissionBuilder.setDeniedTitle("Permission denied ??");
                        permissionBuilder.setDeniedMessage("If you denied storage access permission you will not be store and get images and files required for app to function.\t");
                        permissionBuilder.setGotoSettingButtonText("Setting");
                        permissionBuilder.setPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
                        permissionBuilder.check();
                    } else {
                        // postTypeId was set to 3 just above, so this always opens the picker.
                        if(postTypeId == 3) {
                            Matisse.from(MainHashSufiStatus.this)
                                    .choose(MimeType.ofVideo(), true)
                                    .countable(false)
                                    .captureStrategy(new CaptureStrategy(false, "com.pelrerel.shortvideo.app.provider"))
                                    .maxSelectable(1)
                                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                    .thumbnailScale(0.85f)
                                    .theme(R.style.Matisse_Group)
                                    .showSingleMediaType(true)
                                    .imageEngine(new GlideEngine())
                                    .forResult(videoPickRequest);
                        }
                    }

                }else {

                    Intent intent = new Intent(MainHashSufiStatus.this, NewLoginSignUpShareGif.class);
                    startActivity(intent);

                }

            }
        });

        // Recording also asks for RECORD_AUDIO; postTypeId is left as it was.
        createVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bottomDialog.dismiss();
                if (!UtilsData.isBlankOrGuest(userId))
                {
                    currentTab = "createvideo" ;

                    TedPermission.Builder permissionBuilder = TedPermission.with(MainHashSufiStatus.this);
                    permissionBuilder.setPermissionListener(permissionListener);
                    permissionBuilder.setRationaleTitle("Storage access permission !\t");
                    permissionBuilder.setRationaleMessage("This permission will help to store images and photos in device gallery on phone storage and sd card.");
                    permissionBuilder.setDeniedTitle("Permission denied ??");
                    permissionBuilder.setDeniedMessage("If you denied storage access permission you will not be store and get images and files required for app to function.\t");
                    permissionBuilder.setGotoSettingButtonText("Setting");
                    permissionBuilder.setPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
                    permissionBuilder.check();

                }else {

                    Intent intent = new Intent(MainHashSufiStatus.this, NewLoginSignUpShareGif.class);
                    startActivity(intent);

                }

            }
        });

        // Leaves postTypeId unchanged; once permissions are granted, the listener resets the
        // shared slideshow data and opens the image selection screen.
        linearSlideShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bottomDialog.dismiss();
                if (!UtilsData.isBlankOrGuest(userId))
                {

                    currentTab = "slideshow" ;

                    TedPermission.Builder permissionBuilder = TedPermission.with(MainHashSufiStatus.this);
                    permissionBuilder.setPermissionListener(permissionListener);
                    permissionBuilder.setRationaleTitle("Storage access permission !\t");
                    permissionBuilder.setRationaleMessage("This permission will help to store images and photos in device gallery on phone storage and sd card.");
                    permissionBuilder.setDeniedTitle("Permission denied ??");
                    permissionBuilder.setDeniedMessage("If you denied storage access permission you will not be store and get images and files required for app to function.\t");
                    permissionBuilder.setGotoSettingButtonText("Setting");
                    permissionBuilder.setPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
                    permissionBuilder.check();

                }else {

                    Intent intent = new Intent(MainHashSufiStatus.this, NewLoginSignUpShareGif.class);
                    startActivity(intent);

                }


            }
        });



            // Back and outside touches both close the sheet without choosing anything.
            bottomDialog.setCancelable(true);
            bottomDialog.setCanceledOnTouchOutside(true);
            bottomDialog.show();
    }

    /**
     * Request codes matched in onActivityResult; the video code is also passed to the picker from
     * both of its launch points.
     */
    private final int imagePickRequest = 1453  ;
    private final int videoPickRequest = 1759  ;

    /**
     * State of the post being built: onActivityResult fills it and openAddPost clears it.
     */
    private String customImagePath = "";
    private String customFilePath  = "";
    private Boolean imageSizeOk = false;
    private Boolean fileSelected = false;


    /**
     * Handles four request codes: 414 with a content Uri, the image picker, the video picker and
     * the crop screen. Each successful branch ends in openAddPost, and image picks go through
     * cropping first.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored and leave the current state unchanged.
        if (resultCode == RESULT_OK) {
            // Converts the returned Uri to a file path; a missing Uri, a path that can't be
            // resolved or any exception clears the file selection and shows an Error toast.
            if (requestCode == 414) {

                try {

                    if (data.getData() == null) {

                        fileSelected = false;
                        customFilePath = "";
                        UtilsData.showTakeViewerToast("Error", MainHashSufiStatus.this);

                    } else {

                        Uri uri = Uri.parse(data.getData().toString());
                        String fileName = UtilsData.getPathFromUri(MainHashSufiStatus.this, uri);

                        if (fileName == null) {
                            fileSelected = false;
                            customFilePath = "";
                            UtilsData.showTakeViewerToast("Error", MainHashSufiStatus.this);
                        } else {
                            customFilePath = fileName;
                            fileSelected = true;

                            openAddPost();
                        }
                    }

                } catch (Exception ex) {
                    UtilsData.showTakeViewerToast("Error", MainHashSufiStatus.this);
                    ex.printStackTrace();
                }

            }

            else if (requestCode == imagePickRequest)
            {

                // Only the first selected path is used; FilePathHelper turns it into a file path,
                // and an empty result skips the rest.
                ArrayList<String> mediaPaths = data.getStringArrayListExtra("extra_result_selection_path");

                if (mediaPaths.size() > 0)
                {
                    String aPath = mediaPaths.get(0);
                    String fileName = FilePathHelper.resolvePath(aPath, MainHashSufiStatus.this);

                    if (!fileName.equalsIgnoreCase("")) {
                        File selectedFile = new File(fileName);

                        // A path that doesn't exist on disk clears the image state without any
                        // message.
                        if (selectedFile.exists()) {
                            imageSizeOk = true;
                            customImagePath = selectedFile.getPath();

                            try {

                                // The size is kept with its fraction, so a file of 6,186,598
                                // bytes gives 5.9 MB and is rejected, as is anything over 5 MB.
                                double sizeInKb = selectedFile.length() / 1024.0;
                                double sizeInMb = sizeInKb / 1024;

                                // A file of exactly 5,242,880 bytes is 5.0 MB, not above 5, so it
                                // passes.
                                if (sizeInMb > 5) {
                                    imageSizeOk = false;
                                    customImagePath = "";
                                    UtilsData.showTakeViewerToast("Size Greater !", MainHashSufiStatus.this);
                                    return;
                                }

                            } catch (Exception e) {
                                // If the size can't be read, imageSizeOk stays true and cropping
                                // still goes ahead.
                                e.printStackTrace();
                            }

                            if (imageSizeOk) {

                                File imageFile = new File(customImagePath);
                                Uri outFileUri;

                                // On Android 7.0 and later the image is wrapped in a content Uri
                                // from the app's FileProvider authority; older versions pass a
                                // plain file Uri.
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                    String providerName = "com.pelrerel.shortvideo.app.provider";
                                    outFileUri = FileProvider.getUriForFile(getApplicationContext(), providerName, imageFile);
                                } else {
                                    outFileUri = Uri.fromFile(imageFile);
                                }

                                // The builder is used only for its source and options, which are
                                // packed by hand into the bundle extras set below; a padding ratio
                                // of 0 makes the first crop window cover the whole image.
                                CropImage.ActivityBuilder activityBuilder = CropImage.activity(outFileUri);
                                activityBuilder.setInitialCropWindowPaddingRatio(0f);
                                activityBuilder.mOptions.validate();

                                activityBuilder.mOptions.validate();

                                // The crop result comes back under CROP_IMAGE_ACTIVITY_REQUEST_CODE and is
                                // handled in the last branch below.

                                Intent intent = new Intent();
                                intent.setClass(this, CropImageActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", activityBuilder.mSource);
                                bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", activityBuilder.mOptions);
                                intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
                                startActivityForResult(intent, CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);

                            }
                        }

                        else {
                            customImagePath = "";
                            imageSizeOk = false;
                        }

                    }
                }

            }

            else if (requestCode == videoPickRequest)
            {

                // The first selected video path is used as returned, without FilePathHelper, and
                // postTypeId keeps the 3 set by the add-video option.
                ArrayList<String> mediaPaths = data.getStringArrayListExtra("extra_result_selection_path");

                if (mediaPaths.size() > 0)
                {
                    String fileName = mediaPaths.get(0);

                    if (!fileName.equalsIgnoreCase("")) {
                        customFilePath = fileName;
                        openAddPost();
                    }
                }
            }

            else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE)
            {
                // The cropped file's Uri path goes through FilePathHelper again, and only a
                // non-empty result opens the post editor.
                Uri resultUri = CropImage.getActivityResult(data).getUri();
                customImagePath = resultUri.getPath();

                customImagePath = FilePathHelper.resolvePath(customImagePath, MainHashSufiStatus.this);

                if (!customImagePath.equalsIgnoreCase("")) {
                    openAddPost();
                }

            }
        }
    }

    /**
     * Sends post type, image path, file path and type_act=normal to AddUserVideoPost, then resets
     * the five fields. The extras already hold the values, so the reset doesn't change what the
     * editor receives, and the next pick starts empty.
     */
    private void openAddPost()
    {
        Intent intent = new Intent(MainHashSufiStatus.this, AddUserVideoPost.class);
        intent.putExtra("post_type_id", postTypeId);
        intent.putExtra("custom_image", customImagePath);
        intent.putExtra("custom_file", customFilePath);
        intent.putExtra("type_act", "normal");

        startActivity(intent);

        postTypeId = 0;
        customImagePath = "";
        customFilePath  = "";
        imageSizeOk     = false;
        fileSelected    = false;
    }


}
