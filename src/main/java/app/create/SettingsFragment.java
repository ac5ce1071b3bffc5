/*
 * Builds the settings screen: four switches stored in AppPrefs, a language spinner, privacy,
 * feedback and share entries, and a menu button, all tinted with the current theme color.
 * newInstance puts an ObservableValue in the arguments. onViewCreated reads it back and registers
 * the fragment as its listener. It then binds views, loads stored values into the switches before
 * attaching listeners, and applies the saved theme color. Later theme changes arrive through
 * onValueChanged and retint the same views, and onDestroyView unregisters the listener. The
 * hosting activity must implement both FinishCallback and StateCallback, because onViewCreated
 * casts it to each.
 */
package app.create;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.base.fragment.BaseFragment;
import app.callback.FinishCallback;
import app.callback.StateCallback;
import app.observer.ObservableValue;
import app.observer.ValueListener;
import app.ui.spinner.SpinnerAdapter;
import app.util.AppPrefs;
import app.util.AppUtils;

import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.PrivacyActivity;

/**
 * Acts as the single OnCheckedChangeListener for all four switches and as the ValueListener
 * registered on the theme observable.
 */
public class SettingsFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, ValueListener {
    // Variables
    public StateCallback navigationListener;


    public AppPrefs preferences;
    public TextView generalLabel;
    public TextView languageLabel;
    public TextView aboutLabel;
    public TextView versionLabel;
    public RelativeLayout headLayout;
    public SwitchCompat playSoundSwitch;
    public ObservableValue themeObservable;
    public Spinner languageSpinner;
    public SwitchCompat vibrateSwitch;
    public SwitchCompat autoClipSwitch;
    public SwitchCompat webSearchSwitch;
    /**
     * Rebuilt on every showFeedbackDialog call; the rate button's lambda reads this field when
     * clicked, so it dismisses the dialog built last.
     */
    public AlertDialog feedbackDialog;
    public AppCompatRatingBar ratingBar;
    /**
     * Last value reported by the rating bar; it stays null until the user touches the bar, and the
     * rate button treats null like a low rating.
     */
    public Float rating;
    /**
     * Inflated once and reused by every feedback dialog, so the rating bar keeps its stars between
     * shows.
     */
    public View feedbackView;
    public FinishCallback mainCallback;

