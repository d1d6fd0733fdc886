/*
 * Lets the user pick gallery images for a video: a vertical album list drives a three-column image
 * grid, and the chosen images appear in a strip inside a vertical sliding panel. All three lists
 * read the shared singleton's images list, so each adapter's listener updates the count text, the
 * Next label and the other lists after a change. Sliding the panel switches the strip between a
 * horizontal row and a six-column grid and shows or hides the home panel. Next opens the editor
 * only with more than two images, and Back collapses the panel, returns a result, or reloads
 * images and opens the main screen.
 */
package welvanor.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrerel.shortvideo.app.AdLoader;
import com.pelrerel.shortvideo.app.R;
import com.pelrerel.shortvideo.app.allother.ZoneVidAppDataShare;
import com.pelrerel.shortvideo.app.appMain.MainHashSufiStatus;

import welvanor.adapter.FolderAdapter;
import welvanor.adapter.ImageSelectionAdapter;
import welvanor.adapter.SelectionListener;
import welvanor.adapter.SelectionStripAdapter;
import welvanor.folderGallery.view.ExpandIconViewSophia;
import welvanor.folderGallery.view.VerticalSlidingPanelMaya;

public class StatusImageSelectionIsabella extends AppCompatActivity implements VerticalSlidingPanelMaya.PanelSlideListener {
  private RecyclerView albumList;
  private Button clearButton;
  ImageSelectionAdapter imageAdapter;
  private RecyclerView imageList;
  private View homeScreenPanel;
  private FolderAdapter albumAdapter;
  boolean refreshPending = true;
  private VerticalSlidingPanelMaya slidingPanel;
  private TextView titleText;
  /**
   * Static, so it holds across instances. It is set in onPause and by the constructor so that
   * onResume refreshes views after a real pause and when a new instance first shows.
   */
  public static boolean isPaused = false;
  private ImageView backButton;
  private ExpandIconViewSophia dragArrow;
  private RecyclerView selectedList;
  private TextView nextText;
  TextView countText;
  SelectionStripAdapter selectedAdapter;
  /**
   * True when the launching intent carries the "extra_from_preview" extra; it changes what Next
   * and Back do and how the strip adapter handles removals.
   */
  public boolean fromPreview = false;
  ZoneVidAppDataShare appData;

  public StatusImageSelectionIsabella() {
    isPaused = true;
  }

