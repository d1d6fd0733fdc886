/*
 * Lets the signed-in user edit their profile: name, phone, birth date, photo and whether chat is
 * allowed, shown as the public or private radio choice. onCreate fills the form from stored
 * preferences and wires the listeners. Picking a photo first passes a runtime permission check on
 * Android M and later, then opens the Matisse picker, and onActivityResult records the chosen file
 * in imagePath and imageSelected. The send button captures the fields, checks connectivity, and
 * submitProfile posts a multipart form through Retrofit. When msgcode is 1, the returned profile
 * overwrites the stored preferences and the screen closes. When the request fails, a snackbar's
 * retry calls onRetry, which resubmits the last captured values.
 */
package com.pelrerel.shortvideo.app.appMain;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import callback.RetryListener;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputLayout;
import com.gun0912.tedpermission.PermissionBuilder;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.pelrerel.shortvideo.app.R;
import com.pelrerel.shortvideo.app.allother.ActivityImgViewerForDataVidSufiDost;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import model.allOther.DadaUserLoginModelVideoFly;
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
import util.files.FilePathHelper;

public class ActivityAddEditUserVidSufi extends AppCompatActivity implements View.OnClickListener, RetryListener {

    /**
     * Request code passed to Matisse's forResult and matched in onActivityResult to recognise the
     * picker's result among other activity results.
     */
    private static final int imagePickRequestCode = 1453;
    private ImageView userImage, changeImageButton, closeButton, sendButton,infoIcon;
    private EditText fullNameEdit, phoneEdit,birthdateEdit;
    private TextInputLayout fullNameLayout, phoneLayout, birthdateLayout;
    private TextView headerText,emailText,uniqueNameText,nonVageText;
    /**
     * The entered values are read from the form only when send is tapped, so submitProfile and any
     * retry through onRetry send these captured values, not whatever the fields hold later.
     */
    private String enteredName = "";
    private String enteredPhone = "";
    private String enteredBirthDate = "";
    /**
     * Set together with imagePath in onActivityResult once a picked file exists and is at most 5
     * MB; submitProfile attaches the file only while this is true.
     */
    private Boolean imageSelected = false;
    private String imagePath = "";
    private SharedPreferences preferences;
    /**
     * Always this activity; handed to the server-error snackbar so that its retry action lands in
     * onRetry.
     */
    private RetryListener retryListener;
    /**
     * userId, accessToken and languageCode are loaded in onCreate (defaults "x", "x" and "en"),
     * then sent as form fields and fed into the request signature.
     */
    private String userId = "";
    private String accessToken = "";
    private String languageCode = "";
    /**
     * Snapshot of the stored profile taken in onCreate, used to prefill the form and to open the
     * photo viewer; it is not refreshed, because a successful save finishes the activity.
     */
    private String savedFullName = "", savedUserName = "", savedEmail = "", savedImageUrl = "",savedPhone="",savedBirthDate="";
    /**
     * Holds the enqueued request so its callbacks can check whether it was cancelled.
     */
    private Call<DadaUserLoginModelVideoFly> profileCall;
    /**
     * Read from preferences and sent back as it was read under "interested_in_nonvage"; no control
     * on this screen changes it.
     */
    private int interestedNonVage = 0;
    /**
     * 1 maps to the public radio and 0 to private; the radio listener updates it and it is sent as
     * "allow_chat".
     */
    private int allowChat = 1;
    /**
     * Built once in onCreate and reused by every TedPermission check started from the change-image
     * button.
     */
    private PermissionListener permissionListener;
    RadioGroup visibilityGroup;
    RadioButton publicRadio,privateRadio;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        retryListener = this;
        setContentView(R.layout.activity_add_edit_user_general__feed_details);
        infoIcon = (ImageView) findViewById(R.id.imfDilog);
        visibilityGroup = (RadioGroup) findViewById(R.id.radioPublicPivate);
        publicRadio = (RadioButton) findViewById(R.id.radioPublic);
        privateRadio = (RadioButton) findViewById(R.id.radioPrivate);
        emailText = (TextView) findViewById(R.id.txtEmail);
        uniqueNameText = (TextView) findViewById(R.id.txtUniqueName);
        closeButton = (ImageView) findViewById(R.id.imgclose);
        userImage = (ImageView) findViewById(R.id.imgUser);
        changeImageButton = (ImageView) findViewById(R.id.imgChangeImage);
        headerText = (TextView) findViewById(R.id.txtHeader);
        sendButton = (ImageView) findViewById(R.id.imgSend);
        fullNameEdit = (EditText) findViewById(R.id.edtUserFullName);
        phoneEdit = (EditText) findViewById(R.id.edtPhone);
        birthdateEdit = (EditText) findViewById(R.id.edtBirthdate);
        fullNameLayout = (TextInputLayout) findViewById(R.id.textUserFullName);
        phoneLayout = (TextInputLayout) findViewById(R.id.textPhone);
        birthdateLayout = (TextInputLayout) findViewById(R.id.TextBirthdate);
        nonVageText = (TextView) findViewById(R.id.iDisplayNonVage);
        // The keys read here are the same "extra_*" keys that onResponse rewrites after a
        // successful save.
        preferences = getApplicationContext().getSharedPreferences("snacku_pref", Context.MODE_PRIVATE);
        userId = preferences.getString("extra_user_id", "x");
        accessToken = preferences.getString("extra_access_token", "x");
        languageCode = preferences.getString("extra_lng_code", "en");
        allowChat = preferences.getInt("extra_is_allow_chat", 1);
        savedFullName = preferences.getString("extra_full_name", "");
        savedUserName = preferences.getString("extra_user_name", "");
        savedEmail = preferences.getString("extra_user_email", "");
        savedImageUrl = preferences.getString("extra_user_image", "");
        savedPhone = preferences.getString("extra_user_phone", "");
        savedBirthDate = preferences.getString("extra_user_birth", "");
        interestedNonVage = preferences.getInt("extra_intrest_nonvage", 0);
        // The same placeholder covers the loading, error and null-model cases for the saved
        // profile image.
        final int placeholderId = UtilsData.getPlaceholderIconId();
        Glide.with(ActivityAddEditUserVidSufi.this)
                .load(savedImageUrl)
                .placeholder(placeholderId)
                .error(placeholderId)
                .fallback(placeholderId)
                .into(userImage);
        fullNameEdit.setText(savedFullName);
        phoneEdit.setText(savedPhone);
        birthdateEdit.setText(savedBirthDate);
        emailText.setText(savedEmail);
        uniqueNameText.setText(savedUserName);
        // Any stored value other than 1 shows the private radio as checked.
        if (allowChat==1){
            publicRadio.setChecked(true);
            privateRadio.setChecked(false);
        }else{
            publicRadio.setChecked(false);
            privateRadio.setChecked(true);
        }
        sendButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        birthdateEdit.setOnClickListener(this);
        userImage.setOnClickListener(this);
        changeImageButton.setOnClickListener(this);
        infoIcon.setOnClickListener(this);
        // A grant opens the picker after a 300 ms delay; a denial does nothing, so the picker
        // stays closed.
        permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                // open the picker slightly after the permission dialog has closed
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // runOnUiThread guarantees that Matisse is started from the UI thread;
                        // when the handler already runs there, the Runnable executes at once.
                        ActivityAddEditUserVidSufi.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                openGalleryPicker();

                            }
                        });
                    }
                }, 300);
            }

            // Denial is handled with no action here.
            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {

            }
        };
        // Keeps allowChat in sync with the radio group; a checked id other than the two radios
        // leaves it unchanged.
        visibilityGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                switch (checkedId)
                {
                    case R.id.radioPublic:
                        allowChat=1;
                        break;
                    case R.id.radioPrivate:
                        allowChat=0;
                        break;
                }
            }
        });
    }

    /**
     * Shows a progress dialog before building the request; onResponse and onFailure both dismiss
     * it first.
     */
    private void submitProfile(){
        UtilsData.hideKeyboard(ActivityAddEditUserVidSufi.this);
        UtilsData.showProgressDialog(ActivityAddEditUserVidSufi.this, "Please wait ... !\t");
        MultipartBody.Builder formDataBuilder = new MultipartBody.Builder();
        formDataBuilder.setType(MultipartBody.FORM);
        formDataBuilder.addFormDataPart("userId", userId);
        formDataBuilder.addFormDataPart("accessToken", accessToken);
        formDataBuilder.addFormDataPart("lngcode", languageCode);
        formDataBuilder.addFormDataPart("name", enteredName);
        formDataBuilder.addFormDataPart("mobile", enteredPhone);
        formDataBuilder.addFormDataPart("birth_date", enteredBirthDate);
        // Integers are turned into text with +"" because form parts take strings, e.g. allowChat 0
        // becomes "0".
        formDataBuilder.addFormDataPart("interested_in_nonvage", interestedNonVage+"");
        formDataBuilder.addFormDataPart("allow_chat", allowChat+"");

        // An "image" part is added only when a new photo was picked; otherwise the form carries
        // the text fields alone.
        if (imageSelected) {
            File newFile = new File(imagePath);
            // The part is named "image", uses the file's own name as its filename, and declares
            // the content type multipart/form-data.
            formDataBuilder.addPart(MultipartBody.Part.createFormData("image", newFile.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), newFile)));
        }
        // The signature below is computed over userId, phone, interest flag, name and language
        // code concatenated in that order, e.g. "42"+"555"+0+"Ann"+"en" gives "425550Annen"; birth
        // date, allow_chat and the image are not part of it.
        MultipartBody multipartBody = formDataBuilder.build();
        // the first argument is a signature over the submitted fields
        profileCall = ApiClient.getRetrofit().create(ApiService.class).editProfile(UtilsData.signRequest(userId + enteredPhone + interestedNonVage + enteredName + languageCode), multipartBody);
        // The request runs asynchronously; Retrofit on Android delivers these callbacks on the
        // main thread, so they can touch views and the dialog directly.
        profileCall.enqueue(new Callback<DadaUserLoginModelVideoFly>() {
            @Override
            public void onResponse(Call<DadaUserLoginModelVideoFly> call, Response<DadaUserLoginModelVideoFly> response) {
                UtilsData.dismissProgressDialog();
                try {
                    // A non-2xx reply shows the retry snackbar with code 1. A 2xx reply with
                    // msgcode 1 stores the profile and closes. msgcode 0 shows the server's
                    // message, and any other msgcode only dismisses the dialog.
                    if (response.isSuccessful()) {
                        if (response.body().getMsgcode() == 1) {
                            // Only the first profile in the returned list is used.
                            DadaUserLoginModelVideoFly.UserProfile profile = response.body().getUserProfile().get(0);
                            // Every stored profile key, including the token, is overwritten from
                            // the reply, so later screens read the server's values rather than
                            // what was typed.
                            preferences.edit().putString("extra_user_id", profile.getUserID()).apply();
                            preferences.edit().putString("extra_access_token", profile.getToken()).apply();
                            preferences.edit().putString("extra_user_name", profile.getUserName()).apply();
                            preferences.edit().putString("extra_full_name", profile.getName()).apply();
                            preferences.edit().putString("extra_user_image", profile.getProfileImg()).apply();
                            preferences.edit().putString("extra_user_phone", profile.getMobile()).apply();
                            preferences.edit().putString("extra_user_email", profile.getEmail()).apply();
                            preferences.edit().putString("extra_user_birth",profile.getBirthdate()).apply();
                            preferences.edit().putInt("extra_intrest_nonvage", profile.getInterestedInNonvage()).apply();
                            preferences.edit().putInt("extra_is_allow_chat", profile.getAllow_chat()).apply();
                            // Closes only after the preference writes have been applied to the
                            // in-memory preferences.
                            finish();
                        } else if (response.body().getMsgcode() == 0) {
                            UtilsData.showTakeViewerToast(response.body().getMessage(), ActivityAddEditUserVidSufi.this);
                        }

                    } else {
                        UtilsData.showServerErrorSnackbar(ActivityAddEditUserVidSufi.this, 1, retryListener);
                    }

                } catch (Exception ex) {
                    // Any exception while reading the reply is only logged; the dialog is already
                    // gone and the screen stays open for another attempt.
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<DadaUserLoginModelVideoFly> call, Throwable t) {
                UtilsData.dismissProgressDialog();
                // A cancelled call ends silently without the retry snackbar.
                if (call.isCanceled()) return;
                t.printStackTrace();
                // Network failures use the same retry code 1 as HTTP errors, so both paths
                // resubmit through onRetry.
                UtilsData.showServerErrorSnackbar(ActivityAddEditUserVidSufi.this, 1, retryListener);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The close button takes the same path as the system back button.
            case R.id.imgclose:
                onBackPressed();

                break;
            case R.id.imgChangeImage:
                // Below Android M, permissions are granted at install time, so the picker opens
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PermissionBuilder permissionBuilder = TedPermission.with(ActivityAddEditUserVidSufi.this);
                    permissionBuilder.setPermissionListener(permissionListener);
                    permissionBuilder.setRationaleTitle("Storage access permission !\t");
                    permissionBuilder.setRationaleMessage("This permission will help to store images and photos in device gallery on phone storage and sd card.");
                    permissionBuilder.setDeniedTitle("Permission denied ??");
                    permissionBuilder.setDeniedMessage("If you denied storage access permission you will not be store and get images and files required for app to function.\t");
                    permissionBuilder.setGotoSettingButtonText("Setting");
                    // Camera is requested with storage because the picker also offers in-picker
                    // capture.
                    permissionBuilder.setPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
                    ((TedPermission.Builder) permissionBuilder).check();
                } else {
                    openGalleryPicker();
                }
                break;
            case R.id.imgUser:
                // The full-screen viewer opens only when a stored image URL exists, and it shows
                // the saved URL, not a newly picked file.
                if (!savedImageUrl.equalsIgnoreCase("")) {
                    DataLocalForImageShareFly photo = new DataLocalForImageShareFly(savedImageUrl, savedFullName, savedUserName);
                    Intent intent = new Intent(ActivityAddEditUserVidSufi.this, ActivityImgViewerForDataVidSufiDost.class);
                    intent.putExtra("model", photo);
                    startActivity(intent);
                }
                break;

            case R.id.edtBirthdate:
                // The date picker always starts at today's date; the existing birth-date text is
                // not parsed.
                final Calendar c = Calendar.getInstance();
                DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar cal = Calendar.getInstance();
                        // Month is zero-based as the picker reports it, so year 1990, month 4, day
                        // 4 formats as "04-May-1990" with the US locale.
                        cal.set(year,monthOfYear,dayOfMonth);
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                        String strDate = sdf.format(cal.getTime());
                        birthdateEdit.setText(strDate);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                dpd.show();
                break;
            case R.id.imgSend:
                // Name and phone are trimmed, while the birth date is sent exactly as shown in the
                // field.
                enteredName = fullNameEdit.getText().toString().trim();
                enteredPhone = phoneEdit.getText().toString().trim();
                enteredBirthDate = birthdateEdit.getEditableText().toString();

                // Only the name is required; an empty phone or birth date is sent as an empty
                // string.
                if (enteredName.isEmpty()) {
                    UtilsData.showTakeViewerToast("Write full name", ActivityAddEditUserVidSufi.this);
                }else  {
                    submitIfConnected();
                }
                break;
            case R.id.imfDilog:
                // Info dialog with no title and a transparent window background, closed by OK or
                // by a touch outside it.
                final Dialog dialog = new Dialog(ActivityAddEditUserVidSufi.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_aasdsr_messge);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCanceledOnTouchOutside(true);

                dialog.findViewById(R.id.txtTitle);
                dialog.findViewById(R.id.txt1);

                final TextView okButton = (TextView) dialog.findViewById(R.id.txtOK);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
        }
    }

    /**
     * The connectivity check gates both the first submission and every retry.
     */
    private void submitIfConnected() {
        if (UtilsData.isNetworkConnected(this)) {
            submitProfile();
        } else {
            UtilsData.showNoInternetToast(this);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored and leave any earlier selection in
        // place.
        if (resultCode == Activity.RESULT_OK && requestCode == imagePickRequestCode) {
            // The picker's path list is read and only its first entry is used, matching
            // maxSelectable(1).
            List<String> mSelected = data.getStringArrayListExtra("extra_result_selection_path");
            if (mSelected.size() > 0) {
                // An empty resolved path is skipped, which keeps the previous selection.
                String filePath = FilePathHelper.resolvePath(mSelected.get(0), this);
                if (!filePath.equalsIgnoreCase("")) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        // The flags are set before the size check, so an oversized pick clears any
                        // earlier valid selection as well.
                        imageSelected = true;
                        imagePath = file.getPath();
                        try {
                            // Bytes become megabytes by dividing twice by 1024, e.g. 6,291,456
                            // bytes gives 6.0 and is rejected; exactly 5.0 passes because the test
                            // is strictly greater.
                            double sizeInMB = file.length() / 1024.0 / 1024;
                            // images larger than 5 MB are rejected
                            if (sizeInMB > 5) {
                                imageSelected = false;
                                imagePath = "";
                                UtilsData.showTakeViewerToast("Selected Image is too large !", ActivityAddEditUserVidSufi.this);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The preview loads through a URI built by UtilsData, while the upload
                        // uses the plain file path in imagePath.
                        String fileUri = UtilsData.getFileUri(ActivityAddEditUserVidSufi.this, file).toString();
                        final int placeholderId = UtilsData.getPlaceholderIconId();
                        Glide.with(ActivityAddEditUserVidSufi.this)
                                .load(fileUri)
                                .placeholder(placeholderId)
                                .error(placeholderId)
                                .fallback(placeholderId)
                                .into(userImage);
                    } else {
                        // A path that no longer points to an existing file clears the selection.
                        imagePath = "";
                        imageSelected = false;
                    }
                }
            }
        }
    }

    /**
     * Configures a single-image picker that allows images only, offers camera capture through the
     * app's provider authority, keeps portrait orientation, and returns under
     * imagePickRequestCode.
     */
    private void openGalleryPicker() {
        Matisse.from(this)
                .choose(MimeType.ofImage(), true)
                .countable(false)
                .capture(true)
                .captureStrategy(new CaptureStrategy(false, "com.pelrerel.shortvideo.app.provider"))
                .maxSelectable(1)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Group)
                .imageEngine(new GlideEngine())
                .forResult(imagePickRequestCode);
    }

    @Override
    public void onRetry(int retryCode) {
        // Both codes resubmit with the captured values; any other code is ignored.
        switch (retryCode) {
            case 0:
                submitIfConnected();
                break;
            case 1:
                submitIfConnected();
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


}
