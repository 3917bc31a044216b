/*
 * Lets the user pick one photo or video from the device's media and returns its uri to the caller
 * through setResult. onCreate shows a progress dialog and starts ReadMediaFileTask through the
 * LoaderManager, and onLoadFinished hands the list to the grid adapter and dismisses the dialog
 * (or onDestroy does, if the screen closes before loading ends).
 * Taps come back through itemCheckListener, which updates the shared list, keeps a single
 * selection in chosenData and shows the confirm button only while something is chosen. A camera
 * path can also fill chosenData with a new image uri, and its result is returned the same way.
 */
package com.dorvafen.mfsdk.view.media;

import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.Loader;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvafen.mfsdk.entry.MediaFileInfo;
import com.dorvafen.mfsdk.tools.AndroidUtil;
import com.dorvafen.mfsdk.tools.MLog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PickMediaActivity extends AppCompatActivity
        implements LoaderManager.LoaderCallbacks<List<MediaFileInfo>>{
    private static final String TAG = "PickMediaActivity";
    private static final int LOADER_ID = 1;
    private static final int REQUEST_CAPTURE_PHOTO_CODE = 9002;
    private MediaPickAdapter adapter;
    private Button buttonConfirm;
    /**
     * The uri that will be returned. It is null while nothing is selected.
     */
    private Uri chosenData;
    /**
     * The same list instance the adapter holds, so checked-state changes made here are what the
     * adapter draws.
     */
    private List<MediaFileInfo> data;
    private ProgressDialog progressDialog;

    private MediaPickAdapter.OnItemCheckListener itemCheckListener = new MediaPickAdapter.OnItemCheckListener() {
        @Override
        public void onItemChecked(int newPosition, int oldPosition, Uri uri) {
            // Toggles the tapped item. Unchecking clears the choice. Checking replaces it and
            // unchecks the previously selected cell, which keeps at most one item selected.
            if (data.get(newPosition).isChecked()){
                data.get(newPosition).setChecked(false);
                chosenData = null;
            }else {
                data.get(newPosition).setChecked(true);
                chosenData = uri;
                resetOldItemView(newPosition,oldPosition);
            }
            MLog.i("PickMedia","chosen:"+chosenData);
            // The confirm button is visible exactly when there is something to return.
            if (chosenData == null){
                buttonConfirm.setVisibility(View.GONE);
            }else {
                buttonConfirm.setVisibility(View.VISIBLE);
            }
        }
    };

    private void capturePhoto(){
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no installed app handles the capture intent. In that
        // case the intent is still launched.
        ComponentName componentName = camera.resolveActivity(getPackageManager());
        String errorMsg = "";
        if (componentName != null){
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                MLog.e("Image file creation failed", ex.getMessage());
                errorMsg = ex.getMessage();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Registers the file with MediaStore to get a content uri
                    ContentValues cv = new ContentValues(1);
                    cv.put(MediaStore.Images.Media.DATA, photoFile.getAbsolutePath());
                    chosenData = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
                } else {
                    chosenData = Uri.fromFile(photoFile);
                }
                // chosenData is set before launching, so onActivityResult can return it without
                // the camera sending the uri back.
                camera.putExtra(MediaStore.EXTRA_OUTPUT, chosenData);
            } else {
                camera = null;
            }
        }
        if (camera != null) {
            startActivityForResult(camera, REQUEST_CAPTURE_PHOTO_CODE);
        } else {
            Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates a file for holding the captured photo
     */
    private File createImageFile() throws IOException {
        // The timestamp keeps names readable. createTempFile adds its own digits between the
        // prefix and ".jpg", so two captures in the same second still get distinct files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "img_" + timeStamp + "_";
        // Saves the file in the app's external files folder
        File storageDir = this.getExternalFilesDir(null);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    private void initView(){
        findViewById(getResources().getIdentifier("back", "id",
                getPackageName())).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        buttonConfirm = findViewById(getResources().getIdentifier("btn_confirm", "id",
                getPackageName()));
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultData();
            }
        });
        RecyclerView recyclerView = findViewById(getResources().getIdentifier(
                "mf_recycler", "id", getPackageName()));
        // Four columns, each sized to a quarter of the screen width. For example, a 1080 px wide
        // screen gives 270 px square cells.
        recyclerView.setLayoutManager(new GridLayoutManager(PickMediaActivity.this,4));
        DisplayMetrics dm = getResources().getDisplayMetrics();
        adapter = new MediaPickAdapter(this,dm.widthPixels/4,
                itemCheckListener);
        recyclerView.setAdapter(adapter);
    }

    private void resetOldItemView(int newPosition,int oldPosition){
        // -1 means no earlier selection. An equal position is the item just toggled, so it must
        // not be reset.
        if (oldPosition == -1 || newPosition == oldPosition){
            return;
        }
        data.get(oldPosition).setChecked(false);
        // Only that one cell is rebound, so its check box is redrawn as unchecked.
        adapter.notifyItemChanged(oldPosition);
    }

    private void resultData(){
        // With no selection, a localized alert is shown and the screen stays open.
        if (chosenData == null){
            Toast.makeText(this, AndroidUtil.getStringResource(this,
                    "mf_media_pick_alert"), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.setData(chosenData);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture leaves the screen open. A successful one returns the uri prepared in
        // capturePhoto.
        if (requestCode==REQUEST_CAPTURE_PHOTO_CODE && resultCode==RESULT_OK){
            MLog.i("PickMedia","chosen:"+chosenData);
            resultData();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getResources().getIdentifier("activity_pick_media", "layout",
                getPackageName()));
        // The dialog stays up until onLoadFinished or onDestroy dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        // The loader's onStartLoading forces a fresh query, so the list is read again each time
        // loading starts.
        getLoaderManager().initLoader(LOADER_ID,null,this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressDialog.dismiss();
    }

    @Override
    public void onLoaderReset(@NonNull Loader loader) {
        MLog.e(TAG,"onLoaderReset");
    }

    @NonNull
    @Override
    public ReadMediaFileTask onCreateLoader(int id, @Nullable Bundle args) {
        MLog.e(TAG,"onLoaderReset");
        return new ReadMediaFileTask(this);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<MediaFileInfo>> loader,
                               List<MediaFileInfo> loadedData) {
        // A null result is logged as size 0, and the adapter treats a null list as empty.
        MLog.i(TAG,"deliverResult  size : "+(loadedData == null ? 0 : loadedData.size()));
        data = loadedData;
        // runOnUiThread runs at once when already on the main thread and posts otherwise, so the
        // adapter is always updated on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setData(loadedData);
                adapter.notifyDataSetChanged();
                if (progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        });
    }
}
