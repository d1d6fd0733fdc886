/*
 * Shows the images picked so far as a grid of square cells, followed by one extra cell that opens
 * the picker screen to add more. The list lives in the shared ZoneVidAppDataShare singleton, so
 * images added elsewhere and images removed here act on the same appData.images, which is read on
 * every bind and count. Removing an image also lowers appData.limit, marks the shared data as
 * changed, notifies selectionListener and redraws everything, while swapItems reorders the list in
 * place.
 */
package welvanor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.pelrerel.shortvideo.app.R;
import com.pelrerel.shortvideo.app.allother.ZoneVidAppDataShare;

import welvanor.activities.StatusImageSelectionIsabella;
import welvanor.model.ImageItem;

import java.util.ArrayList;
import java.util.Collections;

public final class ArrangeImagesAdapter extends RecyclerView.Adapter {
    private final int TYPE_ADD = 0;
    private final int TYPE_ITEM = 1;
    final ZoneVidAppDataShare appData = ZoneVidAppDataShare.getInstance();
    final Context context;
    SelectionListener<Object> selectionListener;
    private final LayoutInflater inflater;
    private final RequestManager glide;
    public ArrangeImagesAdapter.SelectedImagesListener listener;

    public ArrangeImagesAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        glide = Glide.with(context);
        this.context = context;
    }

    @NonNull
    @Override
    @SuppressLint("WrongConstant")
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.status_selecteditem_elijah, parent, false);
        RecyclerView.ViewHolder holder = new SelectedViewHolder(view);
        // The argument here is a view type; with the default getItemViewType returning 0, the else
        // branch runs, so a new view starts visible.
        if (getItemViewType(viewType) == TYPE_ITEM)
            view.setVisibility(View.INVISIBLE);
        else
            view.setVisibility(View.VISIBLE);
        return holder;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SelectedViewHolder viewHolder = (SelectedViewHolder) holder;
        // The position one past the final image is the add-more cell, so only its add layout
        // shows.
        if (position == appData.images.size()) {
            viewHolder.addMoreLayout.setVisibility(View.VISIBLE);
            viewHolder.mainLayout.setVisibility(View.GONE);
        } else {
            viewHolder.addMoreLayout.setVisibility(View.GONE);
            viewHolder.mainLayout.setVisibility(View.VISIBLE);
            viewHolder.itemView.setVisibility(View.VISIBLE);
            ArrayList<ImageItem> images = appData.images;
            final ImageItem image = images.size() <= position ? new ImageItem() : images.get(position);
            glide.load(image.path).into(viewHolder.thumbView);
            // The count includes the add cell, so a count of 2 means a single image, whose remove
            // button is hidden so the last image can't be removed here.
            if (getItemCount() <= 2) {
                viewHolder.removeButton.setVisibility(View.GONE);
            } else {
                viewHolder.removeButton.setVisibility(View.VISIBLE);
            }
            // position is captured at bind time; the full redraw after a removal rebinds every
            // cell, so later touches use current indices.
            viewHolder.removeButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP: {
                            // Caps the limit at the index before the removed one. Example: with
                            // limit 5, removing position 3 gives min(5, 2) = 2, and removing
                            // position 0 gives 0.
                            appData.limit = Math.min(appData.limit, Math.max(0, position - 1));
                            ZoneVidAppDataShare.loadedFlag = true;
                            appData.removeImage(position);
                            if (selectionListener != null) {
                                selectionListener.onSelectionChanged();
                            }
                            // Every later image shifts down by one, so the whole list is redrawn
                            // rather than a single item.
                            notifyDataSetChanged();

                            break;
                        }
                    }
                    // Returning true consumes every touch on the button, including the down event,
                    // which is what lets the up event arrive here.
                    return true;
                }
            });
        }
        viewHolder.addMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appData.paused = true;
                StatusImageSelectionIsabella.isPaused = true;
                Intent intent = new Intent(context, StatusImageSelectionIsabella.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // setFlags replaces the whole flag set, so only FLAG_ACTIVITY_CLEAR_TOP is in
                // effect when the activity starts.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });
    }

    public final class SelectedViewHolder extends RecyclerView.ViewHolder {
        final View itemView;
        private final ImageView thumbView;
        private final ImageView removeButton;
        private final TextView editText;
        private final RelativeLayout mainLayout;
        private final RelativeLayout addMoreLayout;
        private final View clickableView;

        SelectedViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // Three cells per row
            int imgViewW = context.getResources().getDisplayMetrics().widthPixels / 3 - 8;
            thumbView = (ImageView) itemView.findViewById(R.id.imgV_thumb);
            removeButton = (ImageView) itemView.findViewById(R.id.imgView_remove);
            editText = (TextView) itemView.findViewById(R.id.txtEdit);
            mainLayout = (RelativeLayout) itemView.findViewById(R.id.rv_main);
            addMoreLayout = (RelativeLayout) itemView.findViewById(R.id.rv_addmore);
            clickableView = itemView.findViewById(R.id.clickableView);
            // Both layouts are made square at a third of the screen width minus 8 px; on a 1080 px
            // wide screen that is 360 - 8 = 352 px.
            mainLayout.getLayoutParams().height = imgViewW;
            mainLayout.getLayoutParams().width = imgViewW;
            mainLayout.requestLayout();
            addMoreLayout.getLayoutParams().height = imgViewW;
            addMoreLayout.getLayoutParams().width = imgViewW;
            addMoreLayout.requestLayout();
        }
    }

    @Override
    public int getItemCount() {
        return appData.images.size() + 1;
    }

    /**
     * Swaps entries in the shared image list and animates one move. Both positions must be real
     * image indices, because the add cell has no list entry and Collections.swap throws
     * IndexOutOfBoundsException for it.
     */
    public synchronized void swapItems(int fromPosition, int toPosition) {
        Collections.swap(appData.images, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    public interface SelectedImagesListener {
    }
}
