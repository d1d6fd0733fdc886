/*
 * Lets the user compose and submit a post, either a text post on a chosen background colour or a
 * media post built from an image or video path passed in the launching intent. On creation it
 * reads the intent extras and stored credentials, builds the preview (writing a JPEG thumbnail for
 * a video), wires the category chip list and the colour list, starts loading a rewarded ad and
 * fetches categories and background colours from the server. Taps in the two lists update fields
 * that the submit path reads later. Submitting runs a short debounce, a network check, input
 * validation and an optional rewarded ad, then a signed multipart upload. The upload's message
 * code decides whether to restart the main screen, show a message or wipe preferences and return
 * to the splash screen.
 */
package com.pelrerel.shortvideo.app.appMain;

import app.ui.adapter.ChipAdapter;
import app.adapter.BackgroundAdapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callback.RetryListener;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration;
import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.textfield.TextInputLayout;
import com.pelrerel.shortvideo.app.R;
import com.pelrerel.shortvideo.app.allother.ActivityImgViewerForDataVidSufiDost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import model.allOther.DadaCatModuleAndBackgroundVidFly;
import model.allOther.SaveHashModelFlyStatus;
import model.localModelData.DataLocalForImageShareFly;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import util.ApiClient;
import util.ApiService;
import util.UtilsData;

/**
 * Acts as the click listener for every wired view and as the RetryListener handed to the
 * server-error snackbar, so after onCreate the user drives the screen through onClick and onRetry.
 */
public class AddUserVideoPost extends AppCompatActivity implements View.OnClickListener, RetryListener {

    // UI
    private RelativeLayout hashTagLayout, submitLayout, mediaLayout, writeLayout;
    private RecyclerView categoryRecycler, backgroundRecycler;
    private ImageView mainImage, videoImage, closeImage, errorImage;
    private TextView hashTagHeaderText, headerText, mediaHashTagText, textHashTagText, errorTitle, errorDesc, retryText;
    private EditText titleInput, contentInput;
    private TextInputLayout titleLayout;

    private View loaderView, errorView;
    private RetryListener retryListener;

    // vars
    private int selectedCategoryId = 0;
    /**
     * Mirrors the stored extra_user_first flag; while it is true the intro dialog opens in
     * onCreate, and that dialog's OK button writes false back.
     */
    boolean firstRun = true;
    private String userId = "", accessToken = "", languageCode = "", localeCode = "";
    /**
     * Both lists are final and are only cleared, refilled and flagged in place. The adapters are
     * built over these same list objects, and the click listeners index into them with adapter
     * positions.
     */
    private final ArrayList<DadaCatModuleAndBackgroundVidFly.Category> categories = new ArrayList<>();
    private final ArrayList<DadaCatModuleAndBackgroundVidFly.BackgroundList> backgrounds = new ArrayList<>();

    private com.beloo.widget.chipslayoutmanager.ChipsLayoutManager chipsLayoutManager;
    private ChipAdapter categoryAdapter;
    private BackgroundAdapter backgroundAdapter;
    /**
     * selectedColor starts as white and is replaced by the first background the server returns and
     * by each colour tap; it goes to the server as the background of the post. postText is filled
     * only at submit time.
     */
    private String selectedColor = "#ffffff", postText = "";
    private String imagePath = "";
    /**
     * True when an image path was passed in or a video thumbnail was written; uploadPost builds an
     * image part only when it is set.
     */
    private Boolean hasImage = false;
    private String videoPath = "";
    private String actionType = "";
    /**
     * Set only after a video thumbnail is written, so uploadPost attaches the video file only when
     * a thumbnail could be produced from it.
     */
    private Boolean hasVideo = false;
    /**
     * Read from post_type_id. Value 6 selects the write-something layout and requires text before
     * submit; any other value selects the media layout. It is also sent to the server and mixed
     * into the upload signature.
     */
    private int postType = 0;
    /**
     * Debounce flag for the submit button: cleared on a tap and set again 500 ms later.
     */
    boolean canSubmit = true;
    private Call<SaveHashModelFlyStatus> submitCall;
    private Call<DadaCatModuleAndBackgroundVidFly> categoryCall;
    private String responseMessage = "";
    /**
     * Cache file holding the JPEG thumbnail of the passed video; when present it becomes the image
     * part of the upload.
     */
    private File thumbnailFile;
    SharedPreferences preferences;
    /**
     * Created and loaded in onCreate so it may be ready by the time the user submits;
     * showRewardedAd falls back to a direct upload when it is null or not loaded.
     */
    private RewardedAd rewardedAd;

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        // Stored so the Retrofit callbacks can pass this activity to the snackbar as its retry
        // target.
        retryListener = this;

