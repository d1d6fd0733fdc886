/*
 * Holds the given list and listener. Each bind tints the row's sample image with the filter's
 * colour matrix, sets its name and styles it by whether its position equals selectedIndex. A tap
 * stores the row's current adapter position as selectedIndex and passes that index to the
 * listener.
 */
package recording;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrerel.shortvideo.app.R;

import java.util.List;

/**
 * The row of filters under the preview: each shows a sample picture through its colour matrix and
 * its name; the chosen one is highlighted. A tap selects the filter and reports its index.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

    public interface OnFilterSelectedListener {
        void onFilterSelected(int itemIndex);
    }

    private final Context context;
    private final List<FilterItem> filters;
    private final OnFilterSelectedListener listener;
    // The preview starts on the first filter.
    private int selectedIndex = 0;

    public FilterAdapter(Context context, List<FilterItem> filters, OnFilterSelectedListener listener) {
        this.context = context;
        // The list is kept, not copied, so later changes to it show on the next bind.
        this.filters = filters;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_video_filter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        FilterItem filter = filters.get(position);
        holder.imgFilterThumb.setColorFilter(new ColorMatrixColorFilter(filter.colorMatrix));
        holder.txtFilterName.setText(filter.nameRes);
        // Both colour and typeface are set on every bind, including the unselected case, because
        // holders are recycled and would otherwise keep a previous row's bold style.
        boolean selected = position == selectedIndex;
        holder.txtFilterName.setTextColor(ContextCompat.getColor(context,
                selected ? R.color.filter_name_selected : R.color.filter_name));
        holder.txtFilterName.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition gives the row's position at tap time instead of the one
                // captured at bind, which can be stale after items move. If the row has left the
                // adapter, it returns RecyclerView.NO_POSITION (-1).
                selectedIndex = holder.getAdapterPosition();
                listener.onFilterSelected(selectedIndex);
            }
        });
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgFilterThumb;
        final TextView txtFilterName;

        /**
         * The views are looked up once per holder, so binding does not search the layout each
         * time.
         */
        ViewHolder(View itemView) {
            super(itemView);
            imgFilterThumb = itemView.findViewById(R.id.imgFilterThumb);
            txtFilterName = itemView.findViewById(R.id.txtFilterName);
        }
    }
}
