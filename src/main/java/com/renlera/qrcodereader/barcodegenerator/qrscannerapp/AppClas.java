package com.renlera.qrcodereader.barcodegenerator.qrscannerapp;

import android.app.Application;

/**
 * The application. getInstance() returns the running instance, which is set in onCreate only, so
 * an object built with new AppClas() does not replace it.
 */
public class AppClas extends Application {
    private static AppClas instance;

    public static AppClas getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
