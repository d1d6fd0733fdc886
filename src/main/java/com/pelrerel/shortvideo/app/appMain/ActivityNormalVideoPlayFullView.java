/*
 * Plays one video full screen, looping, from the "video_path" extra. onCreate builds a VideoView
 * with a full-screen render factory and a TikTokController. It resolves the URL through
 * VideoCacheHelper, adds the player centred at index 0 of playerLayout and starts it. Taps on the
 * container toggle pause and resume. onPause pauses and sets resumePending, which the state
 * listener uses to pause once more if playback goes on. Without extras, it leaves at once and
 * shows a toast.
 */
package com.pelrerel.shortvideo.app.appMain;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrerel.shortvideo.app.R;
import com.pelrerel.shortvideo.app.AdLoader;

import dkplayer.PlayerHelper;
import dkplayer.TikTokController;

import helper.VideoCacheHelper;
import helper.VideoCacheManager;

import util.UtilsData;

import videoplayer.render.FullScreenRenderViewFactory;
import xyz.doikki.videoplayer.player.VideoView;
import videoplayer.widget.TipTopView;

public class ActivityNormalVideoPlayFullView extends AppCompatActivity implements View.OnClickListener {
   ImageView backButton;
   TextView headerText;
   public FrameLayout playerContainer;
   RelativeLayout playerLayout;
   private VideoView videoPlayer;
   private TikTokController controller;
   public TipTopView tipTopView;
   private VideoCacheHelper videoCacheHelper;
   /**
    * When empty, a player is created but never added or started.
    */
   String videoPath = "";
   /**
    * Holds the state from the previous callback, which the listener checks before overwriting it.
    */
   private int playerState = 0;
   /**
    * Set in onPause and cleared in onResume, or by the listener once it has paused.
    */
   private boolean resumePending = false;
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
      // Without extras no layout is set; the screen closes and a toast is shown.
      Bundle extras = getIntent().getExtras();
      if (extras != null) {
         videoPath = extras.getString("video_path", "");
         setContentView(R.layout.activity_normal_player);
         backButton = findViewById(R.id.imgBack);
         headerText = findViewById(R.id.txtHeader);

         playerContainer = findViewById(R.id.frame_layout_parent);
         playerLayout = findViewById(R.id.relativePlayerView);
         tipTopView = findViewById(R.id.tiktok_View);

         AdLoader.showBanner(this, getWindow().getDecorView().getRootView(), true);

         videoCacheHelper = VideoCacheHelper.getInstance(this);

         videoPlayer = new VideoView(getApplicationContext());
         videoPlayer.setRenderViewFactory(new FullScreenRenderViewFactory());
         videoPlayer.setLooping(true);

         controller = new TikTokController(this);
         videoPlayer.setVideoController(controller);
         videoPlayer.setOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int state) {
               // Pause again if the activity was paused while the player was preparing or playing
               if ((playerState == VideoView.STATE_PLAYING || playerState == VideoView.STATE_PREPARED) && resumePending) {
                  resumePending = false;
                  if (videoPlayer != null && videoPlayer.isPlaying())
                     videoPlayer.pause();
               }
               playerState = state;
            }
         });
         if (!videoPath.equalsIgnoreCase("")) {
            String completeEncodedString = UtilsData.encodeUrl(videoPath);
            if (videoPlayer != null) {
               // The view is detached from any parent, because addView throws if the child already
               // has one.
               videoPlayer.release();
               PlayerHelper.removeViewFromParent(videoPlayer);
            }
            // The player gets the URL that videoCacheHelper returns: the cached copy once it has been
            // downloaded, else the encoded URL itself.
            String proxyUrl = videoCacheHelper.getPlayUrl(completeEncodedString);
            if (videoPlayer != null) {
               videoPlayer.setUrl(proxyUrl);
               controller.addControlComponent(tipTopView, true);
               // Index 0 puts the player first among playerLayout's children, beneath the others.
               playerLayout.addView(videoPlayer, 0);
               if(videoPlayer.getRootView() != null) {
                  // After addView, the player carries layout params generated by the
                  // RelativeLayout, so this cast and the centring rule apply.
                  RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoPlayer.getLayoutParams();
                  params.addRule(RelativeLayout.CENTER_IN_PARENT);
                  videoPlayer.setLayoutParams(params);
               }
               videoPlayer.start();
            }
         }

         backButton.setOnClickListener(this);
         playerContainer.setOnClickListener(this);
      } else {
         onBackPressed();
         UtilsData.showTakeViewerToast("Something went wrong, Please Try again later !",this);
      }
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.imgBack:
            finish();
            break;
         case R.id.frame_layout_parent:
            if (videoPlayer.isPlaying()) {
               // The pause is delayed 280 ms on the main thread; resume runs at once.
               new Handler(Looper.getMainLooper()).postDelayed(() -> videoPlayer.pause(), 280);
            } else {
               videoPlayer.resume();
            }
            break;
      }
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // The player is released first, then the helper stops its downloads, then the manager empties
      // the video cache.
      if (videoPlayer != null) {
         videoPlayer.release();
      }
      if (videoCacheHelper != null) {
         videoCacheHelper.release();
      }
      VideoCacheManager.destroy(this);
   }

   @Override
   public void onResume() {
      super.onResume();
      // Once cleared, the listener stops forcing pauses.
      resumePending = false;
   }

   @Override
   public void onPause() {
      super.onPause();
      if(videoPlayer != null) {
         // Set even when not playing, so a player still preparing gets paused by the listener.
         resumePending = true;
         if(videoPlayer.isPlaying()) {
            videoPlayer.pause();
         }
      }
   }
}
