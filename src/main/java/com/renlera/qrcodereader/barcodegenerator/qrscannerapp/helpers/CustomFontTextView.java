package com.renlera.qrcodereader.barcodegenerator.qrscannerapp.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView used in layouts (WifiCreate's password label); it adds nothing to TextView.
 */
public class CustomFontTextView extends TextView {
    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
