/*
 * The SDK's entry point for the game: every call on MFSdk.getInstance() is an instance method of
 * MF, on one shared instance.
 */
package com.dorvafen.mfsdk;

import com.dorvafen.mfsdk.base.MF;

public class MFSdk extends MF {
    private static MFSdk instance;

    public static MFSdk getInstance() {
        if (instance == null) {
            instance = new MFSdk();
        }
        return instance;
    }
}
