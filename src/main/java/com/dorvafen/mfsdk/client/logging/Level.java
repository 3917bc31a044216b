/*
 * How much LoggingInterceptor prints: nothing, the request and status lines, also the headers,
 * or also the bodies.
 */
package com.dorvafen.mfsdk.client.logging;

public enum Level {
    NONE,
    BASIC,
    HEADERS,
    BODY
}
