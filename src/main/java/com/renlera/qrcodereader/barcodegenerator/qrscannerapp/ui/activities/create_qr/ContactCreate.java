/*
 * Collects a first name, last name and phone number, which can be prefilled from a contact chosen
 * in the system contact picker, and turns them into a vCard encoded as a QR bitmap. Two request
 * codes share onActivityResult: 111 for the picker and 1000 for QrCreatedActivty, whose save
 * result is passed back to this activity's caller before it finishes. The bitmap goes through
 * AppUtils.lastBitmap, and three text forms of the contact go as extras: plain lines, labelled
 * lines and the vCard. The theme colour from AppPrefs is applied after the click handlers are set.
 */
package com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.create_qr;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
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

import lib.vcard.core.builder.VCardBuilder;

import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.base.BaseActivity;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.main.QrCreatedActivty;

@SuppressLint({"NonConstantResourceId", "Range"})
public class ContactCreate extends BaseActivity {


    // Each input is trimmed every time it is read, so leading and trailing spaces never reach the
    // vCard or the extras.
    public EditText phoneInput, firstNameInput, lastNameInput;
    public TextView createButton;
    public ImageView ivImportContact;

    // Places the native ad in the native_container and admob_native_container views at the given
    // height.
    public final void loadNativeAd(int adHeight, String adUnitId) {
        ConstraintLayout constraintLayout = findViewById(R.id.native_container);
        FrameLayout frameLayout = findViewById(R.id.admob_native_container);
        new NativeAdLoader(this).setupAdLayout(
                constraintLayout,
                frameLayout,
                adHeight
        );
    }

    // Turns the theme colour resource id from AppPrefs into a colour. It uses that colour for the
    // header background, the iv icon tint, the three tv_ labels and the status bar.
    public final void applyThemeColor() {
        int color = ContextCompat.getColor(activity, AppPrefs.getInstance().getThemeColor());
        findViewById(R.id.head).setBackgroundColor(color);
        ((ImageView) findViewById(R.id.iv)).setColorFilter(color);
        ((TextView) findViewById(R.id.tv_1)).setTextColor(color);
        ((TextView) findViewById(R.id.tv_2)).setTextColor(color);
        ((TextView) findViewById(R.id.tv_3)).setTextColor(color);
        AppUtils.setStatusBarColor(activity, color);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This is the picker started with request code 111 from the import icon.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            // Get the URI and query the content provider for the picked contact
            Uri contactUri = data.getData();
            // A null projection returns every column of the picked row; the picker was limited to
            // the Phone content type, so the row has DISPLAY_NAME and NUMBER.
            Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);

            // If the cursor has a row, read the name and phone number
            if (cursor.moveToFirst()) {
                @SuppressLint("Range") String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                @SuppressLint("Range") String contactNumber = cursor.getString(cursor.getColumnIndex (ContactsContract.CommonDataKinds.Phone.NUMBER));

                // The whole display name goes into the first-name field and the last-name field is
                // left as it was; for example, "Ann Lee" fills only the first name.
                firstNameInput.setText(contactName);
                phoneInput.setText(contactNumber);
            }
            cursor.close();

        }
        // Request code 1000 marks the return from QrCreatedActivty. Only RESULT_OK with isSave
        // true closes this screen, and it hands isSave back with RESULT_OK.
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
        setContentView(R.layout.activity_contact_create);


        loadNativeAd(-1, "YOUR_ADMOB_NATIVE_AD_UNIT_ID");



        createButton = findViewById(R.id.create);
        phoneInput = findViewById(R.id.etPhone);
        firstNameInput = findViewById(R.id.etFirstName);
        lastNameInput = findViewById(R.id.etLastName);
        ivImportContact = findViewById(R.id.importContact);
        findViewById(R.id.imgBackArrow).setOnClickListener(v -> onBackPressed());

        ivImportContact.setOnClickListener(v -> {
            // ACTION_PICK is limited to phone rows, so the returned URI points at a single number,
            // which onActivityResult reads.
            Intent intentToPickContact = new Intent(Intent.ACTION_PICK);
            intentToPickContact.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(intentToPickContact, 111);

        });


        createButton.setOnClickListener(v -> {

            // Checks run in field order and stop at the first empty field with one toast; if both
            // the first and last names are blank, only the first name is reported.
            if (TextUtils.isEmpty(firstNameInput.getText().toString().trim())) {
                AppUtils.showToast(this, getString(R.string.enter_first_name));
            } else if (TextUtils.isEmpty(lastNameInput.getText().toString().trim())) {
                AppUtils.showToast(this, getString(R.string.enter_last_name));
            } else if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
                AppUtils.showToast(this, getString(R.string.enter_contact_name));
            } else {
                // The shared style fields are reset before generation so earlier values
                // do not leak in.
                AppUtils.qrColor = 0;
                AppUtils.qrLogoId = 0;
                AppUtils.qrStyleId = 0;
                AppUtils.qrBackgroundId = 0;
                // The vCard holds the same three trimmed values; its build() output is encoded and
                // is also sent as texttogenerate.
                VCardBuilder vCard = new VCardBuilder();
                vCard.setFirstName(firstNameInput.getText().toString().trim());
                vCard.setLastName(lastNameInput.getText().toString().trim());
                vCard.setPhoneNumber(phoneInput.getText().toString().trim());

                // Plain form with one value per line, for example "Ann\nLee\n555 0100", sent as
                // the text extra.
                @SuppressLint("DefaultLocale") String text = String.format(
                        "%s\n%s\n%s",
                        firstNameInput.getText().toString().trim(),
                        lastNameInput.getText().toString().trim(),
                        phoneInput.getText().toString().trim());

                // Labelled form for display, for example "First Name: Ann\nLast Name: Lee\nPhone:
                // 555 0100".
                @SuppressLint("DefaultLocale") String textToShow = String.format("First Name: %s\nLast Name: %s\nPhone: %s",
                        firstNameInput.getText().toString().trim(),
                        lastNameInput.getText().toString().trim(),
                        phoneInput.getText().toString().trim());

                QRGEncoder qrgEncoder = new QRGEncoder(
                        vCard.build().trim(), null, "TEXT_TYPE", 150
                );
                // The background white becomes colorTransparent before the bitmap is drawn.
                qrgEncoder.setColorWhite(ContextCompat.getColor(
                        activity,
                        R.color.colorTransparent
                ));
                AppUtils.lastBitmap = qrgEncoder.getBitmap();
                // Category CONTACT_TYPE and the hist_contact icon label this result; request code
                // 1000 sends the answer back to onActivityResult.
                startActivityForResult(
                        new Intent(this, QrCreatedActivty.class)
                                .putExtra("category", "CONTACT_TYPE")
                                .putExtra("image", R.drawable.hist_contact)
                                .putExtra("heading", "Contact")
                                .putExtra("textToShow", textToShow)
                                .putExtra("texttogenerate", vCard.build().trim())
                                .putExtra("text", text),
                        1000
                );
            }
        });
        applyThemeColor();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
