/*
 * Fetches the Firebase Cloud Messaging token and keeps it in ECache under MFAppInfo.FCM_TOKEN,
 * where ApiService.autoLogin reads it.
 */
package com.dorvafen.mfsdk.fcm;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorvafen.mfsdk.base.MFAppInfo;
import com.dorvafen.mfsdk.cache.ECache;
import com.dorvafen.mfsdk.tools.MLog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

public class FcmPush {

    /**
     * Asynchronous: the token is stored when it arrives; a failure is only logged.
     */
    public static void getToken(final Context context) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (!task.isSuccessful()) {
                    MLog.e("Fetching FCM token failed", task.getException());
                    return;
                }
                ECache.get(context).put(MFAppInfo.FCM_TOKEN, task.getResult());
            }
        });
    }
}
