/*
 * Application subclass whose onCreate only calls the base class.
 */
package com.norrivex.jiuyou;

import android.app.Application;

public class MainApp extends Application{

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
