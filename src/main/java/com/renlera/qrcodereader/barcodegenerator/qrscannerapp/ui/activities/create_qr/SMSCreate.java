/*
 * Collects a recipient and a message, encodes them as an smsto: QR code and passes the result to
 * QrCreatedActivty. onCreate inflates the layout, sets up the ad area, wires the back and create
 * buttons, then applies the theme colour. The create handler validates both fields in order and
 * resets the static AppUtils customisation values. It then builds three strings: one to encode,
 * one to display and one plain. It renders the bitmap into AppUtils.lastBitmap and starts the
 * result screen with request code 1000. A save reported by that screen is passed back to this
 * screen's caller, which then finishes.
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

public class SMSCreate extends BaseActivity {
    public EditText recipientInput;
    public EditText messageInput;
    public TextView createButton;

    /**
     * Tints two labels, tv_1 and tv_2, as well as the header, icon and status bar. It must be
     * called after setContentView.
     */
    public final void applyThemeColor() {
        int color = ContextCompat.getColor(activity,AppPrefs.getInstance().getThemeColor());
        findViewById(R.id.head).setBackgroundColor(color);
        ((ImageView) findViewById(R.id.iv)).setColorFilter(color);
        ((TextView) findViewById(R.id.tv_1)).setTextColor(color);
        ((TextView) findViewById(R.id.tv_2)).setTextColor(color);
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

        // 1000 matches the request code below. Only a result that sets isSave to true closes this
        // screen; anything else leaves both fields as they are for editing.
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
        setContentView(R.layout.activity_sms_create);
        loadNativeAd(-1,"ca-app-pub-0000000000000000/0000000000");

        createButton = findViewById(R.id.create);
        recipientInput = findViewById(R.id.etTO);
        messageInput = findViewById(R.id.etMessage);

        findViewById(R.id.imgBackArrow).setOnClickListener((v -> onBackPressed()));

        createButton.setOnClickListener((v -> {
            // The recipient is checked first, so when both fields are blank only the recipient
            // toast appears. The message check runs only once a recipient is present.
            if (TextUtils.isEmpty(recipientInput.getText().toString().trim())) {
                AppUtils.showToast(this, getString(R.string.enttt_number));
            } else if (TextUtils.isEmpty(messageInput.getText().toString().trim())) {
                AppUtils.showToast(this, getString(R.string.enter_msg));
            }else{
                // Static values shared across screens are set back to 0, so a style chosen for an
                // earlier code does not carry over.
                AppUtils.qrColor=0;
                AppUtils.qrLogoId=0;
                AppUtils.qrStyleId=0;
                AppUtils.qrBackgroundId=0;
                // Example: recipient "555" and message "hi" give encoded "smsto:555:hi",
                // textToShow "Phone: 555\nMessage: hi" and text "555\nhi".
                String textToGenerate="smsto:"+recipientInput.getText().toString().trim() + ":"
                        + messageInput.getText().toString().trim();
                String textToShow = "Phone: " + recipientInput.getText().toString().trim() +
                        "\nMessage: " + messageInput.getText().toString().trim();
                // The newline-joined form goes out as the "text" extra, separate from the smsto:
                // string that is encoded.
                String text = recipientInput.getText().toString().trim() + "\n" +
                        messageInput.getText().toString().trim();
                QRGEncoder qrgEncoder = new QRGEncoder(
                        textToGenerate,
                        null,
                        "TEXT_TYPE",
                        150
                );
                // The light colour must be set before getBitmap, because the bitmap is rendered by
                // that call.
                qrgEncoder.setColorWhite(ContextCompat.getColor(activity, R.color.colorTransparent));
                AppUtils.lastBitmap = qrgEncoder.getBitmap();


                // Unlike the text-only screens, this one also passes the encoded string as
                // texttogenerate.
                startActivityForResult(new Intent(SMSCreate.this, QrCreatedActivty.class)
                        .putExtra("category","SMS_TYPE")
                        .putExtra("image",R.drawable.hist_sms)
                        .putExtra("heading","SMS")
                        .putExtra("textToShow",textToShow)
                        .putExtra("texttogenerate",textToGenerate)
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
