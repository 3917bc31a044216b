/*
 * One image or video of the media picker: filled by ReadMediaFileTask, shown by MediaPickAdapter
 * and checked in PickMediaActivity.
 */
package com.dorvafen.mfsdk.entry;

import android.net.Uri;

/**
 * Plain mutable holder with no checks: every field keeps its Java default (0, null or false) until
 * its setter is called.
 */
public class MediaFileInfo {
    private long id;
    private Uri uri;
    private String path;
    private long size;
    private long date;
    /**
     * Kept as the text it was given; nothing here parses or formats it.
     */
    private String duration;
    private int viewType;
    private int mediaType;
    /**
     * Starts false, so a new item is unselected until setChecked(true) is called.
     */
    private boolean checked;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
