/*
 * Backs the strip of chosen images with the shared images list, matching rows to list entries by
 * index. Both modes report the list size as the count, and the add type only applies past the end
 * of the list. A row's remove button drops that index from the shared list, may lower
 * appData.limit when the screen was opened from preview, notifies the activity's listener and
 * redraws. When opened from preview with three or fewer images, remove buttons are hidden and a
 * toast asks for more images.
 */
package welvanor.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.pelrerel.shortvideo.app.R;
import com.pelrerel.shortvideo.app.allother.ZoneVidAppDataShare;

import java.util.ArrayList;

import welvanor.activities.StatusImageSelectionIsabella;
import welvanor.model.ImageItem;

/**
 * Selected image adapter to hold the selected image
 * from the gallery by the user.
 */
public final class SelectionStripAdapter extends RecyclerView.Adapter {

    private final LayoutInflater inflater;
    private final RequestManager glideManager;
    private final int TYPE_ITEM = 0;
    private final int TYPE_ADD = 1;
    private final StatusImageSelectionIsabella activity;
    private final ZoneVidAppDataShare appData;
    public SelectionListener<Object> onChangeListener;
    /**
     * Set by the activity when the panel expands or collapses, just before a full refresh.
     */
    public boolean expanded = false;


    public SelectionStripAdapter(StatusImageSelectionIsabella statusImageSelectionActivity) {
        this.activity = statusImageSelectionActivity;
        this.appData = ZoneVidAppDataShare.getInstance();
        this.inflater = LayoutInflater.from(this.activity);
        this.glideManager = Glide.with(this.activity);
    }

    @Override
    public final int getItemCount() {
        if (this.expanded) {
            return this.appData.images.size();
        }
        return this.appData.images.size();
    }

    @Override
    public final int getItemViewType(int position) {
        super.getItemViewType(position);
        // In expanded mode, and for any position inside the list, rows use the image layout.
        if (this.expanded || position < this.appData.images.size()) {
            return this.TYPE_ITEM;
        }
        return this.TYPE_ADD;
    }

    private boolean needsMoreImages() {
        // With the preview flag set, 3 images gives true and hides remove buttons, while 4 gives
        // false.
        return this.appData.images.size() <= 3 && this.activity.fromPreview;
    }

    @Override
    @SuppressLint("WrongConstant")
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SelectedImageViewHolder viewHolder = (SelectedImageViewHolder) holder;
        if (getItemViewType(position) == TYPE_ADD) {
            // Add rows are kept invisible rather than gone, so they still take their space in the
            // strip.
            viewHolder.rootView.setVisibility(View.INVISIBLE);
            return;
        }

        viewHolder.rootView.setVisibility(View.VISIBLE);
        ArrayList<ImageItem> images = this.appData.images;
        // A position past the list end binds an empty ImageItem instead of reading beyond the
        // list.
        ImageItem imageItem = images.size() <= position ? new ImageItem() : images.get(position);
        this.glideManager.load(imageItem.path).into(viewHolder.thumbnail);
        if (needsMoreImages()) {
            viewHolder.removeButton.setVisibility(View.GONE);
        } else {
            viewHolder.removeButton.setVisibility(View.VISIBLE);
        }
        // The listener keeps the bind-time position; the full refresh after each removal rebinds
        // rows so those positions stay current.
        viewHolder.removeButton.setOnClickListener(new RemoveClickListener(imageItem, position));
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view;
        if (getItemViewType(viewType) == TYPE_ADD) {
            view = this.inflater.inflate(R.layout.status_img_selected_oliver, viewGroup, false);
        } else {
            view = this.inflater.inflate(R.layout.status_linear_james, viewGroup, false);
        }
        return new SelectedImageViewHolder(view);
    }

    public final class SelectedImageViewHolder extends RecyclerView.ViewHolder {

        private final ImageView thumbnail;
        final View rootView;
        private final ImageView removeButton;
        private final View clickableView;

        SelectedImageViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.thumbnail = (ImageView) view.findViewById(R.id.ivThumb);
            this.removeButton = (ImageView) view.findViewById(R.id.ivRemove);
            this.clickableView = view.findViewById(R.id.clickableView);
        }
    }

    final class RemoveClickListener implements View.OnClickListener {
        private final ImageItem item;
        private final int position;

        RemoveClickListener(ImageItem imageItem, int position) {
            this.item = imageItem;
            this.position = position;
        }

        @Override
        @SuppressLint("WrongConstant")
        public final void onClick(View view) {
            SelectionStripAdapter.this.appData.images.indexOf(this.item);
            if (SelectionStripAdapter.this.activity.fromPreview) {
                // Opened from preview, limit becomes at most one less than the removed position:
                // limit 5 with position 3 gives min(5, 2) = 2, and position 0 gives 0.
                SelectionStripAdapter.this.appData.limit = Math.min(SelectionStripAdapter.this.appData.limit, Math.max(0, this.position - 1));
            }
            // Removal goes by the stored index, not by the item.
            SelectionStripAdapter.this.appData.removeImage(this.position);
            if (SelectionStripAdapter.this.onChangeListener != null) {
                // The activity's listener updates the count and grid before the check below reads
                // the new size, so going from 4 to 3 images shows the toast.
                SelectionStripAdapter.this.onChangeListener.onSelectionChanged();
            }
            if (SelectionStripAdapter.this.needsMoreImages()) {
                Toast.makeText(SelectionStripAdapter.this.activity, "At least 3 images require \nif you want to remove this images than add more images.", Toast.LENGTH_LONG).show();
            }
            // Rebinding the whole strip refreshes every row's position and remove-button
            // visibility after the list shrank.
            SelectionStripAdapter.this.notifyDataSetChanged();
        }
    }
}
