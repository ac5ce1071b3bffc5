/*
 * Serves one URL-to-QR screen for several social networks, picked by the "cat" extra. onCreate
 * reads that name once into category and imageRes and sets the heading, title, label and logo from
 * it. The create handler reads the same two fields to pick the URL check and to fill the result
 * intent. A valid URL is encoded with QRGEncoder into the shared AppUtils.lastBitmap,
 * QrCreatedActivty is opened for a result, and a reported save is passed back to this activity's
 * caller. Three helper buttons append common URL parts to the field.
 */
package com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.create_qr.social;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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

public class SocialCreate extends BaseActivity {

    public EditText urlInput;
    /**
     * Read from the "cat" extra with "" as the default; it is set only when the intent has extras.
     */
    public String category;
    /**
     * Drawable for the chosen network, sent as the image extra; it stays 0 for any name outside
     * the four cases below.
     */
    public int imageRes;

    /**
     * Colors the header, the logo tint, the URL label and the status bar with the color resource
     * from AppPrefs. It is called last in onCreate, once the views exist.
     */
    public final void applyTheme() {

        int themeColor = ContextCompat.getColor(activity, AppPrefs.getInstance().getThemeColor());

        RelativeLayout head = findViewById(R.id.head);
        head.setBackgroundColor(themeColor);

        ImageView logo = findViewById(R.id.iv_logo);
        logo.setColorFilter(themeColor);

        TextView urlLabel = findViewById(R.id.tv_title_2);
        urlLabel.setTextColor(themeColor);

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
        setContentView(R.layout.activity_fb_create);

        loadNativeAd(-1, "ca-app-pub-0000000000000000/0000000000");

        TextView createButton = findViewById(R.id.create);
        urlInput = findViewById(R.id.etPhone);
        TextView head = findViewById(R.id.tv_head);
        TextView titleView = findViewById(R.id.tv_title);
        TextView urlLabel = findViewById(R.id.tv_title_2);
        ImageView logo = findViewById(R.id.iv_logo);


        ImageView back = findViewById(R.id.imgBackArrow);
        back.setOnClickListener((view) -> {
            onBackPressed();
        });

        // For cat Youtube, the heading and title show Youtube, the label shows Youtube Url, and
        // the logo and imageRes become hist_youtube.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            category = extras.getString("cat", "");
            head.setText(category);
            titleView.setText(category);
            urlLabel.setText(category + " Url");

            // Matches are exact and case-sensitive; any other name keeps the layout's own logo and
            // leaves imageRes at 0.
            switch (category) {
                case "Facebook":
                    imageRes = R.drawable.hist_facebook;
                    logo.setImageResource(R.drawable.hist_facebook);
                    break;
                case "Youtube":
                    imageRes = R.drawable.hist_youtube;
                    logo.setImageResource(R.drawable.hist_youtube);

                    break;
                case "Instagram":
                    imageRes = R.drawable.hist_instagram;
                    logo.setImageResource(R.drawable.hist_instagram);
                    break;
                case "Twitter":
                    imageRes = R.drawable.hist_twitter;
                    logo.setImageResource(R.drawable.hist_twitter);
                    break;
            }

        }

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed text is checked, so a field of only spaces counts as empty.
                if (TextUtils.isEmpty(urlInput.getText().toString().trim())) {
                    AppUtils.showToast(activity, getString(R.string.enter_urrr));
                    return;
                }

                // A plain case-sensitive substring test. youtu accepts both youtube.com and
                // youtu.be links, while Facebook.com/x fails the facebook test. A category outside
                // the four cases skips the check.
                switch (category) {
                    case "Facebook":
                        if (!urlInput.getText().toString().trim().contains("facebook")) {
                            AppUtils.showToast(activity, getString(R.string.fb_rul));
                            return;
                        }
                        break;

                    case "Youtube":
                        if (!urlInput.getText().toString().trim().contains("youtu")) {
                            AppUtils.showToast(activity, getString(R.string.yt_url));
                            return;
                        }
                        break;
                    case "Instagram":
                        if (!urlInput.getText().toString().trim().contains("instagram")) {
                            AppUtils.showToast(activity, getString(R.string.inst_url));
                            return;
                        }
                        break;
                    case "Twitter":
                        if (!urlInput.getText().toString().trim().contains("twitter")) {
                            AppUtils.showToast(activity, getString(R.string.twi_url));
                            return;
                        }
                        break;
                }


                // Resets the shared QR color, background, style and logo choices in AppUtils to 0
                // before each new code, as these static values outlive any one screen.
                AppUtils.qrColor = 0;
                AppUtils.qrBackgroundId = 0;
                AppUtils.qrStyleId = 0;
                AppUtils.qrLogoId = 0;
                // Encoded as typed apart from trimming, with no scheme added, so youtube.com/x
                // stays youtube.com/x.
                String url = urlInput.getText().toString().trim();

                // The light modules are drawn in colorTransparent.
                QRGEncoder qrgEncoder = new QRGEncoder(url, null, "TEXT_TYPE", 150);
                qrgEncoder.setColorWhite(ContextCompat.getColor(activity, R.color.colorTransparent));
                AppUtils.lastBitmap = qrgEncoder.getBitmap();
                // The bitmap goes through AppUtils.lastBitmap, and the intent carries only the
                // category, the image, the heading and the URL as text. Code 1000 is the one
                // onActivityResult checks.
                startActivityForResult(new Intent(activity, QrCreatedActivty.class).putExtra("category", category).putExtra("image", imageRes).putExtra("heading", category).putExtra("text", url), 1000);
            }
        });

        findViewById(R.id.btn_http).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                urlInput.setText(urlInput.getText().toString().trim() + "http://");
                urlInput.setSelection(urlInput.getText().toString().length());

            }
        });

        findViewById(R.id.btn_www).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                urlInput.setText(urlInput.getText().toString().trim() + "www.");
                urlInput.setSelection(urlInput.getText().toString().length());

            }
        });

        findViewById(R.id.btn_com).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                urlInput.setText(urlInput.getText().toString().trim() + ".com");
                urlInput.setSelection(urlInput.getText().toString().length());

            }
        });

        applyTheme();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    /**
     * Needs setContentView first, since it finds both ad containers in the layout before handing
     * them with adHeight to a new NativeAdLoader.
     */
    public final void loadNativeAd(int adHeight, String adUnitId) {
        ConstraintLayout nativeContainer = findViewById(R.id.native_container);
        FrameLayout admobNativeContainer = findViewById(R.id.admob_native_container);

        NativeAdLoader nativeAdLoader = new NativeAdLoader(this);
        nativeAdLoader.setupAdLayout(nativeContainer, admobNativeContainer, adHeight);
    }

}
