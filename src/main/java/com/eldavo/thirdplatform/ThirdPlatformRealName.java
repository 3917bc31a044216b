/*
 * Holds a real-name check flag that starts false: setIsRealNameValid sets it and isRealNameChecked
 * returns it. init stores the ThirdPlatform reference, and showPrivacy does nothing.
 */
package com.eldavo.thirdplatform;

public class ThirdPlatformRealName {
  private static final String TAG = "ThirdPlatformRealName";
  private ThirdPlatform mThirdPlatform;
  private boolean mIsRealNameValid = false;

  public ThirdPlatformRealName() {
  }

  public void init(ThirdPlatform thirdPlatform) {
    this.mThirdPlatform = thirdPlatform;
  }

  public void showPrivacy() {
  }

  public boolean isRealNameChecked() {
    return this.mIsRealNameValid;
  }

  public void setIsRealNameValid(boolean flag) {
    this.mIsRealNameValid = flag;
  }

}