        setContentView(R.layout.activity_add_post_media_take_vid_fly_screen_screen);

        // Without extras the else branch at the end finishes the activity before any view is bound
        // or any request is sent.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            postType = extras.getInt("post_type_id");
            // Text posts skip the media extras, so imagePath, videoPath and actionType keep their
            // empty defaults.
            if (postType != 6) {
                imagePath = extras.getString("custom_image");
                videoPath = extras.getString("custom_file");
                actionType = extras.getString("type_act");
            }

            preferences = getApplicationContext().getSharedPreferences("snacku_pref", MODE_PRIVATE);

            // Missing credentials fall back to "x" and a missing language to "en". localeCode
            // copies languageCode, and it is localeCode that the upload sends.
            userId = preferences.getString("extra_user_id", "x");
            accessToken = preferences.getString("extra_access_token", "x");
            languageCode = preferences.getString("extra_lng_code", "en");
            firstRun = preferences.getBoolean("extra_user_first", true);
            localeCode = languageCode;

            categoryRecycler = (RecyclerView) findViewById(R.id.recycleviewForCategory);
            hashTagHeaderText = (TextView) findViewById(R.id.txtHastTagHeaderText);
            titleLayout = (TextInputLayout) findViewById(R.id.textInputTitle);
            mediaHashTagText = (TextView) findViewById(R.id.txtHasgtagForMedia);
            textHashTagText = (TextView) findViewById(R.id.txtHasgtagForText);
            mediaLayout = (RelativeLayout) findViewById(R.id.relativeMediaView);
            writeLayout = (RelativeLayout) findViewById(R.id.relativeWriteSomething);
            mainImage = (ImageView) findViewById(R.id.imgMainImage);
            videoImage = (ImageView) findViewById(R.id.imgVideo);
            closeImage = (ImageView) findViewById(R.id.imgclose);
            headerText = (TextView) findViewById(R.id.txtHeader);
            submitLayout = (RelativeLayout) findViewById(R.id.realtiveSubmit);
            titleInput = (EditText) findViewById(R.id.edtTitle);
            contentInput = (EditText) findViewById(R.id.edtWriteSomething);
            backgroundRecycler = (RecyclerView) findViewById(R.id.recycleviewBackground);
            hashTagLayout = (RelativeLayout) findViewById(R.id.relativeHashTagView);

            loaderView = findViewById(R.id.relative_loader);
            errorView = findViewById(R.id.relative_error);
            errorImage = (ImageView) findViewById(R.id.imgErrorImage);
            errorTitle = (TextView) findViewById(R.id.txtHeadetText);
            errorDesc = (TextView) findViewById(R.id.txtDesc);
            retryText = (TextView) findViewById(R.id.txtTapToRetry);

