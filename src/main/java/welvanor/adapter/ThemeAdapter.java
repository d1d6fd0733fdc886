/*
 * Lists every Theme constant as a tappable row, with a label and icon chosen by position; the icon
 * at selectedPosition gets its selected artwork, and the row holding appData.theme gets its box
 * checked. Tapping a different theme saves the outgoing theme's file on a background thread and
 * stores the new theme in the shared singleton and in shared preferences. It then stops and
 * restarts the preview in the owning StatusPreviewActivityGrace and starts the image generator
 * service. The click handler reaches into that activity's handler, runnable, glideManager and
 * loadingView, so the adapter must be used with it.
 */
package welvanor.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelrerel.shortvideo.app.R;
import com.pelrerel.shortvideo.app.allother.ZoneVidAppDataShare;

import java.util.ArrayList;
import java.util.Arrays;

import welvanor.activities.StatusPreviewActivityGrace;
import welvanor.utils.FileUtils;
import welvanor.theme.Theme;
import welvanor.services.StatusImageGeneratorServiceOlivia;

public final class ThemeAdapter extends RecyclerView.Adapter {
    /**
     * Index whose row shows the selected icon; starts at 0 and changes only on a click, apart from
     * appData.theme, which drives the check box.
     */
    int selectedPosition=0;
    int changeCount = 0;
    final ZoneVidAppDataShare appData = ZoneVidAppDataShare.getInstance();
    final StatusPreviewActivityGrace activity;
    final ArrayList<Theme> themes;
    private final LayoutInflater inflater;

