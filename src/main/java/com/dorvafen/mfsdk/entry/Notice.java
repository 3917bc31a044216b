/*
 * The notice shown before login: its text, an optional link and whether it may be closed.
 */
package com.dorvafen.mfsdk.entry;

public class Notice {
    public String content;
    public String href;
    public String force;
}
