/*
 * Shows a created or scanned QR code or barcode with its text and a grid of actions for its
 * category, and lets the user save, share, delete, favourite or restyle it. onCreate picks one of
 * three sources from the launching extras: a stored history row found by id, a scan result that it
 * encodes here, or a freshly created code whose bitmap is already in the shared
 * AppUtils.lastBitmap. The fields it fills (text, textToShow, category, historyItem and the
 * contact strings) are read later by the share, save and action-row handlers. The edit options
 * start EditQrActivtiy with request code 2000, and onActivityResult shows the bitmap again. Saving
 * and sharing capture the qrLayout view as a PNG.
 */
package com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.main;

import android.Manifest;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidmads.library.qrgenearator.QRGEncoder;
import app.history.db.HistoryItem;
import app.model.NamedCount;
import app.util.AppPrefs;
import app.util.AppUtils;

import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.base.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Acts as the click listener for the five edit-option layouts registered in setClickListeners; the
 * action grid rows set their own listeners in QrActionAdapter.
 */
public class QrCreatedActivty extends BaseActivity implements View.OnClickListener
{
    public ImageView qrImage;
    public TextView headText;
    public ImageView favIcon;
    public LinearLayout changeBgLayout;
    public LinearLayout patternsLayout;
    public LinearLayout logoLayout;
    public LinearLayout stylesLayout;
    public LinearLayout colorLayout;
    public TextView contentText;
    /**
     * Raw content of the code. The scan bitmap check, saving, addCalendarEvent, several action
     * rows and the default openUrl action read it; history mode copies the stored text into it.
     */
    public String text;
    /**
     * Set only from the extras, so it stays null for a history row; the share button and the URI
     * action use that null to fall back to historyItem.txt.
     */
    public String textToShow;
    /**
     * String encoded into the scan bitmap and handed to the edit screen; when the "texttogenerate"
     * extra is absent it takes the value of text.
     */
    public String textToGenerate;
    /**
     * Selects the action mapping in the adapter, the history icon and whether the fixed upc
     * drawable replaces the bitmap; starts as an empty string until onCreate assigns it.
     */
    public String category = "";
    /**
     * Icon id saved with the row: the "image" extra (-1 when missing) in create mode, or
     * AppUtils.getHistoryIcon(category) in scan mode.
     */
    public int imageType;
    /**
     * Returned as "setFav" by onBackPressed. It stays 2 until the star is tapped; after that it
     * holds the new state, 1 or 0.
     */
    public int favState = 2;
    public String heading = "";
    public QrActionAdapter adapter;
    /**
     * The span lookup in initViews reads this field's size, so it must be the same list the
     * adapter is built from.
     */
    public List<NamedCount> actions = new ArrayList<>();
    /**
     * Non-null only when the screen opened from history and the lookup found the row; the share,
     * delete and action handlers branch on it.
     */
    public HistoryItem historyItem;
    public RecyclerView recyclerView;
    /**
     * Filled from the scan extras Result1 to Result4. Several action rows also pass them as
     * general first, second and third values, for example as SMS number and body or map
     * coordinates.
     */
    public String contactName, contactPhone, contactEmail, postalAddress;
    /**
     * Held in a field so the dialog's own button can dismiss it.
     */
    public AlertDialog permissionDialog;
    public String shareText;
    /**
     * The view whose rendered pixels become the saved and shared image, including any styling
     * shown around the code.
     */
    public RelativeLayout qrLayout;
    public WifiManager wifiManager;
    /**
     * "Scan" or "Create"; saved with the row, and the share button compares a stored row's
     * scanOrcreate with "Scan".
     */
    public String mode = "Create";
    public TextView saveButton;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_qr_created );
        // Fetched once here so addWifiNetwork can use it from the action grid.
        wifiManager = ( WifiManager ) this.activity.getApplicationContext().getSystemService( Context.WIFI_SERVICE );
        // initViews must run first: setClickListeners registers on the layouts that initViews
        // looks up, and in the other order those fields would still be null.
        initViews();
        setClickListeners();

        // Without extras none of the three modes runs, and the screen keeps its layout defaults.
        Bundle extras = this.getIntent().getExtras();
        if ( extras != null )
        {
            boolean fromHistory = extras.getBoolean( "fromHistory", false );
            if ( fromHistory )
            {
                // Primary key of the stored row, with -1 when the extra is missing.
                int id = extras.getInt( "id", -1 );
                historyItem = viewModel.getById( id );
                // If no row is found the text and image stay blank, but the fragNum filter and the
                // visibility changes below still run.
                if ( historyItem != null )
                {
                    category = historyItem.category;
                    // The default action opens text, which only the extras fill, so a stored row gives its own.
                    text = historyItem.txt;
                    contentText.setText( historyItem.txt );
                    headText.setText( historyItem.heading );
                    // The action list and its adapter are built here from the stored category and
                    // text, so in history mode the grid exists only when the row was found.
                    actions = AppUtils.getActionsFor( category, historyItem.txt );
                    adapter = new QrActionAdapter( actions );
                    recyclerView.setAdapter( adapter );
                    // The stored string is the Base64 PNG written by encodeQrToBase64 on save, so
                    // the image shown is the captured layout, not a freshly encoded code.
                    qrImage.setImageBitmap( decodeBase64ToBitmap( historyItem.bitmap ) );
                    // Only isFav 1 switches to the filled star; otherwise the icon from the layout
                    // stays.
                    if ( historyItem.isFav == 1 )
                    {
                        favIcon.setImageResource( R.drawable.fill_star );
                    }
                    // Each tap flips isFav in memory and in the database through updateQrItem, and
                    // records the new value in favState. Starting from 0, the first tap gives 1
                    // with a filled star, and a second tap gives 0 again.
                    favIcon.setOnClickListener( view ->
                    {
                        if ( historyItem.isFav == 0 )
                        {
                            favState = 1;
                            favIcon.setImageResource( R.drawable.fill_star );
                            updateQrItem( 1, historyItem.id );
                            historyItem.isFav = 1;
                            AppUtils.showToast( activity, getString( R.string.add_to_fav ) );

                        }
                        else
                        {
                            favState = 0;
                            historyItem.isFav = 0;
                            favIcon.setImageResource( R.drawable.add_favorite );
                            updateQrItem( 0, historyItem.id );
                            AppUtils.showToast( activity, getString( R.string.rem_fav ) );
                        }

                    } );

                }

                // Resets the shared view model's filter to match the history list that opened this
                // screen. Value 1 sets today's date in dd-MM-yyyy, 2 sets an empty string and 3
                // sets "1"; any other value leaves the filter unchanged.
                int fragNum = extras.getInt( "fragNum", 0 );
                switch ( fragNum )
                {
                    case 1:
                        SimpleDateFormat dateFormat = new SimpleDateFormat( "dd-MM-yyyy", Locale.getDefault() );
                        String today = dateFormat.format( new Date() );
                        viewModel.setFilter( today );
                        break;
                    case 2:
                        viewModel.setFilter( "" );
                        break;
                    case 3:
                        viewModel.setFilter( "1" );
                        break;


                }
                // A stored row is already saved, so the save button and edit options are hidden
                // and the action grid is shown.
                favIcon.setVisibility( View.VISIBLE );
                findViewById( R.id.layout_edit ).setVisibility( View.GONE );
                saveButton.setVisibility( View.GONE );
                recyclerView.setVisibility( View.VISIBLE );

            }
            else
            {
                text = extras.getString( "text" );
                textToShow = extras.getString( "textToShow" );
                // The key is lower-case, unlike the camel-case keys beside it; callers must use
                // the same spelling.
                textToGenerate = extras.getString( "texttogenerate", text );
                category = extras.getString( "category" );
                heading = extras.getString( "heading" );
                headText.setText( heading );
                Log.d( "devuser", "Heading: " + category );
                // A missing flag reads as false, which selects create mode.
                boolean fromScan = extras.getBoolean( "fromScan" );
                if ( fromScan )
                {
                    mode = "Scan";
                    try
                    {
                        // Scan mode shows textToShow, which can differ from the raw text kept for
                        // actions and saving.
                        contentText.setText( textToShow );
                        Log.d( "devuser", "TextToShow" + text );
                        // These extras are null when the scanner did not supply them.
                        contactName = extras.getString( "Result1" );
                        contactPhone = extras.getString( "Result2" );
                        contactEmail = extras.getString( "Result3" );
                        postalAddress = extras.getString( "Result4" );
                        findViewById( R.id.layout_edit ).setVisibility( View.GONE );
                        recyclerView.setVisibility( View.VISIBLE );
                        actions = AppUtils.getActionsFor( category, text );
                        adapter = new QrActionAdapter( actions );
                        recyclerView.setAdapter( adapter );
                        // An empty scan result counts as an error: a toast shows and the screen
                        // closes.
                        if ( ! ( text.equals( "" ) ) )
                        {
                            // Encodes textToGenerate at size 150. The light colour is set to the
                            // transparent colour resource, so the layout's background shows
                            // between the dark modules.
                            QRGEncoder qrgEncoder = new QRGEncoder( textToGenerate, null, "TEXT_TYPE", 150 );
                            qrgEncoder.setColorWhite( ContextCompat.getColor( activity, R.color.colorTransparent ) );

                            // Kept in AppUtils.lastBitmap, which the create path and
                            // onActivityResult also display.
                            AppUtils.lastBitmap = qrgEncoder.getBitmap();
                            // PRODUCT and TEXT scans show the fixed upc drawable instead of the
                            // encoded QR, although lastBitmap still holds the bitmap.
                            switch ( category )
                            {
                                case "PRODUCT":
                                case "TEXT":
                                    qrImage.setImageResource( R.drawable.upc );
                                    break;
                                default:
                                    qrImage.setImageBitmap( AppUtils.lastBitmap );
                                    break;
                            }
                        }
                        else
                        {
                            AppUtils.showToast( activity, getString( R.string.error_occ ) );
                            finish();
                        }
                        // Scan mode takes its history icon from the category, while create mode
                        // reads it from the extras.
                        imageType = AppUtils.getHistoryIcon( category );
                    }
                    catch ( Exception e )
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    mode = "Create";
                    // In create mode the content area shows the heading rather than the raw text.
                    contentText.setText( heading );
                    imageType = extras.getInt( "image", -1 );
                    // In create mode the bitmap is expected to be ready in AppUtils.lastBitmap
                    // before this screen starts.
                    if ( AppUtils.lastBitmap != null )
                    {
                        qrImage.setImageBitmap( AppUtils.lastBitmap );
                    }
                    // Only PRODUCT uses the drawable in create mode; TEXT shows the bitmap here,
                    // unlike in scan mode. If lastBitmap is null the image view is cleared.
                    if ( category.equals( "PRODUCT" ) )
                    {
                        qrImage.setImageResource( R.drawable.upc );
                    }
                    else
                    {
                        qrImage.setImageBitmap( AppUtils.lastBitmap );
                    }
                }
            }
        }
        // Delete asks for confirmation first. The Yes handler removes the row and finishes; No
        // only closes the dialog.
        findViewById( R.id.delete ).setOnClickListener( view ->
        {

            AlertDialog.Builder builder = new AlertDialog.Builder( this.activity );
            builder.setTitle( R.string.qr_code_alert );
            builder.setMessage( R.string.qr_code_alert_message );
            builder.setPositiveButton( getString( R.string.yes ), ( dialog, id ) ->
            {
                // Only a stored row can be deleted. The "deleteRow" result tells the caller to
                // refresh; with no row, Yes just closes the screen.
                if ( historyItem != null )
                {
                    deleteQrItem( historyItem.id );
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra( "deleteRow", true );
                    setResult( Activity.RESULT_OK, returnIntent );
                    finish();
                }
                dialog.dismiss();
                finish();
            } );
            builder.setNegativeButton( getString( R.string.no ), ( dialog, id ) -> dialog.dismiss() );
            builder.show();
        } );
        // Close finishes without setting a result, unlike the back button, which returns "setFav".
        findViewById( R.id.tv_close ).setOnClickListener( view -> finish() );
        // Scanned content is shared as plain text, whether it came from this intent or from a
        // stored scan row; created codes are shared as a captured image.
        findViewById( R.id.iv_share ).setOnClickListener( view ->
        {
            // The lambda reads the launching bundle captured in onCreate, so the fromScan flag
            // reflects how this screen was started.
            if ( extras.getBoolean( "fromScan" ) || ( historyItem != null && historyItem.scanOrcreate.equals( "Scan" ) ) )
            {
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
                {
                    // A history row has no textToShow, so its stored text is shared instead.
                    shareText = textToShow == null ? historyItem.txt : textToShow;
                    Intent shareIntent = new Intent();
                    shareIntent.setAction( Intent.ACTION_SEND );
                    shareIntent.putExtra( Intent.EXTRA_TEXT, shareText );
                    shareIntent.setType( "text/plain" );
                    startActivity( shareIntent );

                }
                else
                {
                    shareText = textToShow == null ? historyItem.txt : textToShow;
                    Intent shareIntent = new Intent();
                    shareIntent.setAction( Intent.ACTION_SEND );
                    shareIntent.putExtra( Intent.EXTRA_TEXT, shareText );
                    shareIntent.setType( "text/plain" );
                    startActivity( shareIntent );
                }
            }
            else
            {
                // From M on, storage permission is checked before the capture. When it has to be
                // requested, the answer arrives in onRequestPermissionsResult, which shares
                // through saveAndShareQr rather than shareQrCode.
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
                {
                    if ( AppUtils.hasStoragePermissions( activity ) )
                    {
                        shareQrCode();
                    }
                    else
                    {
                        AppUtils.requestStoragePermissions( activity );
                    }
                }
                else
                {
                    shareQrCode();
                }
            }
        } );
        // Saves a new row with the current date and time, the captured image, both text forms and
        // the mode, returns "isSave" to the caller and closes.
        saveButton.setOnClickListener( view ->
        {
            //pick current date
            SimpleDateFormat dateFormat = new SimpleDateFormat( "dd-MM-yyyy", Locale.getDefault() );
            String currentDate = dateFormat.format( new Date() );

            //pick current time
            SimpleDateFormat timeFormat = new SimpleDateFormat( "hh:mm aa", Locale.getDefault() );
            String currentTime = timeFormat.format( new Date() );

            // Captures the on-screen layout, so any background, logo or colour applied in the
            // editor is part of the stored image.
            String imageString = encodeQrToBase64();
            insertQrCode( imageType, text, currentDate, currentTime, category, imageString, heading, "generate", textToShow, mode );

            Intent returnIntent = new Intent();
            returnIntent.putExtra( "isSave", true );
            setResult( Activity.RESULT_OK, returnIntent );
            // PRODUCT and TEXT are shown as barcodes, so they get a barcode message; other
            // categories use the QR string resource.
            if ( category.equals( "PRODUCT" ) || category.equals( "TEXT" ) )
            {
                Toast.makeText( activity, "Barcode saved ", Toast.LENGTH_SHORT ).show();
            }
            else
            {
                AppUtils.showToast( activity, getString( R.string.qr_Save ) );
            }
            finish();
        } );
    }

    /**
     * Sends all five edit-option layouts to onClick, which tells them apart by view id.
     */
    public final void setClickListeners()
    {
        changeBgLayout.setOnClickListener( this );
        patternsLayout.setOnClickListener( this );
        logoLayout.setOnClickListener( this );
        stylesLayout.setOnClickListener( this );
        colorLayout.setOnClickListener( this );
    }

    public final void initViews()
    {
        headText = findViewById( R.id.head_text );
        qrImage = findViewById( R.id.imageView );
        favIcon = findViewById( R.id.iv_fav );
        contentText = findViewById( R.id.text );
        saveButton = findViewById( R.id.save );
        qrLayout = findViewById( R.id.rel_ss );
        recyclerView = findViewById( R.id.recView );
        // Two columns; the span lookup below decides whether an action takes one column or both.
        GridLayoutManager layoutManager = new GridLayoutManager( activity, 2 );
        recyclerView.setLayoutManager( layoutManager );
        // Actions share a row only when their count is even; otherwise each one takes the full width
        layoutManager.setSpanSizeLookup( new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize( int position )
            {

                // Four actions give a span of 1 each, so two share a row; three actions give a
                // span of 2 each, so every action fills a row. The size is read at layout time
                // from the actions field.
                if ( actions.size() % 2 == 0 )
                {
                    return 1;
                }
                else
                {
                    return 2;
                }
            }
        } );
        changeBgLayout = findViewById( R.id.ll_change_bg );
        patternsLayout = findViewById( R.id.ll_patterns );
        logoLayout = findViewById( R.id.ll_logo );
        stylesLayout = findViewById( R.id.ll_styles );
        colorLayout = findViewById( R.id.ll_color );
        // Runs after the lookups above so the theme tint reaches views that already exist.
        applyThemeColor();
    }

    /**
     * Reads the theme colour resource from AppPrefs and applies it to the header background, the
     * icons, the close text and the status bar.
     */
    public final void applyThemeColor()
    {
        int color = ContextCompat.getColor( activity, AppPrefs.getInstance().getThemeColor() );
        findViewById( R.id.head ).setBackgroundColor( color );
        ( ( ImageView ) findViewById( R.id.iv_share ) ).setColorFilter( color );
        ( ( ImageView ) findViewById( R.id.delete ) ).setColorFilter( color );
        ( ( ImageView ) findViewById( R.id.iv_fav ) ).setColorFilter( color );
        ( ( ImageView ) findViewById( R.id.iv_1 ) ).setColorFilter( color );
        ( ( ImageView ) findViewById( R.id.iv_2 ) ).setColorFilter( color );
        ( ( ImageView ) findViewById( R.id.iv_3 ) ).setColorFilter( color );
        ( ( ImageView ) findViewById( R.id.iv_4 ) ).setColorFilter( color );
        ( ( TextView ) findViewById( R.id.tv_close ) ).setTextColor( color );
        AppUtils.setStatusBarColor( activity, color );
    }


    /**
     * Handles only request code 1. A granted permission captures the layout and shares it through
     * the temp file; any other answer shows the explanation dialog.
     */
    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults )
    {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );

        if ( requestCode == 1 )
        {
            // An empty grantResults array, as when the request is interrupted, is treated as a
            // denial.
            if ( grantResults.length > 0 && grantResults[ 0 ] == PackageManager.PERMISSION_GRANTED )
            {
                Bitmap bitmap = AppUtils.captureLayout( qrLayout );
                saveAndShareQr( bitmap );
                return;
            }
            showStoragePermissionMessage();
        }
    }

    /**
     * Picks the wording and the dialog button from the platform's rationale flags for the storage
     * permissions.
     */
    public final void showStoragePermissionMessage()
    {
        boolean gotoSettings;
        String content;
        // A true rationale for write means the user can still be asked again, so the dialog offers
        // a plain Ok.
        if ( ActivityCompat.shouldShowRequestPermissionRationale( this, Manifest.permission.WRITE_EXTERNAL_STORAGE ) )
        {
            gotoSettings = false;
            content = getString( R.string.stor_denied );
        }
        else
        {
            content = getString( R.string.storeaa_denied );
            // The Settings button appears only when the read rationale is also false, the case
            // where asking again does not show a prompt.
            gotoSettings = !ActivityCompat.shouldShowRequestPermissionRationale( this, Manifest.permission.READ_EXTERNAL_STORAGE );
        }
        showPermissionDialog( this.activity, content, gotoSettings );
    }

    /**
     * The builder and inflater use the activity passed in, while the button handler and the show
     * guard check this.activity. The dialog cannot be cancelled by back or outside touches, so its
     * button is the only way to close it.
     */
    public void showPermissionDialog( Activity activity, String message, final boolean gotoSettings )
    {
        View dialogView = LayoutInflater.from( activity ).inflate( R.layout.dialog_permission, null );
        AlertDialog.Builder builder = new AlertDialog.Builder( activity );
        builder.setView( dialogView );
        builder.setCancelable( false );
        permissionDialog = builder.create();
        permissionDialog.setCanceledOnTouchOutside( false );
        ( ( TextView ) dialogView.findViewById( R.id.normal ) ).setText( message );
        TextView close = dialogView.findViewById( R.id.close );
        // The label follows gotoSettings, and on click the dialog is dismissed before the settings
        // screen opens.
        close.setText( gotoSettings ? "Settings" : "Ok" );
        close.setOnClickListener( view ->
        {
            try
            {
                if ( !this.activity.isFinishing() )
                {
                    if ( permissionDialog != null && permissionDialog.isShowing() )
                    {
                        permissionDialog.dismiss();
                    }
                }
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }
            if ( gotoSettings )
            {
                AppUtils.openAppSettings( this.activity );
            }
        } );
        // Skips showing when the activity is finishing, since showing a dialog then can fail.
        if ( !this.activity.isFinishing() )
        {
            permissionDialog.show();
        }
    }


    /**
     * Writes the bitmap to QrCode.png in a temp folder under the app's external files directory
     * and shares that file. The fixed name means each call overwrites the previous image; errors
     * are printed or ignored, with no message to the user.
     */
    public void saveAndShareQr( Bitmap bitmap )
    {
        try
        {
            // we place our image inside the root directory files directory of our android app. You can place it anywhere.
            File path = new File( getExternalFilesDir( null ) + "/temp/" );
            // Make sure the path directory exists.
            if ( !path.exists() )
            {
                // Make it, if it doesn't exit
                path.mkdirs();
            }
            // Same file on every call, so the newest capture replaces the previous one.
            File file = new File( path, "QrCode.png" );
            //explicitly refreshing the file to the media storage so that we can share the app to other app
            MediaScannerConnection.scanFile( this, new String[]{ file.getPath() }, null, ( path1, uri ) ->
            {
            } );
            // Save your stream, don't forget to flush() it before closing it.
            try
            {
                // PNG is lossless, so the quality value 100 has no effect on the output.
                FileOutputStream out = new FileOutputStream( file );
                bitmap.compress( Bitmap.CompressFormat.PNG, 100, out );
                out.flush();
                out.close();
                // call this to share the image here
                shareImageFile( file );
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }
        }
        catch ( Exception ignored )
        {
        }
    }

    /**
     * Sends the file as an image stream. From M on it builds a content Uri with the package name
     * plus ".provider" and grants read access; before M it uses a plain file Uri. The chooser
     * opens only if some app can handle the intent.
     */
    public void shareImageFile( File file )
    {
        try
        {
            Intent intent = new Intent( Intent.ACTION_SEND );
            intent.setType( "image/*" );
            Uri imageUri;
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
            {
                imageUri = FileProvider.getUriForFile( activity, getApplicationContext().getPackageName() + ".provider", file );
                intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
            }
            else
            {
                imageUri = Uri.fromFile( file );
            }
            intent.putExtra
                    (
                            Intent.EXTRA_STREAM,
                            imageUri
                    );
            Log.i( "testingTag", "shareImage: " + file );
            intent.putExtra( Intent.EXTRA_TEXT, getString( R.string.app_name ) );
            if ( intent.resolveActivity( getPackageManager() ) != null )
            {
                startActivity( Intent.createChooser( intent, "Share Via" ) );
            }
        }
        catch ( Exception ignored )
        {
        }
    }

    /**
     * Unlike saveAndShareQr, it writes to a new UUID-named PNG under the app's Pictures folder, so
     * each share leaves a separate file. The content Uri uses a fixed authority string.
     */
    public final void shareQrCode()
    {
        String fileName = UUID.randomUUID() + ".png";
        File file = new File( activity.getExternalFilesDir( Environment.DIRECTORY_PICTURES ), fileName );
        Bitmap bitmap = AppUtils.captureLayout( qrLayout );
        try
        {
            FileOutputStream stream = new FileOutputStream( file );
            bitmap.compress( Bitmap.CompressFormat.PNG, 100, stream );
            stream.flush();
            stream.close();
        }
        catch ( Exception e )
        {
            Log.i( "TAG", "shareQrCode: ", e );
        }

        Uri contentUri = FileProvider.getUriForFile( getApplicationContext(), "com.renlera.qrcodereader.barcodegenerator.qrscannerapp.provider", file );
        Intent shareIntent = new Intent();
        shareIntent.setAction( Intent.ACTION_SEND );
        shareIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        shareIntent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
        shareIntent.putExtra( Intent.EXTRA_STREAM, contentUri );
        shareIntent.setType( "image/png" );
        Log.i( "testingTag", "shareImage 2: " + contentUri.getPath() );
        // The chooser starts with code 999, which onActivityResult does not act on.
        startActivityForResult( Intent.createChooser( shareIntent, getString( R.string.share_with ) ), 999 );
    }

    /**
     * Captures qrLayout, compresses it to PNG and returns it as Base64 text for storage in the
     * database. DEFAULT flags add line breaks, which decodeBase64ToBitmap reads with the same
     * flags.
     */
    public final String encodeQrToBase64()
    {
        Bitmap bitmap = AppUtils.captureLayout( qrLayout );
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress( Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream );
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString( byteArray, Base64.DEFAULT );

    }

    /**
     * Returns null when the string is not valid Base64; BitmapFactory also returns null when the
     * bytes are not an image. A null result leaves the image view empty.
     */
    public Bitmap decodeBase64ToBitmap( String base64String )
    {
        try
        {
            byte[] decodedBytes = Base64.decode( base64String, Base64.DEFAULT );
            return BitmapFactory.decodeByteArray( decodedBytes, 0, decodedBytes.length );
        }
        catch ( Exception e )
        {
            e.getMessage();
            return null;
        }
    }

    /**
     * Passes the query to the system web search; an error starting it, such as having no handler,
     * is caught and printed.
     */
    public void webSearch( String query )
    {
        try
        {
            Intent intent = new Intent( Intent.ACTION_WEB_SEARCH );
            intent.putExtra( SearchManager.QUERY, query );
            startActivity( intent );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Parses the raw string as a Uri and starts a view intent only if some app can resolve it;
     * otherwise nothing happens.
     */
    public void openUrl( String arg )
    {
        try
        {
            Intent intent = new Intent( Intent.ACTION_VIEW );
            intent.setData( Uri.parse( arg ) );
            if ( intent.resolveActivity( getPackageManager() ) != null )
            {
                startActivity( intent );
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );

        // 2000 is the request code used for every edit option. A result carrying "change" reloads
        // the bitmap the edit screen left in AppUtils.lastBitmap.
        if ( requestCode == 2000 )
        {
            if ( resultCode == Activity.RESULT_OK && data != null )
            {
                if ( data.getBooleanExtra( "change", false ) )
                {
                    if ( AppUtils.lastBitmap != null )
                    {
                        qrImage.setImageBitmap( AppUtils.lastBitmap );
                    }
                    // A PRODUCT code keeps the upc drawable even after an edit.
                    if ( category.equals( "PRODUCT" ) )
                    {
                        qrImage.setImageResource( R.drawable.upc );
                    }
                }
            }
        }
    }

    /**
     * The view intent is limited to one package, so only that installed app can take the Uri; if
     * none resolves, a toast shows instead.
     */
    public final void launchWhatsApp( String content )
    {
        try
        {
            PackageManager packageManager = getPackageManager();
            // Create a new Intent and set the action to ACTION_VIEW
            Intent whatsappIntent = new Intent( Intent.ACTION_VIEW );
            whatsappIntent.setPackage( "com.whatsapp" );
            whatsappIntent.setData( Uri.parse( content ) );
            if ( whatsappIntent.resolveActivity( packageManager ) != null )
            {
                startActivity( whatsappIntent );
            }
            else
            {
                AppUtils.showToast( this.activity, getString( R.string.wh_no ) );
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * The Wi-Fi configuration API expects plain SSID and key strings wrapped in double quotes, so
     * an SSID of Home is stored as "Home" with its quotes. The code adds the network, disconnects,
     * enables the new network id with attemptConnect set, and reconnects.
     */
    public final void addWifiNetwork( String ssid, String password )
    {
        try
        {
            WifiConfiguration conf = new WifiConfiguration();
            conf.SSID = String.format( "\"%s\"", ssid );
            conf.preSharedKey = String.format( "\"%s\"", password );
            int networkId = wifiManager.addNetwork( conf );
            wifiManager.disconnect();
            wifiManager.enableNetwork( networkId, true );
            wifiManager.reconnect();

        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * ACTION_SENDTO with a bare mailto Uri limits the targets to e-mail apps; the address goes in
     * EXTRA_EMAIL as a one-element array.
     */
    public final void sendEmail( String email, String subject, String body )
    {
        Intent intent = new Intent( Intent.ACTION_SENDTO );
        intent.setData( Uri.parse( "mailto:" ) );
        intent.putExtra( Intent.EXTRA_EMAIL, new String[]{ email } );
        intent.putExtra( Intent.EXTRA_SUBJECT, subject );
        intent.putExtra( Intent.EXTRA_TEXT, body );
        startActivity( Intent.createChooser( intent, "Email via" ) );
    }

    /**
     * The smsto Uri carries the number, and "sms_body" prefills the message text.
     */
    public final void sendSms( String number, String message )
    {
        Intent intent = new Intent( Intent.ACTION_SENDTO, Uri.parse( "smsto:" + number ) );
        intent.putExtra( "sms_body", message );
        startActivity( intent );
    }

    /**
     * Returns favState so the history list can update its star. A value of 2 means the star was
     * not touched.
     */
    @Override
    public void onBackPressed()
    {
        Intent returnIntent = new Intent();
        returnIntent.putExtra( "setFav", favState );
        setResult( Activity.RESULT_OK, returnIntent );
        finish();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    public final void addCalendarEvent()
    {

        try
        {
            // The lines are title, start and end date (d-M-yyyy), start and end time (H:m) and
            // description, as EventCreate writes them; numbers holds their numeric parts in that order from numbers[1].
            String[] lines = text.split( "\n" );
            // Because each line starts with a label, the split leaves an empty numbers[0], and the
            // digits start at index 1.
            String[] numbers = ( lines[ 1 ] + lines[ 2 ] + lines[ 3 ] + lines[ 4 ] ).split( "\\D+" );
            Calendar beginTime = Calendar.getInstance();
            // Calendar months are zero-based, so a month field of 3 becomes index 2. Seconds and
            // milliseconds keep the current time's values.
            beginTime.set( Integer.parseInt( numbers[ 3 ] ), Integer.parseInt( numbers[ 2 ] ) - 1, Integer.parseInt( numbers[ 1 ] ), Integer.parseInt( numbers[ 7 ] ), Integer.parseInt( numbers[ 8 ] ) );
            Calendar endTime = Calendar.getInstance();
            endTime.set( Integer.parseInt( numbers[ 6 ] ), Integer.parseInt( numbers[ 5 ] ) - 1, Integer.parseInt( numbers[ 4 ] ), Integer.parseInt( numbers[ 9 ] ), Integer.parseInt( numbers[ 10 ] ) );
            startActivity( new Intent( Intent.ACTION_INSERT )
                    .setData( CalendarContract.Events.CONTENT_URI )
                    .putExtra( CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis() )
                    .putExtra( CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis() )
                    .putExtra( CalendarContract.Events.TITLE, lines[ 0 ].substring( "Event Title: ".length() ) )
                    .putExtra( CalendarContract.Events.DESCRIPTION, lines[ 5 ].substring( "Description: ".length() ) ) );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Plays the click animation, then opens the editor with request code 2000, the text to encode
     * and a per-option number: ll_change_bg sends 0, ll_styles 1, ll_logo 2, ll_color 3 and
     * ll_patterns 4.
     */
    @Override
    public void onClick( View view )
    {
        startClickAnimation( view, () ->
        {
            switch ( view.getId() )
            {
                case R.id.ll_change_bg:
                    startActivityForResult( new Intent( this.activity, EditQrActivtiy.class ).putExtra( "text", textToGenerate ).putExtra( "number", 0 ), 2000 );
                    break;

                case R.id.ll_patterns:
                    startActivityForResult( new Intent( this.activity, EditQrActivtiy.class ).putExtra( "text", textToGenerate ).putExtra( "number", 4 ), 2000 );
                    break;

                case R.id.ll_logo:
                    startActivityForResult( new Intent( this.activity, EditQrActivtiy.class )
                            .putExtra( "text", textToGenerate ).putExtra( "number", 2 ), 2000 );
                    break;

                case R.id.ll_styles:
                    startActivityForResult( new Intent( this.activity, EditQrActivtiy.class ).putExtra( "text", textToGenerate ).putExtra( "number", 1 ), 2000 );
                    break;

                case R.id.ll_color:
                    startActivityForResult( new Intent( this.activity, EditQrActivtiy.class ).putExtra( "text", textToGenerate ).putExtra( "number", 3 ), 2000 );
                    break;
            }
        } );
    }

    /**
     * An inner class, so its rows read the activity's category, text, historyItem and contact
     * fields at tap time rather than at bind time.
     */
    public class QrActionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        public final List<NamedCount> items;

        public QrActionAdapter( List<NamedCount> items )
        {
            this.items = items;
        }

        @Override
        public int getItemCount()
        {
            return items.size();
        }

        @Override
        public void onBindViewHolder( @NonNull RecyclerView.ViewHolder holder, int position )
        {
            // onCreateViewHolder creates only ActionViewHolder, so this cast holds for every row.
            ActionViewHolder viewHolder = ( ActionViewHolder ) holder;
            viewHolder.labelView.setText( items.get( position ).name );
            viewHolder.iconView.setImageResource( items.get( position ).iconId );
            // Tints each icon with the theme colour from the inherited preferences on every bind.
            viewHolder.iconView.setColorFilter( ContextCompat.getColor( activity, preferences.getThemeColor() ) );
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType )
        {
            return new ActionViewHolder( LayoutInflater.from( activity ).inflate( R.layout.row_action, parent, false ) );
        }

        public class ActionViewHolder extends RecyclerView.ViewHolder
        {
            public TextView labelView;
            public ImageView iconView;

            public ActionViewHolder( View itemView )
            {
                super( itemView );
                iconView = itemView.findViewById( R.id.image );
                labelView = itemView.findViewById( R.id.text );
                // A tap first maps the category string to an action code, then runs the behaviour
                // for that code.
                itemView.setOnClickListener( view -> startClickAnimation( itemView, () ->
                {
                    // Map the QR category to the action performed when a row is tapped
                    int action;
                    // Matching is exact and case-sensitive: "Event" and "CALENDAR" both give 4,
                    // and an unlisted string gives -1. The default label sits in the middle, but
                    // Java checks every case before it falls to the default.
                    switch ( category )
                    {

                        case "SMS_TYPE":
                            action = 2;
                            break;

                        default:
                            action = -1;
                            break;

                        case "SMS":
                            action = 3;
                            break;

                        case "ADDRESSBOOK":
                            action = 0;
                            break;

                        case "GEO":
                            action = 6;
                            break;

                        case "Product":
                            action = 13;
                            break;

                        case "CONTACT_TYPE":
                            action = 1;
                            break;
                        case "Twitter":
                            action = 12;
                            break;
                        case "Facebook":
                            action = 9;
                            break;
                        case "Youtube":
                            action = 10;
                            break;
                        case "Instagram":
                            action = 11;
                            break;
                        case "TEXT_TYPE":
                            action = 18;
                            break;
                        case "TEXT":
                            action = 19;
                            break;
                        case "URI":
                            action = 20;
                            break;
                        case "PRODUCT":
                            action = 21;
                            break;
                        case "Whatsapp":
                            action = 7;
                            break;
                        case "WIFI":
                            action = 8;
                            break;
                        case "Location":
                            action = 5;
                            break;
                        case "CALENDAR":
                        case "Event":
                            action = 4;
                            break;
                        case "EMAIL_ADDRESS":
                            action = 14;
                            break;
                        case "EMAIL_TYPE":
                            action = 15;
                            break;
                        case "PHONE":
                            action = 16;
                            break;
                        case "TEL":
                            action = 17;
                            break;

                    }
                    String phoneNumber;
                    switch ( action )
                    {
                        case 0:
                        case 1:
                            // A stored row has no Result extras, so its text gives the contact: a created
                            // contact (1) keeps first name, last name and phone. A scanned card (0) keeps zxing's
                            // display lines (name, then address, phone, e-mail when the card has them), so its
                            // phone and e-mail are the first lines of their form.
                            if ( historyItem != null )
                            {
                                // For a created contact, three lines are needed; fewer throw
                                // inside the click handler.
                                String[] contactLines = historyItem.txt.split( "\n" );
                                contactName = action == 1 ? contactLines[ 0 ] + " " + contactLines[ 1 ] : contactLines[ 0 ];
                                contactPhone = action == 1 ? contactLines[ 2 ] : null;
                                contactEmail = null;
                                for ( int k = 1; action == 0 && k < contactLines.length; k++ )
                                {
                                    if ( contactEmail == null && Patterns.EMAIL_ADDRESS.matcher( contactLines[ k ] ).matches() )
                                    {
                                        contactEmail = contactLines[ k ];
                                    }
                                    else if ( contactPhone == null && Patterns.PHONE.matcher( contactLines[ k ] ).matches() )
                                    {
                                        contactPhone = contactLines[ k ];
                                    }
                                }
                            }
                            // When getAdapterPosition() returns 0 the phone number is dialled and the contact
                            // insert is skipped. Otherwise the scanned Result1 to Result4 values
                            // prefill a new raw contact.
                            if ( getAdapterPosition() == 0 )
                            {
                                AppUtils.dialPhone( contactPhone, activity );
                                break;
                            }
                            // For a stored row postalAddress was never set from extras, so the
                            // insert form gets no address.
                            Intent contactIntent = new Intent( Intent.ACTION_INSERT );
                            contactIntent.setType( ContactsContract.RawContacts.CONTENT_TYPE );
                            contactIntent.putExtra( ContactsContract.Intents.Insert.NAME, contactName ).putExtra( ContactsContract.Intents.Insert.PHONE, contactPhone ).putExtra( ContactsContract.Intents.Insert.EMAIL, contactEmail ).putExtra( ContactsContract.Intents.Insert.POSTAL, postalAddress );
                            startActivityForResult( contactIntent, 1 );
                            break;
                        // A stored row gives its first two lines as number and body, and fewer
                        // than two lines does nothing. A scan passes Result1 and Result2 as number
                        // and body.
                        case 2:
                        case 3:
                            if ( historyItem != null )
                            {
                                String[] smsLines = historyItem.txt.split( "\n" );
                                if ( smsLines.length >= 2 )
                                {
                                    sendSms( smsLines[ 0 ], smsLines[ 1 ] );
                                }
                            }
                            else
                            {
                                sendSms( contactName, contactPhone );
                            }
                            break;
                        case 4:
                            // The event is read from text: a stored row's, or a scanned event's, which
                            // ScanFragment writes in the lines of a created event.
                            addCalendarEvent();
                            break;
                        // Needs a network connection. A stored row's first two lines, or the
                        // scan's Result1 and Result2, form the q parameter of a maps query URL,
                        // which opens only if some app resolves it.
                        case 5:
                        case 6:
                            if ( historyItem != null )
                            {
                                String[] geoLines = historyItem.txt.split( "\n" );
                                if ( AppUtils.isNetworkAvailable( activity ) )
                                {
                                    if ( geoLines.length >= 2 )
                                    {
                                        Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( "http://maps.google.com/maps?q=" + geoLines[ 0 ] + "," + geoLines[ 1 ] ) );
                                        if ( intent.resolveActivity( activity.getPackageManager() ) != null )
                                        {
                                            activity.startActivity( intent );
                                        }
                                    }
                                }
                                else
                                {
                                    AppUtils.showToast( activity, getString( R.string.inter_not ) );
                                }
                            }
                            else
                            {
                                if ( AppUtils.isNetworkAvailable( activity ) )
                                {
                                    Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( "http://maps.google.com/maps?q=" + contactName + "," + contactPhone ) );
                                    if ( intent.resolveActivity( activity.getPackageManager() ) != null )
                                    {
                                        activity.startActivity( intent );
                                    }
                                }
                                else
                                {
                                    AppUtils.showToast( activity, getString( R.string.inter_not ) );
                                }
                            }
                            break;
                        // Acts only on a stored row, whose whole text is passed as the Uri; for a
                        // scan this row does nothing.
                        case 7:
                            if ( historyItem != null )
                            {
                                launchWhatsApp( historyItem.txt );
                            }
                            break;
                        case 8:
                            String content = historyItem != null ? historyItem.txt : text;
                            String[] wifiLines = content.split( "\n" );
                            if ( wifiLines != null && wifiLines.length >= 4 )
                            {
                                addWifiNetwork( wifiLines[ 0 ], wifiLines[ 2 ] );
                            }
                            break;

                        // The social and product categories search the whole text without the
                        // network check that actions 18 to 21 make.
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                            if ( historyItem != null )
                            {
                                webSearch( historyItem.txt );
                            }
                            else
                            {
                                webSearch( text );
                            }
                            break;
                        // A stored row supplies address, subject and an optional body from its
                        // first three lines, with an empty body when only two exist. A scan passes
                        // Result1, Result2 and Result3.
                        case 14:
                        case 15:
                            if ( historyItem != null )
                            {
                                String[] emailLines = historyItem.txt.split( "\n" );
                                if ( emailLines.length >= 2 )
                                {
                                    sendEmail( emailLines[ 0 ], emailLines[ 1 ], emailLines.length >= 3 ? emailLines[ 2 ] : "" );
                                }
                            }
                            else
                            {
                                sendEmail( contactName, contactPhone, contactEmail );
                            }
                            break;

                        // Dials the whole text as the number.
                        case 16:
                        case 17:
                            phoneNumber = historyItem != null ? historyItem.txt : text;
                            AppUtils.dialPhone( phoneNumber, activity );
                            break;
                        case 18:
                        case 19:
                            String searchText = historyItem != null ? historyItem.txt : text;
                            if ( AppUtils.isNetworkAvailable( activity ) )
                            {
                                webSearch( searchText );
                            }
                            else
                            {
                                AppUtils.showToast( activity, getString( R.string.inter_not ) );
                            }
                            break;
                        // textToShow is set for scans and creations, so a stored row falls back to
                        // its text; either way the URI is searched rather than opened.
                        case 20:
                            if ( AppUtils.isNetworkAvailable( activity ) )
                            {
                                if ( textToShow != null )
                                {
                                    webSearch( textToShow );
                                }
                                else
                                {
                                    webSearch( historyItem.txt );
                                }
                            }
                            else
                            {
                                AppUtils.showToast( activity, getString( R.string.inter_not ) );
                            }
                            break;
                        case 21:
                            String productText = historyItem != null ? historyItem.txt : text;
                            if ( AppUtils.isNetworkAvailable( activity ) )
                            {
                                webSearch( productText );
                            }
                            else
                            {
                                AppUtils.showToast( activity, getString( R.string.inter_not ) );
                            }
                            break;
                        // Covers code -1 from unlisted categories: the raw text is opened as a Uri
                        // through openUrl.
                        default:
                            openUrl( text );
                            break;
                    }
                } ) );
            }

        }

    }
}