    /**
     * Create a new instance of SettingsFragment
     */
    public static SettingsFragment newInstance(ObservableValue observer) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        // The observable must be Parcelable to travel in the arguments; onViewCreated reads it
        // back under the same "observer" key.
        args.putParcelable("observer", observer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        // Both this cast and the StateCallback cast below throw ClassCastException if the host
        // activity does not implement that interface.
        mainCallback = (FinishCallback) activity;

        // Without arguments, themeObservable stays null, no theme updates arrive, and
        // onDestroyView skips the removal.
        if (bundle != null) {
            // Get Observer from Bundle
            themeObservable = bundle.getParcelable("observer");
            //Register listener to observer
            themeObservable.addListener(this);
        }

        // Initialize preferences
        preferences = AppPrefs.getInstance();
        // Must run before the spinner and switch setup below, which read the fields it fills.
        bindViews(view);
        // Initialize Callback
        navigationListener = (StateCallback) activity;

        TextView versionText = view.findViewById(R.id.tv_version);
        versionText.setText("1.1.2");

        languageSpinner.setAdapter(new SpinnerAdapter(activity));
        languageSpinner.setSelection(AppPrefs.getInstance().getIntOrDefault("LANPOSITION", 0));
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner also reports its initial selection; comparing with the stored
                // position turns that call, and re-picking the current language, into a no-op.
                // Example: stored 2, user picks 4, so 4 is saved, entry 4 of getLanguages() is
                // applied, and onFinish is called.
                if (AppPrefs.getInstance().getIntOrDefault("LANPOSITION", 0) != position) {
                    AppPrefs.getInstance().saveInt("LANPOSITION", position);

                    // The position indexes AppUtils.getLanguages(), so the spinner adapter must
                    // list languages in the same order; the pair's second element is what
                    // setLanguage receives.
                    AppPrefs.getInstance().setLanguage(AppUtils.getLanguages().get(position).second);
                    if (mainCallback != null) {
                        mainCallback.onFinish();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Load preference values
        playSoundSwitch.setChecked(preferences.getBoolean("playSound", true));
        vibrateSwitch.setChecked(preferences.getBoolean("vibrate", true));
        autoClipSwitch.setChecked(preferences.getBoolean("AutoClipBoard", true));
        // Web search defaults to off and the other three default to on; these keys must match the
        // ones onCheckedChanged writes.
        webSearchSwitch.setChecked(preferences.getBoolean("WebSearch", false));
        // Listeners are attached only after setChecked, so loading stored values does not fire
        // onCheckedChanged and write them straight back.
        bindListeners(view);

        View menuButton = view.findViewById(R.id.ic_menu);


        menuButton.setOnClickListener(v -> {
            if (navigationListener != null) {
                navigationListener.openMenu();
            }
        });

        // getThemeColor supplies a color resource id, which applyThemeColor resolves to an actual
        // color.
        applyThemeColor(preferences.getThemeColor());
    }

    public final void bindViews(View view) {
        languageSpinner = view.findViewById(R.id.sp_languae);
        playSoundSwitch = view.findViewById(R.id.sw_play_sound);
        vibrateSwitch = view.findViewById(R.id.sw_virbrate);
        webSearchSwitch = view.findViewById(R.id.sw_web_search);
        autoClipSwitch = view.findViewById(R.id.sw_auto_clip_board);
        headLayout = view.findViewById(R.id.head);
        generalLabel = view.findViewById(R.id.tv_1);
        languageLabel = view.findViewById(R.id.tv_2);
        aboutLabel = view.findViewById(R.id.tv_3);
        versionLabel = view.findViewById(R.id.tv_4);
    }

    public final void bindListeners(View view) {
        playSoundSwitch.setOnCheckedChangeListener(this);
        vibrateSwitch.setOnCheckedChangeListener(this);
        autoClipSwitch.setOnCheckedChangeListener(this);
        webSearchSwitch.setOnCheckedChangeListener(this);

        view.findViewById(R.id.privacy).setOnClickListener(v -> {
            startActivity(new Intent(activity, PrivacyActivity.class));

        });

        view.findViewById(R.id.feedback).setOnClickListener(v -> {
            showFeedbackDialog();
        });

        view.findViewById(R.id.share).setOnClickListener(v -> {
            AppUtils.shareApp(activity);
        });

    }

    public final void showFeedbackDialog() {
        // Inflated with a null parent because the dialog supplies its own container when shown.
        if (feedbackView == null) {
            feedbackView = LayoutInflater.from(activity).inflate(R.layout.dialog_feedback, null);
        }

        // A view can have only one parent, so a feedbackView still attached to an earlier dialog
        // must be detached before the new dialog adds it.
        if (feedbackView.getParent() != null) {
            ((ViewGroup) feedbackView.getParent()).removeAllViews();
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setView(feedbackView);
        dialogBuilder.setCancelable(false);

        feedbackDialog = dialogBuilder.create();
        feedbackDialog.setCanceledOnTouchOutside(true);

        Button button = feedbackView.findViewById(R.id.btn_rate);
        ratingBar = feedbackView.findViewById(R.id.fivestar);
        // Fires on every change. Any value above 3, such as 4, calls openPlayStore at once while
        // the dialog stays open.
        ratingBar.setOnRatingBarChangeListener((ratingBar, newRating, fromUser) -> {
            rating = ratingBar.getRating();
            if (rating > 3) {
                AppUtils.openPlayStore(activity);
            }
        });

        button.setOnClickListener(v -> {
            // Only act while the activity is still alive
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                // A null rating means the bar was never touched, so the user gets the thank-you
                // toast and the dialog closes; a rating above 3 reopens the store and leaves the
                // dialog up.
                if (rating == null || rating <= 3) {
                    Toast.makeText(activity, "Thanks for your feedback", Toast.LENGTH_SHORT).show();
                    feedbackDialog.dismiss();
                } else if (rating > 3) {
                    AppUtils.openPlayStore(activity);
                }
            }
        });

        Window window = feedbackDialog.getWindow();
        if (window != null) {
            // Replaces the window's default background so only the inflated layout's own drawing
            // shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            feedbackDialog.show();
        }
        feedbackDialog.show();

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Maps each switch id to its preference key; ids not listed are ignored.
        switch (buttonView.getId()) {
            case R.id.sw_play_sound: {
                preferences.putBoolean2("playSound", isChecked);
                break;
            }
            case R.id.sw_virbrate: {
                preferences.putBoolean2("vibrate", isChecked);
                break;
            }
            case R.id.sw_auto_clip_board: {
                preferences.putBoolean2("AutoClipBoard", isChecked);
                break;
            }
            case R.id.sw_web_search: {
                preferences.putBoolean2("WebSearch", isChecked);
                break;

            }
        }
    }

    /**
     * Takes a color resource id, not a color int, and resolves it against the activity.
     */
    public final void applyThemeColor(int colorResId) {
        int color = ContextCompat.getColor(activity, colorResId);

        // Apply the color to the header and labels
        headLayout.setBackgroundColor(color);
        generalLabel.setTextColor(color);
        languageLabel.setTextColor(color);
        aboutLabel.setTextColor(color);
        versionLabel.setTextColor(color);

        // ColorStateList returns the color of the first state set that matches, and the negative
        // attribute means "not checked". A checked switch therefore gets the theme color, and an
        // unchecked one gets LTGRAY.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_checked}   // checked
        };
        int[] colors = new int[]{
                Color.LTGRAY,  // Thumb color when unchecked
                color          // Thumb color when checked
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);

        // An exception here is only printed, and any thumbs after the one that failed stay
        // untinted.
        try {
            // Apply the tint to each SwitchCompat thumb
            DrawableCompat.setTintList(DrawableCompat.wrap(playSoundSwitch.getThumbDrawable()), colorStateList);
            DrawableCompat.setTintList(DrawableCompat.wrap(vibrateSwitch.getThumbDrawable()), colorStateList);
            DrawableCompat.setTintList(DrawableCompat.wrap(webSearchSwitch.getThumbDrawable()), colorStateList);
            DrawableCompat.setTintList(DrawableCompat.wrap(autoClipSwitch.getThumbDrawable()), colorStateList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onValueChanged(int value) {
        // The observed value is passed on as a color resource id.
        applyThemeColor(value);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with addListener in onViewCreated so the listener does not stay registered once
        // this view is gone.
        if (themeObservable != null) {
            themeObservable.removeListener(this);
        }
    }
}
