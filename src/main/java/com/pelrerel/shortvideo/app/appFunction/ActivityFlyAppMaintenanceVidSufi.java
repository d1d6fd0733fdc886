/*
 * Shows a maintenance notice whose title and body come from the "header" and "msg" intent extras.
 * With no extras, or an empty msg, it logs the user out through UtilsData and exits at once. The
 * close button and the back key share one exit path, which restarts the dummy splash screen with
 * an exit flag in a cleared task.
 */
package com.pelrerel.shortvideo.app.appFunction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrerel.shortvideo.app.R;
import com.pelrerel.shortvideo.app.allother.DummySplashActivityTghSufiVideo;

import util.UtilsData;

public class ActivityFlyAppMaintenanceVidSufi extends AppCompatActivity implements View.OnClickListener {
    private String header = "", msg = "";
    private TextView txtHeader, txtMsg, txtCloseApp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(R.layout.activity_app_maintenance_status_screen_profile);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        txtHeader = findViewById(R.id.txtHeader);
        txtMsg = findViewById(R.id.txtMsg);
        txtCloseApp = findViewById(R.id.txtCloseApp);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            header = extras.getString("header");
            msg = extras.getString("msg");
            // An empty message counts as no notice: the user is logged out and sent out before any
            // text is shown.
            if (msg.equalsIgnoreCase("")) {
                UtilsData.logout(ActivityFlyAppMaintenanceVidSufi.this);
                onBackPressed();
            } else {
                txtHeader.setText(header);
                txtMsg.setText(msg);
                // The close button is wired only when a notice is shown.
                txtCloseApp.setOnClickListener(this);
            }

        } else {
            UtilsData.logout(ActivityFlyAppMaintenanceVidSufi.this);
            onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Applies the reverse animation pair for leaving.
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.txtCloseApp) {
            onBackPressed();
        }
    }

    /**
     * Replaces the default back behaviour. super is not called, so the screen never simply pops;
     * instead the splash starts with "Exitme" set and the task cleared, removing this screen and
     * everything under it.
     */
    @Override
    public void onBackPressed() {
        try {
            Intent intent = new Intent(ActivityFlyAppMaintenanceVidSufi.this, DummySplashActivityTghSufiVideo.class);
            intent.putExtra("Exitme", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
