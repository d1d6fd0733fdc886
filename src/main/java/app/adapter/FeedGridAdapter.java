/*
 * Lays out feed entries as cards, each with an optional main image, a category name, the poster's
 * avatar and a formatted view count, and puts a separate loader row wherever the list holds null.
 * A main image gets a random height ratio, cached by position, so its height stays the same across
 * rebinding and scrolling. Taps on the card, the category area or the avatar each call the public
 * listener with the bound index and a different action code.
 */
package app.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelrerel.shortvideo.app.R;

import customclass.ResizableImageViewModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import model.appDashboard.UserDashboardResponse;

import util.UtilsData;

public final class FeedGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final SparseArray<Object> extras;
    /**
     * The cache is static, so every FeedGridAdapter instance shares it and it outlives them. Its
     * keys are list positions, not entries.
     */
    private static final SparseArray<Double> heightRatios = new SparseArray<>();
    private final Context context;
    private List<UserDashboardResponse.DashboardListItem> items = new ArrayList<>();
    private final Random random;
    private String keyword = "";

    public FeedGridAdapter(Context ctx, List<UserDashboardResponse.DashboardListItem> list, String query) {
        extras = new SparseArray<>();
        context = ctx;
        items = list;
        keyword = query;
        random = new Random();
    }

    @Override
    public int getItemViewType(int idx) {
        // A non-null entry uses type 1 for the feed card, and a null entry uses 999 for the loader
        // row.
        return items.get(idx) != null ? 1 : 999;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_video_snap_list_pager_data_for_text, parent, false);
            return new FeedItemViewHolder(v);
        } else if (viewType == 999) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_dashboard_feed_progress_loader_gif_native, parent, false);
            return new FeedLoaderViewHolder(v);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int idx) {
        if (holder instanceof FeedItemViewHolder) {
            FeedItemViewHolder h = (FeedItemViewHolder) holder;
            UserDashboardResponse.DashboardListItem data = items.get(idx);

            // An empty or whitespace-only image hides the image view. The image, catName and
            // userProfileImg fields must all be non-null, since each is trimmed.
            if (!data.image.trim().equalsIgnoreCase("")) {
                // Random height ratio per position, cached so rebinding keeps the same size.
                double ratio = heightRatios.get(idx, 0.0);
                // 0.0 can mark a missing cache entry because a computed ratio is never below 1.0.
                // nextDouble gives [0, 1), halving that gives [0, 0.5) and adding 1.0 gives [1.0,
                // 1.5), so a draw of 0.4 is stored as 1.2.
                if (ratio == 0.0) {
                    ratio = (random.nextDouble() / 2) + 1.0;
                    heightRatios.append(idx, ratio);
                }
                h.image.setHeightRatio(ratio);
                h.image.setVisibility(View.VISIBLE);
                Glide.with(context).load(data.image.trim()).centerCrop()
                        .placeholder(R.drawable.default_gray_image_behaviour_image_large)
                        .error(R.drawable.default_gray_image_behaviour_image_large)
                        .fallback(R.drawable.default_gray_image_behaviour_image_large)
                        .into(h.image);
            } else {
                h.image.setVisibility(View.GONE);
            }

            h.categoryName.setText(data.catName.trim());
            // One placeholder id from UtilsData serves for loading, for errors and for a null
            // avatar URL.
            int placeholder = UtilsData.getPlaceholderIconId();
            Glide.with(context).load(data.userProfileImg.trim())
                    .placeholder(placeholder)
                    .error(placeholder)
                    .fallback(placeholder)
                    .into(h.avatar);
            // visitCount is turned into a string and parsed as a long, so a value that is not a
            // whole number throws NumberFormatException during binding.
            String viewText = UtilsData.formatCount(Long.parseLong(data.visitCount + ""));
            h.viewCount.setText(viewText);

            // The click handlers capture idx from this bind, so each reports the index the row had
            // when it was last bound. The action code is 0 for the card, 375 for the category area
            // and 9981 for the avatar.
            h.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFeedClick(idx, 0);
                    }
                }
            });

            h.categoryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFeedClick(idx, 375);
                    }
                }
            });

            h.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFeedClick(idx, 9981);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface FeedClickListener {
        void onFeedClick(int index, int action);
    }

    public FeedClickListener listener;

    /**
     * A loader row has nothing to bind, and the instanceof check in onBindViewHolder skips it.
     */
    static final class FeedLoaderViewHolder extends RecyclerView.ViewHolder {
        FeedLoaderViewHolder(View v) { super(v); }
    }

    final class FeedItemViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final ResizableImageViewModule image;
        final RelativeLayout categoryLayout;
        final TextView categoryName;
        final TextView viewCount;
        final ImageView categoryIcon;
        final RelativeLayout parentLayout;

        FeedItemViewHolder(View v) {
            super(v);
            avatar = v.findViewById(R.id.imgUser);
            image = v.findViewById(R.id.imgMainImage);
            categoryLayout = v.findViewById(R.id.relativeCatName);
            categoryIcon = v.findViewById(R.id.imgCatIcon);
            categoryName = v.findViewById(R.id.txtCatName);
            viewCount = v.findViewById(R.id.txtViewd);
            parentLayout = v.findViewById(R.id.realtiveMainParent);
        }
    }
}
