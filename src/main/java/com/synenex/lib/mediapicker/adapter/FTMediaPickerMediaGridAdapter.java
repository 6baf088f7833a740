/*
 * Adapter behind the picker grids: positions map onto a list of media entries, shifted by one when
 * a capture tile takes position 0. The grid fragment passes in the loaded media through setData
 * and the chosen paths through setSelected. On a tap it reads getItem back, where null means the
 * capture tile. Tiles are sized square from the grid's width, and two view types keep capture and
 * media tiles in separate recycling pools.
 */
package com.synenex.lib.mediapicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.synenex.lib.mediapicker.R;
import com.synenex.lib.mediapicker.bean.FTMediaPickerMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of media files, optionally led by a capture tile (camera or recorder) at position 0. Images
 * and videos show a thumbnail; audio shows its name on a plain tile. In multi mode each file shows
 * a selection indicator.
 */
public class FTMediaPickerMediaGridAdapter extends BaseAdapter {

    /**
     * View type ids: getViewTypeCount returns 2 to cover both, so adding a type means changing
     * that count too.
     */
    private static final int TYPE_CAPTURE = 0;
    private static final int TYPE_MEDIA = 1;

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final boolean mShowCapture;
    private final int mColumns;
    private final boolean mThumbnails;
    private final int mCaptureLabel;

    private boolean mShowSelectIndicator = true;
    private List<FTMediaPickerMedia> mMedia = new ArrayList<>();
    /**
     * Selection is stored as paths, so a fresh setData with new entry objects still marks the same
     * files as selected.
     */
    private final List<String> mSelected = new ArrayList<>();

    public FTMediaPickerMediaGridAdapter(Context context, boolean showCapture, int columns, boolean thumbnails, int captureLabel) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mShowCapture = showCapture;
        // Clamped to at least one so the tile-height division in getView never divides by zero;
        // for example, 0 becomes 1.
        mColumns = columns < 1 ? 1 : columns;
        mThumbnails = thumbnails;
        mCaptureLabel = captureLabel;
    }

    public void showSelectIndicator(boolean show) {
        mShowSelectIndicator = show;
        notifyDataSetChanged();
    }

    public void setData(List<FTMediaPickerMedia> media) {
        mMedia = media == null ? new ArrayList<FTMediaPickerMedia>() : media;
        notifyDataSetChanged();
    }

    /** Paths shown as selected. */
    public void setSelected(List<String> paths) {
        // The paths are copied, not kept, so later edits to the caller's list show only after
        // another setSelected call.
        mSelected.clear();
        if (paths != null) {
            mSelected.addAll(paths);
        }
        notifyDataSetChanged();
    }

    public boolean isShowCapture() {
        return mShowCapture;
    }

    @Override
    public int getCount() {
        // For example, 10 files with the capture tile give 11 positions, and without it 10.
        return mMedia.size() + (mShowCapture ? 1 : 0);
    }

    /** The media at this position, or null for the capture tile. */
    @Override
    public FTMediaPickerMedia getItem(int position) {
        if (mShowCapture) {
            return position == 0 ? null : mMedia.get(position - 1);
        }
        return mMedia.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return mShowCapture && position == 0 ? TYPE_CAPTURE : TYPE_MEDIA;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.ft_mediapicker_item_media, parent, false);
        }
        // Square tiles: one column's share of the grid's width, once the grid has been measured.
        if (parent.getWidth() > 0) {
            // For example, a 1080-pixel-wide grid with 3 columns gives tiles 360 pixels high.
            convertView.getLayoutParams().height = parent.getWidth() / mColumns;
        }
        ImageView image = convertView.findViewById(R.id.image);
        TextView name = convertView.findViewById(R.id.name);
        ImageView indicator = convertView.findViewById(R.id.checkmark);

        FTMediaPickerMedia media = getItem(position);
        // The capture tile reuses the media layout, so its checkmark is hidden here on every bind.
        if (media == null) {
            image.setImageResource(R.drawable.ft_mediapicker_camera_tile);
            name.setText(mCaptureLabel);
            indicator.setVisibility(View.GONE);
            return convertView;
        }

        name.setText(media.name);
        name.setVisibility(mThumbnails ? View.GONE : View.VISIBLE);
        if (mThumbnails) {
            // The application context ties the load to the app rather than to an activity. The
            // placeholder tile shows until the thumbnail is decoded and center-cropped into the
            // square.
            Glide.with(mContext.getApplicationContext())
                    .load(new File(media.path))
                    .placeholder(R.drawable.ft_mediapicker_media_tile)
                    .centerCrop()
                    .into(image);
        } else {
            image.setImageResource(R.drawable.ft_mediapicker_media_tile);
        }
        // Set on every bind because a recycled view keeps whatever the previous tile showed.
        if (mShowSelectIndicator) {
            indicator.setVisibility(View.VISIBLE);
            indicator.setImageResource(mSelected.contains(media.path)
                    ? R.drawable.ft_mediapicker_selected : R.drawable.ft_mediapicker_unselected);
        } else {
            indicator.setVisibility(View.GONE);
        }
        return convertView;
    }
}
