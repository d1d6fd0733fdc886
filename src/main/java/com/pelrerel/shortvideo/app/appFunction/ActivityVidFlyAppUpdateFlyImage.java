/*
 * Prompts the user to update the app, with text from intent extras and a store address read from
 * the "snacku_pref" preferences. The "is_complusary_update" extra decides whether the prompt is
 * shown at all and, together with "type", whether skipping is allowed. The update button opens the
 * store listing. Skip goes on to the main screen, or back to the splash screen when the prompt
 * came from login. The back key, a missing extras bundle and an empty flag all exit through the
 * dummy splash in a cleared task.
 */
package com.pelrerel.shortvideo.app.appFunction;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrerel.shortvideo.app.R;
import com.pelrerel.shortvideo.app.allother.DummySplashActivityTghSufiVideo;
import com.pelrerel.shortvideo.app.appMain.MainHashSufiStatus;
import com.pelrerel.shortvideo.app.appMain.SplashScreenActivityDataShare;

import util.UtilsData;

public class ActivityVidFlyAppUpdateFlyImage extends AppCompatActivity implements View.OnClickListener{
    private SharedPreferences preferences;
    private String compulsory_update = "", msg = "", header = "", str_update_url = "",type="";
    private TextView txtHeader, txtMsg, btnYes, btnNo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(R.layout.activity_app_update_second_data_layout);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        preferences = getSharedPreferences("snacku_pref", Context.MODE_PRIVATE);
        // Empty when no address is stored; the update button then does nothing.
        str_update_url = preferences.getString("store_url", "");
        txtHeader = findViewById(R.id.txtHeader);
        txtMsg = findViewById(R.id.txtMsg);
        btnNo = findViewById(R.id.txtSkip);
        btnYes = findViewById(R.id.txtAppUpdate);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            compulsory_update = extras.getString("is_complusary_update");
            msg = extras.getString("msg");
            header = extras.getString("header");
            type = extras.getString("type");
            // Only an empty flag aborts; any other value, including "no", shows the prompt.
            if (compulsory_update.equalsIgnoreCase("")) {
                UtilsData.logout(ActivityVidFlyAppUpdateFlyImage.this);
                onBackPressed();
            } else {
                btnYes.setOnClickListener(this);
                btnNo.setOnClickListener(this);
                txtHeader.setText(header);
                txtMsg.setText(msg);
                // A compulsory update or a login-time prompt hides skip, leaving update and back
                // as the only ways out. The comparison ignores case, so "YES" also counts.
                if(compulsory_update.equalsIgnoreCase("yes")||type.equalsIgnoreCase("login")){
                    btnNo.setVisibility(View.GONE);
                }
            }
        } else {
            UtilsData.logout(ActivityVidFlyAppUpdateFlyImage.this);
            onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.txtAppUpdate) {
            if (!(str_update_url.isEmpty())) {
                // Takes the package name after the last "?id=". A stored address ending in
                // "?id=abc.def" gives "abc.def", and an address without "?id=" is used whole; the
                // +4 skips the four characters of "?id=".
                int id_index = str_update_url.lastIndexOf("?id=");
                String packageName = id_index >= 0 ? str_update_url.substring(id_index + 4) : str_update_url;
                try {
                    // Tries the store app's market scheme first. If starting it throws, for
                    // example because no app handles that scheme, the stored address itself is
                    // opened instead; an exception from that second start is not caught.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (Exception ignored) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(str_update_url)));
                }
            }
        } else if (i == R.id.txtSkip) {
            // Outside login, the user goes on to the main screen marked as coming from the splash,
            // and this prompt is finished.
            if(!type.equalsIgnoreCase("login")) {
                Intent intent = new Intent(ActivityVidFlyAppUpdateFlyImage.this, MainHashSufiStatus.class);
                intent.putExtra("_from", "splash");
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            }else{
               // From login, the prompt closes and the splash screen starts again with no extras.
               finish();
                Intent intent = new Intent(ActivityVidFlyAppUpdateFlyImage.this, SplashScreenActivityDataShare.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            Intent intent = new Intent(ActivityVidFlyAppUpdateFlyImage.this, DummySplashActivityTghSufiVideo.class);
            intent.putExtra("Exitme", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
