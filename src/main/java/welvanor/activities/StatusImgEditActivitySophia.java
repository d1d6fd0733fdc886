/*
 * Shows the shared image list from ZoneVidAppDataShare in a three-column grid whose cells can be
 * dragged. Each completed move swaps two entries through the adapter and lowers appData.limit to
 * the earliest index it touched. onCreate marks appData as paused, sends the back button to
 * StatusImageSelectionIsabella and shows an ad. goToAnimation either returns RESULT_OK when the
 * screen was opened from the preview, or, with more than two images, asks for an interstitial
 * whose onResult callback opens StatusPreviewActivityGrace. onResume redraws the grid and applies
 * a one-time image replacement left in AppConfig.
 */
package welvanor.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import callback.InterstitialListener;

import com.pelrerel.shortvideo.app.R;
import com.pelrerel.shortvideo.app.allother.ZoneVidAppDataShare;

import welvanor.adapter.ArrangeImagesAdapter;
import welvanor.model.ImageItem;

import util.AppConfig;

/**
 * Lets the user reorder the selected images by dragging them in a 3-column grid. It implements
 * InterstitialListener so that showInterstitial can hand control back through onResult.
 */
public class StatusImgEditActivitySophia extends AppCompatActivity implements InterstitialListener {

    private RecyclerView imageGrid;
    private ArrangeImagesAdapter imageAdapter;
    /**
     * Holds the data Intent returned for request code 201 in onActivityResult.
     */
    private Intent resultIntent = null;
    private ZoneVidAppDataShare appData;
    private TextView headerText;
    /**
     * True when the launching Intent carries "extra_from_preview". goToAnimation then returns
     * straight to the caller instead of going on to the preview.
     */
    private boolean fromPreview = false;
    /**
     * Set to this activity in onCreate and passed to showInterstitial, so onResult runs once the
     * interstitial step is over.
     */
    private InterstitialListener imageEditListener;
    private ImageView backButton;

    private final ItemTouchHelper.Callback itemTouchCallback = new ItemTouchHelper.Callback() {

        @Override
        public final int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // All four directions are needed because a grid cell can move across both rows and
            // columns. Only drag flags are set, so swiping does nothing.
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END;
            return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, dragFlags);
        }

        @Override
        public final boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            // Returning true accepts every move, and ItemTouchHelper then calls onMoved, where the
            // list is actually changed.
            return true;
        }

        @Override
        public final void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public final void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // IDLE means the drag has ended, so every cell is rebound against the reordered list
            // in one pass.
            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                imageAdapter.notifyDataSetChanged();
            }
        }
        @Override
        public final void onMoved(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, int fromPosition, @NonNull RecyclerView.ViewHolder target, int toPosition, int x, int y) {
            // A from or to position equal to images.size() is one past the last image in
            // appData.images, so no swap is made for it.
            if (appData.images.size() == fromPosition || appData.images.size() == toPosition) return;
            imageAdapter.swapItems(source.getAdapterPosition(), target.getAdapterPosition());
            // Keeps the lowest index changed so far. For example, with limit 10, a move from 4 to
            // 2 gives min(10, min(4, 2)) = 2.
            appData.limit = Math.min(appData.limit, Math.min(fromPosition, toPosition));
            // Static flag set after every accepted swap, readable through the class without the
            // instance.
            ZoneVidAppDataShare.loadedFlag = true;

        }
    };

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.status_img_edit_adeline_james);
        headerText = findViewById(R.id.tv_header);
        // Only the presence of the extra matters, not its value.
        fromPreview = getIntent().hasExtra("extra_from_preview");
        appData = ZoneVidAppDataShare.getInstance();
        // Stays true while the user arranges images; goToAnimation sets it back to false.
        appData.paused = true;

        imageGrid = findViewById(R.id.rvVideoAlbum);
        backButton = findViewById(R.id.toolbar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        imageAdapter = new ArrangeImagesAdapter(this);
        imageGrid.setLayoutManager(layoutManager);
        imageGrid.setItemAnimator(new DefaultItemAnimator());
        imageGrid.setAdapter(imageAdapter);
        new ItemTouchHelper(itemTouchCallback).attachToRecyclerView(imageGrid);

        imageAdapter.listener = new ArrangeImagesAdapter.SelectedImagesListener() {
        };
        imageEditListener = this;

        ZoneVidAppDataShare.getInstance().showAd(this);
    }

    @Override
    public void onBackPressed() {
        // Back always starts a fresh selection screen and closes this one, rather than returning
        // to whatever is below it on the back stack.
        Intent intent = new Intent(StatusImgEditActivitySophia.this, StatusImageSelectionIsabella.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The shared list may have changed while the screen was hidden, so the grid is rebound
        // before the pending replacement is checked.
        if (imageAdapter != null) imageAdapter.notifyDataSetChanged();
        // One-shot hand-off: the image at index replaceImageIndex is replaced by a new item for the
        // path in replaceImagePath. All three fields are reset either way, so it applies only once.
        // replaceImageIndex must be below images.size() or set() throws.
        if (AppConfig.replaceImagePending) {
            if (AppConfig.replaceImagePath != null && AppConfig.replaceImageIndex != -1) {
                ImageItem item = new ImageItem();
                item.path = AppConfig.replaceImagePath;
                appData.images.set(AppConfig.replaceImageIndex, item);
                imageAdapter.notifyDataSetChanged();

            }
            AppConfig.replaceImagePending = false;
            AppConfig.replaceImagePath = null;
            AppConfig.replaceImageIndex = -1;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 201 && data != null) {
            resultIntent = data;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public final void onResult(int requestCode, int resultCode) {
        // Starting a new screen from an activity that is already closing is skipped.
        if (isFinishing()) return;
        runOnUiThread(
                new Runnable() {
                    @Override
                    public final void run() {
                        ZoneVidAppDataShare.getInstance().showAd(StatusImgEditActivitySophia.this);

                        Intent intent = new Intent(StatusImgEditActivitySophia.this, StatusPreviewActivityGrace.class);
                        startActivity(intent);
                    }
                }
        );
    }

    public void goToAnimation(View v) {
        appData.paused = false;
        // When opened from the preview, the caller only needs RESULT_OK, so the ad and the
        // image-count check are skipped.
        if (fromPreview) {
            setResult(RESULT_OK);
            finish();
            return;
        }

        // At least three images are needed. With exactly two, the toast is shown and nothing else
        // happens.
        if (appData.images.size() > 2) {
            ZoneVidAppDataShare.getInstance().showInterstitial(StatusImgEditActivitySophia.this, 20 + 3 + 60, imageEditListener);
        } else {
            Toast.makeText(StatusImgEditActivitySophia.this, "Please Select more then 2 Images for create video", Toast.LENGTH_LONG).show();

        }
    }
}