    public ThemeAdapter(StatusPreviewActivityGrace activity) {
        this.activity = activity;
        // Positions follow the declaration order of Theme.values(), so the labels and icons below
        // are tied to that order.
        themes = new ArrayList<Theme>(Arrays.asList(Theme.values()));
        inflater = LayoutInflater.from(activity);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ThemeViewHolder(inflater.inflate(R.layout.status_theme_items_liam, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ThemeViewHolder viewHolder = (ThemeViewHolder)  holder;
        Theme theme = themes.get(position);
        // Only positions 0 to 6 get a label; a row beyond that keeps whatever text its recycled
        // view last had.
        if (position == 0) {
            viewHolder.nameView.setText("Shuffle");
        }
        if (position == 1) {
            viewHolder.nameView.setText("Fade");
        }
        if (position == 2) {
            viewHolder.nameView.setText("Circle In-Out");
        }
        if (position == 3) {
            viewHolder.nameView.setText("Drawer");
            viewHolder.thumbView.setImageResource(R.drawable.ic_drower_audrey_john);
        }
        if (position == 4) {
            viewHolder.nameView.setText("Push");
            viewHolder.thumbView.setImageResource(R.drawable.ic_push_anna_michael);
        }
        if (position == 5) {
            viewHolder.nameView.setText("Fence");
            viewHolder.thumbView.setImageResource(R.drawable.ic_fence_hazel_logan);
        }
        if (position == 6) {
            viewHolder.thumbView.setImageResource(R.drawable.ic_slice_data_kennedy_robert);
            viewHolder.nameView.setText("Slice");
        }
        int i = position;

        ImageView selectedView=viewHolder.thumbView;
        // Sets the plain icon for each of the seven positions, so a row that lost the selection is
        // reset before the selected variant below may replace it.
        if (i == 0) {
            selectedView.setImageResource(R.drawable.btn_shine_audrey_michael);
        }
        if (i == 1) {
            selectedView.setImageResource(R.drawable.ic_fade_stella_mason);
        }
        if (i == 2) {
            selectedView.setImageResource(R.drawable.ic_circle_ellie_mason);
        }
        if (i == 3) {
            selectedView.setImageResource(R.drawable.ic_drower_audrey_john);
        }
        if (i == 4) {
            selectedView.setImageResource(R.drawable.ic_push_anna_michael);
        }
        if (i == 5) {
            selectedView.setImageResource(R.drawable.ic_fence_hazel_logan);
        }
        if (i == 6) {
            selectedView.setImageResource(R.drawable.ic_slice_data_kennedy_robert);
        }

        // Only the row at selectedPosition switches to the selected icon variant.
        if (position==selectedPosition){
        i=selectedPosition;
        ImageView selectedImageView=viewHolder.thumbView;
            if (i == 0) {
                selectedImageView.setImageResource(R.drawable.btn_shine_seleted_skylar_mason);
            }
            if (i == 1) {
                selectedImageView.setImageResource(R.drawable.ic_fade_selected_aurora_michael);
            }
            if (i == 2) {
                selectedImageView.setImageResource(R.drawable.ic_circle_logan);
            }
            if (i == 3) {
                selectedImageView.setImageResource(R.drawable.ic_drower_selected_bella_robert);
            }
            if (i == 4) {
                selectedImageView.setImageResource(R.drawable.ic_push_selected_samantha_mason);
            }
            if (i == 5) {
                selectedImageView.setImageResource(R.drawable.ic_fence_selected_ellie_john);
            }
            if (i == 6) {
                selectedImageView.setImageResource(R.drawable.ic_slice_selected_kinsley_michael);
            }
        }

        viewHolder.checkBox.setChecked(theme == appData.theme);
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the current theme again does nothing.
                if (themes.get(position) != appData.theme) {
                    changeCount++;
                    (new ThemeSaveThread(appData.theme.toString())).start();
                    appData.cachedPaths.clear();
                    appData.theme = themes.get(position);
                    String currentTheme = appData.theme.toString();
                    // appData is used as the Context here; the theme name goes to the "theme"
                    // preferences file under current_theme, and apply writes it asynchronously.
                    SharedPreferences preferences = appData.getSharedPreferences("theme", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("current_theme", currentTheme);
                    editor.apply();

                    StatusPreviewActivityGrace previewActivity = activity;
                    ZoneVidAppDataShare.loadedFlag = false;
                    previewActivity.appData.cachedPaths.clear();
                    // The pending preview callback is removed and stopped before the caches are
                    // cleared and a new PreviewThread starts.
                    previewActivity.handler.removeCallbacks(previewActivity.runnable);
                    previewActivity.runnable.stop();
                    // Glide's clearMemory must run on the main thread, which is the case here
                    // because click listeners run on it.
                    Glide.get(previewActivity).clearMemory();
                    previewActivity.new PreviewThread().start();
                    FileUtils.clearTempFiles();
                    previewActivity.glideManager = Glide.with(previewActivity);
                    previewActivity.loadingView.setVisibility(View.VISIBLE);
                    previewActivity.startPreview();

                    // The service gets the new theme through the selected_theme extra, read from
                    // appData after the switch.
                    Intent intent = new Intent(appData, StatusImageGeneratorServiceOlivia.class);
                    intent.putExtra("selected_theme", appData.getCurrentTheme());
                    appData.startService(intent);
                    selectedPosition=position;
                    // A full redraw moves both the check box and the selected icon from the old
                    // row to the new one.
                    notifyDataSetChanged();

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    /**
     * Runs the theme file save off the UI thread; nothing waits for it, so it may finish after the
     * new preview has started.
     */
    final class ThemeSaveThread extends Thread {
        private final String themeName;

        ThemeSaveThread(String themeName) {
            this.themeName = themeName;
        }

        @Override
        public void run() {
            FileUtils.saveThemeFile(themeName);
        }
    }

    public final class ThemeViewHolder extends RecyclerView.ViewHolder {
        private final View itemView;
        final CheckBox checkBox;
        final LinearLayout itemLayout;
        private final ImageView thumbView;
        private final TextView nameView;
        private final View clickableView;

        ThemeViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.cbSelect1);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.rv_main);
            thumbView = (ImageView) itemView.findViewById(R.id.ivThumb1);
            nameView = (TextView) itemView.findViewById(R.id.tvThemeName1);
            clickableView = itemView.findViewById(R.id.clickableView1);
            this.itemView = itemView;
        }
    }
}
