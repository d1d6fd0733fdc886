/*
 * Shows a post opened from a notification. All post data arrives as string extras, and the numeric
 * ids are parsed from strings. postType chooses the layout: 3 plays a video through the cache
 * helper's URL, 4 shows an image, 5 shows an image with a progress indicator until Glide finishes,
 * and 6 shows only text; descriptions render as HTML when HtmlUtils detects it. Below the post, a
 * ViewPager holds a single CategoryFragment built for catId. Share and download use url for type 3
 * and image otherwise. The pause flag and last player state work together so the video stays
 * paused after onPause. Going back always starts MainHashSufiStatus with "_from" set to "in_app"
 * and then finishes.
 */
package com.pelrerel.shortvideo.app.appMain;

import app.ui.adapter.TabsPagerAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.feed.CategoryFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.facebook.ads.AdView;
import com.pelrerel.shortvideo.app.R;
import com.pelrerel.shortvideo.app.allother.ActivityImgViewerForDataVidSufiDost;
import com.pelrerel.shortvideo.app.allother.ZoneVidAppDataShare;

import dkplayer.PlayerHelper;
import dkplayer.TikTokController;

import helper.VideoCacheHelper;
import helper.VideoCacheManager;

import model.localModelData.DataLocalForImageShareFly;

import org.sufficientlysecure.htmltextview.HtmlTextView;

import util.HtmlUtils;
import util.UtilsData;

import videoplayer.render.FullScreenRenderViewFactory;
import xyz.doikki.videoplayer.player.VideoView;
import videoplayer.widget.TipTopView;

public class ActivityPostDetailsViewForNotificationStatusVideo extends AppCompatActivity implements View.OnClickListener {

    public FrameLayout frameLayoutParent;
    private AdView adView;
    private ViewPager viewPager;
    private LinearLayout whatsAppButton, downloadButton, shareButton;
    private RelativeLayout contentContainer, dummyAdLayout;
    private HtmlTextView textView;
    private TextView userNameText;
    private VideoCacheHelper videoCacheHelper;
    ProgressBar progressBar;
    TextView progressText;
    private RelativeLayout playerContainer;
    private ImageView thumbImage, userImage, shareImage, closeImage, mainImage;

    public TipTopView tipTopView;
    private VideoView videoView;
    private TikTokController tikTokController;
    private SharedPreferences prefs;
    private String userId = "", accessToken = "", langCode = "";
    /**
     * Last state reported by the player listener, starting at 0, used to detect leaving the
     * playing or prepared state.
     */
    private int playerState = 0;
    /**
     * Set in onPause and cleared in onResume, or consumed once by the state listener when it
     * re-pauses.
     */
    private boolean pausedByUser = false;
    /**
     * Created once in setupViewPager and reused if that method runs again.
     */
    private CategoryFragment fragment;
    private String otherUserId = "",otherUserName = "",otherUserProfile = "",text = "",image = "",url = "";
    /**
     * Filled from string extras; postType chooses the layout in onCreate and the attachment in
     * onClick.
     */
    private int catId = 0,postType = 0,dataId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(R.layout.activity_feed_details_view_notification_small_view_profile);

