/*
 * Shows a grid or list of media files as thumbnails and shows null entries as a loading row.
 * getItemViewType maps entries to type 0 (media) or 1 (loader), and onCreateViewHolder inflates
 * the matching layout. Binding reads each item's type code to choose a badge and decides whether
 * Glide loads a still or a frame from a video. Row taps and share taps reach the listener as
 * actions 0 and 1, with the position read at tap time. The list is the caller's own, so the caller
 * edits it and then notifies the adapter.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelrerel.shortvideo.app.R;

import java.util.ArrayList;

import model.appDashboard.VidFilesPojo;

public final class MediaListAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public MediaItemClickListener listener;
    private final Context context;
    /**
     * The empty list is replaced at once by the constructor argument, so the caller's list is the
     * one shown.
     */
    private ArrayList<VidFilesPojo> items = new ArrayList<>();

    public MediaListAdapter(Context context, ArrayList<VidFilesPojo> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, final int viewType) {

        // getItemViewType yields only 0 or 1, so both cases are reached.
        switch (viewType) {
            case 0:
                View row = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_media_item_viewer_native, viewGroup, false);
                return new MediaViewHolder(row);
            case 1:
                // The loader uses its own progress layout rather than the media row.
                View loaderRow = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_progbar_gif_for_gif_for_gif, viewGroup, false);
                return new LoaderViewHolder(loaderRow);
        }
        return null;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof MediaViewHolder) {
            final MediaViewHolder mediaViewHolder = (MediaViewHolder) holder;

            // The item is looked up by the holder's adapter position, not by the position
            // parameter.
            VidFilesPojo mediaItem = items.get(mediaViewHolder.getAdapterPosition());

            // Type 3 shows the video icon over a thumbnail taken from a frame of the file.
            if (mediaItem.getType() == 3) {

                mediaViewHolder.videoIcon.setVisibility(View.VISIBLE);
                mediaViewHolder.gifLabel.setVisibility(View.GONE);

                // All branches centre-crop with no fade and disallow hardware bitmaps; frame()
                // takes microseconds, so 6000000L picks the frame at 6 s.
                Glide.with(context)
                        .asBitmap()
                        .load(mediaItem.getUri())
                        .apply(new RequestOptions().centerCrop().dontAnimate().disallowHardwareConfig())
                        .apply(new RequestOptions().frame(6000000L))
                        .into(mediaViewHolder.thumbnail);

            } else if (mediaItem.getType() == 4) {

                // Type 4 shows the image with no badge and requests no particular frame.
                mediaViewHolder.videoIcon.setVisibility(View.GONE);
                mediaViewHolder.gifLabel.setVisibility(View.GONE);

                Glide.with(context)
                        .asBitmap()
                        .load(mediaItem.getUri())
                        .apply(new RequestOptions().centerCrop().dontAnimate().disallowHardwareConfig())
                        .into(mediaViewHolder.thumbnail);
            } else if (mediaItem.getType() == 5) {
                // Type 5 shows the GIF label and uses a frame at 3000000 µs, which is 3 s.
                mediaViewHolder.videoIcon.setVisibility(View.GONE);
                mediaViewHolder.gifLabel.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .asBitmap()
                        .load(mediaItem.getUri())
                        .apply(new RequestOptions().centerCrop().dontAnimate().disallowHardwareConfig())
                        .apply(new RequestOptions().frame(3000000L))
                        .into(mediaViewHolder.thumbnail);
            } else {
                // Any other type hides both badges and starts no image load.
                mediaViewHolder.videoIcon.setVisibility(View.GONE);
                mediaViewHolder.gifLabel.setVisibility(View.GONE);
            }

            // Action 0 means the row itself was tapped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read on tap, so it follows list changes since binding
                        // and may be RecyclerView.NO_POSITION for a removed row.
                        listener.onMediaAction(mediaViewHolder
                                .getAdapterPosition(), 0);
                    }
                }
            });

            // Action 1 means the share icon was tapped.
            mediaViewHolder.shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onMediaAction(mediaViewHolder.getAdapterPosition(), 1);
                }
            });
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    // A null entry is shown as the loading row.
    @Override
    public final int getItemViewType(int position) {
        // For example, a list [a, null] gives types 0 and 1, that is, one media row followed by a
        // loader.
        if (items.get(position) != null) {
            return 0;
        }
        return 1;
    }

    @Override
    public final long getItemId(int position) {
        // Ids mirror positions and only take effect if stable ids are turned on.
        return position;
    }

    public interface MediaItemClickListener {
        /**
         * action is 0 for a row tap and 1 for the share icon.
         */
        void onMediaAction(int position, int action);
    }

    /**
     * Looks up the thumbnail, badges and share icon once per inflated row.
     */
    final class MediaViewHolder
            extends RecyclerView.ViewHolder {
        final ImageView shareIcon;
        final ImageView thumbnail;
        final ImageView videoIcon;
        final TextView gifLabel;

        MediaViewHolder(View row) {
            super(row);

            thumbnail = row.findViewById(R.id.imgFile);
            videoIcon = row.findViewById(R.id.imgVideo);
            shareIcon = row.findViewById(R.id.imgShare);
            gifLabel = row.findViewById(R.id.txtGif);
        }
    }

    /**
     * The loading row has no views to fill.
     */
    final class LoaderViewHolder
            extends RecyclerView.ViewHolder {
        LoaderViewHolder(@NonNull View loaderRow) {
            super(loaderRow);
        }
    }

}
