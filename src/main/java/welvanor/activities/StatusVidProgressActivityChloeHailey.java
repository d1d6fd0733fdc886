/*
 * Shows how far video generation has got, using a fillable circular loader and a percentage label.
 * Phase-one progress fills 0–25 and phase-two progress fills 25–100, each eased by a short
 * animation. When onVideoReady arrives, the output path goes into AppConfig and into the extras
 * for AddUserVideoPost, and this screen closes. The back key is swallowed. The cancel button asks
 * for confirmation, and on "Go Back" it broadcasts action.MAIN, reloads images on a worker thread
 * and returns to StatusImgEditActivitySophia. onStop unregisters the listener and closes the
 * screen if the generator service is still running.
 */
package welvanor.activities;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.mikhaellopez.circularfillableloaders.CircularFillableLoaders;
import com.pelrerel.shortvideo.app.AdLoader;
import com.pelrerel.shortvideo.app.R;
import com.pelrerel.shortvideo.app.allother.ZoneVidAppDataShare;
import com.pelrerel.shortvideo.app.appMain.AddUserVideoPost;

import welvanor.progress.ProgressListener;
import welvanor.services.StatusVideoGeneratorServiceIsabella;

import util.AppConfig;

/**
 * Shows how far video generation has got, fed through ProgressListener while this screen is
 * registered as appData.progressListener.
 */
public class StatusVidProgressActivityChloeHailey extends AppCompatActivity implements ProgressListener {
    RelativeLayout dummyAdLayout;

