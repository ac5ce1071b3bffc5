/*
 * Collects a phone number, encodes it as a tel: QR code and passes it to QrCreatedActivty for
 * display. onCreate inflates the layout, sets up the ad area, wires the back and create buttons,
 * then applies the theme colour. The create handler checks the trimmed input, resets the static
 * customisation values in AppUtils, renders the bitmap into AppUtils.lastBitmap and starts the
 * result screen with request code 1000. onActivityResult closes this screen only when that screen
 * reports a save, and passes the flag back to its own caller.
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

public class PhoneCreate extends BaseActivity {
    public EditText inputField;
    public TextView createButton;

    /**
     * Looks up the theme colour resource from AppPrefs and applies it to the header, icon, label
     * and status bar. It must run after setContentView, because findViewById finds none of these
     * views before the layout is inflated.
     */
    public final void applyThemeColor() {
        int color = ContextCompat.getColor(activity,AppPrefs.getInstance().getThemeColor());
        findViewById(R.id.head).setBackgroundColor(color);
        ((ImageView) findViewById(R.id.iv)).setColorFilter(color);
        ((TextView) findViewById(R.id.tv_1)).setTextColor(color);
        AppUtils.setStatusBarColor(activity,color);
    }

    /**
     * Finds both ad container views and hands them, with adHeight, to a new NativeAdLoader for
     * layout.
     */
    public final void loadNativeAd(int adHeight, String adUnitId) {
        ConstraintLayout nativeContainer = findViewById(R.id.native_container);
        FrameLayout frameLayout = findViewById(R.id.admob_native_container);
        NativeAdLoader adLoader= new NativeAdLoader(this);
        adLoader.setupAdLayout(nativeContainer,frameLayout,adHeight);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1000 matches the request code used to start QrCreatedActivty below. A cancelled result,
        // or one without isSave set to true, leaves this screen open so the number can still be
        // edited.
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
        setContentView(R.layout.activity_phone_create);
        loadNativeAd(-1,"ca-app-pub-0000000000000000/0000000000");
        createButton = findViewById(R.id.create);
        inputField = findViewById(R.id.etPhone);

        findViewById(R.id.imgBackArrow).setOnClickListener((v -> onBackPressed()));

        createButton.setOnClickListener((v -> {
            // Input made only of spaces trims to empty, so it only shows the toast.
            if (TextUtils.isEmpty(inputField.getText().toString().trim())) {
                AppUtils.showToast(this, getString(R.string.enter_ph));
            }else{
                // These fields are static and live for the whole process, so values set for an
                // earlier code would still be in place; setting them to 0 starts every new code
                // from the same state.
                AppUtils.qrColor=0;
                AppUtils.qrLogoId=0;
                AppUtils.qrStyleId=0;
                AppUtils.qrBackgroundId=0;
                String textToShow = "Phone: " + inputField.getText().toString().trim();
                // Example: input " 555 1234 " gives "tel:555 1234" to encode and "Phone: 555 1234"
                // to show. The "text" extra carries the bare number.
                String textToGenerate="tel:"+ inputField.getText().toString().trim();
                QRGEncoder qrgEncoder = new QRGEncoder(
                        textToGenerate,
                        null,
                        "TEXT_TYPE",
                        150
                );
                // The light colour has to be set before getBitmap renders the code, or it would
                // have no effect on the image.
                qrgEncoder.setColorWhite(ContextCompat.getColor(activity, R.color.colorTransparent));
                AppUtils.lastBitmap = qrgEncoder.getBitmap();


                startActivityForResult(new Intent(PhoneCreate.this, QrCreatedActivty.class)
                        .putExtra("category","PHONE")
                        .putExtra("image",R.drawable.hist_phone)
                        .putExtra("heading","Phone")
                        .putExtra("textToShow",textToShow)
                        .putExtra("texttogenerate",textToGenerate)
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
