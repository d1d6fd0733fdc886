/*
 * Lets a signed-in user type feedback and send it to the server as a multipart spam-report
 * request, then acts on the message code in the reply. The user id, access token and language code
 * are read from shared preferences once in onCreate and reused on every submit. A tap on the
 * submit card validates the text, shows a progress dialog, builds and signs the form parts, and
 * enqueues the call. Both callbacks dismiss the dialog before doing anything else. Message code
 * 100 wipes every stored preference and restarts the app at the splash screen in a fresh task.
 */
package com.pelrerel.shortvideo.app.appMain;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.pelrerel.shortvideo.app.R;

import model.allOther.SaveHashModelFlyStatus;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import util.ApiClient;
import util.ApiService;
import util.UtilsData;

public class ActivityAppFeedBackDashBoard extends AppCompatActivity implements View.OnClickListener {

    private ImageView closeImage;
    private TextView submitText;
    private CardView submitCard;
    EditText feedbackInput;

    SharedPreferences prefs;

    Boolean isSubmitting=false;
    private Call<SaveHashModelFlyStatus> feedbackRequest;

    private String userId="";
    private String accessToken="";
    private String langCode="";

    String pendingTextA="";
    String pendingTextB="";
    private final int initialValue=0;
    /**
     * Sent as the reason id and folded into the signed string; nothing in this class changes it,
     * so it stays 1.
     */
    private int feedbackCount=1;
    private String feedbackText="";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Entry animation pair; onPause plays the reverse pair when the screen is left.
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(R.layout.activity_app_feedback_vid_fly_screen_video_status);

        submitText=findViewById(R.id.txtSubmit);
        submitCard=findViewById(R.id.cardSubmit);
        feedbackInput= findViewById(R.id.edtSpamFeedback);
        closeImage=findViewById(R.id.imgclose);
        prefs= getApplicationContext().getSharedPreferences("snacku_pref", MODE_PRIVATE);

        // The defaults "x", "x" and "en" are used when a key is absent, and they are sent to the
        // server as they stand.
        userId=prefs.getString("extra_user_id","x");
        accessToken=prefs.getString("extra_access_token","x");
        langCode=prefs.getString("extra_lng_code","en");


        submitCard.setOnClickListener(this);
        closeImage.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Only the close image and the submit card register this listener, so these two cases
        // cover every call.
        switch (v.getId()){
            case R.id.imgclose: {
                onBackPressed();
                break;
            }
            case R.id.cardSubmit:{

                //Input validation
                feedbackText=feedbackInput.getText().toString().trim();
                // Trimming happens first, so input made only of spaces counts as empty, a toast is
                // shown and nothing is sent.
                if(feedbackText.isEmpty()){
                    UtilsData.showTakeViewerToast("Enter your feedback !",ActivityAppFeedBackDashBoard.this);
                    return;
                }

                UtilsData.hideKeyboard(ActivityAppFeedBackDashBoard.this);
                // The dialog stays up until onResponse or onFailure dismisses it.
                UtilsData.showProgressDialog(ActivityAppFeedBackDashBoard.this,"Please wait ... !\t");


                //submit feed back
                final RequestBody rbUserId= RequestBody.create(MediaType.parse("multipart/form-data"),userId);
                final RequestBody rbAccessToken=RequestBody.create(MediaType.parse("multipart/form-data"),accessToken);
                final RequestBody rbLangCode=RequestBody.create(MediaType.parse("multipart/form-data"),langCode);
                final RequestBody rbDescriptionText=RequestBody.create(MediaType.parse("multipart/form-data"),feedbackText);
                final RequestBody rbReasonId=RequestBody.create(MediaType.parse("multipart/form-data"),String.valueOf(feedbackCount));
                final RequestBody rbDataId=RequestBody.create(MediaType.parse("multipart/form-data"),"0");
                final RequestBody rbSpamType=RequestBody.create(MediaType.parse("multipart/form-data"),"");

                // The signed input is the values joined with no separators, in this order: user
                // id, token, text, "0", reason id. For user "7", token "ab", text "hi" and reason
                // 1 it is "7abhi01". Changing any value or the order changes the signature.
                String hash=UtilsData.signRequest(userId+accessToken+feedbackText+"0"+feedbackCount);

                // The spam type goes before the description, then reason id and data id; the last
                // argument is null.
                feedbackRequest=ApiClient.getRetrofit().create(ApiService.class).submitSpamReport(hash,rbUserId,rbAccessToken,rbLangCode,rbSpamType,rbDescriptionText,rbReasonId,rbDataId,null);
                // The call runs off the main thread; Retrofit on Android delivers these callbacks
                // back on the main thread, so they can touch views.
                feedbackRequest.enqueue(new Callback<SaveHashModelFlyStatus>() {
                    @Override
                    public void onResponse(Call<SaveHashModelFlyStatus> call, Response<SaveHashModelFlyStatus> response) {

                        // The dialog is dismissed before the body is read, so it closes on every
                        // outcome, even when the code below throws.
                        UtilsData.dismissProgressDialog();



                        // The catch also covers a null body, where getMsgcode would throw
                        // NullPointerException.
                        try {
                            // When response.isSuccessful() is false, only the progress is hidden and the
                            // screen stays open.
                            if(response.isSuccessful()){


                                // Code 1 clears the input, shows the server's message and closes;
                                // code 0 shows the message and closes without clearing.
                                if(response.body().getMsgcode()==1){
                                    feedbackInput.setText("");
                                    isSubmitting=false;
                                    UtilsData.showTakeViewerToast(""+response.body().getMessage(),ActivityAppFeedBackDashBoard.this);
                                    finish();
                                }
                                else if(response.body().getMsgcode()==0){
                                    UtilsData.showTakeViewerToast(""+response.body().getMessage(),ActivityAppFeedBackDashBoard.this);
                                    finish();
                                }
                                else if(response.body().getMsgcode()==99){
                                    // Code 99 shows the generic error and keeps the screen open;
                                    // any other code does nothing visible.
                                    UtilsData.showErrorMessage(getApplicationContext());
                                }
                                else if(response.body().getMsgcode()==100){
                                    UtilsData.showTakeViewerToast(response.body().getMessage(),ActivityAppFeedBackDashBoard.this);

                                    // Clearing every preference removes the stored id, token and
                                    // language, so later reads fall back to their defaults.
                                    prefs.edit().clear().apply();
                                    finish();
                                    Intent i=new Intent(ActivityAppFeedBackDashBoard.this, SplashScreenActivityDataShare.class);
                                    // NEW_TASK together with CLEAR_TASK drops the whole back
                                    // stack, so Back cannot return to screens opened before the
                                    // reset.
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(i);
                                }
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<SaveHashModelFlyStatus> call, Throwable t) {

                        UtilsData.dismissProgressDialog();


                        // When call.isCanceled() is true the failure is silent.
                        if(!call.isCanceled()){
                            t.printStackTrace();
                            UtilsData.showErrorMessage(ActivityAppFeedBackDashBoard.this);
                        }
                    }
                });


                break;
            }
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        // Exit animation pair, the reverse of the pair set in onCreate.
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);

    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
