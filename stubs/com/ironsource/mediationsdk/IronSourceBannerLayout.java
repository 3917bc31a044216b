/* Stand-in for the IronSource SDK's banner view: only the type is used. */
package com.ironsource.mediationsdk;

public class IronSourceBannerLayout {
}
