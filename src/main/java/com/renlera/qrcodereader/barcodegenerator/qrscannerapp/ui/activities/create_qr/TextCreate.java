/*
 * Collects free text, encodes it as a QR code unchanged apart from trimming, and passes it to
 * QrCreatedActivty. onCreate inflates the layout, sets up the ad area, wires the back and create
 * buttons, and applies the theme colour last. The create handler rejects blank input, resets the
 * static AppUtils customisation values, stores the rendered bitmap in AppUtils.lastBitmap and
 * starts the result screen with request code 1000. When that screen returns isSave set to true,
 * this screen forwards the flag to its caller and closes.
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

public class TextCreate extends BaseActivity {
    public EditText inputField;
    public TextView createButton;

    /**
     * It uses the textt label and needs the layout to be inflated first, so onCreate calls it at
     * the end.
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

        // Any other request code, a cancelled result, or a missing or false isSave leaves this
        // screen open with its input intact.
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
        setContentView(R.layout.activity_text_create);
        loadNativeAd(-1,"ca-app-pub-0000000000000000/0000000000");

        createButton = findViewById(R.id.create);
        inputField = findViewById(R.id.input);

        findViewById(R.id.imgBackArrow).setOnClickListener((v -> onBackPressed()));

        createButton.setOnClickListener((v -> {
            // Leading and trailing spaces are removed before the check, so input made only of
            // spaces counts as empty.
            if (TextUtils.isEmpty(inputField.getText().toString().trim())) {
                AppUtils.showToast(this, getString(R.string.entt_textt));
            }else{
                // These fields are static and process-wide; resetting them makes every new code
                // start from 0 instead of the last code's choices.
                AppUtils.qrColor=0;
                AppUtils.qrLogoId=0;
                AppUtils.qrStyleId=0;
                AppUtils.qrBackgroundId=0;
                // Example: input "  hello world " encodes "hello world", displays "Text: hello
                // world" and passes "hello world" as "text". No prefix is added to the encoded
                // data.
                String textToShow = "Text: " + inputField.getText().toString().trim();
                String text=inputField.getText().toString().trim();

                QRGEncoder qrgEncoder = new QRGEncoder(
                        inputField.getText().toString().trim(),
                        null,
                        "TEXT_TYPE",
                        150
                );
                // This call comes before getBitmap so that the colour is applied to the rendered
                // image.
                qrgEncoder.setColorWhite(ContextCompat.getColor(activity, R.color.colorTransparent));
                // The image reaches QrCreatedActivty through this static field, set just before
                // that activity is started.
                AppUtils.lastBitmap = qrgEncoder.getBitmap();

                startActivityForResult(new Intent(TextCreate.this, QrCreatedActivty.class)
                        .putExtra("category","TEXT_TYPE")
                        .putExtra("image",R.drawable.hist_text)
                        .putExtra("heading","Text")
                        .putExtra("textToShow",textToShow)
                        .putExtra("text",text), 1000);
            }
        }));

        applyThemeColor();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
