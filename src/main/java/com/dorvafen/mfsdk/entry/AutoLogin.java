/*
 * The account data that the token login returns and MF.autoLogin hands to the game.
 */
package com.dorvafen.mfsdk.entry;

public class AutoLogin {
    public String uuid;
    public String username;
    public String signature;
}