  @Override
  public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
    return super.onCreateView(parent, name, context, attrs);
  }

  @Override
  public View onCreateView(String name, Context context, AttributeSet attrs) {
    return super.onCreateView(name, context, attrs);
  }
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be set before any findViewById call below, or they would return null.
    setContentView(R.layout.status_image_selection_liam);
    appData = ZoneVidAppDataShare.getInstance();

    // Only the presence of the extra is checked, not its value.
    this.fromPreview = getIntent().hasExtra("extra_from_preview");
    this.countText = (TextView) findViewById(R.id.tvImageCount);
    this.dragArrow = (ExpandIconViewSophia) findViewById(R.id.settings_drag_arrow);
    this.albumList = (RecyclerView) findViewById(R.id.rvAlbum);
    this.imageList = (RecyclerView) findViewById(R.id.rvImageAlbum);
    this.selectedList = (RecyclerView) findViewById(R.id.rvSelectedImagesList);
    this.slidingPanel = (VerticalSlidingPanelMaya) findViewById(R.id.overview_panel);
    // Touches on the header view drag the panel, and every slide, expand and collapse event comes
    // back to this activity.
    this.slidingPanel.setEnableDragViewTouchEvents(true);
    this.slidingPanel.setDragView(findViewById(R.id.settings_pane_header));
    this.slidingPanel.setPanelSlideListener(this);
    this.homeScreenPanel = findViewById(R.id.default_home_screen_panel);
    this.clearButton = (Button) findViewById(R.id.btnClear);
    this.titleText = (TextView) findViewById(R.id.toolabr_title);
    this.backButton = (ImageView) findViewById(R.id.toolbar_back);
    this.nextText = (TextView) findViewById(R.id.toolbar_next);
    this.titleText.setText(getResources().getString(R.string.photos));
    this.backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        StatusImageSelectionIsabella.this.onBackPressed();
      }
    });

    AdLoader.showBanner(this, getWindow().getDecorView().getRootView(), true);

    this.albumAdapter = new FolderAdapter(this);
    this.imageAdapter = new ImageSelectionAdapter(this);
    this.selectedAdapter = new SelectionStripAdapter(this);

    // The adapters are created before the lists are wired, and each adapter reads the shared
    // images list on its own.
    this.albumList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
    this.albumList.setItemAnimator(new DefaultItemAnimator());
    this.albumList.setAdapter(this.albumAdapter);

    // The grid has no item animator, so the frequent full refreshes redraw cells in place without
    // change animations.
    this.imageList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
    this.imageList.setItemAnimator(null);
    this.imageList.setAdapter(this.imageAdapter);

    this.selectedList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
    this.selectedList.setItemAnimator(new DefaultItemAnimator());
    this.selectedList.setHasFixedSize(false);
    this.selectedList.setAdapter(this.selectedAdapter);

    // Only the count is set here; the Next label and strip visibility are first set in onResume,
    // which runs because the constructor left isPaused true.
    this.countText.setText(String.valueOf(appData.images.size()));
    this.nextText.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        // With 2 images a toast is shown; with 3 or more the editor starts, but only when the
        // screen was not opened from preview, otherwise the click has no effect.
        if (appData.images.size() > 2) {
          if (!StatusImageSelectionIsabella.this.fromPreview) {
            Intent intent = new Intent(StatusImageSelectionIsabella.this, StatusImgEditActivitySophia.class);
            StatusImageSelectionIsabella.this.refreshPending = true;
            StatusImageSelectionIsabella.this.startActivity(intent);
            // Finishing means Back from the editor does not return to this screen.
            StatusImageSelectionIsabella.this.finish();
            return;
          }

        } else {
          Toast.makeText(StatusImageSelectionIsabella.this, "Please Select more then 2 Images for create video", Toast.LENGTH_LONG).show();
        }
      }
    });

    this.clearButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        // Removing from the last index down keeps the remaining indices valid; with 3 images it
        // removes 2, then 1, then 0.
        for (int i = appData.images.size() - 1; i >= 0; i--) {
          appData.removeImage(i);
        }
        StatusImageSelectionIsabella.this.countText.setText("0");
        StatusImageSelectionIsabella.this.nextText.setText(StatusImageSelectionIsabella.this.getResources().getString(R.string.next) + " (0)");
        // Hides the selected-strip container, since nothing is left to show.
        StatusImageSelectionIsabella.this.findViewById(R.id.rv_selected).setVisibility(View.GONE);
        StatusImageSelectionIsabella.this.selectedAdapter.notifyDataSetChanged();
        StatusImageSelectionIsabella.this.imageAdapter.notifyDataSetChanged();

      }
    });

    // Picking an album only redraws the image grid; the selection count and strip are left as they
    // are.
    this.albumAdapter.selectionListener = new SelectionListener<Object>() {
      @Override
      public final void onSelectionChanged() {
        StatusImageSelectionIsabella.this.imageAdapter.notifyDataSetChanged();
      }
    };
    // Runs after the grid adds or removes a selection, so the counts, strip contents and strip
    // visibility all follow the new list size.
    this.imageAdapter.selectionListener = new SelectionListener<Object>() {
      @Override
      public final void onSelectionChanged() {
        StatusImageSelectionIsabella.this.countText.setText(String.valueOf(appData.images.size()));
        StatusImageSelectionIsabella.this.nextText.setText(StatusImageSelectionIsabella.this.getResources().getString(R.string.next) + " (" + appData.images.size() + ")");
        StatusImageSelectionIsabella.this.selectedAdapter.notifyDataSetChanged();
        if (appData.images.size() > 0) {
          StatusImageSelectionIsabella.this.findViewById(R.id.rv_selected).setVisibility(View.VISIBLE);
        } else {
          StatusImageSelectionIsabella.this.findViewById(R.id.rv_selected).setVisibility(View.GONE);
        }
      }
    };
    // Runs after a removal from the strip; the grid is redrawn so the removed image no longer
    // shows as selected there.
    this.selectedAdapter.onChangeListener = new SelectionListener<Object>() {
      @Override
      public final void onSelectionChanged() {
        StatusImageSelectionIsabella.this.countText.setText(String.valueOf(appData.images.size()));
        StatusImageSelectionIsabella.this.nextText.setText(StatusImageSelectionIsabella.this.getResources().getString(R.string.next) + " (" + appData.images.size() + ")");
        StatusImageSelectionIsabella.this.imageAdapter.notifyDataSetChanged();
        if (appData.images.size() > 0) {
          StatusImageSelectionIsabella.this.findViewById(R.id.rv_selected).setVisibility(View.VISIBLE);
        } else {
          StatusImageSelectionIsabella.this.findViewById(R.id.rv_selected).setVisibility(View.GONE);
        }
      }
    };
  }

  @Override
  public void onResume() {
    super.onResume();
    // Refreshes only after a pause or on a new instance, then clears the flag so later resumes
    // without a pause skip the work.
    if (isPaused) {
      isPaused = false;
      this.countText.setText(String.valueOf(appData.images.size()));
      this.nextText.setText(getResources().getString(R.string.next) + " (" + appData.images.size() + ")");
      if (appData.images.size() > 0) {
        findViewById(R.id.rv_selected).setVisibility(View.VISIBLE);
      } else {
        findViewById(R.id.rv_selected).setVisibility(View.GONE);
      }

      this.imageAdapter.notifyDataSetChanged();
      this.selectedAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    isPaused = true;
  }

  @Override
  public final void onPanelSlide(float fraction) {
    if (this.dragArrow != null) {
      ExpandIconViewSophia dragArrow = this.dragArrow;
      if (fraction < 0.0f || fraction > 1.0f) {
        throw new IllegalArgumentException("Fraction value must be from 0 to 1f, fraction=" + fraction);
      }
      if (dragArrow.fraction != fraction) {
        dragArrow.fraction = fraction;
        if (fraction == 0.0f) {
          dragArrow.state = 0;
        } else if (fraction == 1.0f) {
          dragArrow.state = 1;
        } else {
          dragArrow.state = 2;
        }
        dragArrow.updateArrow(false);
      }
    }
    // The home panel shows once the slide reaches 0.005 and is hidden below that.
    if (fraction >= 0.005f) {
      // Both branches return, so the hiding code below runs only when the fraction is under the
      // threshold.
      if (this.homeScreenPanel != null && this.homeScreenPanel.getVisibility() != View.VISIBLE) {
        this.homeScreenPanel.setVisibility(View.VISIBLE);
        return;
      }
      return;
    }
    if (this.homeScreenPanel != null && this.homeScreenPanel.getVisibility() == View.VISIBLE) {
      this.homeScreenPanel.setVisibility(View.GONE);
    }
  }

  @Override
  public void onPanelAnchored(View view) {
  }

  /**
   * The strip goes back to a single horizontal row. A new layout manager replaces the grid one,
   * its measurement cache is turned off, and expanded is cleared before the refresh so the adapter
   * binds rows for collapsed mode.
   */
  @Override
  public void onPanelCollapsed(View view) {
    if (this.homeScreenPanel != null) {
      this.homeScreenPanel.setVisibility(View.VISIBLE);
    }
    this.selectedList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
    this.selectedList.getLayoutManager().setMeasurementCacheEnabled(false);
    this.selectedAdapter.expanded = false;
    this.selectedAdapter.notifyDataSetChanged();
  }

  /**
   * Expanding shows the strip as a six-column grid and hides the home panel; expanded is set
   * before the refresh, as on collapse.
   */
  @Override
  public void onPanelExpanded(View view) {
    if (this.homeScreenPanel != null) {
      this.homeScreenPanel.setVisibility(View.GONE);
    }
    this.selectedList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 6));
    this.selectedList.getLayoutManager().setMeasurementCacheEnabled(false);
    this.selectedAdapter.expanded = true;
    this.selectedAdapter.notifyDataSetChanged();
  }

  @Override
  public void onPanelShown(View view) {
  }

  @Override
  public void onBackPressed() {
    // Back first collapses an open panel; otherwise a preview caller gets RESULT_OK, and any other
    // caller sees the main screen after cachedPaths is cleared and the images are reloaded.
    if (this.slidingPanel.isExpanded()) {
      this.slidingPanel.collapsePanel(0);
    } else if (this.fromPreview) {
      setResult(RESULT_OK);
      finish();
    } else {
      this.appData.cachedPaths.clear();
      appData.reloadImages();
      startActivity(new Intent(this, MainHashSufiStatus.class));
      finish();
    }
  }
}
