/*
 * Reports an item as spam. onCreate reads the "data_id" and "spam_type" extras and the stored
 * credentials, then fetches spam reasons into a spinner. Its callback fills spamReasons and the
 * spinner adapter in the same order, so the selection listener can map a row position back to a
 * reason id. onClick checks the reason and message, then sends them, the item id and the type as a
 * multipart request. Both callbacks branch on the server's msgcode: 1 means success, 0 shows the
 * message and leaves, 99 shows an error, and 100 clears preferences and restarts at the splash
 * screen.
 */
package com.pelrerel.shortvideo.app.appMain;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.pelrerel.shortvideo.app.R;

import java.io.File;
import java.util.ArrayList;

import model.allOther.SaveHashModelFlyStatus;
import model.spam.SpamReasonModelFlyVideo;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import util.UtilsData;
import util.ApiClient;
import util.ApiService;

public class ActivitySpamForFeedSufi extends AppCompatActivity implements View.OnClickListener {
    Spinner spamSpinner;
    private TextView submitText;
    private CardView submitCard;

    EditText feedbackInput;

    ArrayAdapter<String> spinnerAdapter;
    /**
     * When true, submit attaches the file at imagePath as the "image" part; otherwise that part is
     * null.
     */
    Boolean hasImage = false;
    private String imagePath = "";
    SharedPreferences prefs;
    private String userId = "", accessToken = "", langCode = "";


    private Call<SaveHashModelFlyStatus> saveHashCall;
    private Call<SpamReasonModelFlyVideo> spamReasonCall;

    String pendingTextA = "";
    String pendingTextB = "";

    private int dataId = 0;


    final ArrayList<SpamReasonModelFlyVideo.SpamReasonList> spamReasons = new ArrayList<>();

