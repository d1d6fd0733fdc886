/*
 * Shows the images of the currently selected folder, appData.bucketId, and appends a tapped image
 * to the shared appData.images list, the same list ArrangeImagesAdapter displays. The item count
 * and each bound item are both looked up through that key on every call, so a change of folder
 * takes effect once the adapter is redrawn. Each image's count field records how often it was
 * added and drives its selection overlay.
 */
package welvanor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.pelrerel.shortvideo.app.R;
import com.pelrerel.shortvideo.app.allother.ZoneVidAppDataShare;

import welvanor.model.ImageItem;

import util.UtilsData;

public final class ImageSelectionAdapter extends RecyclerView.Adapter {
    private final ZoneVidAppDataShare appData = ZoneVidAppDataShare.getInstance();
    private final LayoutInflater inflater;
    private final RequestManager glide;
    public SelectionListener<Object> selectionListener;
    private Context context;

    public ImageSelectionAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        glide = Glide.with(context);
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageViewHolder(inflater.inflate(R.layout.status_items_by_benjamin, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder viewHolder = (ImageViewHolder) holder;
        ImageItem image = (ImageItem) appData.getImagesForBucket(appData.bucketId).get(position);
        // The overlay shows on images never added (count 0) and hides once an image has been added
        // at least once.
        if (image.count == 0) {
            viewHolder.selectView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectView.setVisibility(View.GONE);
        }
        glide.load(image.path).into(viewHolder.imageView);
        // A new listener is made on every bind, so it holds the item and position current for this
        // cell.
        viewHolder.clickableView.setOnClickListener(new ImageClickListener(viewHolder, image, position));
    }

    @Override
    public int getItemCount() {
        return appData.getImagesForBucket(appData.bucketId).size();
    }

    final class ImageClickListener implements View.OnClickListener {
        private final ImageViewHolder viewHolder;
        private final ImageItem item;
        private final int position;

        ImageClickListener(ImageViewHolder viewHolder, ImageItem item, int position) {
            this.viewHolder = viewHolder;
            this.item = item;
            this.position = position;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onClick(View view) {
            // A null drawable means Glide has not put an image in the view, so the image is
            // refused instead of added.
            if (viewHolder.imageView.getDrawable() == null) {
                // The stored context is cast to Activity here, so the adapter must be built with
                // an Activity or this cast throws ClassCastException.
                UtilsData.showTakeViewerToast("Image corrupted or not support.", (Activity) context);
                return;
            }
            // At most 15 entries. An image already picked can be added again; each add raises its
            // count.
            if (appData.images.size() < 15) {
                appData.images.add(item);
                item.count++;
                // Rebinding this cell hides its overlay now that count is above 0.
                notifyItemChanged(position);
                if (selectionListener != null) {
                    selectionListener.onSelectionChanged();
                }
            } else {
                UtilsData.showTakeViewerToast("You can select max 15 images", (Activity) context);
            }
        }
    }

    public final class ImageViewHolder extends RecyclerView.ViewHolder {
        final View itemView;
        final ImageView imageView;
        final View clickableView;
        final View selectView;

        ImageViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            imageView = (ImageView) itemView.findViewById(R.id.imageView1);
            clickableView = itemView.findViewById(R.id.clickableView);
            selectView = itemView.findViewById(R.id.select_view);
        }
    }
}
