/*
 * Each try starts in initializeApp, which shows the progress bar, sends the stored login and
 * handles the reply in the Retrofit callback. Every unusable reply ends in showRetry, and its
 * retry text calls initializeApp again. A usable reply goes to start, which writes the settings
 * first and only then picks the maintenance, update or main screen, so the settings are stored
 * even when a notice screen follows. Every path that leaves this screen finishes it, so Back does
 * not return to the splash.
 */
package com.pelrerel.shortvideo.app.appMain;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrerel.shortvideo.app.R;
import com.pelrerel.shortvideo.app.appFunction.ActivityFlyAppMaintenanceVidSufi;
import com.pelrerel.shortvideo.app.appFunction.ActivityVidDataYourAccountDisableByFlyStatus;
import com.pelrerel.shortvideo.app.appFunction.ActivityVidFlyAppUpdateFlyImage;
import com.pelrerel.shortvideo.app.appFunction.ActivityVidFlyTotalAppAccessDeniedSufiData;

import model.allOther.AppInfoModel;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import util.ApiClient;
import util.ApiService;
import util.UtilsData;

/**
 * The launcher. It asks the server how the app is to start, stores the app settings that the
 * other screens read from "snacku_pref", and opens the screen the answer calls for. msgcode 1
 * carries the settings, 2 means the account is disabled, 3 that access is denied, and 100 that
 * the stored login is unknown, which is then forgotten and the start tried again as a guest.
 */
public class SplashScreenActivityDataShare extends AppCompatActivity {
    private SharedPreferences prefs;
    private View progressBar, txtRetry;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // The same preference file is read here for the login and written in start for the ad and
        // store settings.
        prefs = getSharedPreferences("snacku_pref", Context.MODE_PRIVATE);
        progressBar = findViewById(R.id.progressBar);
        txtRetry = findViewById(R.id.txtRetry);
        txtRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initializeApp();
            }
        });
        initializeApp();
    }

    private void initializeApp() {
        progressBar.setVisibility(View.VISIBLE);
        txtRetry.setVisibility(View.GONE);
        // With no stored login, "x" is sent for both the user id and the token, and "en" for the
        // language.
        String userId = prefs.getString("extra_user_id", "x");
        String accessToken = prefs.getString("extra_access_token", "x");
        String languageCode = prefs.getString("extra_lng_code", "en");
        // The signature is taken over the three values joined in the order they are sent. For a
        // guest that is "x" + "x" + "en" = "xxen".
        ApiClient.getRetrofit().create(ApiService.class)
                .initializeApp(UtilsData.signRequest(userId + accessToken + languageCode), userId, accessToken, languageCode)
                .enqueue(new Callback<AppInfoModel>() {
                    @Override
                    public void onResponse(Call<AppInfoModel> call, Response<AppInfoModel> response) {
                        AppInfoModel body = response.body();
                        // HTTP errors, an empty body and a missing msgcode all count as a failed
                        // connection. The null check must come first, because msgcode is an
                        // Integer that the comparisons below unbox.
                        if (!response.isSuccessful() || body == null || body.msgcode == null) {
                            showRetry();
                        } else if (body.msgcode == 1 && body.appInfo != null && !body.appInfo.isEmpty()) {
                            start(body.appInfo.get(0));
                        } else if (body.msgcode == 2) {
                            openNotice(ActivityVidDataYourAccountDisableByFlyStatus.class, R.string.header_account_disabled, body.message);
                        } else if (body.msgcode == 3) {
                            openNotice(ActivityVidFlyTotalAppAccessDeniedSufiData.class, R.string.header_access_denied, body.message);
                        } else if (body.msgcode == 100) {
                            UtilsData.showTakeViewerToast(body.message, SplashScreenActivityDataShare.this);
                            UtilsData.logout(SplashScreenActivityDataShare.this);
                            // initializeApp reads the login from prefs again, so this second call
                            // sends whatever logout left there.
                            initializeApp();
                        } else {
                            showRetry();
                        }
                    }

                    @Override
                    public void onFailure(Call<AppInfoModel> call, Throwable t) {
                        showRetry();
                    }
                });
    }

    private void start(AppInfoModel.AppInfo info) {
        // apply writes to disk asynchronously, but later reads of this preference file in the same
        // process see the values at once.
        prefs.edit()
                .putString("store_url", info.storeUrl)
                .putInt("ad_enable_not", info.isAdEnabled == null ? 0 : info.isAdEnabled)
                .putInt("ad_limit_count", info.adLimit == null ? 56 : info.adLimit)
                .putInt("ad_scroll_count", info.adScrollLimit == null ? 3 : info.adScrollLimit)
                .putInt("ad_activity_open_limit", info.adActivityOpenLimit == null ? 4 : info.adActivityOpenLimit)
                .putInt("ad_fb_on_full_player", info.isFbAdOnFullplayer == null ? 0 : info.isFbAdOnFullplayer)
                .putString("extra_ad_p", info.adPriority)
                .apply();
        // The maintenance flag is the string "1", and putting the constant first keeps a null flag
        // from throwing. Maintenance is checked before the update.
        if ("1".equals(info.isAppMaintenance)) {
            openNotice(ActivityFlyAppMaintenanceVidSufi.class, R.string.header_maintenance, info.maintainanceMessage);
        } else if (info.versionCode != null && info.versionCode > ownVersionCode()) {
            Intent intent = new Intent(this, ActivityVidFlyAppUpdateFlyImage.class);
            // The value is normalised case-insensitively, so "YES" becomes "yes", and null or
            // anything else becomes "no".
            intent.putExtra("is_complusary_update", "yes".equalsIgnoreCase(info.isCompulsoryUpdate) ? "yes" : "no");
            intent.putExtra("msg", info.updateMessage == null ? "" : info.updateMessage);
            intent.putExtra("header", getString(R.string.header_app_update));
            intent.putExtra("type", "splash");
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, MainHashSufiStatus.class);
            intent.putExtra("_from", "splash");
            startActivity(intent);
            finish();
        }
    }

    /** The versionCode this build of the app was installed with. */
    private int ownVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A 0 here makes any positive server versionCode look newer and leads to the update
            // screen.
            return 0;
        }
    }

    private void openNotice(Class<?> screen, int header, String message) {
        Intent intent = new Intent(this, screen);
        intent.putExtra("header", getString(header));
        // Null becomes "", so the receiving screen always gets a string under "msg".
        intent.putExtra("msg", message == null ? "" : message);
        startActivity(intent);
        finish();
    }

    /**
     * Undoes what initializeApp set up: the progress bar hides and the retry text shows. A tap on
     * the text reverses this.
     */
    private void showRetry() {
        progressBar.setVisibility(View.GONE);
        txtRetry.setVisibility(View.VISIBLE);
        Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT).show();
    }
}
