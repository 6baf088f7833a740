package com.synenex.lib.mediapicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synenex.lib.mediapicker.R;
import com.synenex.lib.mediapicker.bean.FTMediaPickerFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Folders holding media, led by an "All" entry (position 0, item null) that stands for every
 * folder. Each entry shows its name and how many files it holds.
 */
public class FTMediaPickerAudioFolderAdapter extends BaseAdapter {

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final String mMediaLabel;
    private List<FTMediaPickerFolder> mFolders = new ArrayList<>();

    public FTMediaPickerAudioFolderAdapter(Context context, String mediaLabel) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mMediaLabel = mediaLabel;
    }

    public void setData(List<FTMediaPickerFolder> folders) {
        // A null list becomes an empty one, which still leaves the "All" row. The given list is
        // kept rather than copied.
        mFolders = folders == null ? new ArrayList<FTMediaPickerFolder>() : folders;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One row more than there are folders, for "All", e.g. 3 folders give 4 rows.
        return mFolders.size() + 1;
    }

    /** The folder at this position, or null for the "All" entry. */
    @Override
    public FTMediaPickerFolder getItem(int position) {
        // Shifted by one for "All": position 1 is folder 0.
        return position == 0 ? null : mFolders.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static int countOf(FTMediaPickerFolder folder) {
        // The folder fragment leaves a null in a folder's list for rows whose file is gone.
        int count = 0;
        if (folder.media != null) {
            for (Object media : folder.media) {
                if (media != null) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row gets both its name and its count set again on every path below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.ft_mediapicker_item_folder, parent, false);
        }
        TextView name = convertView.findViewById(R.id.name);
        TextView size = convertView.findViewById(R.id.size);
        FTMediaPickerFolder folder = getItem(position);
        int count = 0;
        if (folder == null) {
            name.setText(mContext.getString(R.string.ft_folder_all, mMediaLabel));
            // "All" sums the non-null files of every folder, e.g. folders holding 2 and 3 files
            // show 5.
            for (FTMediaPickerFolder f : mFolders) {
                count += countOf(f);
            }
        } else {
            name.setText(folder.name);
            count = countOf(folder);
        }
        size.setText(String.valueOf(count));
        return convertView;
    }
}
