/*
 * Collects a web address, checks it against a URL pattern, encodes it as a QR code and passes it
 * to QrCreatedActivty. onCreate inflates the layout, sets up the ad area, and wires the back and
 * create buttons. It also wires three shortcut buttons that append common URL parts to the input,
 * then applies the theme colour. The create handler resets the static AppUtils customisation
 * values, stores the bitmap in AppUtils.lastBitmap and starts the result screen with request code
 * 1000. A save reported back by that screen is passed on to this screen's caller, which then
 * finishes.
 */
package com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.create_qr;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.util.PatternsCompat;

import app.ads.NativeAdLoader;
import androidmads.library.qrgenearator.QRGEncoder;
import app.util.AppPrefs;
import app.util.AppUtils;

import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.base.BaseActivity;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.main.QrCreatedActivty;

import java.util.Locale;

public class UrlCreate extends BaseActivity {
    public EditText urlInput;
    public TextView createButton;

    /**
     * Besides the header, icon, label and status bar, it tints the backgrounds of the three
     * shortcut buttons with SRC_ATOP, so the drawable keeps its shape and takes the colour. The
     * buttons must exist, so this runs after setContentView.
     */
    public final void applyThemeColor() {
        int color = ContextCompat.getColor(activity,AppPrefs.getInstance().getThemeColor());
        findViewById(R.id.head).setBackgroundColor(color);
        ((ImageView) findViewById(R.id.iv)).setColorFilter(color);
        ((TextView) findViewById(R.id.textt)).setTextColor(color);
        ((Button) findViewById(R.id.btn_com)).getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        ((Button) findViewById(R.id.btn_www)).getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        ((Button) findViewById(R.id.btn_http)).getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        AppUtils.setStatusBarColor(activity,color);
    }



    /**
     * Finds both ad containers and hands them, with adHeight, to a new NativeAdLoader for layout.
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

        // 1000 matches the request code below. Only a result with isSave set to true closes this
        // screen; otherwise the entered URL stays for editing.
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
        setContentView(R.layout.activity_url_create);
        loadNativeAd(-1,"ca-app-pub-0000000000000000/0000000000");

        createButton = findViewById(R.id.create);
        urlInput = findViewById(R.id.input);

        findViewById(R.id.imgBackArrow).setOnClickListener((v -> onBackPressed()));
        createButton.setOnClickListener((v -> {
            if (TextUtils.isEmpty(urlInput.getText().toString().trim())) {
                AppUtils.showToast(this, getString(R.string.ent_urll));
            }else if(!PatternsCompat.WEB_URL.matcher(urlInput.getText().toString().trim().toLowerCase(Locale.CANADA)).matches()){
                AppUtils.showToast(this, getString(R.string.ent_corr_urll));
            }else {
                // These fields are static and shared, so values left from an earlier code are
                // cleared to 0 before this one.
                AppUtils.qrColor=0;
                AppUtils.qrLogoId=0;
                AppUtils.qrStyleId=0;
                AppUtils.qrBackgroundId=0;
                // The encoded and stored text keeps the case the user typed; "Example.COM" is
                // encoded as "Example.COM", not lowercased.
                String text = urlInput.getText().toString().trim();
                String textToShow = "URL: " + urlInput.getText().toString().trim();

                QRGEncoder qrgEncoder = new QRGEncoder(
                        urlInput.getText().toString().trim(),
                        null,
                        "TEXT_TYPE",
                        150
                );
                // The light colour is set before getBitmap so that the rendered image uses it.
                qrgEncoder.setColorWhite(ContextCompat.getColor(activity, R.color.colorTransparent));
                AppUtils.lastBitmap = qrgEncoder.getBitmap();
                startActivityForResult(new Intent(UrlCreate.this, QrCreatedActivty.class)
                        .putExtra("category","URI")
                        .putExtra("image",R.drawable.hist_url)
                        .putExtra("heading","URL")
                        .putExtra("textToShow",textToShow)
                        .putExtra("text",text), 1000);
            }
        }));

        // Shortcut buttons append a URL part and move the cursor to the end
        findViewById(R.id.btn_http).setOnClickListener((View v) -> {
            urlInput.setText(urlInput.getText().toString().trim() + "http://");
            urlInput.setSelection(urlInput.getText().toString().length());
        });

        findViewById(R.id.btn_www).setOnClickListener((View v) -> {
            urlInput.setText(urlInput.getText().toString().trim() + "www.");
            urlInput.setSelection(urlInput.getText().toString().length());
        });

        findViewById(R.id.btn_com).setOnClickListener((View v) -> {
            urlInput.setText(urlInput.getText().toString().trim() + ".com");
            urlInput.setSelection(urlInput.getText().toString().length());
        });
        // It runs last, after every view lookup above, so all the views it tints already exist.
        applyThemeColor();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
