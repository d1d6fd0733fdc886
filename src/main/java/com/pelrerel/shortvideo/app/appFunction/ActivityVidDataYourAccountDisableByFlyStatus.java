/*
 * Shows an account-disabled notice whose title and body come from the "header" and "msg" intent
 * extras. Like the other notice screens, no extras or an empty msg logs the user out and exits at
 * once. Unlike them, the close button does not leave; it only shows a toast. The back key is the
 * only way out, and it restarts the dummy splash with an exit flag in a cleared task.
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

public class ActivityVidDataYourAccountDisableByFlyStatus extends AppCompatActivity implements View.OnClickListener {
    private String header = "", msg = "";
    private TextView txtHeader, txtMsg, txtCloseApp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(R.layout.activity_your_account_disable_by_you_alert_data_layout);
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
                UtilsData.logout(ActivityVidDataYourAccountDisableByFlyStatus.this);
                onBackPressed();
            } else {
                txtHeader.setText(header);
                txtMsg.setText(msg);
                txtCloseApp.setOnClickListener(this);
            }

        } else {
            UtilsData.logout(ActivityVidDataYourAccountDisableByFlyStatus.this);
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
            // Tapping close only shows a toast and keeps the user on this screen.
            UtilsData.showTakeViewerToast("Enble Your account", ActivityVidDataYourAccountDisableByFlyStatus.this);
        }
    }

    @Override
    public void onBackPressed() {
        try {

                Intent intent = new Intent(ActivityVidDataYourAccountDisableByFlyStatus.this, DummySplashActivityTghSufiVideo.class);
                intent.putExtra("Exitme", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(0, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
