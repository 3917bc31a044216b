/* Stand-in for a Tapjoy action request (purchase or reward): only the type is used. */
package com.tapjoy;

public class TJActionRequest {
}
