/*
 * Lists the image folders (buckets) of the shared ZoneVidAppDataShare as single-choice rows, each
 * showing its first image and that image's bucket name. The folder keys are copied and sorted once
 * in the constructor, which also selects the first folder. A click stores the chosen key in
 * appData.bucketId, notifies selectionListener and redraws so the check mark moves; that key is
 * what ImageSelectionAdapter reads to decide which images to list.
 */
package welvanor.adapter;

import android.content.Context;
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

import welvanor.model.ImageItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public final class FolderAdapter extends RecyclerView.Adapter {
    private final RequestManager glide;
    private final ZoneVidAppDataShare appData;
    private final ArrayList<String> folderNames;
    /**
     * Notified after the selected folder changes; may be null.
     */
    public SelectionListener<Object> selectionListener;
    private final LayoutInflater inflater;

    public FolderAdapter(Context context) {
        glide = Glide.with(context);
        appData = ZoneVidAppDataShare.getInstance();
        // A snapshot of the bucket keys, so buckets added to appData later do not appear in this
        // adapter.
        folderNames = new ArrayList<>(appData.getImagesByBucket().keySet());
        // Case-insensitive order: the keys beta, Alpha and camera end up as Alpha, beta, camera.
        Collections.sort(folderNames, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return ((String) lhs).compareToIgnoreCase((String) rhs);
            }
        });
        // Overwrites any earlier selection with the first sorted folder; with no folders, bucketId
        // is left as it was.
        if (folderNames.size() > 0) {
            appData.bucketId = folderNames.get(0);
        }
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FolderViewHolder(inflater.inflate(R.layout.status_items_elijah, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FolderViewHolder viewHolder = (FolderViewHolder) holder;
        String bucketId = folderNames.get(position);
        // Each bucket must hold at least one image, or get(0) throws. The label is that image's
        // bucket name, not the bucket key.
        ImageItem image = (ImageItem) appData.getImagesForBucket(bucketId).get(0);
        viewHolder.nameView.setSelected(true);
        viewHolder.nameView.setText(image.bucketName);
        glide.load(image.path).into(viewHolder.thumbView);
        // The check box and the selection overlay both follow appData.bucketId, so one row, or
        // none if no key matches, is marked.
        viewHolder.checkBox.setChecked(bucketId.equals(appData.bucketId));
        viewHolder.clickableView.setOnClickListener(new FolderClickListener(bucketId, image));
        if (viewHolder.checkBox.isChecked())
            viewHolder.selectView.setVisibility(View.VISIBLE);
        else
            viewHolder.selectView.setVisibility(View.GONE);
    }

    final class FolderClickListener implements View.OnClickListener {
        private final String folderName;
        private final ImageItem item;

        FolderClickListener(String folderName, ImageItem item) {
            this.folderName = folderName;
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            appData.bucketId = folderName;
            if (selectionListener != null) {
                selectionListener.onSelectionChanged();
            }
            // A full redraw is needed because the previously checked row must also be rebound to
            // clear its mark.
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return folderNames.size();
    }

    public final class FolderViewHolder extends RecyclerView.ViewHolder {
        final View itemView;
        final CheckBox checkBox;
        final ImageView thumbView;
        final TextView nameView;
        private final View clickableView;
        final View selectView;

        FolderViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            checkBox = (CheckBox) itemView.findViewById(R.id.cbSelect);
            selectView = itemView.findViewById(R.id.select_view);
            thumbView = (ImageView) itemView.findViewById(R.id.imageView1);
            nameView = (TextView) itemView.findViewById(R.id.textView1);
            clickableView = itemView.findViewById(R.id.clickableView);
        }
    }
}
