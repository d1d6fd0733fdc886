/*
 * Reads three string extras from its intent and fills a title view, a text view and an image view.
 * The picture is fetched by Glide from the "image" string and bound to this activity's lifecycle.
 */
package com.pelrerel.shortvideo.app.appMain;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.pelrerel.shortvideo.app.R;

/**
 * Shows a pushed message, opened from its notification: the "title", "desc" and "image" extras
 * that MyFirebaseFlyeMessagingServiceNewShareGif puts. An empty image hides the picture.
 */
public class ActivityMessageDetailsData extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_details_data);
        TextView txtTitle = findViewById(R.id.txtMessageTitle);
        TextView txtDesc = findViewById(R.id.txtMessageDesc);
        ImageView imgMessage = findViewById(R.id.imgMessageImage);
        String image = getIntent().getStringExtra("image");
        // A missing extra gives null, and the TextView shows that as empty text.
        txtTitle.setText(getIntent().getStringExtra("title"));
        txtDesc.setText(getIntent().getStringExtra("desc"));
        // Null covers an intent without the extra. GONE rather than INVISIBLE takes the view out
        // of the layout, so it leaves no blank space.
        if (image == null || image.isEmpty()) {
            imgMessage.setVisibility(View.GONE);
        } else {
            Glide.with(this).load(image).into(imgMessage);
        }
    }
}