        // Missing extras lead to the else branch, which goes back to the main screen and shows a
        // toast.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            otherUserId = bundle.getString("other_user_id","");
            otherUserName = bundle.getString("other_user_name","");
            otherUserProfile = bundle.getString("other_user_profile","");
            text = bundle.getString("text","");
            image = bundle.getString("image","");
            url = bundle.getString("url","");
            // A missing key reads as "0" and parses to 0, for example no "cat_id" gives catId 0,
            // while a non-numeric string makes Integer.parseInt throw NumberFormatException.
            catId = Integer.parseInt(bundle.getString("cat_id","0"));
            postType = Integer.parseInt(bundle.getString("post_type_id","0"));
            dataId = Integer.parseInt(bundle.getString("data_id","0"));
            frameLayoutParent = findViewById(R.id.frame_layout_parent);
            tipTopView = findViewById(R.id.tiktok_View);
            // The thumbnail view lives inside the tipTopView overlay, not directly in the activity
            // layout.
            thumbImage = tipTopView.findViewById(R.id.iv_thumb);
            closeImage = findViewById(R.id.imgClose);
            viewPager = findViewById(R.id.viewPager);
            dummyAdLayout = findViewById(R.id.dummyadrel);
            whatsAppButton = findViewById(R.id.linearWhatsApp);
            downloadButton = findViewById(R.id.linearDownload);
            shareButton = findViewById(R.id.linearShare);
            progressBar = findViewById(R.id.progressGif);
            progressText = findViewById(R.id.txtGif);
            userImage = findViewById(R.id.imgUser);
            shareImage = findViewById(R.id.imgShare);
            userNameText = findViewById(R.id.txtUserFullName);
            contentContainer = findViewById(R.id.relativeContent);
            textView = findViewById(R.id.txtText);
            mainImage = findViewById(R.id.imgMainImage);
            playerContainer = findViewById(R.id.relativePlayerView);

            prefs = getApplicationContext().getSharedPreferences("snacku_pref", Context.MODE_PRIVATE);

            userId = prefs.getString("extra_user_id", "x");
            accessToken = prefs.getString("extra_access_token", "x");
            langCode = prefs.getString("extra_lng_code", "en");

            prefs.getInt("ad_enable_not", 0);

