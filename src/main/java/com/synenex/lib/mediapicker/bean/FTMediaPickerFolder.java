package com.synenex.lib.mediapicker.bean;

import android.text.TextUtils;

import java.util.List;

/**
 * Model class used to represent a single media folder
 */
public class FTMediaPickerFolder {

    public String name;
    public String path;
    public FTMediaPickerMedia cover;
    public List<FTMediaPickerMedia> media;

    @Override
    public boolean equals(Object folder) {
        try {
            FTMediaPickerFolder otherFolder = (FTMediaPickerFolder) folder;
            // Folders are equal when their paths match, even if name, cover or media differ; null
            // is equal to none, and any other object type falls through to identity comparison.
            return otherFolder != null && TextUtils.equals(otherFolder.path, path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        return super.equals(folder);
    }

    @Override
    public int hashCode() {
        // Equal folders have equal paths, so they hash alike.
        return path == null ? 0 : path.hashCode();
    }

}
