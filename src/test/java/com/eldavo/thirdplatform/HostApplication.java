/*
 * The real ThirdPlatformApplication, started as a device starts it: the device has an Android ID,
 * and the providers that a device installs between attachBaseContext and onCreate (Firebase's and
 * Facebook's init providers) have run before the Application's onCreate.
 */
package com.eldavo.thirdplatform;

import android.provider.Settings;

import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;

public class HostApplication extends ThirdPlatformApplication {
    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(this);
        FacebookSdk.sdkInitialize(this);
        super.onCreate();
    }
}
