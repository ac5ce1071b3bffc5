/*
 * Scans barcodes from the live camera or from a cropped gallery image, turns each ZXing result
 * into labelled fields and opens QrCreatedActivty with them. The camera path runs from onCreate
 * (builds the ZXingScannerView) to onCreateView (mounts it), then onViewCreated (restores flash,
 * camera and formats), then onResume (starts the camera with this as handler), then handleResult.
 * The gallery path runs from the picker (request 12) to startCrop, the UCrop result,
 * decodeQrFromBitmap and the same field extraction. Both paths share mResultType and detail1 to
 * detail4, which become the Result1 to Result4 extras. When web search is on, handleResult leaves
 * for a browser or search app and sets pendingSearchFlag, and onStart opens the result screen on
 * return.
 */
package app.create;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.base.fragment.BaseFragment;
import app.callback.StateCallback;
import app.ads.interstitial.InterstitialAdManager;
import app.util.AppPrefs;
import app.util.AppUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.CalendarParsedResult;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.WifiParsedResult;
import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.client.result.TelParsedResult;
import com.google.zxing.common.HybridBinarizer;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R;
import com.yalantis.ucrop.UCrop;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.AppOpenManager;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.main.QrCreatedActivty;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ScanFragment extends BaseFragment implements ZXingScannerView.ResultHandler {
    /**
     * Set to true when the gallery button is tapped; being static, it is shared by every instance
     * of the fragment.
     */
    public static boolean fromGallery = false;

    /**
     * The host activity, cast in onCreate; used to open the menu and to show history after the
     * result screen reports a save.
     */
    public StateCallback      listener;
    public ZXingScannerView                scannerView;
    /**
     * flashOn is loaded from the "Flash" preference and kept in step by toggleFlash; autoFocus
     * starts true and may be restored from saved state.
     */
    public boolean            flashOn, autoFocus = true;
    /**
     * Camera index passed to startCamera; read from "CamId" with default 0 and flipped between the
     * front and back ids by switchCamera.
     */
    public int                cameraId;
    public ImageView          flashImage, rotateImage;
    /**
     * Result decoded from the cropped gallery image, or null when no code was found in it.
     */
    public Result               mScanResult;
    /**
     * Name of the ZXing ParsedResultType, such as "URI", "WIFI" or "GEO"; both paths branch on it,
     * and it is sent as both "heading" and "category".
     */
    public String               mResultType;
    /**
     * Gallery-path text sent as the "text" extra: the display result, replaced by the raw text for
     * URI and PRODUCT, coordinates for GEO and event lines for CALENDAR.
     */
    public String              mScannedResult;
    public View rootView;
    /**
     * Indices into ZXingScannerView.ALL_FORMATS; null or empty is widened to every index by
     * applyFormats.
     */
    public ArrayList<Integer> selectedFormats;
    // Values kept for opening the result screen once the web search returns
    public String mSavedTextToShow;
    public String mSavedText;
    /**
     * Camera-path text sent as "text": the trimmed display result, replaced by the raw text for
     * URI, coordinates for GEO and event lines for CALENDAR.
     */
    public  String scanText;
    /**
     * Labelled text sent as "textToShow"; it starts as the display result and is rewritten for
     * EMAIL_ADDRESS, SMS, WIFI, TEL and GEO.
     */
    public  String displayText;
    public  String mSavedRawValue;
    /**
     * Type-specific fields sent as Result1 to Result4; for WIFI, for example, detail1 is the
     * encryption, detail2 the SSID and detail3 the password.
     */
    public  String detail1 = "", detail2 = "", detail3 = "", detail4="";
    /**
     * Set by handleResult just before it leaves for a browser or web search; onStart consumes it
     * once to open the result screen.
     */
    public  boolean pendingSearchFlag= false;
    public ViewGroup contentFrame;

    public ImageView galleryImage;

    /**
     * Filled by detectCameras. Both default to 0, so on a device with a single back camera at
     * index 0 switchCamera keeps choosing 0.
     */
    public int frontCameraId;
    public int backCameraId;

    /**
     * Sets the handler before starting the camera so decoded frames reach handleResult. Any
     * exception is swallowed, leaving the preview off without notice.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            scannerView.setResultHandler(this);
            scannerView.startCamera(cameraId);
            scannerView.setFlash(flashOn);
            scannerView.setAutoFocus(autoFocus);
        }
        catch (Exception e){

        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The flag is cleared before the activity starts, so returning from the browser opens the
        // result screen only once, using the values saved in handleResult.
        if (pendingSearchFlag){
            pendingSearchFlag = false;
            AppOpenManager.adsDisabled = true;
            startActivityForResult(new Intent(getActivity(), QrCreatedActivty.class)
                    .putExtra("texttogenerate", mSavedRawValue)
                    .putExtra("textToShow", mSavedTextToShow)
                    .putExtra("text", mSavedText)
                    .putExtra("Result1", detail1)
                    .putExtra("Result2", detail2)
                    .putExtra("Result4", detail4)
                    .putExtra("Result3", detail3)
                    .putExtra("heading", mResultType)
                    .putExtra("fromScan", true)
                    .putExtra("category", mResultType), 1000);
        }
        else {
            // Any start without a pending search sets the flag back to false.
            AppOpenManager.adsDisabled = false;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The autofocus state and format list come back only when a saved state exists; otherwise
        // autoFocus stays true and the formats stay null.
        if (savedInstanceState != null) {
            autoFocus       = savedInstanceState.getBoolean("AUTO_FOCUS_STATE", true);
            selectedFormats = savedInstanceState.getIntegerArrayList("SELECTED_FORMATS");
        }

        // Flash and camera choices are read from the activity's preferences each time the view is
        // built, so they survive restarts.
        flashOn = activity.preferences.getBoolean("Flash", false);
        cameraId = activity.preferences.getIntOrDefault("CamId", 0);

        if (scannerView != null) {
            scannerView.setBorderStrokeWidth(1);
            scannerView.setBorderColor(ContextCompat.getColor(activity, R.color.colorwhite));
            scannerView.setLaserEnabled(false);
        }
        // Runs after the restore above, so a restored format list wins; a missing list becomes
        // every format.
        applyFormats();

        // Must follow the CamId read, because detectCameras writes cameraId back under "CamId".
        detectCameras();

        view.findViewById(R.id.ic_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.openMenu();
            }
        });
        flashImage = view.findViewById(R.id.flash_img);
        rotateImage = view.findViewById(R.id.rotate_camera);
        galleryImage = view.findViewById(R.id.gallery);

        flashImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFlash();
            }
        });

        galleryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the previous result's fields so a gallery scan of one type doesn't send
                // details left over from another; request code 12 matches the picker branch in
                // onActivityResult.
                fromGallery = true;
                mScannedResult = "";
                detail1 = "";
                detail2 = "";
                detail3 = "";
                detail4 = "";
                mResultType = "";
                Intent intent = new Intent().setAction(Intent.ACTION_GET_CONTENT).setType("image/*");
                startActivityForResult(intent, 12);
            }
        });

        rotateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCamera();
            }
        });
    }

    /** The values of a card's field as one text; "" when the card has none. */
    public static String cardField(String[] values) {
        // Arrays.toString then strips the brackets, so {"Ann", "Bob"} becomes "Ann, Bob"; a value
        // that itself contains brackets loses them as well.
        return values == null ? "" : Arrays.toString(values).replace("[", "").replace("]", "").trim();
    }

    /**
     * A scanned event in the lines that EventCreate writes (title, start and end date d-M-yyyy,
     * start and end time H:m, description), which the result screen's Add Event reads. An event
     * without an end ends at its start.
     */
    public static String eventText(CalendarParsedResult event) {
        Date end = event.getEnd() != null ? event.getEnd() : event.getStart();
        // Neither pattern pads, so a single-digit day, month or minute prints as one digit, e.g.
        // minute 5 gives "H:5"; both formats use the device's default time zone.
        SimpleDateFormat date = new SimpleDateFormat("d-M-yyyy", Locale.US), time = new SimpleDateFormat("H:m", Locale.US);
        return "Event Title: " + java.util.Objects.toString(event.getSummary(), "") + "\nStart Date: " + date.format(event.getStart())
                + "\nEnd Date: " + date.format(end) + "\nStart Time: " + time.format(event.getStart()) + "\nEnd Time: " + time.format(end)
                + "\nDescription: " + java.util.Objects.toString(event.getDescription(), "") + "\n";
    }

    /**
     * Copies the ARGB pixels row by row (stride equals width) into one int array, e.g. 202,500
     * ints for a 450 by 450 crop. A luminance source and HybridBinarizer then feed a
     * MultiFormatReader with no hints, so every supported format is tried. Any exception,
     * including none found, returns null, which onActivityResult reports as no code.
     */
    public Result decodeQrFromBitmap(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        try {
            RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            MultiFormatReader reader = new MultiFormatReader();
            return reader.decodeWithState(binaryBitmap);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * JPEG quality 70 for the cropped output; free-style crop lets the user change the frame away
     * from the 1:1 ratio that startCrop starts with.
     */
    public final UCrop.Options createCropOptions() {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionQuality(70);
        options.setHideBottomControls(false);
        options.setFreeStyleCropEnabled(true);
        return options;
    }

    /**
     * Walks every camera index and records the last front and last back one seen, so with two back
     * cameras the higher index wins. It then saves the current cameraId under "CamId". Any
     * exception is swallowed and leaves the ids at their previous values.
     */
    public final void detectCameras() {
        try {
            int cameraCount = Camera.getNumberOfCameras();
            for (int camId = 0; camId < cameraCount; camId++) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
              Camera.getCameraInfo(camId, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    frontCameraId = camId;
                } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    backCameraId = camId;
                }
            }
            activity.preferences.saveInt("CamId", cameraId);
        }

     catch (Exception e){

        }
    }

    public final void switchCamera() {
        try {
            // With back 0 and front 1: cameraId 0 becomes 1 and 1 becomes 0; any other id, such as
            // 2, goes to the back camera.
            cameraId = cameraId == backCameraId ? frontCameraId : backCameraId;
            activity.preferences.saveInt("CamId", cameraId);
            // The open camera is stopped before the other one starts, since the preview holds one
            // camera at a time.
            scannerView.stopCamera();
            scannerView.startCamera(cameraId);
        }
        catch (Exception e){

        }
    }

    /**
     * Flips flashOn, swaps the icon, saves "Flash" so onViewCreated restores it, then applies it
     * to the live preview.
     */
    public final void toggleFlash() {

        try {
            if (flashOn) {
                flashOn = false;
                flashImage.setImageResource(R.drawable.torch);
            } else {
                flashOn = true;
                flashImage.setImageResource(R.drawable.torchon);
            }
            activity.preferences.putBoolean2("Flash", flashOn);
            scannerView.setFlash(flashOn);
        }
        catch (Exception e){

        }
    }

    /**
     * Hands the query to any app that handles ACTION_WEB_SEARCH; when none does, the exception is
     * only printed, and the caller's pendingSearchFlag stays set.
     */
    public void searchWeb(String query){
        try {
            Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
            intent.putExtra(SearchManager.QUERY, query);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks that some app can open the URI before starting it; when none can, nothing starts and
     * no message is shown.
     */
    public void openUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            if (intent.resolveActivity(activity.getPackageManager()) != null)
                startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays only when "playSound" is unset or true; the player releases itself when playback
     * completes.
     */
    public final void playBeep() {
        try {
            if (activity.preferences.getBoolean("playSound", true)) {
                MediaPlayer mediaPlayer = MediaPlayer.create(activity, R.raw.beep);
                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                mediaPlayer.start();
            }
        }catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    /**
     * An empty or null selection is widened to indices 0 to size-1. Each index is then mapped to
     * its format, so an index outside ALL_FORMATS throws.
     */
    public void applyFormats() {
        List formats = new ArrayList<>();
        if(selectedFormats == null || selectedFormats.isEmpty()) {
            selectedFormats = new ArrayList<>();
            for(int i = 0; i < ZXingScannerView.ALL_FORMATS.size(); i++) {
                selectedFormats.add(i);
            }
        }

        for(int index: selectedFormats) {
            formats.add(ZXingScannerView.ALL_FORMATS.get(index));
        }
        if (scannerView != null) {
            scannerView.setFormats(formats);
        }
    }

    public final void startCrop(Uri uri) {
        // A fixed name in the cache directory, so each crop overwrites the last.
        String destinationFileName = "SampleImage";

        destinationFileName += ".jpg";

        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(activity.getCacheDir(), destinationFileName)));
        // Starts square and caps the output at 450 by 450 pixels, which keeps the pixel array in
        // decodeQrFromBitmap small.
        uCrop.withAspectRatio(1.0F, 1.0F);
        uCrop.withMaxResultSize(450, 450);
        uCrop.withOptions(createCropOptions());
        // Passing this fragment sends the crop result to its onActivityResult with
        // UCrop.REQUEST_CROP.
        uCrop.start(activity, this);
    }



    /**
     * Vibrates for 600 ms when "vibrate" is unset or true; API 26 and up use a one-shot
     * VibrationEffect, older versions the millisecond overload.
     */
    public final void vibrate() {
        try {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (activity.preferences.getBoolean("vibrate", true)) {
                    vibrator.vibrate(VibrationEffect.createOneShot(600, VibrationEffect.DEFAULT_AMPLITUDE));
                }
            } else {
                if (activity.preferences.getBoolean("vibrate", true)) {
                    vibrator.vibrate(600);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void handleResult(final Result result) {
        // parseResult is called three times on the same result; the type name, the trimmed display
        // text and the parsed object all come from it.
        mResultType = ResultParser.parseResult(result).getType().toString();
        scanText = ResultParser.parseResult(result).getDisplayResult().trim();
        final ParsedResult parserResult = ResultParser.parseResult(result);

        // Stores the display text under "USERNAME" in the "MYPREFERENCENAME" preferences,
        // replacing the previous scan.
        SharedPreferences prefs=getActivity().getSharedPreferences("MYPREFERENCENAME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("USERNAME", scanText);
        editor.apply();

        // Copies the display text, taken before the URI override below, when "AutoClipBoard" is
        // unset or true.
        if (AppPrefs.getInstance().getBoolean("AutoClipBoard",true)) {
            Toast.makeText(activity, "Copied Successfully", Toast.LENGTH_SHORT).show();
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Text", scanText);
            clipboard.setPrimaryClip(clip);
        }

        vibrate();
        playBeep();

        // Taken before the URI override, so for a URI the shown text is the parsed display while
        // scanText becomes the raw text.
        displayText = scanText;

        if (mResultType.equals("URI")) {
            scanText = result.getText();
        }

        if (mResultType.equals("EMAIL_ADDRESS")) {
            EmailAddressParsedResult scanEmail = (EmailAddressParsedResult) parserResult;
            // Arrays.toString joins the recipients with ", "; wrapping a single subject or body in
            // an array turns a null value into the text "null".
            detail1 = Arrays.toString(scanEmail.getTos()).replace("[", "").replace("]", "").trim();
            detail2 = Arrays.toString(new String[]{scanEmail.getSubject()}).replace("[", "").replace("]", "").trim();
            detail3 = Arrays.toString(new String[]{scanEmail.getBody()}).replace("[", "").replace("]", "").trim();

            displayText = "Email : " + detail1+"\nSubject : "+detail2+"\nBody : "+detail3;
        }

        if (mResultType.equals("SMS")) {
            SMSParsedResult scanSMS = (SMSParsedResult) parserResult;
            detail1 = Arrays.toString(scanSMS.getNumbers()).replace("[", "").replace("]", "").trim();
            detail2 = Arrays.toString(new String[]{scanSMS.getBody()}).replace("[", "").replace("]", "").trim();

            displayText = "Phone : " + detail1+"\nMSG : "+detail2;
        }

        if (mResultType.equals("WIFI")) {
            WifiParsedResult wifiScan = (WifiParsedResult) parserResult;
            detail1 = Arrays.toString(new String[]{wifiScan.getNetworkEncryption()}).replace("[", "").replace("]", "").trim();
            detail2 = Arrays.toString(new String[]{wifiScan.getSsid()}).replace("[", "").replace("]", "").trim();
            detail3 = Arrays.toString(new String[]{wifiScan.getPassword()}).replace("[", "").replace("]", "").trim();

            // detail1 holds the encryption, but the shown text lists name, password and then type.
            displayText = "Netword Name : " + detail2+"\nPassword : "+detail3+"\nWifi Type : "+detail1;
        }

        // No shown text is built here, so the address book's display result stays as textToShow.
        if (mResultType.equals("ADDRESSBOOK")) {
            com.google.zxing.client.result.AddressBookParsedResult scanAddressBook = (com.google.zxing.client.result.AddressBookParsedResult) parserResult;
            detail1 = cardField(scanAddressBook.getNames());
            detail2 = cardField(scanAddressBook.getPhoneNumbers());
            detail3 = cardField(scanAddressBook.getEmails());
            detail4 = cardField(scanAddressBook.getAddresses());

        }

        if (mResultType.equals("TEL")) {
            TelParsedResult scanTel = (TelParsedResult) parserResult;
            // The number comes from the parsed result, while the shown text uses the trimmed
            // display result.
            detail1 = scanTel.getNumber();

            displayText = "Phone : " + scanText;
        }

        if (mResultType.equals("GEO")) {
            GeoParsedResult scanGeo = (GeoParsedResult) parserResult;
            detail1 = String.valueOf(scanGeo.getLatitude());
            detail2 = String.valueOf(scanGeo.getLongitude());
            // Strips "(", "q=" and ")" from the query, e.g. "q=Cafe (Main)" gives "Cafe Main"; a
            // null query gives "".
            detail3 = java.util.Objects.toString(scanGeo.getQuery(), "").replace("(", "").replace("q=", "").replace(")", "");

            displayText = "Latitude : " + detail1 + "\nLogitude : " + detail2;
            // Latitude and longitude on separate lines, followed by a newline and a space.
            scanText = detail1 + "\n" + detail2 + "\n ";

        }

        if (mResultType.equals("CALENDAR")) {
            // The shown text stays the parsed display result; only "text" carries the event lines.
            scanText = eventText((CalendarParsedResult) parserResult);
        }

        // Web search takes the kinds it searches; the others open their result screen.
        if (AppPrefs.getInstance().getBoolean("WebSearch",false) && Arrays.asList("URI", "PRODUCT", "TEXT").contains(mResultType)) {
            mSavedTextToShow = displayText;
            mSavedText       = scanText;
            mSavedRawValue   = result.getText();

            if (mResultType.equals("URI")) {
                pendingSearchFlag = true;
                openUrl(result.getText());
            }
            if (mResultType.equals("PRODUCT")) {
                pendingSearchFlag = true;
                searchWeb(result.getText());
            }
            if (mResultType.equals("TEXT")) {
                pendingSearchFlag = true;
                searchWeb(result.getText());
            }

        } else {
            Log.d("scanlog", scanText);

            // With a nonzero strategy, shows a 2-second indeterminate dialog and ignores the
            // ticks. It then dismisses the dialog and opens the result screen in the ad manager's
            // callback. The lambda reads the fields when it runs, not when the timer starts.
            if (AppUtils.interstitialStrategy != 0) {
                final ProgressDialog progressDialog = ProgressDialog.show(activity,
                        activity.getResources().getString(R.string.qr_code_progress_loading),
                        activity.getResources().getString(R.string.qr_code_progress_loading_message),
                        true);

                new CountDownTimer(2000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        progressDialog.dismiss();

                        InterstitialAdManager.getInstance().showAd(activity, () -> startActivityForResult(new Intent(getActivity(), QrCreatedActivty.class)
                                .putExtra("texttogenerate",result.getText())
                                .putExtra("textToShow", displayText)
                                .putExtra("text", scanText)
                                .putExtra("Result1", detail1)
                                .putExtra("Result2", detail2)
                                .putExtra("Result4", detail4)
                                .putExtra("Result3", detail3)
                                .putExtra("heading", mResultType)
                                .putExtra("fromScan", true)
                                .putExtra("category", mResultType), 1000));
                    }
                }.start();

            } else {
                // With strategy 0 the result screen opens at once with the same extras.
                startActivityForResult(new Intent(getActivity(), QrCreatedActivty.class)
                        .putExtra("texttogenerate", result.getText())
                        .putExtra("textToShow", displayText)
                        .putExtra("text", scanText)
                        .putExtra("Result1", detail1)
                        .putExtra("Result2", detail2)
                        .putExtra("Result4", detail4)
                        .putExtra("Result3", detail3)
                        .putExtra("heading", mResultType)
                        .putExtra("fromScan", true)
                        .putExtra("category", mResultType), 1000);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1000 is the result screen, 12 the image picker and UCrop.REQUEST_CROP the crop
        // screen.
        if (requestCode == 1000 && Activity.RESULT_OK == resultCode && data != null) {
            boolean isSave = data.getBooleanExtra("isSave", false);

            // Only a result screen that reports "isSave" true switches the host to history.
            if (isSave) {
                if (listener != null) listener.showHistory();
            }
        }
        else if (requestCode == 12 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Log.i("testingTag", "onActivityResult: called");
            Uri selectedImageUri = data.getData();

            if (null != selectedImageUri) {
                // Set to true before the crop screen opens and back to false when the crop returns
                // OK.
                AppOpenManager.adsDisabled = true;
                startCrop(selectedImageUri);
            }
        }
        else if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            AppOpenManager.adsDisabled = false;
            Uri imageUri = UCrop.getOutput(data);
            Log.i("testingTag", "onActivityResult: " + imageUri.getPath());

            if (imageUri == null) return;

            InputStream imageStream = null;
            try {
                imageStream = activity.getContentResolver().openInputStream(imageUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            if (imageStream == null) return;

            // The stream is closed only after the bitmap is fully decoded from it.
            final Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
            try {
                imageStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            selectedImage.compress(Bitmap.CompressFormat.JPEG, 20, baos);

            // Decodes the full cropped bitmap; a null result falls through to the no-code toast.
            mScanResult = decodeQrFromBitmap(selectedImage);

            if (mScanResult != null) {
                // The same type-by-type extraction as handleResult, but into mScannedResult and
                // textToShow; here PRODUCT also gets the raw text.
                mResultType = ResultParser.parseResult(mScanResult).getType().toString();
                String textToShow = ResultParser.parseResult(mScanResult).getDisplayResult().trim();
                mScannedResult = textToShow;
                final ParsedResult parserResult = ResultParser.parseResult(mScanResult);

                if (mResultType.equals("URI")) {
                    mScannedResult = mScanResult.getText();

                }
                if (mResultType.equals("PRODUCT")) {
                    mScannedResult = mScanResult.getText();

                }

                if (mResultType.equals("EMAIL_ADDRESS")) {
                    EmailAddressParsedResult scanEmail = (EmailAddressParsedResult) parserResult;
                    detail1 = Arrays.toString(scanEmail.getTos()).replace("[", "").replace("]", "").trim();
                    detail2 = Arrays.toString(new String[]{scanEmail.getSubject()}).replace("[", "").replace("]", "").trim();
                    detail3 = Arrays.toString(new String[]{scanEmail.getBody()}).replace("[", "").replace("]", "").trim();

                    textToShow = "Email : " + detail1+"\nSubject : "+detail2+"\nBody : "+detail3;

                }

                if (mResultType.equals("SMS")) {
                    SMSParsedResult scanSMS = (SMSParsedResult) parserResult;
                    detail1 = Arrays.toString(scanSMS.getNumbers()).replace("[", "").replace("]", "").trim();
                    detail2 = Arrays.toString(new String[]{scanSMS.getBody()}).replace("[", "").replace("]", "").trim();

                    textToShow = "Phone : " + detail1+"\nMSG : "+detail2;

                }

                if (mResultType.equals("WIFI")) {
                    WifiParsedResult wifiScan = (WifiParsedResult) parserResult;
                    detail1 = Arrays.toString(new String[]{wifiScan.getNetworkEncryption()}).replace("[", "").replace("]", "").trim();
                    detail2 = Arrays.toString(new String[]{wifiScan.getSsid()}).replace("[", "").replace("]", "").trim();
                    detail3 = Arrays.toString(new String[]{wifiScan.getPassword()}).replace("[", "").replace("]", "").trim();

                    textToShow = "Netword Name : " + detail2+"\nPassword : "+detail3+"\nWifi Type : "+detail1;

                }

                if (mResultType.equals("ADDRESSBOOK")) {
                    com.google.zxing.client.result.AddressBookParsedResult scanAddressBook = (com.google.zxing.client.result.AddressBookParsedResult) parserResult;
                    detail1 = cardField(scanAddressBook.getNames());
                    detail2 = cardField(scanAddressBook.getPhoneNumbers());
                    detail3 = cardField(scanAddressBook.getEmails());
                    detail4 = cardField(scanAddressBook.getAddresses());

                }

                if (mResultType.equals("TEL")) {
                    TelParsedResult scanTel = (TelParsedResult) parserResult;
                    detail1 = scanTel.getNumber();

                    textToShow = "Phone : " + mScannedResult;
                }

                if (mResultType.equals("GEO")) {
                    GeoParsedResult scanGeo = (GeoParsedResult) parserResult;
                    detail1 = String.valueOf(scanGeo.getLatitude());
                    detail2 = String.valueOf(scanGeo.getLongitude());
                    detail3 = java.util.Objects.toString(scanGeo.getQuery(), "").replace("(", "").replace("q=", "").replace(")", "");

                    textToShow = "Latitude : " + detail1 + "\nLogitude : " + detail2;
                    mScannedResult = detail1 + "\n" + detail2 + "\n ";
                }

                if (mResultType.equals("CALENDAR")) {
                    mScannedResult = eventText((CalendarParsedResult) parserResult);
                }


                try {


                        Log.d("gallerylog","mScannedResult"+mScannedResult);
                        // The WiFi text holds the network password, so it is kept out of the log
                        Log.d("gallerylog","texttoshow"+(mResultType.equals("WIFI") ? "" : textToShow));
                        Log.d("gallerylog","result"+mScanResult.getText());
                        Log.d("gallerylog","mScannedResult"+mScannedResult);
                        Log.d("gallerylog","mScannedResult"+mScannedResult);
                        Log.d("gallerylog","mScannedResult"+mScannedResult);
                        Log.d("gallerylog","mScannedResult"+mScannedResult);



                    // Exceptions while starting the result screen are swallowed, so a failed
                    // launch leaves the user on the scanner.
                    startActivityForResult(new Intent(getActivity(), QrCreatedActivty.class)
                            .putExtra("text", mScannedResult)
                            .putExtra("textToShow",textToShow)
                            .putExtra("texttogenerate",mScanResult.getText())
                            .putExtra("Result1",detail1)
                            .putExtra("Result2",detail2)
                            .putExtra("Result3",detail3)
                            .putExtra("Result4",detail4)
                            .putExtra("heading", mResultType)
                            .putExtra("fromScan", true)
                            .putExtra("category", mResultType), 1000);

                }
                catch (Exception e){

                }

            }
            else {
                // Shown when the cropped image held no code ZXing could read.
                AppUtils.showToast(activity, getString(R.string.no_qr));
            }
        }
        else if (resultCode == UCrop.RESULT_ERROR) {
            // A crop error is only logged; the user stays on the scanner.
            Log.i("testingTag", "onActivityResult: error result called");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            setHasOptionsMenu(false);

        // Requires the host activity to implement StateCallback, or the cast throws
        // ClassCastException.
        this.listener = (StateCallback) activity;
        // Created once per fragment instance, so the same scanner view survives view recreation
        // and is moved to each new layout.
        scannerView = new ZXingScannerView(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView= inflater.inflate(R.layout.fragment_scan, container, false);

            contentFrame = rootView.findViewById(R.id.content_frame);

            // A view can have only one parent, so it is detached from the old layout before being
            // added, or addView would throw IllegalStateException.
            if (scannerView.getParent() != null) {
                ((ViewGroup) scannerView.getParent()).removeView(scannerView);
            }
            contentFrame.addView(scannerView);

            return rootView;

    }

    /**
     * Stops the camera on every pause so other apps can use it; onResume starts it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (scannerView != null) {
            scannerView.stopCamera();
        }
    }
}
