package app.create;

import android.app.Activity;
import android.app.ProgressDialog;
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

import app.base.fragment.BaseFragment;
import app.callback.StateCallback;
import app.ads.interstitial.InterstitialAdManager;
import app.util.AppPrefs;
import app.util.AppUtils;
import c.f.e.k;
import c.f.e.o;
import c.f.e.r;
import c.f.e.y.a.h_2;
import c.f.e.y.a.j0;
import c.f.e.y.a.m;
import c.f.e.y.a.q;
import c.f.e.y.a.u;
import c.f.e.y.a.w;
import c.f.e.y.a.z;
import c.f.e.z.j;
import c.j.a.i_2;
import g.a.a.b.a_2;

import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.AppOpenManager;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.main.QrCreatedActivty;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScanFragment extends BaseFragment implements a_2.b_2 {
    public static boolean fromGallery = false;

    public StateCallback      listener;
    public a_2                scannerView;
    public boolean            flashOn, autoFocus = true;
    public int                cameraId;
    public ImageView          flashImage, rotateImage;
    public r               mScanResult;
    public String               mResultType;
    public String              mScannedResult;
    public View rootView;
    public ArrayList<Integer> selectedFormats;
    // Values kept for opening the result screen once the web search returns
    public String mSavedTextToShow;
    public String mSavedText;
    public  String scanText;
    public  String displayText;
    public  String mSavedRawValue;
    public  String detail1 = "", detail2 = "", detail3 = "", detail4="";
    public  boolean pendingSearchFlag= false;
    public ViewGroup contentFrame;

    public ImageView galleryImage;

    public int frontCameraId;
    public int backCameraId;

    @Override
    public void B0() {
        super.B0();

        try {
            scannerView.setResultHandler(this);
            scannerView.e(cameraId);
            scannerView.setFlash(flashOn);
            scannerView.setAutoFocus(autoFocus);
        }
        catch (Exception e){

        }
    }

    @Override
    public void D0() {
        super.D0();

        if (pendingSearchFlag){
            pendingSearchFlag = false;
            AppOpenManager.adsDisabled = true;
            x1(new Intent(j(), QrCreatedActivty.class)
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
            AppOpenManager.adsDisabled = false;
        }
    }

    @Override
    public void F0(View view, Bundle savedInstanceState) {
        super.F0(view, savedInstanceState);

        if (savedInstanceState != null) {
            autoFocus       = savedInstanceState.getBoolean("AUTO_FOCUS_STATE", true);
            selectedFormats = savedInstanceState.getIntegerArrayList("SELECTED_FORMATS");
        }

        flashOn = activity.preferences.getBoolean("FLASH_STATE", false);
        cameraId = activity.preferences.getIntOrDefault("CamId", 0);

        if (scannerView != null) {
            scannerView.setBorderStrokeWidth(1);
            scannerView.setBorderColor(b.i.f.a_2.d(activity, com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R.color.colorwhite));
            scannerView.setLaserEnabled(false);
        }
        applyFormats();

        detectCameras();

        view.findViewById(com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R.id.ic_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onLoad();
            }
        });
        flashImage = (ImageView) view.findViewById(com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R.id.flash_img);
        rotateImage = (ImageView) view.findViewById(com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R.id.rotate_camera);
        galleryImage = (ImageView) view.findViewById(com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R.id.gallery);

        flashImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFlash();
            }
        });

        galleryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromGallery = true;
                mScannedResult = "";
                detail1 = "";
                detail2 = "";
                detail3 = "";
                detail4 = "";
                mResultType = "";
                Intent intent = new Intent().setAction(Intent.ACTION_GET_CONTENT).setType("image/*");
                x1(intent, 12);
            }
        });

        rotateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCamera();
            }
        });
    }

    public r decodeQrFromBitmap(Bitmap bitmap) {
        int[] intArray = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(intArray, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        try {
            o source = new o(bitmap.getWidth(), bitmap.getHeight(), intArray);
            c.f.e.c_2 binaryBitmap = new c.f.e.c_2(new j(source));
            k reader = new k();
            r result = reader.c(binaryBitmap);
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    public final i_2.a_2 createCropOptions() {
        i_2.a_2 options = new i_2.a_2();
        options.b(70);
        options.d(false);
        options.c(true);
        return options;
    }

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
            activity.preferences.saveInt("CamId", backCameraId);
        }

     catch (Exception e){

        }
    }

    public final void switchCamera() {
        try {
            cameraId = cameraId == backCameraId ? frontCameraId : backCameraId;
            activity.preferences.saveInt("CamId", cameraId);
            scannerView.f();
            scannerView.e(cameraId);
        }
        catch (Exception e){

        }
    }

    public final void toggleFlash() {

        try {
            if (flashOn) {
                flashOn = false;
                flashImage.setImageResource(com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R.drawable.torch);
            } else {
                flashOn = true;
                flashImage.setImageResource(com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R.drawable.torchon);
            }
            activity.preferences.putBoolean2("Flash", flashOn);
            scannerView.setFlash(flashOn);
        }
        catch (Exception e){

        }
    }

    public void searchWeb(String myurl){
        try {
            Intent intent3 = new Intent(Intent.ACTION_WEB_SEARCH);
            intent3.putExtra(android.app.SearchManager.QUERY, myurl);
            v1(intent3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openUrl(String myurl) {
        try {
            Intent Myintent = new Intent(Intent.ACTION_VIEW);
            Myintent.setData(Uri.parse(myurl));
            Myintent.addCategory(Intent.CATEGORY_BROWSABLE);
            if (Myintent.resolveActivity(activity.getPackageManager()) != null)
                v1(Myintent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void playBeep() {
        try {
            if (activity.preferences.getBoolean("playSound", true)) {
                MediaPlayer mediaPlayer = MediaPlayer.create(activity, com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R.raw.beep);
                mediaPlayer.start();
            }
        }catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    public void applyFormats() {
        List formats = new ArrayList<>();
        if(selectedFormats == null || selectedFormats.isEmpty()) {
            selectedFormats = new ArrayList<>();
            for(int i = 0; i < a_2.y.size(); i++) {
                selectedFormats.add(i);
            }
        }

        for(int index: selectedFormats) {
            formats.add(a_2.y.get(index));
        }
        if (scannerView != null) {
            scannerView.setFormats(formats);
        }
    }

    public final void startCrop(Uri uri) {
        String destinationFileName = "SampleImage";

        destinationFileName += ".jpg";

        i_2 uCrop = i_2.c(uri, Uri.fromFile(new File(activity.getCacheDir(), destinationFileName)));
        uCrop.f(1.0F, 1.0F);
        uCrop.g(450, 450);
        uCrop.h(createCropOptions());
        uCrop.d(activity, this);
    }



    public final void vibrate() {
        try {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (Build.VERSION.SDK_INT >= 26) {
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
    public void b(final r result) {
        mResultType = u.l(result).b().toString();
        scanText = u.l(result).a().trim();
        final q parserResult = u.l(result);

        SharedPreferences prefs=j().getSharedPreferences("MYPREFERENCENAME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("USERNAME", scanText);
        editor.apply();

        if (AppPrefs.getInstance().getBoolean("AutoClipBoard",true)) {
            Toast.makeText(activity, "Copied Successfully", Toast.LENGTH_SHORT).show();
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Text", scanText);
            clipboard.setPrimaryClip(clip);
        }

        vibrate();
        playBeep();

        displayText = scanText;

        if (mResultType.equals("URI")) {
            scanText = result.f();
        }

        if (mResultType.equals("EMAIL_ADDRESS")) {
            h_2 scanEmail = (h_2) parserResult;
            detail1 = Arrays.toString(scanEmail.g()).replace("[", "").replace("]", "").trim();
            detail2 = Arrays.toString(new String[]{scanEmail.f()}).replace("[", "").replace("]", "").trim();
            detail3 = Arrays.toString(new String[]{scanEmail.e()}).replace("[", "").replace("]", "").trim();

            displayText = "Email : " + detail1+"\nSubject : "+detail2+"\nBody : "+detail3;
        }

        if (mResultType.equals("SMS")) {
            w scanSMS = (w) parserResult;
            detail1 = Arrays.toString(scanSMS.f()).replace("[", "").replace("]", "").trim();
            detail2 = Arrays.toString(new String[]{scanSMS.e()}).replace("[", "").replace("]", "").trim();

            displayText = "Phone : " + detail1+"\nMSG : "+detail2;
        }

        if (mResultType.equals("WIFI")) {
            j0 wifiScan = (j0) parserResult;
            detail1 = Arrays.toString(new String[]{wifiScan.e()}).replace("[", "").replace("]", "").trim();
            detail2 = Arrays.toString(new String[]{wifiScan.g()}).replace("[", "").replace("]", "").trim();
            detail3 = Arrays.toString(new String[]{wifiScan.f()}).replace("[", "").replace("]", "").trim();

            displayText = "Netword Name : " + detail2+"\nPassword : "+detail3+"\nWifi Type : "+detail1;
        }

        if (mResultType.equals("ADDRESSBOOK")) {
            c.f.e.y.a.d_2 scanAddressBook = (c.f.e.y.a.d_2) parserResult;
            detail1 = Arrays.toString(scanAddressBook.g()).replace("[", "").replace("]", "").trim();
            detail2 = Arrays.toString(scanAddressBook.h()).replace("[", "").replace("]", "").trim();
            detail3 = Arrays.toString(scanAddressBook.f()).replace("[", "").replace("]", "").trim();
            detail4 = Arrays.toString(scanAddressBook.e()).replace("[", "").replace("]", "").trim();

        }

        if (mResultType.equals("TEL")) {
            z scanTel = (z) parserResult;
            detail1 = scanTel.e();

            displayText = "Phone : " + scanText;
        }

        if (mResultType.equals("GEO")) {
            m scanGeo = (m) parserResult;
            detail1 = String.valueOf(scanGeo.e());
            detail2 = String.valueOf(scanGeo.f());
            detail3 = scanGeo.g().replace("(", "").replace("q=", "").replace(")", "");

            displayText = "Latitude : " + detail1 + "\nLogitude : " + detail2;
            scanText = detail1 + "\n" + detail2 + "\n ";

        }

        if (AppPrefs.getInstance().getBoolean("WebSearch",false)) {
            mSavedTextToShow = displayText;
            mSavedText       = scanText;
            mSavedRawValue   = result.f();

            if (mResultType.equals("URI")) {
                pendingSearchFlag = true;
                openUrl(result.f());
            }
            if (mResultType.equals("PRODUCT")) {
                pendingSearchFlag = true;
                searchWeb(result.f());
            }
            if (mResultType.equals("TEXT")) {
                pendingSearchFlag = true;
                searchWeb(result.f());
            }

        } else {
            Log.d("scanlog", scanText);

            if (AppUtils.historyFlag != 0) {
                final ProgressDialog progressDialog = ProgressDialog.show(activity,
                        activity.getResources().getString(com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R.string.qr_code_progress_loading),
                        activity.getResources().getString(com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R.string.qr_code_progress_loading_message),
                        true);

                new CountDownTimer(2000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        progressDialog.dismiss();

                        InterstitialAdManager.getInstance().showAd(activity, () -> x1(new Intent(j(), QrCreatedActivty.class)
                                .putExtra("texttogenerate",result.f())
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
                x1(new Intent(j(), QrCreatedActivty.class)
                        .putExtra("texttogenerate", result.f())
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
    public void b0(int requestCode, int resultCode, Intent data) {
        super.b0(requestCode, resultCode, data);

        if (requestCode == 1000 && Activity.RESULT_OK == resultCode && data != null) {
            boolean isSave = data.getBooleanExtra("isSave", false);

            if (isSave) {
                if (listener != null) listener.onTimeout();
            }
        }
        else if (requestCode == 12 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Log.i("testingTag", "onActivityResult: called");
            Uri selectedImageUri = data.getData();

            if (null != selectedImageUri) {
                AppOpenManager.adsDisabled = true;
                startCrop(selectedImageUri);
            }
        }
        else if (requestCode == 69 && resultCode == Activity.RESULT_OK) {
            AppOpenManager.adsDisabled = false;
            Uri imageUri = i_2.b(data);
            Log.i("testingTag", "onActivityResult: " + imageUri.getPath());

            if (imageUri == null) return;

            InputStream imageStream = null;
            try {
                imageStream = activity.getContentResolver().openInputStream(imageUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            if (imageStream == null) return;

            final Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            selectedImage.compress(Bitmap.CompressFormat.JPEG, 20, baos);

            mScanResult = decodeQrFromBitmap(selectedImage);

            if (mScanResult != null) {
                mResultType = u.l(mScanResult).b().toString();
                String textToShow = u.l(mScanResult).a().trim();
                mScannedResult = textToShow;
                final q parserResult = u.l(mScanResult);

                if (mResultType.equals("URI")) {
                    mScannedResult = mScanResult.f();

                }
                if (mResultType.equals("PRODUCT")) {
                    mScannedResult = mScanResult.f();

                }

                if (mResultType.equals("EMAIL_ADDRESS")) {
                    h_2 scanEmail = (h_2) parserResult;
                    detail1 = Arrays.toString(scanEmail.g()).replace("[", "").replace("]", "").trim();
                    detail2 = Arrays.toString(new String[]{scanEmail.f()}).replace("[", "").replace("]", "").trim();
                    detail3 = Arrays.toString(new String[]{scanEmail.e()}).replace("[", "").replace("]", "").trim();

                    textToShow = "Email : " + detail1+"\nSubject : "+detail2+"\nBody : "+detail3;

                }

                if (mResultType.equals("SMS")) {
                    w scanSMS = (w) parserResult;
                    detail1 = Arrays.toString(scanSMS.f()).replace("[", "").replace("]", "").trim();
                    detail2 = Arrays.toString(new String[]{scanSMS.e()}).replace("[", "").replace("]", "").trim();

                    textToShow = "Phone : " + detail1+"\nMSG : "+detail2;

                }

                if (mResultType.equals("WIFI")) {
                    j0 wifiScan = (j0) parserResult;
                    detail1 = Arrays.toString(new String[]{wifiScan.e()}).replace("[", "").replace("]", "").trim();
                    detail2 = Arrays.toString(new String[]{wifiScan.g()}).replace("[", "").replace("]", "").trim();
                    detail3 = Arrays.toString(new String[]{wifiScan.f()}).replace("[", "").replace("]", "").trim();

                    textToShow = "Netword Name : " + detail2+"\nPassword : "+detail3+"\nWifi Type : "+detail1;

                }

                if (mResultType.equals("ADDRESSBOOK")) {
                    c.f.e.y.a.d_2 scanAddressBook = (c.f.e.y.a.d_2) parserResult;
                    detail1 = Arrays.toString(scanAddressBook.g()).replace("[", "").replace("]", "").trim();
                    detail2 = Arrays.toString(scanAddressBook.h()).replace("[", "").replace("]", "").trim();
                    detail3 = Arrays.toString(scanAddressBook.f()).replace("[", "").replace("]", "").trim();

                }

                if (mResultType.equals("TEL")) {
                    z scanTel = (z) parserResult;
                    detail1 = scanTel.e();

                    textToShow = "Phone : " + mScannedResult;
                }

                if (mResultType.equals("GEO")) {
                    m scanGeo = (m) parserResult;
                    detail1 = String.valueOf(scanGeo.e());
                    detail2 = String.valueOf(scanGeo.f());
                    detail3 = scanGeo.g().replace("(", "").replace("q=", "").replace(")", "");

                    textToShow = "Latitude : " + detail1 + "\nLogitude : " + detail2;
                    mScannedResult = detail1 + "\n" + detail2 + "\n ";
                }


                try {


                        Log.d("gallerylog","mScannedResult"+mScannedResult);
                        // The WiFi text holds the network password, so it is kept out of the log
                        Log.d("gallerylog","texttoshow"+(mResultType.equals("WIFI") ? "" : textToShow));
                        Log.d("gallerylog","result"+mScanResult.f());
                        Log.d("gallerylog","mScannedResult"+mScannedResult);
                        Log.d("gallerylog","mScannedResult"+mScannedResult);
                        Log.d("gallerylog","mScannedResult"+mScannedResult);
                        Log.d("gallerylog","mScannedResult"+mScannedResult);



                    x1(new Intent(j(), QrCreatedActivty.class)
                            .putExtra("text", mScannedResult)
                            .putExtra("textToShow",textToShow)
                            .putExtra("texttogenerate",mScanResult.f())
                            .putExtra("Result1",detail1)
                            .putExtra("Result2",detail2)
                            .putExtra("Result3",detail3)
                            .putExtra("heading", mResultType)
                            .putExtra("fromScan", true)
                            .putExtra("category", mResultType), 1000);

                }
                catch (Exception e){

                }

            }
            else {
                AppUtils.showToast(activity, L(com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R.string.no_qr));
            }
        }
        else if (resultCode == 96) {
            Log.i("testingTag", "onActivityResult: error result called");
        }
    }

    @Override
    public void g0(Bundle savedInstanceState) {
        super.g0(savedInstanceState);
            n1(false);

        this.listener = (StateCallback) activity;
        scannerView = new a_2(j());

    }

    @Override
    public View k0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView= inflater.inflate(com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R.layout.fragment_scan, container, false);

            contentFrame = (ViewGroup) rootView.findViewById(com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R.id.content_frame);

            if (scannerView.getParent() != null) {
                ((ViewGroup) scannerView.getParent()).removeView(scannerView);
            }
            contentFrame.addView(scannerView);

            return rootView;

    }

    @Override
    public void w0() {
        super.w0();
        if (scannerView != null) {
            scannerView.f();
        }
    }
}
