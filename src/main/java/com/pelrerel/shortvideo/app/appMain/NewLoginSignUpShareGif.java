/*
 * Drives a sign-in screen that gets an email from Google or Facebook, asks the backend whether
 * that email already has an account, and then either logs the user in or slides over to a sign-up
 * panel. The Google result is read directly in onActivityResult. The Facebook result is forwarded
 * from there through the callback manager and then a Graph request. Both paths fill the shared
 * name, email and photoUrl fields and call proceedLogin, which runs loginWithEmail. A login reply
 * of type "home" stores the profile in the "snacku_pref" preferences and opens MainHashSufiStatus;
 * other successful replies reveal the sign-up panel, whose button sends registerUserByEmail with
 * the same shared fields. Network and server errors show a snackbar whose retry comes back through
 * onRetry.
 */
package com.pelrerel.shortvideo.app.appMain;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import callback.RetryListener;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.Validate;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.pelrerel.shortvideo.app.R;

import java.util.Arrays;
import java.util.Random;

import model.allOther.DadaUserLoginModelVideoFly;

import org.json.JSONException;
import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import util.ApiClient;
import util.ApiService;
import util.UtilsData;

/**
 * Implements three interfaces: View.OnClickListener serves the cards, close button, terms link and
 * sign-up text; RetryListener receives snackbar retries; OnConnectionFailedListener is required
 * because enableAutoManage is given this activity as its failure listener.
 */
public class NewLoginSignUpShareGif extends AppCompatActivity implements View.OnClickListener, RetryListener, GoogleApiClient.OnConnectionFailedListener
{
    /**
     * onActivityResult treats only this request code as a Google result and forwards every other
     * code to the Facebook callback manager, so the value must stay distinct from the code
     * Facebook login uses.
     */
    private static final int SIGN_IN_CODE = 137;
    private TextView signUpText;
    private ImageView closeImage;
    private CheckBox termsCheckBox;
    private CardView googleCard, facebookCard;
    private RelativeLayout signUpLayout, loginLayout;
    private TextView agreeTermsText;
    /**
     * Only the checkbox listener updates this flag, and the sign-up branch refuses to send a
     * request while it is false.
     */
    private boolean termsAccepted = false;

    RetryListener retryCallback;
    private DisplayMetrics displayMetrics;
    private LoginButton facebookLoginButton;
    private CallbackManager callbackManager;
    private ImageView userImage;
    private HtmlTextView termsText;
    /**
     * Holds whichever login or sign-up call was sent last; each request replaces it.
     */
    private Call<DadaUserLoginModelVideoFly> authCall;
    private ProgressDialog progressDialog;
    private GoogleApiClient googleApiClient;
    /**
     * Shared by every flow: Google and Facebook fill these, loginWithEmail sends email, and
     * sign-up overwrites name from the edit text and sends all three.
     */
    String name = "", email = "", photoUrl = "";
    /**
     * The value read in onCreate replaces this default, so the stored code or "x" is what the
     * requests actually send.
     */
    private String languageCode = "en";

    SharedPreferences prefs;
    private EditText fullNameEdit, passwordEdit;
    /**
     * Sent as the sign-up password and included in the sign-up signature string.
     */
    private String password = "";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Entry transition; onPause sets the matching exit pair.
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        // Passed to every error snackbar so that a tap on retry reaches onRetry on this activity.
        retryCallback = this;
        setContentView(R.layout.activity_login_signup_for_image_screen);

        termsText = (HtmlTextView) findViewById(R.id.txtText);
        termsCheckBox = (CheckBox) findViewById(R.id.checkBoxAgreeTermCindition);
        agreeTermsText = (TextView) findViewById(R.id.txtAgreeTermCindition);
        googleCard = (CardView) findViewById(R.id.cardGoogle);
        facebookCard = (CardView) findViewById(R.id.cardFB);
        closeImage = (ImageView) findViewById(R.id.imgclose);
        userImage = (ImageView) findViewById(R.id.imgUser);
        signUpText = (TextView) findViewById(R.id.txtSignUp);
        fullNameEdit = (EditText) findViewById(R.id.edtFullName);
        passwordEdit = (EditText) findViewById(R.id.edtPassword);
        loginLayout = (RelativeLayout) findViewById(R.id.relativeLogin);
        signUpLayout = (RelativeLayout) findViewById(R.id.relativeSignUp);
        displayMetrics = getResources().getDisplayMetrics();
        prefs = getApplicationContext().getSharedPreferences("snacku_pref", MODE_PRIVATE);
        // When no language has been stored, this yields "x" rather than the "en" field default.
        languageCode = prefs.getString("extra_lng_code", "x");

