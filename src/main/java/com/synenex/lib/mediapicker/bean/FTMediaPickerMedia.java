package com.synenex.lib.mediapicker.bean;

import android.text.TextUtils;

/**
 * One media file (image, video or audio) as read from MediaStore.
 */
public class FTMediaPickerMedia {

    public String path;
    public String name;
    public long time;

    public FTMediaPickerMedia(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        // Two entries are the same media when they point at the same file.
        if (o instanceof FTMediaPickerMedia) {
            // TextUtils.equals counts two null paths as equal.
            return TextUtils.equals(path, ((FTMediaPickerMedia) o).path);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Follows equals: a null path hashes to 0, and equal paths give equal hashes.
        return path == null ? 0 : path.hashCode();
    }
}