    private int redColor, greenColor;
    /**
     * Start and end colours in HSV. currentHsv receives the component-wise blend for the current
     * animated value on every frame.
     */
    private final float[] startHsv = new float[3];
    private final float[] endHsv = new float[3];
    private final float[] currentHsv = new float[3];
    private TextView progressText;
    private CircularFillableLoaders progressLoader;
    private ZoneVidAppDataShare appData;
    private TextView cancelButton;
    /**
     * Target of the last animation that started; the next accepted animation begins from here.
     */
    private float currentProgress = .0f;
    // Using a strict form of throttling.
    private boolean animationIdle = true;
    private String outputPath;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.status_progress_sarah_oliver);
        // Keeps the display awake for the whole generation.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        appData = ZoneVidAppDataShare.getInstance();

        progressText = findViewById(R.id.txtProg);
        // This id comes from the androidx media resources, not the app's R, so the layout has to
        // use that id.
        cancelButton = findViewById(androidx.media.R.id.cancel_action);
        redColor = getResources().getColor(R.color.red_material);
        greenColor = getResources().getColor(R.color.m_green_accent);
        // Each colour is converted once here so animation frames can interpolate hue, saturation
        // and value without converting again.
        Color.colorToHSV(redColor, startHsv);
        Color.colorToHSV(greenColor, endHsv);
        progressLoader = findViewById(R.id.circularFillableLoaders);
        dummyAdLayout = findViewById(R.id.dummyadrel);
        progressLoader.setProgress(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(StatusVidProgressActivityChloeHailey.this);
                dialogBuilder.setMessage("Are you sure want to cancel this process ?");
                // "Go Back" runs GoBackDialogListener; "Stay here" has a null listener and only
                // dismisses the dialog.
                dialogBuilder.setPositiveButton("Go Back", new GoBackDialogListener());
                dialogBuilder.setNegativeButton("Stay here", null);
                dialogBuilder.create().show();
            }
        });
        AdLoader.showBanner(this, getWindow().getDecorView().getRootView(), true);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and cleared in onStop, so progress callbacks reach this screen
        // only while it is started.
        appData.progressListener = this;
    }

    @Override
    public void onStop() {
        super.onStop();
        appData.progressListener = null;
        // If generation is still running when the screen stops, the screen closes. The service
        // keeps working, and callbacks have nowhere to go until another listener registers.
        if (ZoneVidAppDataShare.isServiceRunning(this, StatusVideoGeneratorServiceIsabella.class)) {
            finish();
        }
    }

    @Override
    public final void onVideoReady(final String path) {
        // The path is stored in a field first because the posted Runnable reads outputPath, not
        // the parameter.
        outputPath = path;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppConfig.filePath = outputPath;
                AppConfig.selectedSoundId.equalsIgnoreCase("null");

                Intent intent = new Intent(StatusVidProgressActivityChloeHailey.this, AddUserVideoPost.class);
                // Post type 3 with an empty custom image, the generated file and type "slide". The
                // screen finishes right after launching, so result 594 never comes back here.
                intent.putExtra("post_type_id", 3);
                intent.putExtra("custom_image", "");
                intent.putExtra("custom_file", outputPath);
                intent.putExtra("type_act", "slide");
                startActivityForResult(intent, 594);

                finish();
            }
        });
    }

    /**
     * An update that arrives while a 300 ms animation runs is dropped, and currentProgress keeps
     * the last accepted target. For example, 10→20 is running, 22 is dropped, and a later 30
     * animates from 20 to 30.
     */
    private synchronized void animateProgress(float newProgress) {
        if (animationIdle == true) {
            ValueAnimator anim = ValueAnimator.ofFloat(currentProgress, newProgress);
            anim.setDuration(300);
            anim.setInterpolator(new LinearInterpolator());
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The animated value (0–100) is used as the blend fraction. At 50, each HSV
                    // component is halfway between red and green.
                    currentHsv[0] = startHsv[0] + (endHsv[0] - startHsv[0]) * (float) animation.getAnimatedValue() / 100f;
                    currentHsv[1] = startHsv[1] + (endHsv[1] - startHsv[1]) * (float) animation.getAnimatedValue() / 100f;
                    currentHsv[2] = startHsv[2] + (endHsv[2] - startHsv[2]) * (float) animation.getAnimatedValue() / 100f;
                    float p = (float) animation.getAnimatedValue();
                    // The loader takes whole numbers, so 37.8 shows as 37.
                    progressLoader.setProgress((int) p);
                    // Pads to at least five characters with two decimals: 7.5 becomes "07.50%" and
                    // 100 becomes "100.00%".
                    progressText.setText(String.format("%05.2f%%", (float) animation.getAnimatedValue()));


                }
            });
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Cleared here and set again on end or cancel, which is the gate
                    // animateProgress checks.
                    animationIdle = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animationIdle = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    animationIdle = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            anim.start();
            currentProgress = newProgress;
        }
    }

    @Override
    public final void onPhaseOneProgress(final float progress) {
        if (progressLoader != null) {
            runOnUiThread(
                    new Runnable() {
                        @Override
                        public final void run() {
                            // Phase one takes the first quarter of the bar: 60 gives 60 × 25 / 100
                            // = 15.
                            animateProgress(progress * 25f / 100f);
                        }
                    }
            );
        }
    }

    @Override
    public final void onPhaseTwoProgress(final float progress) {
        if (progressLoader != null) {
            runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Phase two fills the remaining 75: 40 gives 25 + 40 × 75 / 100 = 55.
                            animateProgress(25f + progress * 75f / 100f);
                        }
                    }
            );
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the cancel dialog is the only way out of this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    final class GoBackDialogListener implements DialogInterface.OnClickListener {
        @Override
        public final void onClick(DialogInterface dialogInterface, int index) {
            // Broadcasts action.MAIN with a "some_msg" extra for any receiver registered for that
            // action.
            sendBroadcast(new Intent("action.MAIN").putExtra("some_msg", "I will be sent!"));
            new Thread(
                    new Runnable() {
                        @Override
                        public final void run() {
                            // Images are reloaded off the main thread so the dialog click returns
                            // at once.
                            ZoneVidAppDataShare.getInstance().loadImages();
                        }
                    }
            ).start();
            // A new editor instance is opened and this screen closes.
            Intent intent = new Intent(StatusVidProgressActivityChloeHailey.this, StatusImgEditActivitySophia.class);
            startActivity(intent);
            finish();
        }
    }
}
