/*
 * Collects a product number, encodes it as a QR code and passes it to QrCreatedActivty. onCreate
 * inflates the layout, sets up the ad area, wires the back and create buttons, and applies the
 * theme colour last. The create handler rejects blank input, resets the static AppUtils
 * customisation values, stores the rendered bitmap in AppUtils.lastBitmap and starts the result
 * screen with request code 1000. When that screen returns isSave set to true, this screen forwards
 * the flag and finishes.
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

public class ProductCreate extends BaseActivity {
    public EditText inputField;
    public TextView createButton;

    /**
     * This layout's label is textt, not tv_1. The method needs setContentView to have run first so
     * that the views exist.
     */
    public final void applyThemeColor() {
        int color = ContextCompat.getColor(activity,AppPrefs.getInstance().getThemeColor());
        findViewById(R.id.head).setBackgroundColor(color);
        ((ImageView) findViewById(R.id.iv)).setColorFilter(color);
        ((TextView) findViewById(R.id.textt)).setTextColor(color);
        AppUtils.setStatusBarColor(activity,color);
    }


    public final void loadNativeAd(int adHeight, String adUnitId) {
        ConstraintLayout nativeContainer = findViewById(R.id.native_container);
        FrameLayout frameLayout = findViewById(R.id.admob_native_container);
        NativeAdLoader adLoader= new NativeAdLoader(this);
        adLoader.setupAdLayout(nativeContainer,frameLayout,adHeight);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result with any other code, or without isSave set to true, keeps this screen open.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            if (data != null && data.getBooleanExtra("isSave", false)) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("isSave", true);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_create);

        loadNativeAd(-1,"ca-app-pub-0000000000000000/0000000000");
        createButton = findViewById(R.id.create);
        inputField = findViewById(R.id.input);

        findViewById(R.id.imgBackArrow).setOnClickListener((v -> onBackPressed()));

        createButton.setOnClickListener((v -> {
            if (TextUtils.isEmpty(inputField.getText().toString().trim())) {
                AppUtils.showToast(this, getString(R.string.enteR_p_num));
            }else{
                // The values are static and shared, so a value left from an earlier code would
                // otherwise carry over into this one.
                AppUtils.qrColor=0;
                AppUtils.qrLogoId=0;
                AppUtils.qrStyleId=0;
                AppUtils.qrBackgroundId=0;
                // Example: input " A1B2 " gives the label "Product No: A1B2", and "A1B2" is
                // encoded as it is, with no scheme prefix. Only "text" carries the raw value; no
                // texttogenerate extra is put into the Intent.
                String textToShow = "Product No: " + inputField.getText().toString().trim();

                QRGEncoder qrgEncoder = new QRGEncoder(
                        inputField.getText().toString().trim(),
                        null,
                        "TEXT_TYPE",
                        150
                );
                // This call comes before getBitmap so that the chosen light colour is part of the
                // rendered image.
                qrgEncoder.setColorWhite(ContextCompat.getColor(activity, R.color.colorTransparent));
                // The bitmap reaches the next screen through this static field, not through the
                // Intent extras.
                AppUtils.lastBitmap = qrgEncoder.getBitmap();


                startActivityForResult(new Intent(ProductCreate.this, QrCreatedActivty.class)
                        .putExtra("category","Product")
                        .putExtra("image",R.drawable.hist_product)
                        .putExtra("heading","Product")
                        .putExtra("textToShow",textToShow)
                        .putExtra("text",inputField.getText().toString().trim()), 1000);
            }
        }));

        applyThemeColor();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
