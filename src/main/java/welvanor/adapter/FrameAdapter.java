/*
 * Shows a fixed list of frame drawables on the preview screen, where the value -1 in slot 0 means
 * no frame. Each row's checkbox is checked when its id matches the activity's selected frame. A
 * click on another frame writes the id into the activity's selectedFrame, its frameView and
 * preview.frameRes, then redraws the old and new rows. For a real frame it also scales the
 * drawable and saves it as a PNG to FileUtils.overlayFile. selectedPosition holds the last chosen
 * row so that row can be redrawn unchecked.
 */
package welvanor.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.pelrerel.shortvideo.app.R;
import com.pelrerel.shortvideo.app.allother.ZoneVidAppDataShare;

import java.io.FileOutputStream;

import welvanor.activities.StatusPreviewActivityGrace;
import welvanor.bitmap.BitmapScaler;
import welvanor.utils.FileUtils;

public final class FrameAdapter extends RecyclerView.Adapter {

    private final StatusPreviewActivityGrace activity;
    private final RequestManager glideManager;
    private final ZoneVidAppDataShare appData;
    private final LayoutInflater inflater;
    private final int[] frameResIds;
    /**
     * Starts at 0, the no-frame slot.
     */
    private int selectedPosition = 0;
    private int clickCount = 0;

    public FrameAdapter(StatusPreviewActivityGrace statusPreviewActivity) {
        super();
        // Slot 0 holds -1 for no frame; ten entries give ten rows.
        this.frameResIds = new int[]{-1, R.drawable.frm1_stella_mason, R.drawable.frm2_hazel_logan, R.drawable.frame09_second_logan, R.drawable.frm3_ellie_john, R.drawable.frm4_audrey_robert, R.drawable.frm5_claire_michael, R.drawable.frm6_bella_mason, R.drawable.frm7_stella_logan, R.drawable.frm8_hazel_john};
        this.activity = statusPreviewActivity;
        this.appData = ZoneVidAppDataShare.getInstance();
        this.inflater = LayoutInflater.from(statusPreviewActivity);
        this.glideManager = Glide.with(statusPreviewActivity);
    }

    @Override
    public final int getItemCount() {
        return this.frameResIds.length;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FrameViewHolder viewHolder = (FrameViewHolder) holder;//downcast to FrameViewHolder from ViewHolder
        int frameRes = this.frameResIds[position];
        viewHolder.thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(this.appData).load(Integer.valueOf(frameRes)).into(viewHolder.thumbnail);
        // Checked state comes from the activity's selectedFrame, so a redraw after a click shows
        // the new choice.
        viewHolder.checkBox.setChecked(frameRes == this.activity.getSelectedFrame());
        // Each bind creates a listener holding this row's frame id and position.
        viewHolder.clickableView.setOnClickListener(new FrameClickListener(frameRes, position));
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new FrameViewHolder(this.inflater.inflate(R.layout.status_preview_liam, viewGroup, false));
    }

    public final class FrameViewHolder extends RecyclerView.ViewHolder {

        final CheckBox checkBox;
        private final TextView themeNameView;
        private final ImageView thumbnail;
        private final View clickableView;
        private final View rootView;

        FrameViewHolder(View view) {
            super(view);
            this.checkBox = (CheckBox) view.findViewById(R.id.cbSelect);
            this.thumbnail = (ImageView) view.findViewById(R.id.ivThumb);
            this.themeNameView = (TextView) view.findViewById(R.id.tvThemeName);
            this.clickableView = view.findViewById(R.id.clickableView);
            this.rootView = view;
        }
    }

    final class FrameClickListener implements View.OnClickListener {

        private final int frameRes;
        private final int position;

        FrameClickListener(int frameRes, int position) {
            this.frameRes = frameRes;
            this.position = position;
        }

        @Override
        public final void onClick(View view) {
            // Clicking the frame that is already selected does nothing.
            if (this.frameRes != FrameAdapter.this.activity.getSelectedFrame()) {
                StatusPreviewActivityGrace statusPreviewActivity = FrameAdapter.this.activity;
                statusPreviewActivity.selectedFrame = this.frameRes;
                ImageView imageView = statusPreviewActivity.frameView;
                if (this.frameRes == -1) {
                    // No frame clears the overlay image shown on the preview.
                    imageView.setImageDrawable(null);
                    FrameAdapter.this.notifyItemChanged(FrameAdapter.this.selectedPosition);
                    FrameAdapter.this.notifyItemChanged(this.position);
                    FrameAdapter.this.selectedPosition = this.position;
                } else {
                    imageView.setImageResource(this.frameRes);
                }
                statusPreviewActivity.preview.frameRes = this.frameRes;

                // No frame refreshes the rows above; a real frame refreshes them and writes the
                // temp file.
                if (this.frameRes != -1) {
                    FrameAdapter.this.clickCount += 1;

                    // The previous row is redrawn before selectedPosition moves on, so both the
                    // old and new rows refresh their checkboxes.
                    FrameAdapter.this.notifyItemChanged(FrameAdapter.this.selectedPosition);
                    FrameAdapter.this.notifyItemChanged(this.position);
                    FrameAdapter.this.selectedPosition = this.position;
                    //If user select any border for video then set this border to new image file frame border file.
                    FileUtils.prepareFile(FileUtils.overlayFile);
                    try {
                        // The frame is decoded from resources and scaled to the shared MAX_HEIGHT
                        // and MAX_WIDTH before saving.
                        Bitmap scaled = BitmapScaler.scale(BitmapFactory.decodeResource(FrameAdapter.this.activity.getResources(), this.frameRes), ZoneVidAppDataShare.MAX_HEIGHT, ZoneVidAppDataShare.MAX_WIDTH);
                        FileOutputStream fileOutputStream = new FileOutputStream(FileUtils.overlayFile);
                        // PNG is lossless, so the quality value of 100 has no effect on the
                        // output.
                        scaled.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        // The bitmap is recycled only after the stream is closed and the image is
                        // written.
                        scaled.recycle();
                        System.gc();
                    } catch (Exception e) {
                    }

                }
            }
        }
    }
}
