/*
 * Shows dashboard items as image cards, loading each image with Glide into a centre-cropped view,
 * with one grey drawable for loading, error and null. A tap anywhere on the card sends the same
 * callback with the position read at tap time. TagTrendAdapter, in the same package, builds one of
 * these for each bound row and sets its package-private listener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelrerel.shortvideo.app.R;

import java.util.List;

import model.allOther.DashboardModel;

public final class CardListAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final List<DashboardModel.DashboardCategory.DashboardItem> items;
    /**
     * This field is package-private, so only classes in app.adapter can set it, and while it is
     * null taps do nothing.
     */
    CardClickListener listener;

    public interface CardClickListener {
        void onCardClick(View v, int position);
    }

    public CardListAdapter(Context ctx, List<DashboardModel.DashboardCategory.DashboardItem> list) {
        context = ctx;
        items = list;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.itm_mainap_lillian, parent, false);
        return new CardViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CardViewHolder h = (CardViewHolder) holder;
        // The item's image must be non-null, because trim is called on it before Glide ever sees
        // the value.
        DashboardModel.DashboardCategory.DashboardItem data = items.get(h.getAdapterPosition());
        Glide.with(context).load(data.image.trim()).centerCrop()
                .placeholder(R.drawable.default_gray_image_behaviour_image_large)
                .error(R.drawable.default_gray_image_behaviour_image_large)
                .fallback(R.drawable.default_gray_image_behaviour_image_large)
                .into(h.image);

        // The same callback is bound to the parent layout, the root view and the card, so a tap on
        // any of them is reported. Each handler reads the position at tap time, which can be
        // RecyclerView.NO_POSITION while the row is being removed; TagTrendAdapter drops that
        // value.
        h.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCardClick(v, h.getAdapterPosition());
                }
            }
        });
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCardClick(v, h.getAdapterPosition());
                }
            }
        });
        h.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCardClick(v, h.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Each id equals the item's position, so ids shift when items are inserted or removed.
        return position;
    }

    final class CardViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final RelativeLayout parentLayout;
        final CardView card;

        CardViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.imgMainImage);
            parentLayout = v.findViewById(R.id.realtiveMainParent);
            card = v.findViewById(R.id.cardParent);
        }
    }
}
