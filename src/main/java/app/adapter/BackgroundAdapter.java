/*
 * Binds a list of background entries to RecyclerView rows, painting each row's top label with the
 * entry's colour code and showing the bottom label only for the selected entry. Taps go to the
 * public listener with the row's adapter position at tap time. The caller owns the list and the
 * selection flag, and nothing here changes either.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrerel.shortvideo.app.R;

import java.util.ArrayList;
import java.util.List;

import model.allOther.DadaCatModuleAndBackgroundVidFly.BackgroundList;

public final class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the caller's list itself rather than a copy, so the caller must follow any change it
     * makes to the list with a notify call.
     */
    private List<BackgroundList> items = new ArrayList<>();
    public BackgroundClickListener listener;
    private final Context context;

    public interface BackgroundClickListener {
        void onBackgroundSelected(View v, int position);
    }

    public BackgroundAdapter(Context ctx, List<BackgroundList> list) {
        context = ctx;
        items = list;
    }

    @Override
    public int getItemViewType(int position) {
        // A non-null entry maps to type 0, which gets the background row layout, and a null entry
        // maps to type 1.
        if (items.get(position) != null) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_hori_select_background_gif_native, parent, false);
            return new BackgroundViewHolder(v);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BackgroundViewHolder) {
            BackgroundViewHolder h = (BackgroundViewHolder) holder;
            // The entry is looked up by the holder's current position rather than the bind
            // argument.
            BackgroundList item = items.get(holder.getAdapterPosition());

            // The top label's background must be a LayerDrawable whose shape_id layer is a
            // GradientDrawable. Any other drawable fails these casts, which sit outside the try.
            LayerDrawable layers = (LayerDrawable) h.topLabel.getBackground();
            GradientDrawable shapeDrawable = (GradientDrawable) layers.findDrawableByLayerId(R.id.shape_id);
            // parseColor takes forms such as "#RRGGBB". On a bad or missing code the exception is
            // logged and the shape keeps the colour it already had, including one left from an
            // earlier binding of this holder.
            try {
                shapeDrawable.setColor(Color.parseColor(item.getColorCode()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only the value 1 marks the selected entry, and 0 or any other value hides the bottom
            // label.
            if (item.getIsSelected() == 1) {
                h.bottomLabel.setVisibility(View.VISIBLE);
            } else {
                h.bottomLabel.setVisibility(View.GONE);
            }
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read when the tap happens, so it reflects moves since
                        // binding and can be RecyclerView.NO_POSITION.
                        listener.onBackgroundSelected(v, holder.getAdapterPosition());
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
        // Each id is the row's position, so an entry's id changes whenever it moves.
        return position;
    }

    final class BackgroundViewHolder extends RecyclerView.ViewHolder {
        final TextView bottomLabel;
        final TextView topLabel;

        BackgroundViewHolder(View v) {
            super(v);
            bottomLabel = v.findViewById(R.id.txtBackGrondBottom);
            topLabel = v.findViewById(R.id.txtBackGrondTop);
        }
    }
}
