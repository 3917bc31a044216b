/* Stand-in for the IronSource SDK's ad placement: only the type is used. */
package com.ironsource.mediationsdk.model;

public class Placement {
}
