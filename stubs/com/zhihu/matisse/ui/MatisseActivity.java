// Stand-in for Matisse (zhihu): no registry serves it here. The picker screen: a grid of the
// MediaStore items of the asked MIME types, newest first; Apply returns the chosen ones.
package com.zhihu.matisse.ui;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.SelectionSpec;

public class MatisseActivity extends AppCompatActivity {
    /** Result extras, as the library names them. */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    private static final int REQUEST_CAPTURE = 24;
    private static final int COLUMNS = 3;

    private SelectionSpec spec;
    private final List<Item> items = new ArrayList<>();
    private final List<Item> selected = new ArrayList<>();
    private boolean captureCell;
    private Uri captureUri;
    private String capturePath;

    private GridView grid;
    private TextView applyButton;

    private static final class Item {
        final Uri uri;
        final String path;
        final String mimeType;

        Item(Uri uri, String path, String mimeType) {
            this.uri = uri;
            this.path = path;
            this.mimeType = mimeType;
        }

        boolean isVideo() {
            return mimeType.startsWith("video/");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        spec = SelectionSpec.getInstance();
        if (spec.themeId != 0) {
            setTheme(spec.themeId);
        }
        super.onCreate(savedInstanceState);
        if (spec.orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            setRequestedOrientation(spec.orientation);
        }
        setTitle("Gallery");

        captureCell = spec.capture && spec.captureStrategy != null
                && new Intent(MediaStore.ACTION_IMAGE_CAPTURE).resolveActivity(getPackageManager()) != null;
        loadItems();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        grid = new GridView(this);
        grid.setNumColumns(COLUMNS);
        int spacing = dp(2);
        grid.setHorizontalSpacing(spacing);
        grid.setVerticalSpacing(spacing);
        grid.setAdapter(new GridAdapter());
        // In this stub, a tap anywhere on a cell toggles its selection. In Matisse, tapping a
        // thumbnail opens a preview screen, and selection is made through the check box on the
        // cell.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (captureCell && position == 0) {
                    capture();
                } else {
                    toggle(items.get(position - (captureCell ? 1 : 0)));
                }
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        TextView empty = new TextView(this);
        empty.setText("No media yet");
        empty.setGravity(Gravity.CENTER);
        root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        grid.setEmptyView(empty);

        applyButton = new TextView(this);
        applyButton.setGravity(Gravity.CENTER);
        applyButton.setPadding(dp(16), dp(14), dp(16), dp(14));
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Uri> uris = new ArrayList<>();
                ArrayList<String> paths = new ArrayList<>();
                for (Item item : selected) {
                    uris.add(item.uri);
                    paths.add(item.path);
                }
                finishWith(uris, paths);
            }
        });
        root.addView(applyButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        updateApply();
    }

    /** Reads the MediaStore items whose MIME type is asked for, newest first. */
    private void loadItems() {
        List<String> mimeTypes = new ArrayList<>();
        StringBuilder selection = new StringBuilder(MediaStore.MediaColumns.MIME_TYPE + " IN (");
        for (MimeType type : spec.mimeTypes) {
            selection.append(mimeTypes.isEmpty() ? "?" : ",?");
            mimeTypes.add(type.mimeType);
        }
        selection.append(")");
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE};
        // This stub runs one query over all external files of the requested types and shows the
        // results in a single grid, with no album list. Matisse instead offers an album spinner in
        // its toolbar that limits the grid to one album.
        try (Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"), projection,
                selection.toString(), mimeTypes.toArray(new String[0]), MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String path = cursor.getString(1);
                String mimeType = cursor.getString(2);
                Uri base = mimeType.startsWith("video/") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                items.add(new Item(ContentUris.withAppendedId(base, id), path, mimeType));
            }
        }
    }

    private void toggle(Item item) {
        if (selected.remove(item)) {
            updateApply();
            return;
        }
        if (spec.mediaTypeExclusive && !selected.isEmpty() && selected.get(0).isVideo() != item.isVideo()) {
            Toast.makeText(this, "Images and videos can't be selected together", Toast.LENGTH_SHORT).show();
            return;
        }
        if (selected.size() >= spec.maxSelectable) {
            if (spec.maxSelectable == 1) {
                selected.clear();
            } else {
                Toast.makeText(this, "You can only select up to " + spec.maxSelectable + " items", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        selected.add(item);
        updateApply();
    }

    private void updateApply() {
        applyButton.setEnabled(!selected.isEmpty());
        applyButton.setText(selected.isEmpty() ? "Apply" : "Apply (" + selected.size() + ")");
        applyButton.setTextColor(selected.isEmpty() ? Color.GRAY : Color.BLACK);
        ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
    }

    /** Takes a photo into the capture strategy's folder; it is returned as the picked item. */
    private void capture() {
        File dir = spec.captureStrategy.isPublic
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                : getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            return;
        }
        dir.mkdirs();
        String name = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        File file = new File(dir, name);
        capturePath = file.getAbsolutePath();
        captureUri = FileProvider.getUriForFile(this, spec.captureStrategy.authority, file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No camera app", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && captureUri != null) {
            ArrayList<Uri> uris = new ArrayList<>();
            uris.add(captureUri);
            ArrayList<String> paths = new ArrayList<>();
            paths.add(capturePath);
            finishWith(uris, paths);
        }
    }

    private void finishWith(ArrayList<Uri> uris, ArrayList<String> paths) {
        Intent result = new Intent();
        result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, uris);
        result.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths);
        setResult(RESULT_OK, result);
        finish();
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** A cell as tall as it is wide. */
    private static final class SquareCell extends FrameLayout {
        SquareCell(android.content.Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }

    private final class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size() + (captureCell ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SquareCell cell = new SquareCell(MatisseActivity.this);
            cell.setBackgroundColor(Color.parseColor("#DDDDDD"));
            if (captureCell && position == 0) {
                TextView label = new TextView(MatisseActivity.this);
                label.setText("Camera");
                label.setGravity(Gravity.CENTER);
                cell.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return cell;
            }
            Item item = items.get(position - (captureCell ? 1 : 0));
            ImageView image = new ImageView(MatisseActivity.this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (spec.imageEngine != null) {
                int cellSize = getResources().getDisplayMetrics().widthPixels / COLUMNS;
                spec.imageEngine.loadThumbnail(MatisseActivity.this, Math.max(1, (int) (cellSize * spec.thumbnailScale)), image, item.uri);
            }
            if (item.isVideo()) {
                addBadge(cell, "\u25B6", Gravity.BOTTOM | Gravity.START, Color.argb(160, 0, 0, 0));
            }
            int index = selected.indexOf(item);
            if (index >= 0) {
                addBadge(cell, spec.countable ? String.valueOf(index + 1) : "\u2713", Gravity.TOP | Gravity.END, Color.parseColor("#1E88E5"));
            }
            return cell;
        }

        private void addBadge(FrameLayout cell, String text, int gravity, int background) {
            TextView badge = new TextView(MatisseActivity.this);
            badge.setText(text);
            badge.setTextColor(Color.WHITE);
            badge.setBackgroundColor(background);
            badge.setPadding(dp(6), dp(2), dp(6), dp(2));
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
            lp.setMargins(dp(4), dp(4), dp(4), dp(4));
            cell.addView(badge, lp);
        }
    }
}
