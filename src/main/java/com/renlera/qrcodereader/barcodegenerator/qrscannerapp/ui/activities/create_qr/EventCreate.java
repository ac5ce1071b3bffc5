/*
 * Collects an event's title, description, start and end dates and start and end times, checks
 * them, and turns them into a text QR code shown by QrCreatedActivty. The date and time pickers
 * write to two places: this screen's millisecond fields, which the order checks use, and static
 * event fields on AppUtils, which onCreate first resets to zero and empty. The create button
 * checks the fields in a fixed order and stops at the first problem with a toast. If all pass, it
 * clears the shared QR style values, stores the bitmap in AppUtils.lastBitmap and opens the result
 * screen with request 1000. When that screen returns isSave true, this screen passes the flag on
 * and finishes.
 */
package com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.create_qr;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.ads.NativeAdLoader;
import androidmads.library.qrgenearator.QRGEncoder;
import app.util.AppPrefs;
import app.util.AppUtils;

import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.base.BaseActivity;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.main.QrCreatedActivty;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class EventCreate extends BaseActivity {

    public TextView createButton;
    public TextView startDateView, endDateView, startTimeView, endTimeView;
    public EditText titleInput, descriptionInput;

    /**
     * Each click on a date view replaces these with a new dialog, so they only ever hold the most
     * recently opened picker.
     */
    public DatePickerDialog startDatePicker, endDatePicker;
    public SimpleDateFormat dateFormat;
    /**
     * Months here are zero-based as the picker reports them, so 0 means the first month. The
     * values copied to AppUtils and shown on screen add one. The current values are read once in
     * onCreate and become the initial selection of both date pickers.
     */
    public int startDay, startMonth, startYear, endDay, endMonth, endYear, currentDay, currentMonth, currentYear;

    /**
     * Midnight of the picked start and end days in the default time zone, and 0 until a date is
     * picked. The create handler orders the dates by these values and falls back to the time
     * fields only when they are equal.
     */
    public long startDateMillis = 0;
    public long endDateMillis = 0;
    /**
     * Time millis are the day of picking with hour and minute replaced, and seconds and
     * milliseconds cleared.
     */
    public long startTimeMillis = 0;
    public long endTimeMillis = 0;

    /**
     * Must run after setContentView, because findViewById searches the inflated layout. The click
     * listeners set in onCreate dereference these fields, so they need to be non-null by then.
     */
    public final void bindViews() {
        titleInput = findViewById(R.id.etTitle);
        descriptionInput = findViewById(R.id.etDes);
        startDateView = findViewById(R.id.tv_start_date);
        endDateView = findViewById(R.id.tv_end_date);
        startTimeView = findViewById(R.id.tv_start_time);
        endTimeView = findViewById(R.id.tv_end_time);
    }

    /**
     * Resolves the theme color resource id from AppPrefs to a color value. It then applies that
     * value to the header background, the icon tint, three labels and the status bar.
     */
    public final void applyThemeColor() {
        int selectedColor = ContextCompat.getColor(activity, AppPrefs.getInstance().getThemeColor());
        findViewById(R.id.head).setBackgroundColor(selectedColor);
        ((ImageView) findViewById(R.id.iv)).setColorFilter(selectedColor);
        ((TextView) findViewById(R.id.tv_1)).setTextColor(selectedColor);
        ((TextView) findViewById(R.id.tv_2)).setTextColor(selectedColor);
        ((TextView) findViewById(R.id.tv_3)).setTextColor(selectedColor);
        AppUtils.setStatusBarColor(activity, selectedColor);
    }

    /**
     * onCreate calls this with -1 as the height; the layout's native container and its inner frame
     * are handed to NativeAdLoader together.
     */
    public final void loadNativeAd(int adHeight, String adUnitId) {

        ConstraintLayout nativeAdContainer = findViewById(R.id.native_container);
        FrameLayout admobcontainer = findViewById(R.id.admob_native_container);

        NativeAdLoader nativeAdLoader = new NativeAdLoader(this);
        nativeAdLoader.setupAdLayout(nativeAdContainer, admobcontainer, adHeight);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The screen closes only when request 1000 comes back with isSave true,
        // and it passes isSave on to its own caller.
        if (requestCode == 1000 && resultCode == RESULT_OK && data != null && data.getBooleanExtra("isSave", false)) {
            // A fresh intent carries only isSave, so no other extras from the result screen reach
            // this screen's caller.
            Intent intent = new Intent();
            intent.putExtra("isSave", true);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_create);

        createButton = findViewById(R.id.create);

        // Runs right after setContentView, so both ad containers already exist in the layout.
        loadNativeAd(-1, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        // Reset the shared event values before a new event is entered
        AppUtils.eventStartDay = 0;
        AppUtils.eventStartMonth = 0;
        AppUtils.eventStartYear = 0;
        AppUtils.eventEndDay = 0;
        AppUtils.eventEndMonth = 0;
        AppUtils.eventEndYear = 0;
        AppUtils.eventStartHour = 0;
        AppUtils.eventStartMinute = 0;
        AppUtils.eventEndHour = 0;
        AppUtils.eventEndMinute = 0;
        AppUtils.eventDescription = "";
        AppUtils.eventTitle = "";


        bindViews();
        // Today's date is read once here and is not refreshed later, even if the screen stays open
        // across midnight.
        Calendar cal = Calendar.getInstance();
        currentYear = cal.get(Calendar.YEAR);
        currentMonth = cal.get(Calendar.MONTH);
        currentDay = cal.get(Calendar.DATE);

        findViewById(R.id.imgBackArrow).setOnClickListener(v -> onBackPressed());
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run as title, description, start date, end date, start time, end time,
                // and only the first empty field gets a toast. Text is trimmed first, so a field
                // with only spaces counts as empty. The date and time views are filled only by the
                // pickers, so their text shows whether a pick was made.
                if (TextUtils.isEmpty(titleInput.getText().toString().trim())) {
                    AppUtils.showToast(EventCreate.this, EventCreate.this.getString(R.string.eve_title));
                } else {
                    if (TextUtils.isEmpty(descriptionInput.getText().toString().trim())) {
                        AppUtils.showToast(EventCreate.this, EventCreate.this.getString(R.string.enter_desc));
                    } else {
                        if (TextUtils.isEmpty(startDateView.getText().toString().trim())) {
                            AppUtils.showToast(EventCreate.this, EventCreate.this.getString(R.string.enter_start_date));
                        } else {
                            if (TextUtils.isEmpty(endDateView.getText().toString().trim())) {
                                AppUtils.showToast(EventCreate.this, EventCreate.this.getString(R.string.enter_end_date));
                            } else {
                                if (TextUtils.isEmpty(startTimeView.getText().toString().trim())) {
                                    AppUtils.showToast(EventCreate.this, EventCreate.this.getString(R.string.select_start_date));
                                } else {
                                    if (TextUtils.isEmpty(endTimeView.getText().toString().trim())) {
                                        AppUtils.showToast(EventCreate.this, EventCreate.this.getString(R.string.select_end_time));
                                    } else {

                                        // Both values are midnight of their days, so a start day
                                        // after the end day fails here whatever times were chosen.
                                        if (startDateMillis > endDateMillis) {
                                            AppUtils.showToast(EventCreate.this, "Start date should not be greater then End date.");
                                        } else {

                                            // Times are compared only when both dates fall on the
                                            // same day. With a later end day, an end time earlier
                                            // than the start time is accepted.
                                            if (startDateMillis == endDateMillis) {
                                                // Seconds are cleared, so on equal days both times
                                                // set to 14:30 count as equal and are accepted.
                                                if (startTimeMillis > endTimeMillis) {
                                                    AppUtils.showToast(EventCreate.this, "Start time should not be greater then End time.");
                                                    return;
                                                }
                                            }

                                            // Zeroes the shared color, logo, style and background
                                            // values so nothing left from an earlier code carries
                                            // into this one.
                                            AppUtils.qrColor = 0;
                                            AppUtils.qrLogoId = 0;
                                            AppUtils.qrStyleId = 0;
                                            AppUtils.qrBackgroundId = 0;
                                            AppUtils.eventTitle = titleInput.getText().toString().trim();
                                            AppUtils.eventDescription = descriptionInput.getText().toString().trim();
                                            // The same string is both encoded and sent as the text
                                            // extra. Every line ends with a newline, including the
                                            // last. Dates and times appear exactly as the views
                                            // show them, e.g. a start time of 09:05 gives "Start
                                            // Time: 9:5".
                                            String text = "Event Title: " + titleInput.getText().toString().trim() + "\n" +
                                                    "Start Date: " + startDateView.getText().toString().trim() + "\n" +
                                                    "End Date: " + endDateView.getText().toString().trim() + "\n" +
                                                    "Start Time: " + startTimeView.getText().toString().trim() + "\n" +
                                                    "End Time: " + endTimeView.getText().toString().trim() + "\n" +
                                                    "Description: " + descriptionInput.getText().toString().trim() + "\n";
                                            // Encodes the text as plain text at size 150. The
                                            // encoder's white color is then set to the app's
                                            // transparent color resource before the bitmap is
                                            // drawn.
                                            QRGEncoder qrgEncoder = new QRGEncoder(text, null, "TEXT_TYPE", 150);
                                            qrgEncoder.setColorWhite(ContextCompat.getColor(activity, R.color.colorTransparent));
                                            // The bitmap reaches the next screen through the
                                            // static AppUtils.lastBitmap, not the intent, so it
                                            // must be stored before the activity starts.
                                            AppUtils.lastBitmap = qrgEncoder.getBitmap();
                                            // Request code 1000 must match the check in
                                            // onActivityResult, or a saved result will not close
                                            // this screen.
                                            startActivityForResult(new Intent(EventCreate.this, QrCreatedActivty.class)
                                                    .putExtra("category", "Event")
                                                    .putExtra("image", R.drawable.hist_events)
                                                    .putExtra("heading", "Event")
                                                    .putExtra("text", text), 1000);

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                // Each click builds a new dialog that opens at today's date, not at the date
                // picked before.
                startDatePicker = new DatePickerDialog(EventCreate.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        startDay = dayOfMonth;
                        startMonth = monthOfYear;
                        startYear = year;
                        AppUtils.eventStartDay = startDay;
                        // One is added to the zero-based month for the shared field and the label.
                        // Picking day 5 of month index 0 stores month 1 and shows "5-1-" followed
                        // by the year.
                        AppUtils.eventStartMonth = startMonth + 1;
                        AppUtils.eventStartYear = startYear;
                        startDateView.setText(String.format( "%d-%d-%d", startDay, startMonth + 1, startYear));
                        // A GregorianCalendar built from date fields alone is midnight of that
                        // day. Picking the same day twice therefore gives equal millis, which the
                        // equality check in the create handler relies on.
                        Calendar pickedDate = new GregorianCalendar(year,monthOfYear,dayOfMonth);
                        startDateMillis = pickedDate.getTimeInMillis();
                    }
                }, currentYear, currentMonth, currentDay);


                startDatePicker.show();

            }
        });


        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the start picker but writes the end fields; it also opens at today's
                // date.
                endDatePicker = new DatePickerDialog(EventCreate.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        endDay = dayOfMonth;
                        endMonth = monthOfYear;
                        endYear = year;
                        AppUtils.eventEndDay = endDay;
                        AppUtils.eventEndMonth = endMonth + 1;
                        AppUtils.eventEndYear = endYear;
                        endDateView.setText(String.format( "%d-%d-%d", endDay, endMonth + 1, endYear));
                        Calendar pickedDate = new GregorianCalendar(year,monthOfYear,dayOfMonth);
                        // Midnight of the end day, compared against startDateMillis when the
                        // create button is pressed.
                        endDateMillis = pickedDate.getTimeInMillis();
                    }
                }, currentYear, currentMonth, currentDay);

                endDatePicker.show();

            }
        });

        startTimeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog opens at the current hour and minute. The false argument selects
                // 12-hour mode, but onTimeSet still reports hourOfDay from 0 to 23.
                Calendar cal = Calendar.getInstance();
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                int min = cal.get(Calendar.MINUTE);

                TimePickerDialog timePickerDialog = new TimePickerDialog(
                        activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        AppUtils.eventStartHour = hourOfDay;
                        AppUtils.eventStartMinute = minute;
                        // Neither part is zero-padded, so 9:05 shows as "9:5", and that text goes
                        // into the QR content.
                        startTimeView.setText(hourOfDay + ":" + minute);
                        // Starting from now gives the time today's date. Only hour and minute are
                        // replaced, and seconds and milliseconds are zeroed so that two equal
                        // picks compare equal.
                        Calendar pickedTime = Calendar.getInstance();
                        pickedTime.set(Calendar.HOUR_OF_DAY,hourOfDay);
                        pickedTime.set(Calendar.MINUTE,minute);
                        pickedTime.set(Calendar.SECOND,0);
                        pickedTime.set(Calendar.MILLISECOND,0);
                        startTimeMillis = pickedTime.getTimeInMillis();
                    }
                }, hour, min, false);

                timePickerDialog.setTitle("Select Time");
                timePickerDialog.show();
            }
        });

        endTimeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same setup as the start time picker; this dialog's result goes to the end fields
                // instead.
                Calendar cal = Calendar.getInstance();
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                int min = cal.get(Calendar.MINUTE);

                TimePickerDialog timePickerDialog = new TimePickerDialog(
                        activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        AppUtils.eventEndHour = hourOfDay;
                        AppUtils.eventEndMinute = minute;
                        endTimeView.setText(hourOfDay + ":" + minute);


                        // Built the same way as the start time, so on equal dates the two values
                        // compare by hour and minute only.
                        Calendar pickedTime = Calendar.getInstance();
                        pickedTime.set(Calendar.HOUR_OF_DAY,hourOfDay);
                        pickedTime.set(Calendar.MINUTE,minute);
                        pickedTime.set(Calendar.SECOND,0);
                        pickedTime.set(Calendar.MILLISECOND,0);
                        endTimeMillis = pickedTime.getTimeInMillis();
                    }
                }, hour, min, false);
                timePickerDialog.setTitle("Select Time");
                timePickerDialog.show();
            }
        });
        // Runs last, after setContentView and bindViews, so every themed view exists.
        applyThemeColor();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
