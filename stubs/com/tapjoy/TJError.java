/* Stand-in for a Tapjoy request error: only the type is used. */
package com.tapjoy;

public class TJError {
}
