/*
 * Takes an address, a subject and a message, checks the address against the platform email pattern
 * and encodes a mailto URI as a QR bitmap for QrCreatedActivty. Empty-field checks run first in
 * field order, then the pattern check. Only when all of them pass is the bitmap stored in
 * AppUtils.lastBitmap and the next screen started with request code 1000. A returned RESULT_OK
 * with isSave true is forwarded to this activity's caller, which then closes.
 */
package com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.create_qr;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.ads.NativeAdLoader;
import androidmads.library.qrgenearator.QRGEncoder;
import app.util.AppPrefs;
import app.util.AppUtils;

import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.base.BaseActivity;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.main.QrCreatedActivty;

public class EmailCreate extends BaseActivity {


    /**
     * Field names and view ids differ: onCreate reads the address from etFirstName, the subject
     * from etLastName and the message from etPhone.
     */
    public EditText emailInput, subjectInput, messageInput;
    public TextView createButton;

    public final void loadNativeAd(int adHeight, String adUnitId) {
        ConstraintLayout constraintLayout = findViewById(R.id.native_container);
        FrameLayout frameLayout = findViewById(R.id.admob_native_container);
        new NativeAdLoader(this).setupAdLayout(
                constraintLayout,
                frameLayout,
                adHeight
        );
    }

    public final void applyThemeColor() {
        int color = ContextCompat.getColor(activity, AppPrefs.getInstance().getThemeColor());
        findViewById(R.id.head).setBackgroundColor(color);
        ((ImageView) findViewById(R.id.iv)).setColorFilter(color);
        ((TextView) findViewById(R.id.tv_1)).setTextColor(color);
        ((TextView) findViewById(R.id.tv_2)).setTextColor(color);
        ((TextView) findViewById(R.id.tv_3)).setTextColor(color);
        AppUtils.setStatusBarColor(activity, color);
    }

    public final boolean isValidEmail(CharSequence address) {
        return Patterns.EMAIL_ADDRESS.matcher(address).matches();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from QrCreatedActivty that carries isSave true is passed on, and it
        // closes this screen.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            if (data != null && data.getBooleanExtra("isSave", false)) {
                Intent intent = new Intent();
                intent.putExtra("isSave", true);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_create);
        loadNativeAd(-1, "YOUR_ADMOB_NATIVE_AD_UNIT_ID");


        createButton = findViewById(R.id.create);
        messageInput = findViewById(R.id.etPhone);
        emailInput = findViewById(R.id.etFirstName);
        subjectInput = findViewById(R.id.etLastName);
        findViewById(R.id.imgBackArrow).setOnClickListener(v -> onBackPressed());

        createButton.setOnClickListener(v -> {
            // Each tap shows one toast, for the first empty field in the order address, subject,
            // message.
            if (TextUtils.isEmpty(emailInput.getText().toString().trim())) {
                AppUtils.showToast(this, getString(R.string.enter_email));
            } else if (TextUtils.isEmpty(subjectInput.getText().toString().trim())) {
                AppUtils.showToast(this, getString(R.string.enteR_sub));
            } else if (TextUtils.isEmpty(messageInput.getText().toString().trim())) {
                AppUtils.showToast(this, getString(R.string.enteR_messa));
            } else {
                // The reset runs before the address check, so a tap rejected as invalid still
                // clears the shared style fields.
                AppUtils.qrColor = 0;
                AppUtils.qrLogoId = 0;
                AppUtils.qrStyleId = 0;
                AppUtils.qrBackgroundId = 0;


                if (!isValidEmail(emailInput.getText().toString().trim())) {
                    Toast.makeText(this, "Your Email Id is Invalid", Toast.LENGTH_SHORT).show();
                } else {
                    String textToGenerate = "mailto:" +
                            emailInput.getText().toString().trim() + "?subject=" +
                            Uri.encode(subjectInput.getText().toString().trim()) + "&body=" +
                            Uri.encode(messageInput.getText().toString().trim());
                    @SuppressLint("DefaultLocale") String textToShow = String.format(
                            "Email: %s\nSubject: %s\nDescription: %s",
                            emailInput.getText().toString().trim(),
                            subjectInput.getText().toString().trim(),
                            messageInput.getText().toString().trim()
                    );
                    // Plain form with one value per line, sent as the text extra.
                    @SuppressLint("DefaultLocale") String text = String.format(
                            "%s\n%s\n%s",
                            emailInput.getText().toString().trim(),
                            subjectInput.getText().toString().trim(),
                            messageInput.getText().toString().trim()
                    );

                    QRGEncoder qrgEncoder = new QRGEncoder(
                            textToGenerate, null, "TEXT_TYPE", 150
                    );
                    // The background white becomes colorTransparent before the bitmap is drawn.
                    qrgEncoder.setColorWhite(ContextCompat.getColor(
                            activity,
                            R.color.colorTransparent
                    ));
                    AppUtils.lastBitmap = qrgEncoder.getBitmap();
                    // The mailto string is encoded into the bitmap and also passed as
                    // texttogenerate; request code 1000 brings the result back to
                    // onActivityResult.
                    startActivityForResult(
                            new Intent(this, QrCreatedActivty.class)
                                    .putExtra("category", "EMAIL_TYPE")
                                    .putExtra("image", R.drawable.hist_email)
                                    .putExtra("heading", "Email")
                                    .putExtra("textToShow", textToShow)
                                    .putExtra("texttogenerate", textToGenerate)
                                    .putExtra("text", text),
                            1000
                    );
                }
            }
        });

        // The theme colour is applied last, after the views and listeners are set up.
        applyThemeColor();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
