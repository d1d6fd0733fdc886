/*
 * Shows one feed post full screen. It reads a serialized feed model from the intent extras and
 * plays the post's video in a looping VideoView with a TikTokController and the TipTopView
 * overlay, fed through the cache helper's play URL. Glide loads the thumbnail and the poster's
 * avatar at the same time. Taps on the close, share, avatar and background views all go through
 * onClick, and the background tap toggles pause and resume. onPause sets pausedByUser, onResume
 * clears it, and the state listener uses it to pause again. onDestroy releases the player, the
 * cache helper and the cache manager.
 */
package com.pelrerel.shortvideo.app.appMain;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.AdView;
import com.pelrerel.shortvideo.app.R;
import com.pelrerel.shortvideo.app.AdLoader;
import com.pelrerel.shortvideo.app.allother.ActivityImgViewerForDataVidSufiDost;
import com.pelrerel.shortvideo.app.allother.ZoneVidAppDataShare;

import dkplayer.TikTokController;

import helper.VideoCacheHelper;
import helper.VideoCacheManager;

import model.localModelData.DataLocalForImageShareFly;
import model.localModelData.DataLocalForStoreModuleAndFeedDetailsFlyData;

import util.UtilsData;

import videoplayer.render.FullScreenRenderViewFactory;
import xyz.doikki.videoplayer.player.VideoView;
import videoplayer.widget.TipTopView;

public class ActivityPostDetailsViewDisplayAs extends AppCompatActivity implements View.OnClickListener {

    public FrameLayout frameLayoutParent;
    private AdView adView;
    private DataLocalForStoreModuleAndFeedDetailsFlyData feedModel;
    private TextView userNameText;
    private VideoCacheHelper videoCacheHelper;
    private RelativeLayout playerViewContainer;
    private ImageView thumbImage, userImage, shareImage, closeImage;

    private final int defaultMode = 1;
    public TipTopView tipTopView;
    private VideoView videoView;
    private TikTokController tikTokController;
    private SharedPreferences prefs;
    private String userId = "", accessToken = "", langCode = "";
    private int feedPosition = 0;
    /**
     * Last state seen by the state listener, starting at 0, so each callback can compare the new
     * state against the previous one.
     */
    private int playerState = 0;
    /**
     * Set in onPause and cleared in onResume, or consumed by the state listener the first time it
     * sees the player leave the playing or prepared state.
     */
    private boolean pausedByUser = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(R.layout.activity_feed_details_view_big_view_user);

        // Without extras, the else branch finishes the activity and shows a toast instead of
        // building the player.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The extras must carry a feed model under "feed_model", because later lines call its
            // getters without a null check.
            feedModel = (DataLocalForStoreModuleAndFeedDetailsFlyData) bundle.getSerializable("feed_model");
            feedPosition = bundle.getInt("feed_pos", 0);
            frameLayoutParent = findViewById(R.id.frame_layout_parent);
            tipTopView = findViewById(R.id.tiktok_View);
            // The thumbnail view is looked up inside tipTopView, not in the activity layout, so it
            // belongs to the control overlay.
            thumbImage = tipTopView.findViewById(R.id.iv_thumb);
            closeImage = findViewById(R.id.imgClose);
            userImage = findViewById(R.id.imgUser);
            shareImage = findViewById(R.id.imgShare);
            userNameText = findViewById(R.id.txtUserFullName);
            playerViewContainer = findViewById(R.id.relativePlayerView);
            videoCacheHelper = VideoCacheHelper.getInstance(this);

