/*
 * Reads every non-empty image and video row from external MediaStore on a background thread and
 * turns each into a MediaFileInfo. Each item carries its size, view type 1, media type, row id,
 * content uri, file path and modification date, and videos also get a duration string. The two
 * result sets are merged into one list and sorted newest first. Because onStartLoading always
 * forces a load, each start of the loader runs a new query.
 */
package com.dorvafen.mfsdk.view.media;

import android.content.AsyncTaskLoader;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.dorvafen.mfsdk.entry.MediaFileInfo;
import com.dorvafen.mfsdk.tools.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ReadMediaFileTask extends AsyncTaskLoader<List<MediaFileInfo>> {

    public ReadMediaFileTask(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean onCancelLoad() {
        return super.onCancelLoad();
    }
    //每次开始加载时都调用forceLoad()重新读取数据。
    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        forceLoad();
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
    }

    @Override
    public void deliverResult(@Nullable List<MediaFileInfo> data) {
        super.deliverResult(data);
    }

    @Nullable
    @Override
    public List<MediaFileInfo> loadInBackground() {
        // Starts empty and is returned as is when both queries yield nothing, so the result is
        // never null.
        List<MediaFileInfo> resLists = new ArrayList<>();
        Cursor cursor;
        ContentResolver contentResolver = getContext().getContentResolver();
        // A null projection returns all columns. The descending order only sorts the rows within
        // this query.
        cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " desc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                // Rows with size 0 or less are skipped.
                if (size>0){
                    MediaFileInfo fileDetail = new MediaFileInfo();
                    fileDetail.setSize(size);
                    // view type 1 is a media item
                    fileDetail.setViewType(1);
                    fileDetail.setMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
                    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    fileDetail.setId(id);
                    // The content uri is built from the table uri plus the row id, which is the
                    // form other apps and loadThumbnail accept.
                    Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    fileDetail.setUri(uri);
                    fileDetail.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                    // DATE_MODIFIED is in seconds since the epoch, and it is the key for the final
                    // sort.
                    fileDetail.setDate(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED)));
                    resLists.add(fileDetail);
                }
            }
            // Each cursor is closed before the variable is reused for the video query.
            cursor.close();
        }

        cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.VideoColumns.DATE_MODIFIED + " desc");
        if (cursor!=null){
            while (cursor.moveToNext()){
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE));
                if (size>0){
                    MediaFileInfo videoFile = new MediaFileInfo();
                    videoFile.setSize(size);
                    videoFile.setViewType(1);
                    videoFile.setSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE)));
                    videoFile.setMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID));
                    videoFile.setId(id);
                    Uri videoUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                    videoFile.setUri(videoUri);
                    videoFile.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA)));
                    // DURATION is in milliseconds. Integer division turns it into whole seconds
                    // before formatting, so 65400 ms becomes 65.
                    videoFile.setDuration(DateUtils.formatSeconds(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION))/1000));
                    videoFile.setDate(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_MODIFIED)));
                    resLists.add(videoFile);
                }
            }
            cursor.close();
        }
        // The two queries are each ordered on their own, so the merged list is sorted again.
        // Comparing o2 to o1 puts larger dates first: dates 200 and 100 come out as 200, 100.
        // Long.compare avoids the overflow that subtracting longs could cause.
        Collections.sort(resLists, new Comparator<MediaFileInfo>() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public int compare(MediaFileInfo o1, MediaFileInfo o2) {
                return Long.compare(o2.getDate(),o1.getDate());
            }
        });
        return resLists;
    }
}
