/*
 * Shows one image passed in the launching intent as a serialized model under the key "model".
 * onCreate loads its URL into the zoomable image view with Glide, puts its title in the toolbar
 * and shows a banner ad. A missing extras bundle or a null model finishes the activity before any
 * view is filled. The share and download menu actions both read the image URL from the model kept
 * in shareFly. Matching transition animations play on open and again on pause.
 */
package com.pelrerel.shortvideo.app.allother;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.pelrerel.shortvideo.app.AdLoader;
import com.pelrerel.shortvideo.app.R;

import customclass.TouchImageViewDataItem;

import model.localModelData.DataLocalForImageShareFly;

import util.UtilsData;

public class ActivityImgViewerForDataVidSufiDost extends AppCompatActivity {

    private Toolbar toolbar;
    private TouchImageViewDataItem mainImage;

    private String shareText = "";
    private DataLocalForImageShareFly shareFly = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Entry animation pair; onPause plays the reverse pair, open_scale with close_translate.
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(R.layout.actvity_img_viewer_secure_screen);
        toolbar = findViewById(R.id.toolbar);
        mainImage = findViewById(R.id.imgMainImage);

        setSupportActionBar(toolbar);
        // Depends on setSupportActionBar just above; without it getSupportActionBar would return
        // null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Null when the key is absent or holds null, and both cases end the activity below;
            // storing a different serializable type would throw ClassCastException on this cast.
            shareFly = (DataLocalForImageShareFly) bundle.getSerializable("model");
            if (shareFly == null) {
                finish();
                return;
            }

            AdLoader.showBanner(this, getWindow().getDecorView().getRootView(), true);
            toolbar.setTitle(shareFly.getTitle());
            // The placeholder shows while loading, the error image on a failed load, and the
            // fallback when the URL itself is null.
            Glide.with(this).load(shareFly.getImg_url())
                    .placeholder(R.drawable.default_gray_image_behaviour_image_large)
                    .error(R.drawable.default_gray_image_behaviour_image_large)
                    .fallback(R.drawable.default_gray_image_behaviour_image_large)
                    .into(mainImage);

            // Example: a title of "  Sunset " becomes "Sunset", then two line breaks, then the
            // share-link string.
            shareText = shareFly.getTitle().trim() + "\n\n" + getString(R.string.appsharelink);
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_update_share:
                // The shared text is the app name and share link, not the image title; the image
                // URL goes as the second argument.
                UtilsData.shareText(this, getResources().getString(R.string.app_name) + "\n\n\n" + getString(R.string.appsharelink), shareFly.getImg_url());
                return true;
            case R.id.action_download:
                UtilsData.saveImageWithPermission(this, shareFly.getImg_url());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