    /**
     * -1 means no reason is chosen, and submit refuses to send while it holds that value.
     */
    private int selectedReasonId = -1;
    private String message = "";
    /**
     * "post" is the default, and an extra replaces it in onCreate.
     */
    String spamType = "post";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        // The extras are read before super.onCreate, but each branch still calls super.onCreate
        // before returning, because an Activity must call through to it even when it finishes at
        // once.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getInt gives 0 when the key is absent.
            dataId = bundle.getInt("data_id");
            spamType = bundle.getString("spam_type");
        } else {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }


        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(R.layout.activity_spam_feed_data_data_layout);

        //Initialize GUI Components
        spamSpinner = findViewById(R.id.SpamSpinner);
        submitText = findViewById(R.id.txtSubmit);
        submitCard = findViewById(R.id.cardSubmit);
        feedbackInput = findViewById(R.id.edtSpamFeedback);


        prefs = getApplicationContext().getSharedPreferences("snacku_pref", MODE_PRIVATE);
        userId = prefs.getString("extra_user_id", "x");
        accessToken = prefs.getString("extra_access_token", "x");
        langCode = prefs.getString("extra_lng_code", "en");

        spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_size_first_pager) {
            @Override
            @NonNull
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                return super.getView(position, convertView, parent);
            }
        };
        // Closed rows use spinner_item_size_first_pager, while rows in the open drop-down use this
        // second layout.
        spinnerAdapter.setDropDownViewResource(R.layout.selectedlistitem_sub_data_for_image);


        if (UtilsData.isNetworkConnected(ActivitySpamForFeedSufi.this)) {

            // The signature is computed over the concatenation of user id, token, language and
            // "feed", the same values sent as separate fields. Reasons are always requested with
            // type "feed", whatever spamType holds.
            spamReasonCall = ApiClient.getRetrofit().create(ApiService.class).getSpamReasons(UtilsData.signRequest(userId + accessToken + langCode + "feed"),
                    userId, accessToken, langCode, "feed");
            spamReasonCall.enqueue(new Callback<SpamReasonModelFlyVideo>() {
                @Override
                public final void onResponse(Call<SpamReasonModelFlyVideo> call, Response<SpamReasonModelFlyVideo> response) {
                    // A null body or msgcode throws inside this try and ends in the catch, which
                    // leaves the screen with an error.
                    try {
                        if (response.isSuccessful()) {
                            if (response.body()
                                    .getMsgcode().intValue() == 1) {
                                if (response.body()
                                        .getSpamReasonList().size() > 0) {
                                    // Reasons are added in list order and each title is appended
                                    // in the same loop, so adapter row i and spamReasons index i
                                    // describe the same reason.
                                    activity.spamReasons.clear();
                                    activity.spamReasons.addAll(response.body().getSpamReasonList());
                                    for (SpamReasonModelFlyVideo.SpamReasonList reason : activity.spamReasons) {
                                        activity.spinnerAdapter.add(reason.getSpamTitle());
                                    }
                                    activity.spamSpinner.setAdapter(activity.spinnerAdapter);
                                    // Selecting row 0 fires onItemSelected with position 0, which
                                    // keeps selectedReasonId at -1.
                                    activity.spamSpinner.setSelection(0);
                                    return;
                                }
                                // Code 1 with an empty list falls through to here and leaves the
                                // screen, since there is nothing to choose.
                                activity.onBackPressed();
                            } else if (response.body()
                                    .getMsgcode().intValue() == 0) {
                                UtilsData.showTakeViewerToast("" + response.body()
                                        .getMessage(), activity );
                                activity.onBackPressed();
                            } else if (response.body()
                                    .getMsgcode().intValue() == 99) {
                                // Code 99 shows an error but keeps the screen open.
                                UtilsData.showErrorMessage(activity.getApplicationContext());
                            } else if (response.body()
                                    .getMsgcode().intValue() == 100) {
                                UtilsData.showTakeViewerToast(response.body()
                                        .getMessage(), activity );
                                // Code 100 clears every stored preference, including the
                                // credentials read above. The splash screen then starts in a new
                                // task that replaces the old one.
                                activity.prefs.edit().clear().apply();
                                activity.finish();
                                Intent intent = new Intent(activity, SplashScreenActivityDataShare.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                activity.startActivity(intent);
                            }
                        } else {
                            activity.onBackPressed();
                            UtilsData.showErrorMessage(activity);
                        }
                    } catch (Exception e) {
                        activity.onBackPressed();
                        UtilsData.showErrorMessage(activity);
                    }
                }

                @Override
                public final void onFailure(Call<SpamReasonModelFlyVideo> call, Throwable th) {
                    // Cancelling in onDestroy also arrives here; isCanceled skips navigation for
                    // that case so a closing screen is not acted on.
                    if (!call.isCanceled()) {
                        activity.onBackPressed();
                        UtilsData.showErrorMessage(activity );
                    }
                }

                // This field holds the outer activity for the callback bodies and is set when the
                // anonymous callback is constructed, before any callback can run.
                final ActivitySpamForFeedSufi activity = ActivitySpamForFeedSufi.this;
            });

        } else {
            // No early return follows, so the submit and spinner listeners below are still
            // attached while the activity finishes.
            UtilsData.showNoInternetToast(ActivitySpamForFeedSufi.this);
            onBackPressed();

        }


        submitCard.setOnClickListener(this);

        spamSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The reasons callback fills adapter rows and spamReasons in the same order, so
                // one position indexes both. Position 0 sets no reason, so selectedReasonId is -1
                // until another row is picked, and again once position 0 is picked back.
                if (position != 0)
                    selectedReasonId = spamReasons.get(position).getSpamReasonId();
                else
                    selectedReasonId = -1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }




    @Override
    public void onDestroy() {
        if (spamReasonCall != null) {
            spamReasonCall.cancel();
        }
        super.onDestroy();
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cardSubmit:
                // Trimming makes a whitespace-only message count as empty.
                message = feedbackInput.getText().toString().trim();
                // The reason is checked before the message. For example, a chosen reason with
                // message "   " shows "Enter your message !", and no reason shows the reason toast
                // whatever the message.
                if (selectedReasonId == -1) {
                    UtilsData.showTakeViewerToast("Select spam reason first !", ActivitySpamForFeedSufi.this );
                } else if (message.isEmpty()) {
                    UtilsData.showTakeViewerToast("Enter your message !",ActivitySpamForFeedSufi.this);
                } else {
                    UtilsData.hideKeyboard(ActivitySpamForFeedSufi.this);
                    // Both callbacks below dismiss this dialog before anything else.
                    UtilsData.showProgressDialog(ActivitySpamForFeedSufi.this, "Please wait ... !\t");

                    MultipartBody.Part images = null;
                    if(hasImage){
                        File file = new File(imagePath);
                        images = MultipartBody.Part.createFormData("image", file.getName(),
                                RequestBody.create(MediaType.parse("image/*"), file));
                    }

                    // Each text field goes as its own part with a "multipart/form-data" media
                    // type.
                    RequestBody uId = RequestBody.create(MediaType.parse("multipart/form-data"), userId);
                    RequestBody acToken = RequestBody.create(MediaType.parse("multipart/form-data"), accessToken);
                    RequestBody language = RequestBody.create(MediaType.parse("multipart/form-data"), langCode);
                    RequestBody subject = RequestBody.create(MediaType.parse("multipart/form-data"), message);
                    RequestBody reasonId = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(selectedReasonId));
                    RequestBody post_id = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(dataId));
                    RequestBody type = RequestBody.create(MediaType.parse("multipart/form-data"), spamType);



                    // The signed string is built by concatenation, with the ints appended as text.
                    // For example, user "7", token "t", message "hi", dataId 42 and reason 3 give
                    // "7thi423".
                    saveHashCall = ApiClient.getRetrofit().create(ApiService.class)
                            .submitSpamReport(UtilsData.signRequest(userId + accessToken + message+dataId+selectedReasonId),uId,acToken,language,type,subject,reasonId,post_id,images);

                    saveHashCall.enqueue(new Callback<SaveHashModelFlyStatus>() {
                        @Override
                        public final void onResponse(Call<SaveHashModelFlyStatus> call, Response<SaveHashModelFlyStatus> response) {
                            UtilsData.dismissProgressDialog();
                            try {
                                if (response.isSuccessful()) {
                                    if (response.body()
                                            .getMsgcode().intValue() == 1) {
                                        // On success the input and image flag are reset before the
                                        // screen finishes.
                                        activity.feedbackInput.setText("");
                                        activity.hasImage = false;
                                        UtilsData.showTakeViewerToast("" + response.body()
                                                .getMessage(), activity );
                                        activity.finish();
                                    } else {
                                        if (response.body()
                                                .getMsgcode().intValue() == 0) {
                                            UtilsData.showTakeViewerToast("" + response.body()
                                                    .getMessage(), activity );
                                            activity.finish();
                                        } else if (response.body()
                                                .getMsgcode().intValue() == 99) {
                                            // As in the reasons callback, code 99 shows an error
                                            // and leaves the screen open so the user can retry.
                                            UtilsData.showErrorMessage(activity.getApplicationContext());
                                        } else if (response.body()
                                                .getMsgcode().intValue() == 100) {
                                            UtilsData.showTakeViewerToast(response.body()
                                                    .getMessage(), activity );
                                            activity.prefs.edit().clear().apply();
                                            activity.finish();
                                            Intent intent = new Intent(activity, SplashScreenActivityDataShare.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            activity.startActivity(intent);
                                        }
                                    }
                                } else {
                                    // A non-2xx response shows an error and stays, leaving the
                                    // form filled in for another attempt.
                                    UtilsData.showErrorMessage(activity);
                                }

                            } catch (Exception e) {
                                // Exceptions are only logged; the progress dialog was already
                                // dismissed at the top of onResponse.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public final void onFailure(Call<SaveHashModelFlyStatus> call, Throwable th) {
                            UtilsData.dismissProgressDialog();
                            if (!call.isCanceled()) {
                                th.printStackTrace();
                                UtilsData.showErrorMessage(activity );

                            }
                        }

                        final ActivitySpamForFeedSufi activity = ActivitySpamForFeedSufi.this;
                    });
                }
                break;
            case R.id.imgclose:
                onBackPressed();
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
