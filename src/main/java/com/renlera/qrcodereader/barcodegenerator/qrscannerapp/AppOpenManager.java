package com.renlera.qrcodereader.barcodegenerator.qrscannerapp;

/**
 * App-open ads. ScanFragment sets adsDisabled while the user is sent out of the app and back.
 */
public class AppOpenManager {
    public static boolean adsDisabled = false;
}
