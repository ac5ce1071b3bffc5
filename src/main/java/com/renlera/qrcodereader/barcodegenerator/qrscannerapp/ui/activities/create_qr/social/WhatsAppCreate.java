/*
 * Builds a WhatsApp chat QR code from a phone number entered with a country code picker. The
 * picker is tied to the number field in onCreate. The create handler uses it to validate the
 * number and to read the full number for an api.whatsapp.com send link. That link is encoded with
 * QRGEncoder into the shared AppUtils.lastBitmap and QrCreatedActivty is opened for a result; a
 * reported save is passed back to this activity's caller.
 */
package com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.create_qr.social;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.ads.NativeAdLoader;
import androidmads.library.qrgenearator.QRGEncoder;
import app.util.AppUtils;
import app.util.AppPrefs;

import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.base.BaseActivity;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.main.QrCreatedActivty;
import com.hbb20.CountryCodePicker;

public class WhatsAppCreate extends BaseActivity {
    public TextView createButton;
    public EditText phoneInput;

    /**
     * Applies the AppPrefs theme color to the header, the icon tint, the phone label and the
     * status bar; it runs at the end of onCreate.
     */
    public final void applyTheme() {

        int themeColor = ContextCompat.getColor(activity, AppPrefs.getInstance().getThemeColor());

        RelativeLayout head = findViewById(R.id.head);
        head.setBackgroundColor(themeColor);

        ImageView icon = findViewById(R.id.iv);
        icon.setColorFilter(themeColor);

        TextView phoneLabel = findViewById(R.id.tv_1);
        phoneLabel.setTextColor(themeColor);

        AppUtils.setStatusBarColor(activity, themeColor);
    }

    /**
     * Needs the layout set first, since it finds both ad containers before giving them with
     * adHeight to a new NativeAdLoader.
     */
    public final void loadNativeAd(int adHeight, String adUnitId) {
        ConstraintLayout nativeContainer = findViewById(R.id.native_container);
        FrameLayout admobNativeContainer = findViewById(R.id.admob_native_container);

        NativeAdLoader nativeAdLoader = new NativeAdLoader(this);
        nativeAdLoader.setupAdLayout(nativeContainer, admobNativeContainer, adHeight);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    if (data.getBooleanExtra("isSave", false)) {
                        Intent intent = new Intent();
                        intent.putExtra("isSave", true);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsapp_create);

        loadNativeAd(-1, "ca-app-pub-0000000000000000/0000000000");

        CountryCodePicker ccp = findViewById(R.id.ccp);

        createButton = findViewById(R.id.create);
        phoneInput = findViewById(R.id.etPhone);


        ImageView back = findViewById(R.id.imgBackArrow);
        back.setOnClickListener((view) -> {
            onBackPressed();
        });
        // Lets the picker read the number from phoneInput, which isValidFullNumber and
        // getFullNumber in the create handler rely on.
        ccp.registerCarrierNumberEditText(phoneInput);


        createButton.setOnClickListener(view -> {
            // Runs before the picker check, so an empty field, or one of only spaces, gets the
            // ent_ph message instead of val_num.
            if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
                AppUtils.showToast(this, getString(R.string.ent_ph));
                return;
            }
            if (!ccp.isValidFullNumber()) {
                AppUtils.showToast(activity, getString(R.string.val_num));
                return;
            }

            // Clears the shared QR color, background, style and logo choices in AppUtils before
            // each new code, since these static values outlive the screen.
            AppUtils.qrColor = 0;
            AppUtils.qrBackgroundId = 0;
            AppUtils.qrStyleId = 0;
            AppUtils.qrLogoId = 0;
            // The country code and the number are joined with no plus sign or separator.
            // For example, code 44 and 7700900123 give phone=447700900123.
            String chatLink = "https://api.whatsapp.com/send?phone=" + ccp.getFullNumber();

            // The light modules are drawn in colorTransparent.
            QRGEncoder qrgEncoder = new QRGEncoder(chatLink, null, "TEXT_TYPE", 150);
            qrgEncoder.setColorWhite(ContextCompat.getColor(activity, R.color.colorTransparent));
            AppUtils.lastBitmap = qrgEncoder.getBitmap();
            // Request code 1000 must match the check in onActivityResult. The bitmap travels
            // through AppUtils.lastBitmap, not the intent.
            startActivityForResult(new Intent(this, QrCreatedActivty.class).putExtra("category", "Whatsapp").putExtra("image", R.drawable.hist_whatsapp).putExtra("heading", "Whatsapp").putExtra("text", chatLink), 1000);
        });


        applyTheme();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
