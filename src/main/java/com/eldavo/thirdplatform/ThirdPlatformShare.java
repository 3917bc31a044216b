/*
 * Sharing for the game script: opens the system share sheet with the content and URL as text and,
 * when a picture path is given, the picture attached through the app's FileProvider
 * (authority com.eldavo.thirdplatform.fileprovider, paths in res/xml/file_paths.xml).
 */
package com.eldavo.thirdplatform;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

public class ThirdPlatformShare {
  private static final String TAG = "ThirdPlatformShare";
  private static final String AUTHORITY = "com.eldavo.thirdplatform.fileprovider";
  private ThirdPlatform mThirdPlatform;

  public ThirdPlatformShare() {
  }

  public void init(ThirdPlatform thirdPlatform) {
    this.mThirdPlatform = thirdPlatform;
  }

  public boolean canShare() {
    return true;
  }

  public void share(String url, String content, String pictureFilePath) {
    Log.i(TAG, "share " + url);
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.putExtra(Intent.EXTRA_TEXT, content + "\n" + url);
    if (pictureFilePath != null && pictureFilePath.length() > 0) {
      Uri uri = FileProvider.getUriForFile(mThirdPlatform.mActivity, AUTHORITY, new File(pictureFilePath));
      intent.putExtra(Intent.EXTRA_STREAM, uri);
      intent.setType("image/*");
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    } else {
      intent.setType("text/plain");
    }
    mThirdPlatform.mActivity.startActivity(Intent.createChooser(intent, null));
  }
}
