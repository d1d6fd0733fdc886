/*
 * Shows a list of categories as "#name" chips in a RecyclerView and reports taps through a
 * listener. Each chip's selection flag sets its fill, border and text colours at bind time. To
 * change a chip's look, the caller updates that flag in the list and then notifies the adapter.
 * The constructor stores the caller's list itself, so later edits to that list appear after a
 * notify call.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrerel.shortvideo.app.R;

import java.util.ArrayList;

import model.allOther.DadaCatModuleAndBackgroundVidFly;

public final class ChipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<DadaCatModuleAndBackgroundVidFly.Category> chips;
    private final Context context;
    /**
     * Set by the caller after construction; while it is null, taps on chips do nothing.
     */
    public OnChipClickListener listener;

    public ChipAdapter(Context context, ArrayList<DadaCatModuleAndBackgroundVidFly.Category> chips) {
        this.chips = chips;
        this.context = context;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The viewType argument is ignored, so every position gets the same chip layout.
        View row = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_chip_keyhash_my_view_for_image, viewGroup, false);
        return new ChipViewHolder(row);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        DadaCatModuleAndBackgroundVidFly.Category chip = chips.get(position);

        ChipViewHolder chipViewHolder = (ChipViewHolder) holder;

        chipViewHolder.chipName.setText("#" + chip.catName);

        // The row background must be a LayerDrawable with a GradientDrawable under
        // shape_keyhash_id; any other background makes these casts throw ClassCastException.
        LayerDrawable background = (LayerDrawable) chipViewHolder.container.getBackground();
        GradientDrawable shape = (GradientDrawable) background.findDrawableByLayerId(R.id.shape_keyhash_id);

        // Only 0 counts as unselected; any other value, such as 1 or -1, gets the app's main
        // colour.
        if (chip.isSelected == 0) {
            shape.setColor(ContextCompat.getColor(context, R.color.color_new_bg));
        } else {
            shape.setColor(ContextCompat.getColor(context, R.color.colorAppMain));
        }

        if (chip.isSelected == 0) {
            chipViewHolder.chipName.setTextColor(ContextCompat.getColor(context, R.color.color_white_4));
            // The 1-pixel border uses the same colour as the fill, so in both states it blends
            // into the chip.
            shape.setStroke(1, ContextCompat.getColor(context, R.color.color_new_bg));
        } else {
            chipViewHolder.chipName.setTextColor(ContextCompat.getColor(context, R.color.white));
            shape.setStroke(1, ContextCompat.getColor(context, R.color.colorAppMain));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not taken from bind, so it stays correct after
                // items move; it may be RecyclerView.NO_POSITION if the row was removed.
                if (listener != null)
                    listener.onChipClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public final int getItemCount() {
        return chips.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only recycles a holder into the same
        // position; for example, a holder made for position 2 never binds position 5.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        // Ids equal positions, and they only matter if the caller turns on stable ids.
        return position;
    }

    public interface OnChipClickListener {
        void onChipClick(View view, int position);
    }

    final class ChipViewHolder
            extends RecyclerView.ViewHolder {
        final TextView chipName;
        final RelativeLayout container;

        ChipViewHolder(View row) {
            super(row);
            chipName = row.findViewById(R.id.chipName);
            container = row.findViewById(R.id.mainrel);
        }
    }
}