            if (postType == 6) {
                writeLayout.setVisibility(View.VISIBLE);
                mediaLayout.setVisibility(View.GONE);
            } else {
                mediaLayout.setVisibility(View.VISIBLE);
                writeLayout.setVisibility(View.GONE);
                // A non-empty image path marks the post as having an image; Glide shows the grey
                // placeholder while loading, on error and for a null path.
                if (!imagePath.equalsIgnoreCase("")) {
                    hasImage = true;
                    Glide.with(this).load(imagePath).placeholder(R.drawable.default_gray_image_behaviour_image_large).error(R.drawable.default_gray_image_behaviour_image_large).fallback(R.drawable.default_gray_image_behaviour_image_large).into(mainImage);
                }

                // The play icon over the preview is shown only when a video path was passed.
                if (!videoPath.equalsIgnoreCase("")) {
                    videoImage.setVisibility(View.VISIBLE);
                } else {
                    videoImage.setVisibility(View.GONE);
                }

                if (videoPath != null && !videoPath.equalsIgnoreCase("")) {

                    // The thumbnail is named after the video file with ".jpg" appended, so
                    // "clip.mp4" becomes "clip.mp4.jpg" in the cache directory, and picking the
                    // same video again overwrites the same file.
                    String filename = new File(videoPath).getName();
                    thumbnailFile = new File(getCacheDir(), filename + ".jpg");


                    try {

                        // createVideoThumbnail returns null when no frame can be taken; then
                        // nothing is written, both flags keep their old values and thumbnailFile
                        // points at a file that was never created.
                        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath,
                                MediaStore.Images.Thumbnails.MINI_KIND);


                        if (bitmap != null) {
                            OutputStream os = new FileOutputStream(this.thumbnailFile);
                            // JPEG at quality 90. The stream is flushed and closed before the
                            // flags are set, so the file is complete by the time uploadPost can
                            // read it.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
                            os.flush();
                            os.close();

                            mainImage.setImageBitmap(bitmap);
                            hasImage = true;
                            hasVideo = true;
                        }
                    } catch (Exception e) {
                        // Any failure here is only logged and hasVideo stays false, so the post is
                        // later uploaded without the video file.
                        e.printStackTrace();
                    }

                }
            }

            // getting list of colors
            ViewCompat.setNestedScrollingEnabled(backgroundRecycler, false);
            backgroundRecycler.setNestedScrollingEnabled(false);
            // Horizontal strip of colour swatches. It starts empty and is filled once
            // loadCategories returns.
            SafeLinearLayoutManager linearLayoutManager = new SafeLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            backgroundRecycler.setHasFixedSize(true);
            backgroundRecycler.setLayoutManager(linearLayoutManager);
            backgroundAdapter = new BackgroundAdapter(this, backgrounds);
            backgroundRecycler.setAdapter(backgroundAdapter);
            backgroundAdapter.notifyDataSetChanged();

            // The position is checked against NO_POSITION before it indexes backgrounds, because a
            // tapped item may already be detached from the adapter.
            backgroundAdapter.listener = new BackgroundAdapter.BackgroundClickListener() {
                @Override
                public void onBackgroundSelected(View view, int position) {
                    if (view != null) {
                        if (position != RecyclerView.NO_POSITION) {
                            DadaCatModuleAndBackgroundVidFly.BackgroundList colorForItem = backgrounds.get(position);
                            // Selection matches by colour code rather than by index, so when two
                            // entries share a code, tapping either marks both as selected.
                            for (int i = 0; i < backgrounds.size(); i++) {
                                if (backgrounds.get(i).getColorCode().equals(colorForItem.getColorCode())) {
                                    backgrounds.get(i).setIsSelected(1);
                                } else {
                                    backgrounds.get(i).setIsSelected(0);
                                }
                            }

                            backgroundAdapter.notifyDataSetChanged();
                            selectedColor = colorForItem.getColorCode();
                            // Color.parseColor throws IllegalArgumentException for a code it
                            // cannot parse. Here that would escape from the click handler.
                            writeLayout.setBackgroundColor(Color.parseColor(selectedColor));
                        }
                    }
                }
            };

            categoryRecycler.setHasFixedSize(true);

            // The same item_space offset is used for both the horizontal and the vertical gap
            // between chips.
            categoryRecycler.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelOffset(R.dimen.item_space), getResources().getDimensionPixelOffset(R.dimen.item_space)));

            // Chips flow in horizontal rows of at most four, each aligned to the start of its row,
            // with scrolling enabled.
            chipsLayoutManager = com.beloo.widget.chipslayoutmanager.ChipsLayoutManager.newBuilder(this)
                    .setChildGravity(1)
                    .setScrollingEnabled(true)
                    .setMaxViewsInRow(4)
                    .setGravityResolver(new IChildGravityResolver() {
                        @SuppressLint("WrongConstant")
                        @Override
                        public int getItemGravity(int position) {
                            return Gravity.START;
                        }
                    })
                    .setOrientation(ChipsLayoutManager.HORIZONTAL)
                    .setRowStrategy(ChipsLayoutManager.STRATEGY_DEFAULT)
                    .withLastRow(true)
                    .build();

            categoryRecycler.setLayoutManager(chipsLayoutManager);

            categoryAdapter = new ChipAdapter(this, categories);
            categoryRecycler.setAdapter(categoryAdapter);
            categoryRecycler.setItemAnimator(new DefaultItemAnimator());

            // The tapped category becomes the only one with isSelected 1. catId is compared with
            // equals, so every entry carrying the same id is marked.
            categoryAdapter.listener = new ChipAdapter.OnChipClickListener() {
                @Override
                public void onChipClick(View view, int position) {
                    if (view != null) {
                        if (position != RecyclerView.NO_POSITION) {
                            final DadaCatModuleAndBackgroundVidFly.Category categoryData = categories.get(position);
                            for (int i = 0; i < categories.size(); i++) {
                                if (categories.get(i).catId.equals(categoryData.catId)) {
                                    categories.get(i).isSelected = 1;
                                } else {
                                    categories.get(i).isSelected = 0;
                                }
                            }
                            categoryAdapter.notifyDataSetChanged();
                            // A non-zero id is what lets showRewardedAd go on to the upload; the
                            // header then shows the chosen category's name.
                            selectedCategoryId = categoryData.catId;
                            headerText.setText("" + categoryData.catName);
                        }
                    }
                }
            };

            rewardedAd = new RewardedAd(AddUserVideoPost.this, getString(R.string.adm_reward_id));

            // Both load callbacks only call super. Readiness is checked later through isLoaded
            // rather than tracked here.
            rewardedAd.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.admb_test_device_id)).build(), new RewardedAdLoadCallback() {
                @Override
                public void onRewardedAdLoaded() {
                    super.onRewardedAdLoaded();
                }

                @Override
                public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
                    super.onRewardedAdFailedToLoad(loadAdError);
                }
            });

            // The click listeners are attached after this call, but the error view the fetch may
            // show is already bound.
            loadContent();

            closeImage.setOnClickListener(this);
            errorView.setOnClickListener(this);
            submitLayout.setOnClickListener(this);
            hashTagLayout.setOnClickListener(this);
            mediaHashTagText.setOnClickListener(this);
            textHashTagText.setOnClickListener(this);
            mainImage.setOnClickListener(this);

            // The dialog cannot be dismissed by back or by an outside tap, so the user has to
            // choose OK or Cancel.
            if (firstRun) {
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_for_report_info_mason);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                TextView ok = (TextView) dialog.findViewById(R.id.txtOK);
                TextView cancel = (TextView) dialog.findViewById(R.id.txtCAncel);

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        firstRun = false;
                        // Persisting false means the dialog appears only until the user accepts it
                        // once.
                        preferences.edit().putBoolean("extra_user_first", firstRun).apply();
                        dialog.dismiss();
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel stores nothing, so the dialog shows again the next time this
                        // screen opens.
                        finish();
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }

        } else {
            finish();
        }
    }

    /**
     * With a connection it hides any error, shows the loader and fetches categories. Without one
     * it shows the no-internet view, and tapping that view calls back here, so this is also the
     * retry path for the initial load.
     */
    private void loadContent() {
        if (util.UtilsData.isNetworkConnected(this)) {
            hideError();
            loaderView.setVisibility(View.VISIBLE);
            loadCategories();
        } else {
            showError(1);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgclose:
                AddUserVideoPost.this.onBackPressed();
                break;
            case R.id.relative_error:
                loadContent();
                break;
            case R.id.imgMainImage:
                // Tapping the preview opens the video player when a video path was passed;
                // otherwise it opens the image viewer on imagePath with empty extra fields.
                if (!videoPath.equalsIgnoreCase("")) {
                    Intent intent = new Intent(AddUserVideoPost.this, ActivityPriviewVideoCllas.class);
                    intent.putExtra("video_url", videoPath);
                    startActivity(intent);
                } else {
                    DataLocalForImageShareFly shareData = new DataLocalForImageShareFly(imagePath, "", "");
                    Intent intent = new Intent(AddUserVideoPost.this, ActivityImgViewerForDataVidSufiDost.class);
                    intent.putExtra("model", shareData);
                    startActivity(intent);
                }
                break;

            case R.id.realtiveSubmit:
                // Trace: a tap at 0 ms clears the flag and submits, a tap at 200 ms is ignored,
                // and a tap at 600 ms submits again. The window covers only these 500 ms, not the
                // length of the upload.
                if (canSubmit) {
                    canSubmit = false;
                    try {
                        // A Handler made with no arguments uses the looper of the calling thread,
                        // here the main thread, because onClick runs on it.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AddUserVideoPost.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        canSubmit = true;
                                    }
                                });
                            }
                        }, 500);
                    } catch (Exception e) {
                        canSubmit = true;
                        e.printStackTrace();
                    }
                    submitPost();
                }
                break;

            case R.id.relativeHashTagView:
                break;
        }
    }

    /**
     * With no connection the snackbar is shown with id 0; its retry lands in onRetry, which calls
     * back into this method.
     */
    private void submitPost() {
        if (UtilsData.isNetworkConnected(this)) {
            showRewardedAd();

        } else {
            util.UtilsData.showServerErrorSnackbar(AddUserVideoPost.this, 0, retryListener);
        }
    }

    @Override
    public void onBackPressed() {
        util.UtilsData.hideKeyboard(this);
        // "slide" finishes this screen and restarts the main screen in a fresh task. "record"
        // returns RESULT_OK to the caller before finishing. Any other value simply finishes.
        if (actionType.equalsIgnoreCase("slide")) {
            AddUserVideoPost.this.finish();
            Intent intent = new Intent(AddUserVideoPost.this, com.pelrerel.shortvideo.app.appMain.MainHashSufiStatus.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            if (actionType.equalsIgnoreCase("record")) {
                setResult(RESULT_OK, new Intent());
            }
            AddUserVideoPost.this.finish();
        }
    }

    @Override
    public void onRetry(int viewId) {
        switch (viewId) {
            case 0:
                submitPost();
                break;

            case 1:
                submitPost();
                break;
        }
    }

    private void showError(int type) {
        //1 : no internet, 2 : something went wrong and 3 : no data
        retryText.setText("Tap to retry");
        if (type == 1) {
            errorTitle.setText("No Internet Connection");
            errorDesc.setText("You are not connected to the internet. Make sure Wi-Fi or Mobile data is on, Airplane Mode is off and try again.\t");
            errorImage.setImageResource(R.drawable.img_app_no_internet_conncted_secure_user_profilke);
        } else if (type == 2) {
            errorTitle.setText("Something went wrong !\t");
            errorDesc.setText("We're sorry. Something went wrong at our end. Please refresh this page or try after sometime.");
            errorImage.setImageResource(R.drawable.img_app_something_went_wrong_for_tag_for_access);
        } else if (type == 3) {
            errorTitle.setText("No data Found !");
            errorDesc.setText("We can not find any data, you are searching for ! May be little spelling mistake or actually there is no data !");
            errorImage.setImageResource(R.drawable.img_app_no_data_found_text_security_img);
        }
        // For a type other than 1, 2 or 3 the view is still shown, with whatever texts and image
        // it last held.
        errorView.setVisibility(View.VISIBLE);
    }

    private void hideError() {
        errorView.setVisibility(View.GONE);
    }

    /**
     * Validation comes before any ad is shown, so an invalid form returns with a toast and neither
     * an ad nor an upload happens.
     */
    private void showRewardedAd() {
        if (postType == 6) {
            postText = contentInput.getText().toString().trim();
            if (postText.equalsIgnoreCase("")) {
                UtilsData.showTakeViewerToast("Enter Text", this);
                return;
            }
        } else {
            // For media posts the title is optional and may be sent empty.
            postText = titleInput.getText().toString().trim();

        }

        // Zero means no chip has been tapped, because selectedCategoryId is set only by the chip
        // listener.
        if (selectedCategoryId == 0) {
            UtilsData.showTakeViewerToast("select category", this);
            return;
        }

        if (rewardedAd == null) {
            uploadPost();
            return;
        }

        // An ad that is not ready never delays the post; the upload starts right away.
        if (!rewardedAd.isLoaded()) {
            uploadPost();
            return;
        }

        // The upload runs once the ad closes or fails to show. The reward callback is empty, so
        // the post goes out whether or not the reward was earned.
        rewardedAd.show(this, new RewardedAdCallback() {
            @Override
            public void onRewardedAdOpened() {
                super.onRewardedAdOpened();
            }

            @Override
            public void onRewardedAdClosed() {
                super.onRewardedAdClosed();
                uploadPost();
            }

            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
            }

            @Override
            public void onRewardedAdFailedToShow(AdError adError) {
                super.onRewardedAdFailedToShow(adError);
                uploadPost();
            }
        });

    }

    private void uploadPost() {
        util.UtilsData.hideKeyboard(AddUserVideoPost.this);
        util.UtilsData.showProgressDialog(this, "Please wait ... !\t");

        MultipartBody.Part imageUpload = null;
        MultipartBody.Part imageUploadForVideo = null;
        MultipartBody.Part videoUpload = null;

        // The image part is built from imagePath. For a video post that path may be empty, but the
        // next step replaces this part with the thumbnail.
        if (hasImage) {
            File readyFile = new File(imagePath);
            RequestBody reqFile = RequestBody.create(MediaType.parse("image/*"), readyFile);
            imageUpload = MultipartBody.Part.createFormData("image", readyFile.getName(), reqFile);
        }

        // When a thumbnail file exists it replaces the image part, so for a video the server
        // receives the thumbnail under the "image" field name.
        if (hasImage && thumbnailFile != null) {

            RequestBody reqFile = RequestBody.create(MediaType.parse("image/*"), thumbnailFile);
            imageUploadForVideo = MultipartBody.Part.createFormData("image", thumbnailFile.getName(), reqFile);
        }

        if (imageUploadForVideo != null) {
            imageUpload = imageUploadForVideo;
        }


        // The video goes under the "file" field with a wildcard media type. It is attached only
        // when hasVideo was set by the thumbnail step.
        if (hasVideo) {
            File readyFileVideo = new File(videoPath);
            RequestBody reqFileVideo = RequestBody.create(MediaType.parse("*/*"), readyFileVideo);
            videoUpload = MultipartBody.Part.createFormData("file", readyFileVideo.getName(), reqFileVideo);
        }

        // Each text field becomes its own form-data body. Hash tags and both swipe-up fields are
        // sent empty, and the animated type is always "0".
        RequestBody userIdUpload = RequestBody.create(MediaType.parse("multipart/form-data"), userId);
        RequestBody accessTokenUpload = RequestBody.create(MediaType.parse("multipart/form-data"), accessToken);
        RequestBody goLanguageCode = RequestBody.create(MediaType.parse("multipart/form-data"), localeCode);
        RequestBody cateId = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf("" + selectedCategoryId));
        RequestBody postTex = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(postText));
        RequestBody backColor = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(selectedColor));
        RequestBody postTypeChk = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(postType));
        RequestBody hashTagDta = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(""));
        RequestBody swipeUpData = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(""));
        RequestBody swipeUpDataAction = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(""));
        RequestBody animatedType = RequestBody.create(MediaType.parse("multipart/form-data"), "0");

        Call<SaveHashModelFlyStatus> theRequest;

        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);

        // The signature input is the plain concatenation userId, category id, token, post type and
        // "0"; for user "42", category 7, token "abc" and type 3 it is "427abc30". The result of
        // signRequest travels as the first argument of addPost.
        String theText = userId + selectedCategoryId + accessToken + postType + "0";
        String theHashKey = UtilsData.signRequest(theText);


        // The branches differ only after the post type: text posts pass the background colour and
        // then the text, while media posts pass the text and then the empty hash-tag body twice.
        if (postType == 6) {
            theRequest = apiService.addPost(theHashKey, userIdUpload, accessTokenUpload, goLanguageCode, postTypeChk, backColor, postTex, hashTagDta, swipeUpData, swipeUpDataAction, animatedType, cateId, imageUpload, videoUpload);
        } else {
            theRequest = apiService.addPost(theHashKey, userIdUpload, accessTokenUpload, goLanguageCode, postTypeChk, postTex, hashTagDta, hashTagDta, swipeUpData, swipeUpDataAction, animatedType, cateId, imageUpload, videoUpload);
        }


        // Keeps a reference to the call just made before it is enqueued.
        submitCall = theRequest;
        theRequest.enqueue(new Callback<SaveHashModelFlyStatus>() {
            @Override
            public void onResponse(Call<SaveHashModelFlyStatus> call, Response<SaveHashModelFlyStatus> response) {
                // The progress dialog is dismissed first in both callbacks, so it never outlives
                // the request.
                util.UtilsData.dismissProgressDialog();
                // The try also covers a null body, since response.body() is dereferenced for every
                // message-code check.
                try {
                    if (response.isSuccessful()) {
                        String currentString;
                        // Message codes: 1 is success and restarts the main screen in a fresh
                        // task. 0 shows the server message. 99 shows the generic error.
                        // 100 wipes all stored preferences and returns to the splash screen. Any
                        // other code does nothing.
                        if (response.body().getMsgcode() == 1) {
                            responseMessage = response.body().getMessage();
                            currentString = responseMessage;
                            util.UtilsData.showTakeViewerToast(currentString + "", AddUserVideoPost.this);
                            AddUserVideoPost.this.finish();
                            Intent intent = new Intent(AddUserVideoPost.this, com.pelrerel.shortvideo.app.appMain.MainHashSufiStatus.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } else if (response.body().getMsgcode() == 0) {
                            currentString = response.body().getMessage();
                            util.UtilsData.showTakeViewerToast(currentString + "", AddUserVideoPost.this);
                        } else if (response.body().getMsgcode() == 99) {
                            util.UtilsData.showErrorMessage(AddUserVideoPost.this.getApplicationContext());
                        } else if (response.body().getMsgcode() == 100) {
                            util.UtilsData.showTakeViewerToast(response.body().getMessage(), AddUserVideoPost.this);
                            preferences.edit().clear().apply();
                            AddUserVideoPost.this.finish();
                            Intent intent = new Intent(AddUserVideoPost.this, SplashScreenActivityDataShare.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    } else {
                        // A non-2xx response shows the snackbar with id 1, whose retry resubmits
                        // the whole post.
                        util.UtilsData.showServerErrorSnackbar(AddUserVideoPost.this, 1, retryListener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<SaveHashModelFlyStatus> call, Throwable t) {
                util.UtilsData.dismissProgressDialog();
                // A cancelled call neither logs nor shows the snackbar.
                if (!call.isCanceled()) {
                    t.printStackTrace();
                    util.UtilsData.showServerErrorSnackbar(AddUserVideoPost.this, 1, retryListener);
                }
            }
        });
    }

    private void loadCategories() {
        // The signing input here is userId, token and language joined together; for "42", "abc"
        // and "en" it is "42abcen".
        String theTextKey = userId + accessToken + languageCode;
        String secureKey = util.UtilsData.signRequest(theTextKey);
        //Send category request and get response
        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
        Call<DadaCatModuleAndBackgroundVidFly> theCall = apiService.getCategoryAndBackground(secureKey, userId, accessToken, languageCode, postType);
        categoryCall = theCall;
        theCall.enqueue(new Callback<DadaCatModuleAndBackgroundVidFly>() {
            @Override
            public void onResponse(Call<DadaCatModuleAndBackgroundVidFly> call, Response<DadaCatModuleAndBackgroundVidFly> response) {
                try {
                    // The loader is hidden before the body is inspected, so every outcome below,
                    // including an exception, leaves it hidden.
                    loaderView.setVisibility(View.GONE);

                    if (response.isSuccessful()) {
                        if (response.body().getMsgcode() == 1) {
                            // An empty category list shows the no-data view, but backgrounds in
                            // the same response are still applied.
                            if (response.body().getCatList().size() > 0) {
                                categories.clear();
                                categories.addAll(response.body().getCatList());
                                categoryAdapter.notifyDataSetChanged();
                            } else {
                                showError(3);
                            }

                            if (response.body().getBackgroundList().size() > 0) {
                                backgrounds.clear();
                                backgrounds.addAll(response.body().getBackgroundList());
                                // The first background is preselected, and its colour becomes both
                                // the stored selection and the write area's background, so a text
                                // post always has a colour even if the user never taps one.
                                backgrounds.get(0).setIsSelected(1);
                                backgroundAdapter.notifyDataSetChanged();
                                selectedColor = backgrounds.get(0).getColorCode();
                                writeLayout.setBackgroundColor(Color.parseColor(selectedColor));

                            }

                        } else if (response.body().getMsgcode() == 0) {
                            // Code 0 shows the no-data view. Code 99 shows the generic error, and
                            // code 100 wipes preferences and restarts at the splash screen.
                            showError(3);
                        } else if (response.body().getMsgcode() == 99) {
                            util.UtilsData.showErrorMessage(AddUserVideoPost.this.getApplicationContext());
                        } else if (response.body().getMsgcode() == 100) {
                            util.UtilsData.showTakeViewerToast(response.body().getMessage(), AddUserVideoPost.this);
                            preferences.edit().clear().apply();
                            AddUserVideoPost.this.finish();
                            Intent intent = new Intent(AddUserVideoPost.this, SplashScreenActivityDataShare.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    } else {
                        showError(2);
                    }
                } catch (Exception e) {

                    // Any exception while reading the body, such as a null body or an unparsable
                    // colour, falls back to the generic error view.
                    showError(2);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<DadaCatModuleAndBackgroundVidFly> call, java.lang.Throwable t) {
                // A cancelled call changes nothing on screen, so the loader stays as it was; on a
                // real failure the generic error view replaces it.
                if (!call.isCanceled()) {
                    t.printStackTrace();
                    showError(2);
                    if (loaderView != null) {
                        loaderView.setVisibility(View.GONE);
                    }
                }
            }
        });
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
     * Lays out the colour strip horizontally and catches IndexOutOfBoundsException thrown during
     * layout.
     */
    final class SafeLinearLayoutManager extends LinearLayoutManager {
        SafeLinearLayoutManager(final Context context, final int orientation, final boolean reverse) {
            // Always horizontal and not reversed, whatever orientation and reverse values are
            // passed in.
            super(context, LinearLayoutManager.HORIZONTAL, false);
        }

        @Override
        public void onLayoutChildren(final RecyclerView.Recycler recycler, final RecyclerView.State state) {
            // An IndexOutOfBoundsException in a layout pass is logged rather than thrown out of
            // the RecyclerView.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (final IndexOutOfBoundsException ex) {
                ex.printStackTrace();
            }
        }
    }
}
