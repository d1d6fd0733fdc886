/*
 * Displays open-source license notices for the app's libraries. onCreate chains library entries
 * into a LicenseNoticeBuilder, renders them as one HTML string and loads that string into a
 * WebView. A sources button opens a full-screen, frameless dialog from its own layout, closed by
 * its close text or by a touch outside. The action bar's up arrow goes back through onBackPressed.
 */
package com.pelrerel.shortvideo.app.allother;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.licenses.notice.LicenseEntry;
import com.licenses.notice.LicenseNoticeBuilder;
import com.licenses.notice.LicenseType;
import com.pelrerel.shortvideo.app.R;

public class LicenseAcvityForVidSufiStatus extends AppCompatActivity {


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the btnsources button and the webView that are looked up below.
        setContentView(R.layout.actvity_licenses_five_display);

        // The calls below need the activity theme to supply an action bar.
        assert(getSupportActionBar() != null);
        // setHomeButtonEnabled makes the home area clickable and setDisplayHomeAsUpEnabled draws
        // the up arrow; its clicks arrive as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Licenses");

        findViewById(R.id.btnsources).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click builds a new Dialog; nothing is kept between clicks.
                try {

                    // showing pop up to display the media sources
                    final Dialog dialog = new Dialog(LicenseAcvityForVidSufiStatus.this);
                    // Must come before setContentView, since window features cannot be requested
                    // once content has been added.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_media_sources_common_display);
                    // A transparent window background lets only the layout's own background show,
                    // without the default dialog frame.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // Touching outside the content also dismisses it, in addition to the close
                    // text.
                    dialog.setCanceledOnTouchOutside(true);

                    // findViewById on the dialog searches its content view, so the layout must
                    // contain this id; otherwise the next line throws, and the catch below
                    // swallows the error.
                    TextView btnClose = dialog.findViewById(R.id.txtDialogRetryCancel);
                    btnClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                    // Set after show() so the window stretches to full width and height instead of
                    // wrapping its content.
                    dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

                } catch (Exception e) {
                    // Any failure while building or showing the dialog is logged, and the click
                    // then does nothing visible.
                    e.printStackTrace();
                }
            }
        });

        LicenseNoticeBuilder noticeBuilder = new LicenseNoticeBuilder();
        // The heading text is set on the public field before the entries are chained onto the
        // builder.
        noticeBuilder.title = "Notices for files:";
        // Each addLibrary call returns the builder, so all entries chain into one expression; each
        // entry pairs a display name and a license link with a license type.
        LicenseNoticeBuilder notices = noticeBuilder
                .addLibrary(new LicenseEntry("Android Support Libraries", "https://developer.android.com/topic/libraries/support-library/index.html", LicenseType.APACHE2))
                .addLibrary(new LicenseEntry("Retrofit", "https://github.com/square/retrofit/blob/master/LICENSE.txt", LicenseType.APACHE2))
                .addLibrary(new LicenseEntry("Otto - An event bus by Square", "https://github.com/square/otto/blob/master/README.md", LicenseType.APACHE2))
                .addLibrary(new LicenseEntry("Firebase", "https://github.com/firebase/FirebaseUI-Android/blob/master/LICENSE", LicenseType.APACHE2))
                .addLibrary(new LicenseEntry("SDP - a scalable size unit", "https://github.com/intuit/sdp/blob/master/LICENSE", LicenseType.MIT))
                .addLibrary(new LicenseEntry("Universal Image Loader", "https://github.com/nostra13/Android-Universal-Image-Loader/blob/master/LICENSE", LicenseType.APACHE2))
                .addLibrary(new LicenseEntry("Android-SpinKit", "https://github.com/ybq/Android-SpinKit/blob/master/LICENSE", LicenseType.MIT))
                .addLibrary(new LicenseEntry("CompressorFlyVideo", "https://github.com/zetbaitsu/CompressorFlyVideo", LicenseType.APACHE2))
                .addLibrary(new LicenseEntry("CircleImageView", "https://github.com/hdodenhof/CircleImageView/blob/master/LICENSE.txt", LicenseType.APACHE2))
                .addLibrary(new LicenseEntry("RichLink-Preview", "https://github.com/PonnamKarthik/RichLinkPreview/blob/master/LICENSE", LicenseType.APACHE2))
                .addLibrary(new LicenseEntry("HtmlTextView for Android", "https://github.com/PrivacyApps/html-textview/blob/master/LICENSE", LicenseType.APACHE2))
                .addLibrary(new LicenseEntry("Toggle", "https://github.com/Angads25/android-toggle/blob/release/LICENSE", LicenseType.APACHE2))
                .addLibrary(new LicenseEntry("TedPermission", "https://github.com/ParkSangGwon/TedPermission", LicenseType.APACHE2))
                .addLibrary(new LicenseEntry("PRDownloader", "https://github.com/MindorksOpenSource/PRDownloader/blob/master/LICENSE", LicenseType.APACHE2))
                .addLibrary(new LicenseEntry("ImageViewTouch", "https://github.com/sephiroth74/ImageViewZoom/blob/master/LICENSE", LicenseType.MIT))
                .addLibrary(new LicenseEntry("Show/Hide Password", "https://github.com/scottyab/showhidepasswordedittext/blob/master/LICENSE", LicenseType.APACHE2))
                .addLibrary(new LicenseEntry("Top Snackbar", "https://github.com/AndreiD/TSnackBar", LicenseType.APACHE2))
                .addLibrary(new LicenseEntry("ImagePickerUtil", "https://github.com/himangipatel/ImagePickerUtil", LicenseType.APACHE2))
                .addLibrary(new LicenseEntry("Android-pagecurl", "https://github.com/harism/android-pagecurl/blob/master/LICENSE", LicenseType.APACHE2))
                .addLibrary(new LicenseEntry("Matisse", "https://github.com/zhihu/Matisse/blob/master/LICENSE.txt", LicenseType.APACHE2))
                .addLibrary(new LicenseEntry("TouchImageView", "https://github.com/MikeOrtiz/TouchImageView/blob/master/LICENSE", LicenseType.APACHE2))
                .addLibrary(new LicenseEntry("StickyScrollView", "https://github.com/nitrico/StickyScrollView", LicenseType.APACHE2))
                .addLibrary(new LicenseEntry("Icon made by", "https://www.flaticon.com/", LicenseType.APACHE2))
                .addLibrary(new LicenseEntry("FinestWebView", "https://github.com/TheFinestArtist/FinestWebView-Android", LicenseType.MIT))
                .addLibrary(new LicenseEntry("Calligraphy", "https://github.com/InflationX/Calligraphy/blob/master/LICENSE", LicenseType.APACHE2))
                .addLibrary(new LicenseEntry("ExoPlayer", "https://github.com/google/ExoPlayer/blob/release-v2/LICENSE", LicenseType.APACHE2))
                .addLibrary(new LicenseEntry("AndroidStaggeredGrid", "https://github.com/etsy/AndroidStaggeredGrid", LicenseType.APACHE2))
                .addLibrary(new LicenseEntry("SmartAd", "https://github.com/ShockUtility/SmartAdForAndroid", LicenseType.MIT))
                .addLibrary(new LicenseEntry("Glide", "https://github.com/bumptech/glide/blob/master/LICENSE", LicenseType.MIT))
                .addLibrary(new LicenseEntry("Glide", "https://github.com/bumptech/glide/blob/master/LICENSE", LicenseType.APACHE2))
                .addLibrary(new LicenseEntry("Smart App Rate", "https://github.com/codemybrainsout/smart-app-rate/blob/master/LICENSE", LicenseType.APACHE2))
                .addLibrary(new LicenseEntry("Licenser", "https://github.com/marcoscgdev/Licenser", LicenseType.MIT));

        // toHtml renders the heading and all collected entries as a single HTML string.
        String data = notices.toHtml();
        WebView webView = findViewById(R.id.webView);
        // With a null encoding the string is not treated as base64; the charset in the MIME type
        // tells the WebView how to read the text.
        webView.loadData(data, "text/html; charset=UTF-8", null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow behaves like the back key; any other item falls through to the default
            // handling.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