            // The player is built in code with the application context and attached to
            // playerViewContainer further down, not inflated from the layout.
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
                    // Stored after the check so the next callback compares against this state.
                    playerState = state;
                }
            });
            prefs = getApplicationContext().getSharedPreferences("snacku_pref", Context.MODE_PRIVATE);
            // Falls back to "x" when no user id is stored; the share case in onClick passes this
            // value to UtilsData.isBlankOrGuest.
            userId = prefs.getString("extra_user_id", "x");
            accessToken = prefs.getString("extra_access_token", "x");
            langCode = prefs.getString("extra_lng_code", "en");
            userNameText.setText(feedModel.getUserName());
            int placeHolderResId = UtilsData.getPlaceholderIconId();
            Glide.with(this).load(feedModel.getUserProfileImg()).placeholder(placeHolderResId).error(placeHolderResId).fallback(placeHolderResId).into(userImage);
            Glide.with(this).load(feedModel.getImage())
                    .apply(new RequestOptions().placeholder(R.drawable.default_gray_image_behaviour_image_large).error(R.drawable.default_gray_image_behaviour_image_large).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(thumbImage);
            // The feed URL is encoded first, then mapped by the cache helper, and the player gets
            // the mapped address.
            videoView.setUrl(videoCacheHelper.getPlayUrl(UtilsData.encodeUrl(feedModel.getUrl())));
            tikTokController.addControlComponent(tipTopView, true);
            // Index 0 puts the video beneath the container's other children, so overlays laid out
            // in the container draw on top of it.
            playerViewContainer.addView(videoView, 0);
            // The cast holds because a view added to a RelativeLayout without its own params gets
            // RelativeLayout.LayoutParams.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            videoView.setLayoutParams(params);
            videoView.start();
            closeImage.setOnClickListener(this);
            shareImage.setOnClickListener(this);
            userImage.setOnClickListener(this);

            frameLayoutParent.setOnClickListener(this);
            // Reopens the same preferences file through the activity context to read the ad flag.
            prefs = getSharedPreferences("snacku_pref", Context.MODE_PRIVATE);
            // A missing "ad_enable_not" key reads as 0, which skips the banner.
            // ZoneVidAppDataShare.showAd runs either way.
            int adEnabled = prefs.getInt("ad_enable_not", 0);
            if (adEnabled != 0)
                AdLoader.showBanner(this, getWindow().getDecorView().getRootView(), true);
            ZoneVidAppDataShare.getInstance().showAd(this);
        } else {
            // Here onBackPressed only finishes, so the toast is raised while the activity is
            // closing.
            onBackPressed();
            UtilsData.showTakeViewerToast("Something went wrong, Please Try again later !", this);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgClose:
                onBackPressed();
                break;
            case R.id.imgShare:
                // Signed-in users go to the report screen with the post's data id and type "post";
                // blank or guest ids are sent to login instead.
                if (!UtilsData.isBlankOrGuest(userId)) {
                    Intent intent = new Intent(this, ActivitySpamForFeedSufi.class);
                    intent.putExtra("data_id", feedModel.getModuleDataId());
                    intent.putExtra("spam_type", "post");
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, NewLoginSignUpShareGif.class));
                }
                break;
            case R.id.imgUser:
                Intent intent = new Intent(this, ActivityUserAddedVideoList.class);
                intent.putExtra("other_user_id", feedModel.getUserId());
                startActivity(intent);
                break;
            case R.id.frame_layout_parent:
                // Pausing is delayed 280 ms on the main looper while resuming is immediate; the
                // callback reads the field, so it pauses whatever player is held then.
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
                // Opens the image viewer only when the post's image string is not empty, passing
                // the image and user name with an empty third field.
                if (!feedModel.getImage().equalsIgnoreCase("")) {
                    DataLocalForImageShareFly model = new DataLocalForImageShareFly(feedModel.getImage(), feedModel.getUserName(), "");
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
    public void onBackPressed() {
        // Overridden to only finish, so the close icon, the toolbar home button and the system
        // back key all just close this screen.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player before the cache helper, then destroys the shared cache manager for
        // this context.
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
        // A new foreground cycle clears the flag so the state listener no longer forces a pause.
        pausedByUser = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != videoView) {
            // The flag is set before pausing so that any later playing or prepared transition
            // reported by the listener is paused again.
            pausedByUser = true;
            if (videoView.isPlaying())
                videoView.pause();
        }
    }

}