        facebookLoginButton = (LoginButton) findViewById(R.id.button);
        // Only the email permission is requested, because every later step keys the account on the
        // email address.
        facebookLoginButton.setReadPermissions(Arrays.asList("email"));
        callbackManager = new CallbackManagerImpl();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait....");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(false);

        FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>()
        {
            @Override
            public void onSuccess(LoginResult loginResult)
            {
                // Without a network the Facebook token is not used at all; the user only sees a
                // toast and must start again.
                if (UtilsData.isNetworkConnected(NewLoginSignUpShareGif.this))
                {
                    if (loginResult.getAccessToken() != null)
                    {
                        // The Graph callback runs only after executeAsync below. Its result, not
                        // the LoginResult, is what supplies the email.
                        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback()
                        {
                            @Override
                            public void onCompleted(JSONObject jsonObject, GraphResponse response)
                            {
                                if (jsonObject != null)
                                {
                                    try
                                    {
                                        // If the "email" key is absent, org.json's getString
                                        // throws JSONException. The catch below then shows the
                                        // same alert as this branch.
                                        if (response.getJSONObject().getString("email") != null)
                                        {
                                            email = response.getJSONObject().getString("email");
                                        } else
                                        {
                                            UtilsData.showAlertDialog(NewLoginSignUpShareGif.this, "Your email is not Authorised with Facebook.\n" + "Please go through Google Login Process !");
                                            email = "";
                                        }

                                        Random rand = new Random();
                                        // nextInt(9999) gives 0 to 9998; for example 42 makes the
                                        // name "snackUser@42". The Facebook profile name is not
                                        // used, and this placeholder is what the sign-up field is
                                        // prefilled with.
                                        int n = rand.nextInt(9999);

                                        name = "snackUser@" + n;
                                        // Cleared so that a photo URL left over from an earlier
                                        // Google attempt is not sent with a Facebook login.
                                        photoUrl = "";

                                        // An empty email stops here, before any backend call.
                                        if (email.equalsIgnoreCase(""))
                                        {
                                            UtilsData.showAlertDialog(NewLoginSignUpShareGif.this, "Your email is not Authorised with Facebook.\n" + "Please go through Google Login Process !");
                                            return;
                                        }

                                        proceedLogin();
                                    } catch (JSONException e)
                                    {
                                        e.printStackTrace();
                                        UtilsData.showAlertDialog(NewLoginSignUpShareGif.this, "Your email is not Authorised with Facebook.\n" + "Please go through Google Login Process !");
                                    }
                                }
                            }
                        });
                        // The fields parameter must be set before executeAsync so the response
                        // contains the email key read above.
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "id,name,email");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }
                } else
                {
                    UtilsData.showNoInternetToast(NewLoginSignUpShareGif.this);
                }


            }

            @Override
            public void onCancel()
            {
                UtilsData.showTakeViewerToast("Login has been cancelled..!!", NewLoginSignUpShareGif.this);
            }

            @Override
            public void onError(FacebookException error)
            {
                // A Facebook error is handled by calling UtilsData.logout instead of showing a
                // message.
                UtilsData.logout(NewLoginSignUpShareGif.this);
            }
        };

        // Register the login callback with the Facebook callback manager
        LoginManager loginManager = facebookLoginButton.getLoginManager();
        // callbackManager was built as a CallbackManagerImpl a few lines above. The cast below is
        // what allows the callback to be stored in its map directly.
        if (!(callbackManager instanceof CallbackManagerImpl))
        {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        CallbackManagerImpl callbackManagerImpl = (CallbackManagerImpl) callbackManager;
        // The callback is stored under Facebook's login request code. When onActivityResult
        // forwards a non-Google result to callbackManager, the manager looks up this code and runs
        // loginCallback, which wraps facebookCallback.
        int loginRequestCode = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();
        LoginManager.LoginCallback loginCallback = new LoginManager.LoginCallback(loginManager, facebookCallback);
        Validate.notNull(loginCallback, "callback");
        callbackManagerImpl.callbacks.put(loginRequestCode, loginCallback);

        // requestEmail is required because onActivityResult rejects an account with an empty
        // email.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();

        // enableAutoManage ties the client's connection to this activity's lifecycle and reports
        // failures to onConnectionFailed.
        googleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, this).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();


        googleCard.setOnClickListener(this);
        facebookCard.setOnClickListener(this);
        signUpText.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        agreeTermsText.setOnClickListener(this);
        termsCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                termsAccepted = ((CheckBox) view).isChecked();
            }
        });

        // These email-login views are separate from loginLayout. Hiding them leaves only the
        // social buttons and the sign-up panel as ways in.
        RelativeLayout emailLoginLayout = (RelativeLayout) findViewById(R.id.realtiveLogin);
        TextView okText = (TextView) findViewById(R.id.txtOK);
        TextView emailInput = (TextView) findViewById(R.id.estEmail);

        emailLoginLayout.setVisibility(View.GONE);
        okText.setVisibility(View.GONE);
        emailInput.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            // The visible card acts as a proxy for the Facebook LoginButton: clicking the button
            // starts Facebook login, and its result returns through onActivityResult.
            case R.id.cardFB:

                if (UtilsData.isNetworkConnected(this))
                {
                    facebookLoginButton.performClick();
                } else
                {
                    UtilsData.showNoInternetToast(this);
                }

                break;

            case R.id.cardGoogle:

                if (UtilsData.isNetworkConnected(this))
                {
                    // The sign-in intent is launched with SIGN_IN_CODE so that onActivityResult
                    // can tell the Google result apart from Facebook's.
                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                    startActivityForResult(signInIntent, SIGN_IN_CODE);
                } else
                {
                    UtilsData.showNoInternetToast(this);

                }

                break;

            case R.id.imgclose:

                finish();

                break;

            case R.id.txtAgreeTermCindition:

                // Opens the privacy policy URL held in the app_privacy_policy string resource.
                UtilsData.openWebViewer(NewLoginSignUpShareGif.this  , getResources().getString(R.string.app_privacy_policy));

                break;

            case R.id.txtSignUp:

                // The name comes from the field that loginWithEmail prefilled, so any edits the
                // user made win. email and photoUrl still come from the earlier social sign-in.
                name = fullNameEdit.getText().toString().trim();

                if (name.equalsIgnoreCase(""))
                {
                    UtilsData.showTakeViewerToast("Enter name !", NewLoginSignUpShareGif.this);
                    return;
                }

                if (!termsAccepted)
                {
                    UtilsData.showTakeViewerToast("Please accept terms and conditions !", NewLoginSignUpShareGif.this);
                    return;
                }

                if (UtilsData.isNetworkConnected(NewLoginSignUpShareGif.this))
                {
                    UtilsData.hideKeyboard(this);
                    UtilsData.showProgressDialog(this, "Please wait ... !\t");
                    String signString = name + email + password;
                    signString = UtilsData.signRequest(signString);

                    // The signature goes first, followed by the same fields in order. Empty
                    // strings are passed in the fifth, eighth and ninth positions.
                    authCall = ApiClient.getRetrofit().create(ApiService.class).registerUserByEmail(signString,
                            name, email, password, "", photoUrl, languageCode, "" , "");

                    authCall.enqueue(new Callback<DadaUserLoginModelVideoFly>()
                    {
                        @Override
                        public void onResponse(Call<DadaUserLoginModelVideoFly> call, Response<DadaUserLoginModelVideoFly> response)
                        {
                            UtilsData.dismissProgressDialog();

                            try
                            {
                                if (response.isSuccessful())
                                {
                                    // msgcode 1 means the account was created and 0 means a server
                                    // message is shown; any other code does nothing. A null body
                                    // throws inside the try and is only logged.
                                    if (response.body().getMsgcode() == 1)
                                    {
                                        // Only the first profile entry is used.
                                        DadaUserLoginModelVideoFly.UserProfile userInfo = response.body().getUserProfile().get(0);
                                        // Each key is written with its own apply. The keys match
                                        // those in loginWithEmail, so a sign-up and a returning
                                        // login leave the same stored session.
                                        prefs.edit().putString("extra_user_id", userInfo.getUserID()).apply();
                                        prefs.edit().putString("extra_access_token", userInfo.getToken()).apply();
                                        prefs.edit().putString("extra_user_name", userInfo.getUserName()).apply();
                                        prefs.edit().putInt("extra_is_email_verified", userInfo.getIsEmailVerify()).apply();
                                        prefs.edit().putInt("extra_is_mobile_verified", userInfo.getIsMobileVerify()).apply();
                                        prefs.edit().putString("extra_full_name", userInfo.getName()).apply();
                                        prefs.edit().putString("extra_user_image", userInfo.getProfileImg()).apply();
                                        prefs.edit().putString("extra_user_phone", userInfo.getMobile()).apply();
                                        prefs.edit().putString("extra_user_email", userInfo.getEmail()).apply();
                                        prefs.edit().putString("extra_user_birth", userInfo.getBirthdate()).apply();
                                        prefs.edit().putInt("extra_intrest_nonvage", userInfo.getInterestedInNonvage()).apply();
                                        prefs.edit().putInt("extra_is_allow_chat", userInfo.getAllow_chat()).apply();

                                        Intent intent = new Intent(NewLoginSignUpShareGif.this, MainHashSufiStatus.class);
                                        intent.putExtra("_from", "login");
                                        // NEW_TASK combined with CLEAR_TASK replaces the whole
                                        // task, so pressing back from the main screen does not
                                        // return to this one.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);

                                    } else if (response.body().getMsgcode() == 0)
                                    {
                                        UtilsData.showTakeViewerToast(response.body().getMessage(), NewLoginSignUpShareGif.this);
                                    }

                                } else
                                {
                                    // Request type 1 is handled in onRetry like every other type,
                                    // by calling proceedLogin.
                                    UtilsData.showServerErrorSnackbar(NewLoginSignUpShareGif.this, 1, retryCallback);
                                }
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<DadaUserLoginModelVideoFly> call, Throwable t)
                        {
                            UtilsData.dismissProgressDialog();

                            // A cancelled call ends silently; any other failure offers a retry.
                            if (!call.isCanceled())
                            {
                                t.printStackTrace();
                                UtilsData.showServerErrorSnackbar(NewLoginSignUpShareGif.this, 1, retryCallback);
                            }
                        }
                    });
                } else
                {
                    UtilsData.showNoInternetToast(this);
                }
                break;
        }
    }

    /**
     * This method does the same as the Facebook card branch. Being public with a single View
     * parameter gives it the signature an XML onClick handler needs.
     */
    public void startFB(View v)
    {
        if (UtilsData.isNetworkConnected(this))
        {
            facebookLoginButton.performClick();
        } else
        {
            UtilsData.showNoInternetToast(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The super call comes first so that fragments still receive their results.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SIGN_IN_CODE)
        {
            // A null or unsuccessful result falls to the else branch, which shows the alert.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            if (result != null && result.isSuccess())
            {
                GoogleSignInAccount account = result.getSignInAccount();

                // A missing display name becomes an empty string, so the sign-up field is
                // prefilled empty.
                if (account.getDisplayName() != null)
                {
                    name = account.getDisplayName();
                } else
                {
                    name = "";
                }

                email = account.getEmail();

                if (account.getPhotoUrl() != null)
                {
                    photoUrl = account.getPhotoUrl().toString();
                } else
                {
                    photoUrl = "";
                }
                // An empty email stops the flow before any request is sent, and the alert points
                // the user to Facebook instead.
                if (email.equalsIgnoreCase(""))
                {
                    UtilsData.showAlertDialog(this, "Something went wrong ! Please try with Facebook Login ");
                    return;
                }
                proceedLogin();
            } else
            {
                UtilsData.showAlertDialog(this, "Something went wrong ! Please try with Facebook Login ");
            }
        } else
        {
            // Every request code other than SIGN_IN_CODE goes to the Facebook manager, which only
            // acts on codes it has callbacks for.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
    {

    }

    @Override
    public void onStart()
    {
        super.onStart();

    }

    @Override
    public void onPause()
    {
        super.onPause();

         // Setting the exit transition here means it applies whenever the activity leaves the
         // foreground, not only when it finishes.
         overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

    /**
     * This is the shared entry point for both social flows and for every retry. Without a network
     * it shows a snackbar with request type 0 instead of sending anything.
     */
    final void proceedLogin()
    {
        if (UtilsData.isNetworkConnected(NewLoginSignUpShareGif.this))
        {
            loginWithEmail();
        } else
        {
            UtilsData.showServerErrorSnackbar(NewLoginSignUpShareGif.this, 0, retryCallback);
        }
    }

    private void loginWithEmail()
    {
        UtilsData.hideKeyboard(this);
        UtilsData.showProgressDialog(this, "Please wait ... !\t");
        String signString = email + languageCode + "email";
        signString = UtilsData.signRequest(signString);

        authCall = ApiClient.getRetrofit().create(ApiService.class).login(signString, email, "", languageCode, "email");

        authCall.enqueue(new Callback<DadaUserLoginModelVideoFly>()
        {
            @Override
            public void onResponse(Call<DadaUserLoginModelVideoFly> call, Response<DadaUserLoginModelVideoFly> response)
            {
                UtilsData.dismissProgressDialog();

                try
                {
                    if (response.isSuccessful())
                    {
                        if (response.body().getMsgcode() == 1)
                        {
                            // Type "home" marks an existing account. Any other type with msgcode 1
                            // is treated as a new user and falls through to the sign-up animation.
                            if (response.body().getType().equalsIgnoreCase("home"))
                            {
                                DadaUserLoginModelVideoFly.UserProfile userInfo = response.body().getUserProfile().get(0);
                                prefs.edit().putString("extra_user_id", userInfo.getUserID()).apply();
                                prefs.edit().putString("extra_access_token", userInfo.getToken()).apply();
                                prefs.edit().putString("extra_user_name", userInfo.getUserName()).apply();
                                prefs.edit().putInt("extra_is_email_verified", userInfo.getIsEmailVerify()).apply();
                                prefs.edit().putInt("extra_is_mobile_verified", userInfo.getIsMobileVerify()).apply();
                                prefs.edit().putString("extra_full_name", userInfo.getName()).apply();
                                prefs.edit().putString("extra_user_image", userInfo.getProfileImg()).apply();
                                prefs.edit().putString("extra_user_phone", userInfo.getMobile()).apply();
                                prefs.edit().putString("extra_user_email", userInfo.getEmail()).apply();
                                prefs.edit().putString("extra_user_birth", userInfo.getBirthdate()).apply();
                                prefs.edit().putInt("extra_intrest_nonvage", userInfo.getInterestedInNonvage()).apply();
                                prefs.edit().putInt("extra_is_allow_chat", userInfo.getAllow_chat()).apply();

                                Intent intent = new Intent(NewLoginSignUpShareGif.this, MainHashSufiStatus.class);
                                intent.putExtra("_from", "login");
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                // Returning here keeps the sign-up animation below from being
                                // scheduled after the main screen has been started.
                                return;
                            }

                            // New user: slide the login panel out and show the sign-up panel
                            new Handler().postDelayed(new Runnable()
                            {
                                public void run()
                                {
                                    runOnUiThread(new Runnable()
                                    {
                                        public void run()
                                        {

                                            // The login panel slides left by its own measured
                                            // width over 700 ms. fillAfter keeps it at the end
                                            // position, and it is then made GONE and unclickable.
                                            TranslateAnimation animset = new TranslateAnimation(0, -loginLayout.getMeasuredWidth(), 0, 0);
                                            animset.setDuration(700);
                                            animset.setFillAfter(true);
                                            loginLayout.startAnimation(animset);
                                            loginLayout.setVisibility(View.GONE);
                                            loginLayout.setClickable(false);

                                            // The first animation has zero duration and jumps the
                                            // sign-up panel off the right edge; with a 1080 px
                                            // screen and a 1000 px panel it starts at 2080. The
                                            // second slides it back to 0 after a 200 ms delay over
                                            // 800 ms.
                                            signUpLayout.animate().translationX(displayMetrics.widthPixels + signUpLayout.getMeasuredWidth()).setDuration(0).setStartDelay(0).start();
                                            signUpLayout.animate().translationX(0).setStartDelay(200).setDuration(800).setInterpolator(new FastOutSlowInInterpolator()).start();
                                            signUpLayout.setVisibility(View.VISIBLE);

                                            // The field is prefilled with the Google display name
                                            // or the Facebook placeholder, and the sign-up branch
                                            // later reads it back.
                                            fullNameEdit.setText(name);
                                        }
                                    });
                                }
                            }, 500);
                        } else if (response.body().getMsgcode() == 0)
                        {
                            // msgcode 0 shows the server's own message; codes other than 0 and 1
                            // are ignored.
                            UtilsData.showTakeViewerToast(response.body().getMessage(), NewLoginSignUpShareGif.this);
                        }

                    } else
                    {
                        // A non-success HTTP status offers a retry with request type 1.
                        UtilsData.showServerErrorSnackbar(NewLoginSignUpShareGif.this, 1, retryCallback);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<DadaUserLoginModelVideoFly> call, Throwable t)
            {
                UtilsData.dismissProgressDialog();

                if (!call.isCanceled())
                {
                    t.printStackTrace();
                    UtilsData.showServerErrorSnackbar(NewLoginSignUpShareGif.this, 1, retryCallback);
                }
            }
        });
    }


    @Override
    public void onRetry(int requestType)
    {
        // Type 0 comes from proceedLogin when there is no network, and type 1 from server errors
        // in both the login and the sign-up call. Both types rerun proceedLogin, so a retry always
        // sends a login request with the current email, even when the failed call was a sign-up.
        switch (requestType)
        {
            case 0:
                proceedLogin();
                break;

            case 1:
                proceedLogin();
                break;
        }
    }
}
