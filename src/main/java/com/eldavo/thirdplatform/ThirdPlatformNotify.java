/*
 * Stores the ThirdPlatform reference in init; pushNotification takes its arguments but does
 * nothing with them.
 */
package com.eldavo.thirdplatform;

public class ThirdPlatformNotify {
  private ThirdPlatform mThirdPlatform;

  public ThirdPlatformNotify() {
  }

  public void init(ThirdPlatform thirdPlatform) {
    this.mThirdPlatform = thirdPlatform;
  }

  public void pushNotification(String uuid, String title, String content, String ticker, boolean repeat) {
  }
}
