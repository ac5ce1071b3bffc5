/*
 * Shows the activity_privacy layout on creation and adds no behaviour of its own.
 */
package com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R;

public class PrivacyActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
    }
}
