/*
 * Shows the text stored under the "USERNAME" key of the "MYPREFERENCENAME" preferences. On the
 * create button it encodes that text as a QR bitmap and opens QrCreatedActivty with request code
 * 1000. The bitmap travels through the static AppUtils.lastBitmap, while the category, icon,
 * heading and raw text travel as intent extras. When that screen returns RESULT_OK with isSave
 * set, this activity passes the same flag back to its own caller and finishes.
 */
package com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.create_qr;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.ads.NativeAdLoader;
import androidmads.library.qrgenearator.QRGEncoder;
import app.util.AppUtils;

import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.base.BaseActivity;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.main.QrCreatedActivty;

public class ClipboardActivity extends BaseActivity {

    /**
     * Holds the text shown on screen; the create button encodes this field rather than reading the
     * TextView again.
     */
    public String text = "";

    /**
     * Puts the native ad into this layout's native_container and admob_native_container views with
     * the given ad height.
     */
    public final void loadNativeAd(int adHeight, String adUnitId) {
        ConstraintLayout constraintLayout = findViewById(R.id.native_container);
        FrameLayout frameLayout = findViewById(R.id.admob_native_container);
        new NativeAdLoader(this).setupAdLayout(
                constraintLayout,
                frameLayout,
                adHeight
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Pass a successful save on to the caller and close this screen
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            if (intent != null && intent.getBooleanExtra("isSave", false)) {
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
        setContentView(R.layout.activity_clipboard);


        TextView copiedTextView = findViewById(R.id.tv_copied_text);
        findViewById(R.id.imgBackArrow).setOnClickListener(v -> onBackPressed());

        // A missing key yields "", so the create button then only shows
        // the empty-clipboard toast.
        SharedPreferences prefs = getSharedPreferences("MYPREFERENCENAME", MODE_PRIVATE);
        String copiedText = prefs.getString("USERNAME", "");
        copiedTextView.setText(copiedText);
        text=copiedText;

        loadNativeAd(-1, "YOUR_ADMOB_NATIVE_AD_UNIT_ID");


        findViewById(R.id.create).setOnClickListener(v -> {
            // The comparison is exact against "", so text made only of spaces still passes and is
            // encoded.
            if (text.equals("")) {
                AppUtils.showToast(activity, getString(R.string.cl_empty));
                return;
            }

            // Sets the shared style fields back to 0 before a new code is made, so a colour, logo,
            // style or background left by an earlier creation does not carry into this one.
            AppUtils.qrColor = 0;
            AppUtils.qrLogoId = 0;
            AppUtils.qrStyleId = 0;
            AppUtils.qrBackgroundId = 0;
            QRGEncoder qrgEncoder = new QRGEncoder(
                    text, null, "TEXT_TYPE", 150
            );
            // The encoder's white colour is replaced with the colorTransparent resource before
            // getBitmap runs, so this call must come first.
            qrgEncoder.setColorWhite(ContextCompat.getColor(activity, R.color.colorTransparent));

            // The bitmap goes through this static field, not the intent; only the text and its
            // labels go as extras.
            AppUtils.lastBitmap = qrgEncoder.getBitmap();

            // onActivityResult checks for request code 1000 to forward a save.
            startActivityForResult(
                    new Intent(activity, QrCreatedActivty.class)
                            .putExtra("category", "TEXT_TYPE")
                            .putExtra("image", R.drawable.hist_clipboard)
                            .putExtra("heading", "Clipboard")
                            .putExtra("text", text),
                    1000
            );


        });

    }
}
