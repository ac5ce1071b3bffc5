/*
 * Collects a latitude, a longitude and a search query, and requires each to be non-blank. It
 * builds a geo: text, encodes it as a QR bitmap and passes the bitmap through AppUtils.lastBitmap
 * to QrCreatedActivty, started with request 1000. Three strings travel as extras: the encoded geo:
 * content, a labeled version for display and a plain newline-joined version. When the result
 * screen returns isSave true, this screen returns the same flag to its caller and finishes.
 */
package com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.create_qr;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.ads.NativeAdLoader;
import androidmads.library.qrgenearator.QRGEncoder;
import app.util.AppPrefs;
import app.util.AppUtils;

import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.base.BaseActivity;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.main.QrCreatedActivty;

public class LocationCreate extends BaseActivity {

    public TextView createButton;
    public EditText latitudeInput, longitudeInput, queryInput;

    public final void applyThemeColor() {
        int selectedColor = ContextCompat.getColor(activity, AppPrefs.getInstance().getThemeColor());
        findViewById(R.id.head).setBackgroundColor(selectedColor);
        ((ImageView) findViewById(R.id.iv)).setColorFilter(selectedColor);
        ((TextView) findViewById(R.id.tv_1)).setTextColor(selectedColor);
        ((TextView) findViewById(R.id.tv_2)).setTextColor(selectedColor);
        ((TextView) findViewById(R.id.tv_3)).setTextColor(selectedColor);
        AppUtils.setStatusBarColor(activity, selectedColor);
    }

    /**
     * onCreate calls this with -1 as the height. It only needs the two ad containers from the
     * inflated layout.
     */
    public final void loadNativeAd(int adHeight, String adUnitId) {

        ConstraintLayout nativeAdContainer = findViewById(R.id.native_container);
        FrameLayout admobcontainer = findViewById(R.id.admob_native_container);

        NativeAdLoader nativeAdLoader = new NativeAdLoader(this);
        nativeAdLoader.setupAdLayout(nativeAdContainer, admobcontainer, adHeight);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Four conditions must all hold for the screen to close: request 1000, RESULT_OK, non-null
        // data and isSave true. Otherwise it stays open.
        if (requestCode == 1000){
            if (resultCode == RESULT_OK){
                if (data != null){
                    boolean isSave = data.getBooleanExtra("isSave",false);
                    if (isSave){
                        // A fresh intent carries only isSave upward, so no other extras from the
                        // result screen are forwarded.
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("isSave",true);
                        setResult(RESULT_OK,resultIntent);
                        finish();
                    }
                }
            }
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_create);

        // Called before the inputs are bound, which is fine because it touches only the ad
        // containers.
        loadNativeAd(-1, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        createButton = findViewById(R.id.create);
        latitudeInput = findViewById(R.id.etLat);
        longitudeInput = findViewById(R.id.etLong);
        queryInput = findViewById(R.id.etQuery);
        findViewById(R.id.imgBackArrow).setOnClickListener(v -> onBackPressed());
        createButton.setOnClickListener(v -> {
            // Fields are trimmed and checked in the order latitude, longitude, query, and only the
            // first blank one is reported. Nothing checks that the inputs are numbers, so any text
            // reaches the geo: string as typed.
            if (TextUtils.isEmpty(latitudeInput.getText().toString().trim())) {
                AppUtils.showToast(this, getString(R.string.ent_lat));
            } else {
                if (TextUtils.isEmpty(longitudeInput.getText().toString().trim())) {
                    AppUtils.showToast(this, getString(R.string.ent_lon));
                } else {
                    if (TextUtils.isEmpty(queryInput.getText().toString().trim())) {
                        AppUtils.showToast(this, getString(R.string.entter_lon));
                    } else {

                        // Zeroes the shared style values so choices from an earlier code do not
                        // carry over.
                        AppUtils.qrColor = 0;
                        AppUtils.qrLogoId = 0;
                        AppUtils.qrStyleId = 0;
                        AppUtils.qrBackgroundId = 0;

                        // This is the QR content, e.g. lat 51.5, lon -0.12, query cafe gives
                        // "geo:51.5,-0.12?q=cafe".
                        String textToGenerate = "geo:" + latitudeInput.getText().toString().trim() + "," + longitudeInput.getText().toString().trim() + "?q=" + queryInput.getText().toString().trim();
                        // Labeled form for display, e.g. "Lat: 51.5", "Lon: -0.12" and "Query:
                        // cafe" on three lines.
                        String textToShow = "Lat: " + latitudeInput.getText().toString().trim() +
                                "\nLon: " + longitudeInput.getText().toString().trim() + "\nQuery: " + queryInput.getText().toString().trim();
                        // The same three values joined by newlines, with no labels and no trailing
                        // newline.
                        String text = latitudeInput.getText().toString().trim() + "\n" +
                                longitudeInput.getText().toString().trim() + "\n" + queryInput.getText().toString().trim();
                        // Only textToGenerate is encoded. The encoder's white color is then set to
                        // the transparent color resource.
                        QRGEncoder qrgEncoder = new QRGEncoder(textToGenerate, null, "TEXT_TYPE", 150);
                        qrgEncoder.setColorWhite(ContextCompat.getColor(activity, R.color.colorTransparent));
                        AppUtils.lastBitmap = qrgEncoder.getBitmap();
                        // Request 1000 must match the check in onActivityResult. The bitmap must
                        // already be in AppUtils.lastBitmap, because the intent carries only
                        // strings and a drawable id.
                        startActivityForResult(new Intent(LocationCreate.this, QrCreatedActivty.class)
                                .putExtra("category", "Location")
                                .putExtra("image", R.drawable.hist_location)
                                .putExtra("heading", "Location")
                                .putExtra("textToShow", textToShow)
                                .putExtra("texttogenerate", textToGenerate)
                                .putExtra("text", text), 1000);
                    }
                }
            }
        });
        // Runs last, once the layout and inputs are in place.
        applyThemeColor();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
