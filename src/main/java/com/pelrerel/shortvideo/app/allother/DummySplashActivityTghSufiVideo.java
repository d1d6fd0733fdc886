package com.pelrerel.shortvideo.app.allother;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import util.AppConfig;

//this activity is using to exit from the app without showing any data
public class DummySplashActivityTghSufiVideo extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean exitme = getIntent().getBooleanExtra("Exitme", false);
        // With "Exitme" true, the static state is reset so the next launch starts clean, and the
        // activity finishes. playerOpenCount goes back to 1, not 0. Without the extra, nothing is
        // reset.
        if (exitme) {
            // reset all static variables
            ZoneVidAppDataShare.statusCode = 0;
            ZoneVidAppDataShare.retryCount = 0;
            ZoneVidAppDataShare.frameCount = 0;
            ZoneVidAppDataShare.playerOpenCount = 1;
            AppConfig.durationSeconds = 0;
            AppConfig.maxRetries = 0;
            AppConfig.retryLimit = 0;
            AppConfig.dismissCount = 0;

            finish();
        }
    }
}
