// Stand-in for the device's media provider (MediaStore, authority "media"), which Robolectric does
// not have: it answers the pickers' MediaStore queries over files the test made, as the media
// scanner would have indexed them, and the "scan_file" call through which Android hands a capture
// app a content Uri for a file:// EXTRA_OUTPUT (apps targeting below R).
package com.synenex.lib.mediapicker;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FakeMediaStore extends ContentProvider {

    private static final List<String> COLUMNS = Arrays.asList(FileColumns._ID, FileColumns.DATA,
            FileColumns.DISPLAY_NAME, FileColumns.TITLE, FileColumns.DATE_ADDED, FileColumns.MEDIA_TYPE,
            FileColumns.MIME_TYPE, FileColumns.PARENT);
    private static final Pattern MEDIA_TYPE = Pattern.compile("media_type\\s*=\\s*(\\d+)");

    private final List<Object[]> rows = new ArrayList<>();

    static FakeMediaStore install() {
        return Robolectric.buildContentProvider(FakeMediaStore.class).create(MediaStore.AUTHORITY).get();
    }

    /** Writes dir/name and indexes it as mediaType (FileColumns.MEDIA_TYPE_*), added at dateAdded. */
    File add(File dir, String name, int mediaType, long dateAdded) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        index(file, mediaType, dateAdded);
        return file;
    }

    private Object[] index(File file, int mediaType, long dateAdded) {
        String name = file.getName();
        String title = name.substring(0, name.lastIndexOf('.'));
        Object[] row = {(long) rows.size() + 1, file.getAbsolutePath(), name, title, dateAdded, mediaType,
                mediaType == FileColumns.MEDIA_TYPE_IMAGE ? "image/jpeg"
                        : mediaType == FileColumns.MEDIA_TYPE_VIDEO ? "video/mp4" : "audio/mpeg", 0};
        rows.add(row);
        return row;
    }

    private Object[] row(String path) {
        for (Object[] row : rows) {
            if (row[1].equals(path)) {
                return row;
            }
        }
        return null;
    }

    /** The file behind a content Uri this provider handed out. */
    File fileOf(Uri uri) {
        return new File((String) rows.get((int) ContentUris.parseId(uri) - 1)[1]);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method)) {
            throw new UnsupportedOperationException(method);
        }
        Object[] row = row(arg);
        if (row == null) {
            String ext = arg.substring(arg.lastIndexOf('.') + 1);
            int type = ext.equals("jpg") ? FileColumns.MEDIA_TYPE_IMAGE
                    : ext.equals("mp4") ? FileColumns.MEDIA_TYPE_VIDEO : FileColumns.MEDIA_TYPE_AUDIO;
            row = index(new File(arg), type, System.currentTimeMillis() / 1000);
        }
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, MediaStore.Files.getContentUri("external", (long) row[0]));
        return out;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // content://media/external/{images,video,audio}/media hold one type; .../file holds all,
        // narrowed by a "media_type=N" selection.
        List<String> path = uri.getPathSegments();
        int type = -1;
        if (path.contains("images")) {
            type = FileColumns.MEDIA_TYPE_IMAGE;
        } else if (path.contains("video")) {
            type = FileColumns.MEDIA_TYPE_VIDEO;
        } else if (path.contains("audio")) {
            type = FileColumns.MEDIA_TYPE_AUDIO;
        } else if (selection != null) {
            Matcher m = MEDIA_TYPE.matcher(selection);
            if (m.find()) {
                type = Integer.parseInt(m.group(1));
            }
        }
        List<Object[]> found = new ArrayList<>();
        for (Object[] row : rows) {
            if (type == -1 || (int) row[5] == type) {
                found.add(row);
            }
        }
        if (sortOrder != null && sortOrder.toLowerCase().startsWith(FileColumns.DATE_ADDED)) {
            boolean desc = sortOrder.toLowerCase().endsWith("desc");
            found.sort((a, b) -> desc ? Long.compare((long) b[4], (long) a[4]) : Long.compare((long) a[4], (long) b[4]));
        }
        String[] columns = projection == null ? COLUMNS.toArray(new String[0]) : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : found) {
            Object[] out = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                int c = COLUMNS.indexOf(columns[i]);
                out[i] = c < 0 ? null : row[c];
            }
            cursor.addRow(out);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("the pickers only query");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the pickers only query");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the pickers only query");
    }
}
