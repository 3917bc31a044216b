/*
 * The log helper that ThirdPlatform creates and inits with the others. It only keeps the
 * platform instance; nothing calls more on it.
 */
package com.eldavo.thirdplatform;

public class ThirdPlatformLog {
  private static final String TAG = "ThirdPlatformLog";
  private ThirdPlatform mThirdPlatform;

  public ThirdPlatformLog() {
  }

  public void init(ThirdPlatform thirdPlatform) {
    this.mThirdPlatform = thirdPlatform;
  }
}
