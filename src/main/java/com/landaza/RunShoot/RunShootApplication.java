/*
 * Application subclass whose onCreate only calls the base implementation.
 */
package com.landaza.RunShoot;

import android.app.Application;

public class RunShootApplication extends Application {
 
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