            videoCacheHelper = VideoCacheHelper.getInstance(this);
            // The player is built in code with the application context and attached to
            // playerContainer only for video posts.
            videoView = new VideoView(getApplicationContext());
            videoView.setRenderViewFactory(new FullScreenRenderViewFactory());
            videoView.setLooping(true);
            tikTokController = new TikTokController(this);
            videoView.setVideoController(tikTokController);
            videoView.setOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
                @Override
                public void onPlayStateChanged(int state) {
                    // pause again if playback went on while the activity was in the background
                    if (playerState == VideoView.STATE_PLAYING || playerState == VideoView.STATE_PREPARED) {
                        if (pausedByUser) {
                            pausedByUser = false;
                            if (videoView != null && videoView.isPlaying())
                                videoView.pause();
                        }
                    }
                    // Recorded after the check so the next callback compares against the previous
                    // state.
                    playerState = state;
                }
            });

            // The placeholder ad area is hidden for every post type.
            dummyAdLayout.setVisibility(View.GONE);

            // Type 3 shows the player only when url is non-empty; with an empty url only the
            // description is shown and the content container is left as laid out.
            if (postType == 3) {
                showDescription();
                if (!url.equalsIgnoreCase("")) {
                    playerContainer.setVisibility(View.VISIBLE);
                    contentContainer.setVisibility(View.GONE);
                    // The url is encoded first and then passed through videoCacheHelper.getPlayUrl;
                    // the player gets the result.
                    String videoUrl = UtilsData.encodeUrl(url);
                    Glide.with(this).load(image)
                            .apply(new RequestOptions().placeholder(R.drawable.default_gray_image_behaviour_image_large).error(R.drawable.default_gray_image_behaviour_image_large).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL))
                            .into(thumbImage);
                    // Releasing and detaching first keeps addView below from failing with a child
                    // that already has a parent.
                    if (videoView != null) {
                        videoView.release();
                        PlayerHelper.removeViewFromParent(videoView);
                    }

                    String readyUrl = videoCacheHelper.getPlayUrl(videoUrl);
                    if (videoView != null) {
                        videoView.setUrl(readyUrl);
                        tikTokController.addControlComponent(tipTopView, true);
                        playerContainer.addView(videoView, 0);
                        if (null != videoView.getRootView()) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            videoView.setLayoutParams(params);
                        }
                        videoView.start();
                    }
                }
            }else if (postType == 4) {
                if (!image.trim().equalsIgnoreCase("")) {
                    mainImage.setVisibility(View.VISIBLE);
                    // The image string is trimmed before loading, and the same placeholder
                    // drawable covers loading, errors and a null model.
                    Glide.with(this).load(image.trim()).placeholder(R.drawable.default_gray_image_behaviour_image_large).error(R.drawable.default_gray_image_behaviour_image_large).fallback(R.drawable.default_gray_image_behaviour_image_large).into(mainImage);
                } else {
                    mainImage.setVisibility(View.GONE);
                }
                showDescription();

            }else if (postType == 5) {
                showDescription();
                if (!image.trim().equalsIgnoreCase("")) {
                    mainImage.setVisibility(View.VISIBLE);
                    // Both progress views stay visible until one of the listener callbacks hides
                    // them.
                    progressBar.setVisibility(View.VISIBLE);
                    progressText.setVisibility(View.VISIBLE);
                    RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(image.trim()).placeholder(R.drawable.default_gray_image_behaviour_image_large).error(R.drawable.default_gray_image_behaviour_image_large);
                    // listener() drops any earlier listeners before adding the loading listener
                    requestBuilder.listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            progressText.setVisibility(View.GONE);
                            // Returning false in both callbacks leaves Glide to set the loaded
                            // drawable or the error drawable on mainImage as usual.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            progressText.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(mainImage);
                } else {
                    mainImage.setVisibility(View.GONE);
                }
            }else if (postType == 6) {
                // Type 6 renders the text inline with the same rules as showDescription and leaves
                // the image and player hidden as laid out.
                if (!text.trim().equalsIgnoreCase("")) {
                    textView.setVisibility(View.VISIBLE);
                    if (HtmlUtils.isHtml(text.trim()))
                    {
                        // HTML detection uses the trimmed text, but the untrimmed text is what
                        // gets displayed.
                        textView.setHtml(text);
                    }
                    else
                    {
                        textView.setText(text);
                    }
                } else {
                    textView.setVisibility(View.GONE);
                }
            }

            // The poster's name and avatar are filled for every post type, with the app
            // placeholder icon used for loading, errors and a null URL.
            userNameText.setText(otherUserName.trim());
            int placeHolderResId = UtilsData.getPlaceholderIconId();
            Glide.with(this).load(otherUserProfile.trim()).placeholder(placeHolderResId).error(placeHolderResId).fallback(placeHolderResId).into(userImage);
            // The adapter always has exactly one page, the category fragment, so an offscreen
            // limit of 3 keeps it alive without changing what is shown.
            viewPager.setAdapter(setupViewPager(viewPager));
            viewPager.setOffscreenPageLimit(3);

            closeImage.setOnClickListener(this);
            shareImage.setOnClickListener(this);
            userImage.setOnClickListener(this);
            mainImage.setOnClickListener(this);
            whatsAppButton.setOnClickListener(this);
            downloadButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            // mainImage gets a click listener for every post type, but the viewer only opens when
            // image is non-empty.
            frameLayoutParent.setOnClickListener(this);
            ZoneVidAppDataShare.getInstance().showAd(this);
        } else {
            onBackPressed();
            UtilsData.showTakeViewerToast("Something went wrong, Please Try again later !", this);
        }
    }

    private void showDescription() {
        // Blank or whitespace-only text hides the text view; otherwise it chooses HTML rendering
        // or plain text.
        if (!text.trim().equalsIgnoreCase("")) {
            textView.setVisibility(View.VISIBLE);
            if (HtmlUtils.isHtml(text.trim()))
            {
                textView.setHtml(text);
            }
            else
            {
                textView.setText(text);
            }
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private TabsPagerAdapter setupViewPager(ViewPager viewPager) {
        // Uses the support fragment manager, so the page fragment lives in this activity's
        // fragment stack.
        TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());

        // The fragment is built only on the first call; it gets cat_id from catId, frag_pos 0 and
        // an empty other_user_id.
        if (fragment==null) {
            fragment = new CategoryFragment();
            Bundle args = new Bundle();
            args.putInt("cat_id", catId);
            args.putInt("frag_pos", 0);
            args.putString("other_user_id", "");
            fragment.setArguments(args);
        }
        // The page title is the literal "1".
        adapter.addFragment(fragment, "1");
        return adapter;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgClose:
                onBackPressed();
                break;
            case R.id.linearWhatsApp:
                // The message is the user name, a newline, the text, a blank line and the app
                // share link. The second argument is url for type 3 and image for any other type,
                // for example type 6 still passes image.
                if (postType == 3) {
                    UtilsData.shareText(this, otherUserName + "\n" + text + "\n\n" + getString(R.string.appsharelink),url);
                } else if (postType == 4) {
                    UtilsData.shareText(this, otherUserName + "\n" + text + "\n\n" + getString(R.string.appsharelink),image);
                }else if (postType == 5) {
                    UtilsData.shareText(this, otherUserName + "\n" + text + "\n\n" + getString(R.string.appsharelink),image);
                }else {
                    UtilsData.shareText(this, otherUserName + "\n" + text + "\n\n" + getString(R.string.appsharelink),image);
                }
                break;
            case R.id.linearShare:
            case R.id.imgShare:
                // Same message and attachment rule as the WhatsApp case, sent through the
                // same share.
                if (postType == 3) {
                    UtilsData.shareText(this, otherUserName + "\n" + text + "\n\n" + getString(R.string.appsharelink),url);
                } else if (postType == 4) {
                    UtilsData.shareText(this, otherUserName + "\n" + text + "\n\n" + getString(R.string.appsharelink),image);
                }else if (postType == 5) {
                    UtilsData.shareText(this, otherUserName + "\n" + text + "\n\n" + getString(R.string.appsharelink),image);
                }else {
                    UtilsData.shareText(this, otherUserName + "\n" + text + "\n\n" + getString(R.string.appsharelink),image);
                }
                break;

            case R.id.linearDownload:
                // Type 3 saves from url and types 4 and 5 save from image; any other type does
                // nothing.
                if (postType == 3) {
                    UtilsData.saveImageWithPermission(this,url);
                } else if (postType == 4 || postType == 5) {
                    UtilsData.saveImageWithPermission(this,image);
                }
                break;
            case R.id.imgUser:
                // Opens the poster's video list with otherUserId, which is an empty string when
                // the extra was missing.
                Intent intent = new Intent(this, ActivityUserAddedVideoList.class);
                intent.putExtra("other_user_id", otherUserId);
                startActivity(intent);
                break;
            case R.id.frame_layout_parent:
                // Pausing is delayed 280 ms on the main looper while resuming is immediate; the
                // callback reads videoView only when it runs.
                if (videoView.isPlaying()) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            videoView.pause();
                        }
                    }, 280);
                } else {
                    videoView.resume();
                }
                break;
            case R.id.imgMainImage:
                // This check uses the untrimmed image string, so a whitespace-only value still
                // opens the viewer.
                if (!image.equalsIgnoreCase("")) {
                    DataLocalForImageShareFly model = new DataLocalForImageShareFly(image, otherUserName, "");
                    intent = new Intent(this, ActivityImgViewerForDataVidSufiDost.class);
                    intent.putExtra("model", model);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released before the cache helper, then the shared cache manager is
        // destroyed for this context.
        if (adView != null)
            adView.destroy();
        if (null != videoView) {
            videoView.release();
        }
        if (videoCacheHelper != null)
            videoCacheHelper.release();
        VideoCacheManager.destroy(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the flag on return to the foreground so the state listener stops forcing pauses.
        pausedByUser = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != videoView) {
            // The flag is set before pausing so that any playing or prepared transition reported
            // afterwards is paused again by the listener.
            pausedByUser = true;
            if (videoView.isPlaying())
                videoView.pause();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always launches the main screen with "_from" set to "in_app" before finishing,
        // including from the missing-extras path in onCreate.
        Intent intent = new Intent(this, MainHashSufiStatus.class);
        intent.putExtra("_from","in_app");
        startActivity(intent);
        finish();
    }
}
