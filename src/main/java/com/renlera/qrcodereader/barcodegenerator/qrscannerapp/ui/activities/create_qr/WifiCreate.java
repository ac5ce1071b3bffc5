/*
 * Collects a Wi-Fi network name, a security type from a spinner and a password, checks them, and
 * turns them into a Wi-Fi QR code. The spinner listener stores the chosen type in securityType and
 * shows or hides the password row. The create handler reads that field, builds three strings,
 * renders the payload with QRGEncoder into the shared AppUtils.lastBitmap, and opens
 * QrCreatedActivty for a result. When that screen reports a save, onActivityResult hands the save
 * flag to this activity's own caller and closes it.
 */
package com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.create_qr;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.ads.NativeAdLoader;
import androidmads.library.qrgenearator.QRGEncoder;
import app.util.AppUtils;
import app.util.AppPrefs;

import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.base.BaseActivity;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.helpers.CustomFontTextView;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.main.QrCreatedActivty;

public class WifiCreate extends BaseActivity {
    public EditText ssidInput, passwordInput;
    public TextView createButton;
    public RelativeLayout passwordRow;
    public CustomFontTextView passwordLabel;
    /**
     * Starts empty until the spinner reports a selection. The empty value is not "nopass", so
     * until then the create handler still demands a password and writes T:; into the payload.
     */
    public String securityType = "";

    /**
     * Turns the color resource stored in AppPrefs into a color value and applies it to the header,
     * the icon tint, both field labels and the status bar. It looks views up, so it can only run
     * after setContentView.
     */
    public final void applyTheme() {

        int themeColor = ContextCompat.getColor(activity, AppPrefs.getInstance().getThemeColor());

        RelativeLayout head = findViewById(R.id.head);
        head.setBackgroundColor(themeColor);

        ImageView icon = findViewById(R.id.iv);
        icon.setColorFilter(themeColor);

        TextView networkNameLabel = findViewById(R.id.tv_1);
        networkNameLabel.setTextColor(themeColor);

        TextView passwordLabelView = findViewById(R.id.tv_2);
        passwordLabelView.setTextColor(themeColor);

        AppUtils.setStatusBarColor(activity, themeColor);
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
        setContentView(R.layout.activity_wifi_create);

        loadNativeAd(-1, "ca-app-pub-0000000000000000/0000000000");

        createButton = findViewById(R.id.create);
        // The ids etFirstName and etLastName are used here for the network name and the password.
        ssidInput = findViewById(R.id.etFirstName);
        passwordInput = findViewById(R.id.etLastName);
        passwordRow = findViewById(R.id.hidePassword);
        // Shown and hidden together with the password row. applyTheme also colors it.
        passwordLabel = findViewById(R.id.tv_2);

        ImageView back = findViewById(R.id.imgBackArrow);
        back.setOnClickListener((view) -> {
            onBackPressed();
        });

        Spinner securityTypeSpinner = findViewById(R.id.spinner_type);
        CheckBox hiddenNetworkCheckBox = findViewById(R.id.checkBox);

        securityTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 maps to WPA, 1 to WEP, and 2 or any other position to nopass, which
                // hides the password row and label. Hiding does not clear the field, so text typed
                // earlier still goes into all three strings built on create.
                switch (position) {
                    case 0:
                        securityType = "WPA";
                        passwordRow.setVisibility(View.VISIBLE);
                        passwordLabel.setVisibility(View.VISIBLE);
                        break;

                    case 1:
                        securityType = "WEP";
                        passwordRow.setVisibility(View.VISIBLE);
                        passwordLabel.setVisibility(View.VISIBLE);
                        break;

                    case 2:
                    default:
                        securityType = "nopass";
                        passwordRow.setVisibility(View.GONE);
                        passwordLabel.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        createButton.setOnClickListener(view -> {

            if (TextUtils.isEmpty(ssidInput.getText().toString().trim())) {
                AppUtils.showToast(this, getString(R.string.ent_wifi));
                return;
            }

            // The name check uses the trimmed text, so a name of only spaces is refused. The
            // password is required for every type except nopass.
            if (!securityType.equals("nopass") && TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
                AppUtils.showToast(this, getString(R.string.ent_wifi_paaa));
                return;
            }

            // Resets the color, background, style and logo choices kept in static AppUtils fields
            // to 0 before each new code, since those values outlive any one screen.
            AppUtils.qrColor = 0;
            AppUtils.qrBackgroundId = 0;
            AppUtils.qrStyleId = 0;
            AppUtils.qrLogoId = 0;
            // Holds the trimmed name, type and password on three lines; for Home, WPA and pw this
            // gives Home\nWPA\npw.
            String text = ssidInput.getText().toString().trim() + "\n" + securityType + "\n" + passwordInput.getText().toString().trim();
            String textToShow = "Network Name: " + ssidInput.getText().toString().trim() + "\n" + "Type: " + securityType + "\n" + "Password: " + passwordInput.getText().toString().trim();
            // Wi-Fi network payload in the WIFI:T:...;S:...;P:...;H:...; form, with \ ; , : and "
            // in the name and password escaped by a backslash
            String textToGenerate = "WIFI:T:" + securityType + ";S:" + ssidInput.getText().toString().replaceAll("([\\\\;,:\"])", "\\\\$1") + ";P:" + passwordInput.getText().toString().replaceAll("([\\\\;,:\"])", "\\\\$1") + ";H:" + hiddenNetworkCheckBox.isChecked() + ";";

            // The payload above uses the untrimmed name and password. For the name a;b, WPA,
            // password pw and an unchecked box it is WIFI:T:WPA;S:a\;b;P:pw;H:false;. The light
            // modules are drawn in colorTransparent.
            QRGEncoder qrgEncoder = new QRGEncoder(textToGenerate, null, "TEXT_TYPE", 150);
            qrgEncoder.setColorWhite(ContextCompat.getColor(activity, R.color.colorTransparent));
            AppUtils.lastBitmap = qrgEncoder.getBitmap();
            // The bitmap goes through the static AppUtils.lastBitmap, while the intent carries the
            // three strings and the labels. Request code 1000 is the one onActivityResult checks.
            startActivityForResult(new Intent(this, QrCreatedActivty.class).putExtra("category", "WIFI").putExtra("image", R.drawable.hist_wifi).putExtra("heading", "WIFI").putExtra("textToShow", textToShow).putExtra("texttogenerate", textToGenerate).putExtra("text", text), 1000);
        });


        applyTheme();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    /**
     * Finds both ad containers in the current layout, so it needs setContentView first, then hands
     * them with adHeight to a new NativeAdLoader; onCreate passes -1.
     */
    public final void loadNativeAd(int adHeight, String adUnitId) {
        ConstraintLayout nativeContainer = findViewById(R.id.native_container);
        FrameLayout admobNativeContainer = findViewById(R.id.admob_native_container);

        NativeAdLoader nativeAdLoader = new NativeAdLoader(this);
        nativeAdLoader.setupAdLayout(nativeContainer, admobNativeContainer, adHeight);
    }
}
