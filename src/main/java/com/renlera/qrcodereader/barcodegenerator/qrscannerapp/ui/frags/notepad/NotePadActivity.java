/*
 * Edits one note's title, description and paper color, and can fill either text field by
 * continuous speech dictation. onCreate reads intent extras to choose between creating a note and
 * editing a passed-in one. It wires the save, delete, color and mic buttons, and marks the form
 * dirty on any text or color change. Dictation runs as a loop: scheduleListening tears down the
 * current recognizer and posts restartRunnable, which builds a fresh recognizer and starts it, and
 * SpeechListener inserts each result at the focused field's selection and schedules the next
 * round. The loop ends when the mic is toggled off, the exit prompt appears or the activity is
 * destroyed, since each of these removes the pending restart.
 */
package com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.frags.notepad;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.speech.RecognitionListener;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.notes.db.Note;
import app.util.AppPrefs;
import app.util.AppUtils;

import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class NotePadActivity extends BaseActivity {

    /**
     * Color applied to the page background and stored with the note. It starts as the seventh
     * palette color and is replaced by the edited note's color or by a picked swatch.
     */
    private int selectedColor;
    /**
     * Palette shown by the color dialog. The adapter's positions index straight into this list, so
     * its order is the grid order.
     */
    private final List<Integer> paperColors = new ArrayList<>();
    /**
     * Recognition service chosen by resolveRecognizer; every recognizer built here is bound to it.
     */
    private ComponentName recognizerComponent;
    /**
     * Handler on the thread that constructs the activity; it carries the delayed restartRunnable
     * posts.
     */
    private final Handler handler = new Handler();
    /**
     * Replaced by a new instance on every start, since stopListening destroys the previous one.
     */
    private SpeechRecognizer speechRecognizer;
    /**
     * Shared request for every recognition round; its extras are filled once in initSpeech.
     */
    private final Intent speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
    private EditText titleField, descField;
    private LinearLayout mainLayout;

    /**
     * Note passed in through the "model" extra. It is non-null exactly when editing, and its id is
     * used for update and delete.
     */
    private Note noteModel;
    private boolean editMode = false;
    /**
     * Set by the text watchers and by color picks; onBackPressed consults it only in edit mode.
     */
    private boolean dirty = false;
    /**
     * True while dictation is switched on; flipped by the mic button and cleared by confirmExit.
     */
    boolean listening = false;
    /**
     * Most recently created dialog, whether the color picker or a speech error. The swatch click
     * handler and createDialog's OK button both dismiss whatever this field holds at that moment.
     */
    private AlertDialog dialog;



    /**
     * Colors the header, tints the mic icon and sets the status bar from the theme color resource
     * stored in AppPrefs.
     */
    private void applyTheme() {
        int themeColor = ContextCompat.getColor(activity, AppPrefs.getInstance().getThemeColor());
        ((RelativeLayout) findViewById(R.id.head)).setBackgroundColor(themeColor);
        ((ImageView) findViewById(R.id.mic)).setColorFilter(themeColor);
        AppUtils.setStatusBarColor(activity, themeColor);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below.
        setContentView(R.layout.activity_note_pad);
        titleField = findViewById(R.id.et_title);
        descField = findViewById(R.id.et_desc);
        mainLayout = findViewById(R.id.main_bg);
        TextView headText = findViewById(R.id.headText);

        paperColors.add(ContextCompat.getColor(activity, R.color.papercolor_1));
        paperColors.add(ContextCompat.getColor(activity, R.color.papercolor_2));
        paperColors.add(ContextCompat.getColor(activity, R.color.papercolor_3));
        paperColors.add(ContextCompat.getColor(activity, R.color.papercolor_4));
        paperColors.add(ContextCompat.getColor(activity, R.color.papercolor_5));
        paperColors.add(ContextCompat.getColor(activity, R.color.papercolor_6));
        paperColors.add(ContextCompat.getColor(activity, R.color.papercolor_7));

        // Default for new notes; the same color as the seventh palette entry.
        selectedColor = ContextCompat.getColor(activity, R.color.papercolor_7);

        Bundle args = getIntent().getExtras();
        if (args != null) {

            // The mic stays hidden unless the caller asks for voice input; initSpeech runs further
            // down for the same flag.
            boolean fromVoice = args.getBoolean("forvoice", false);
            if (fromVoice) {
                findViewById(R.id.mic).setVisibility(View.VISIBLE);
            }

            // Text is loaded here, before the TextWatchers are attached below, so filling the
            // fields does not set dirty.
            noteModel = args.getParcelable("model");
            if (noteModel != null) {
                titleField.setText(noteModel.title);
                // Puts the cursor after the last character of the title.
                titleField.setSelection(noteModel.title.length());
                descField.setText(noteModel.description);
                editMode = true;
                findViewById(R.id.delete).setVisibility(View.VISIBLE);
                selectedColor = noteModel.color;
                headText.setText("Edit Note");
            }
        }
        // Applied after the extras so an edited note opens on its saved color.
        mainLayout.setBackgroundColor(selectedColor);
        findViewById(R.id.save).setOnClickListener(view -> saveNote());

        // The delete button is made visible only when a note was passed in, so noteModel is
        // non-null whenever this runs.
        findViewById(R.id.delete).setOnClickListener(view -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.qr_code_alert);
            builder.setMessage(R.string.qr_code_alert_message);
            builder.setPositiveButton(getString(R.string.yes), (dialog, id) -> {
                deleteNote(noteModel.id);
                dialog.dismiss();
                finish();
            });
            builder.setNegativeButton(getString(R.string.no), (dialog, id) -> dialog.dismiss());
            builder.show();
        });
        findViewById(R.id.colordialog).setOnClickListener(view -> showColorDialog());
        // The recognition extras and recognizer are prepared only in voice mode, which is also the
        // only mode that shows the mic.
        if (getIntent().getBooleanExtra("forvoice", false)) initSpeech();

        findViewById(R.id.mic).setOnClickListener(v -> {
            // Turning off dims the mic and drops any queued restart before stopping. Otherwise a
            // pending restartRunnable would start listening again.
            if (listening)//Listening On so turn it off
            {
                listening = false;
                findViewById(R.id.mic).setAlpha(0.5f);
                findViewById(R.id.mic).setBackground(ContextCompat.getDrawable(activity, R.drawable.miccc));
                AppUtils.showToast(activity,getString(R.string.speech_stop));
                if (restartRunnable != null) {
                    handler.removeCallbacks(restartRunnable);
                }
                stopListening();

            } else
            {
                listening = true;
                findViewById(R.id.mic).setAlpha(1f);
                findViewById(R.id.mic).setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_baseline_keyboard_voice_24));
                AppUtils.showToast(activity,getString(R.string.speak_ater_beep));
                Toast.makeText(this, "Speak now", Toast.LENGTH_SHORT).show();
                // A 1 ms delay starts recognition almost at once, through the same
                // stop-then-restart path as later rounds.
                scheduleListening(1);

            }

        });
        // Any edit, including text inserted by dictation, marks the form as changed.
        titleField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                dirty = true;
            }
        });
        descField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                dirty = true;
            }
        });
        applyTheme();
    }

    /**
     * Validates, persists and closes. Both fields are trimmed, so a title of only spaces counts as
     * empty: a toast names the missing field and the activity stays open. In edit mode the
     * existing note's id is updated with the trimmed text and current color; otherwise a new note
     * is inserted.
     */
    private void saveNote() {

        if (TextUtils.isEmpty(titleField.getText().toString().trim())) {
            AppUtils.showToast(activity,getString(R.string.enter_title_first));
            return;
        }

        if (TextUtils.isEmpty(descField.getText().toString().trim())) {
            AppUtils.showToast(activity,getString(R.string.enter_desc_first));
            return;
        }

        if (editMode) {
            updateNote(noteModel.id, titleField.getText().toString().trim(),
                    descField.getText().toString().trim(), selectedColor);
        } else {
            insertNote(titleField.getText().toString().trim(),
                    descField.getText().toString().trim(), selectedColor);
        }
        finish();
    }

    /**
     * Decides whether leaving needs a prompt. A new note counts as changed when either field has
     * any characters, so picking only a color and pressing back closes without asking. An edited
     * note relies on dirty, so a color change alone does trigger the prompt.
     */
    @Override
    public void onBackPressed() {
        boolean hasChanges;
        if (!editMode) {
            hasChanges = titleField.getText().toString().length() != 0 ||
                    descField.getText().toString().length() != 0;
        } else {
            hasChanges = dirty;
        }

        if (!hasChanges)
            finish();
        else {
            confirmExit();
        }


    }

    /**
     * Builds a four-column grid of the palette in a fresh dialog each time; seven colors give a
     * row of four and a row of three. The dialog is kept in the shared field so a swatch click can
     * dismiss it.
     */
    private void showColorDialog() {

        View dialogView = LayoutInflater.from(activity).inflate(R.layout.color_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);
        dialog = builder.create();
        RecyclerView colorList = dialogView.findViewById(R.id.rec);

        colorList.setLayoutManager(new GridLayoutManager(activity, 4));

        colorList.setAdapter(new ColorAdapter());
        dialog.show();
    }

    /**
     * Binds one swatch per palette entry. It reads paperColors directly, so the list must be
     * filled before the dialog opens.
     */
    private class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ColorViewHolder(LayoutInflater
                    .from(activity).inflate(R.layout.color_row, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ColorViewHolder colorHolder = (ColorViewHolder) holder;

            colorHolder.swatch.setBackgroundColor(paperColors.get(position));
        }

        @Override
        public int getItemCount() {
            return paperColors.size();
        }

        class ColorViewHolder extends RecyclerView.ViewHolder {
            LinearLayout swatch;

            ColorViewHolder(View view) {
                super(view);
                swatch = view.findViewById(R.id.lyt);

                // A swatch click recolors the page, records the color and marks the note changed.
                // The dismiss is skipped when the activity is already finishing.
                view.setOnClickListener(view1 -> {

                    mainLayout.setBackgroundColor(paperColors.get(getAdapterPosition()));
                    selectedColor = paperColors.get(getAdapterPosition());
                    dirty = true;

                    if (dialog != null) {
                        if (dialog.isShowing()
                                && !activity.isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        }

    }

    /**
     * Asks whether to save before leaving. Choosing save runs saveNote, which leaves the activity
     * open if either field is empty; the other choice finishes without saving.
     */
    private void confirmExit() {
        // Recognition is stopped, a queued restart dropped and the mic icon reset before the
        // prompt, so dictation cannot alter the text while the dialog is open.
        handler.removeCallbacks(restartRunnable);
        stopListening();
        listening = false;
        findViewById(R.id.mic).setBackground(ContextCompat.getDrawable(activity, R.drawable.miccc));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.warning);
        builder.setMessage(R.string.exitsave);
        builder.setPositiveButton(getString(R.string.strYes), (dialog, which) -> {
            dialog.dismiss();
            saveNote();
        });
        builder.setNegativeButton(getString(R.string.strExit), (dialog, which) -> {
            dialog.dismiss();
            finish();
        });
        builder.show();

    }


    /**
     * Falls back to a toast when no activity handles the sound settings intent.
     */
    private void openSoundSettings() {

        try {
            startActivity(new Intent(Settings.ACTION_SOUND_SETTINGS));
        } catch (ActivityNotFoundException ex) {
            AppUtils.showToast(activity,"intent ACTION_SOUND_SETTINGS not found!");
        }

    }


    /**
     * Sets up dictation only when resolveRecognizer returns a positive count. The intent asks for
     * free-form language, dictation mode and partial results. If the platform reports recognition
     * unavailable, the no-recognizer dialog is shown instead and no recognizer is created.
     */
    public void initSpeech() {
        if (resolveRecognizer(this) > 0) {
            speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            speechIntent.putExtra("android.speech.extra.DICTATION_MODE", true);
            speechIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);

            if (SpeechRecognizer.isRecognitionAvailable(this)) {
                speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getApplicationContext(), recognizerComponent);
                speechRecognizer.setRecognitionListener(new SpeechListener());
            } else {
                dialog = createDialog(getString(R.string.No_Speech_Recognizer), getString(R.string.No_Speech_Recognizer_Content));
                dialog.show();
            }
        }

    }


    /**
     * Receives callbacks from each recognizer. Only errors and final results act, and both may
     * schedule the next round.
     */
    private class SpeechListener implements RecognitionListener {
        @Override
        public void onReadyForSpeech(Bundle params) {

        }

        @Override
        public void onBeginningOfSpeech() {

        }

        @Override
        public void onRmsChanged(float rmsdB) {

        }

        @Override
        public void onBufferReceived(byte[] buffer) {

        }

        @Override
        public void onEndOfSpeech() {

        }

        /**
         * Silence and no-match errors restart after 175 ms, which keeps dictation going, and
         * network errors show a toast and restart too. Audio, timeout, client, busy and server
         * errors show a titled dialog when the window has focus, otherwise a toast, and schedule
         * no restart. The dialog title later decides what createDialog's OK button opens.
         */
        @Override
        public void onError(int error) {
            switch (error) {
                case SpeechRecognizer.ERROR_AUDIO:
                    if (hasWindowFocus()) {
                        dialog = createDialog("ERROR_AUDIO", getString(R.string.ERROR_AUDIO_Content));
                        dialog.show();
                    } else {
                        AppUtils.showToast(activity,getString(R.string.app_name) + ": " + "ERROR_AUDIO");
                    }
                    break;
                case SpeechRecognizer.ERROR_NETWORK:
                    AppUtils.showToast(activity,getString(R.string.app_name) + ": " + getString(R.string.ERROR_NETWORK_TIMEOUT_Content));
                    scheduleListening(175);
                    break;

                case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                    if (hasWindowFocus()) {
                        dialog = createDialog("ERROR_NETWORK_TIMEOUT", getString(R.string.ERROR_NETWORK_TIMEOUT_Content));
                        dialog.show();
                    } else {
                        AppUtils.showToast(activity,getString(R.string.app_name) + ": " + "ERROR_NETWORK_TIMEOUT");
                    }
                    break;
                case SpeechRecognizer.ERROR_CLIENT:
                    if (hasWindowFocus()) {
                        dialog = createDialog("ERROR_CLIENT", getString(R.string.ERROR_CLIENT_Content));
                        dialog.show();
                    } else {
                        AppUtils.showToast(activity,getString(R.string.app_name) + ": " + "ERROR_CLIENT");
                    }
                    break;
                case SpeechRecognizer.ERROR_NO_MATCH:
                case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                    scheduleListening(175);
                    break;
                case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                    if (hasWindowFocus()) {
                        dialog = createDialog("ERROR_RECOGNIZER_BUSY", getString(R.string.ERROR_RECOGNIZER_BUSY_Content));
                        dialog.show();
                    } else {
                        AppUtils.showToast(activity,getString(R.string.app_name) + ": " + "ERROR_RECOGNIZER_BUSY");
                    }
                    break;
                case SpeechRecognizer.ERROR_SERVER:
                    stopListening();
                    if (hasWindowFocus()) {
                        dialog = createDialog("ERROR_SERVER", getString(R.string.ERROR_SERVER_Content1) + " .\r\n" + getString(R.string.ERROR_SERVER_Content2));
                        dialog.show();
                    } else {
                        AppUtils.showToast(activity,getString(R.string.app_name) + ": " + "ERROR_SERVER");
                    }
                    break;
                case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                    if (hasWindowFocus()) {
                    } else {
                        AppUtils.showToast(activity,getString(R.string.app_name) + ": " + "ERROR_INSUFFICIENT_PERMISSIONS");
                    }
                    break;


            }

        }

        /**
         * Takes only the first hypothesis and prefixes it with a space so it stays apart from
         * existing text. An empty hypothesis yields a single space and is skipped by the length
         * check. The text replaces the current selection of the title if it has focus, otherwise
         * of the description. Min and max normalize a reversed selection, so start 5 and end 2
         * replace characters 2 to 5; with "hello" the field gains " hello". The next round is
         * scheduled only when a result list came back.
         */
        @Override
        public void onResults(Bundle results) {

            final List<String> resultsList = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

            if (resultsList != null) {
                final StringBuilder sb = new StringBuilder();
                for (String result : resultsList) {
                    sb.append(" ").append(result);
                    break;
                }
                String text = sb.toString();
                if (text.length() > 1) {
                    // A negative selection value, meaning none, is clamped to 0, so the text goes
                    // in at the start.
                    int descStart = Math.max(descField.getSelectionStart(), 0);
                    int descEnd = Math.max(descField.getSelectionEnd(), 0);


                    int titleStart = Math.max(titleField.getSelectionStart(), 0);
                    int titleEnd = Math.max(titleField.getSelectionEnd(), 0);


                    if (titleField.isFocused()) {
                        titleField.getText().replace(Math.min(titleStart, titleEnd), Math.max(titleStart, titleEnd), sb, 0, sb.length());
                    } else {
                        descField.getText().replace(Math.min(descStart, descEnd), Math.max(descStart, descEnd), text, 0, text.length());

                    }
                }
                scheduleListening(175);
            }
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            final List<String> resultsList = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

            if (resultsList != null) {
                final StringBuilder sb = new StringBuilder();
                for (String result : resultsList) {
                    sb.append(result);
                    break;
                }
            }
        }

        @Override
        public void onEvent(int eventType, Bundle params) {

        }
    }

    /**
     * Starts a fresh recognition session. Removing it from the handler is what cancels a pending
     * restart.
     */
    private final Runnable restartRunnable = new Runnable() {
        public void run() {
                startRecognition();
        }
    };



    /**
     * Finds the installed recognition services and picks one into recognizerComponent: the first
     * by default, replaced by the first whose package name contains "com.google". If the pick does
     * not contain that text, the no-recognizer dialog is shown and 0 is returned so initSpeech
     * skips setup; otherwise the service count is returned. With no services it returns 0 without
     * a dialog. Example: services A (other) and B (matching) select B and return 2, while A alone
     * shows the dialog and returns 0.
     */
    private int resolveRecognizer(Context context) {
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(new Intent(RecognitionService.SERVICE_INTERFACE), 0);
        if (services.size() > 0) {
            recognizerComponent = ComponentName.unflattenFromString(services.get(0).serviceInfo.packageName + '/' + services.get(0).serviceInfo.name);
            for (ResolveInfo entry : services) {
                if (entry.serviceInfo.packageName.contains("com.google")) {
                    recognizerComponent = ComponentName.unflattenFromString(entry.serviceInfo.packageName + '/' + entry.serviceInfo.name);
                    break;
                }
            }
            if (recognizerComponent != null && !recognizerComponent.getPackageName().contains("com.google")) {
                dialog = createDialog(getString(R.string.No_Speech_Recognizer), getString(R.string.No_Speech_Recognizer_Content));
                dialog.show();
                return 0;
            }
        }
        return services.size();
    }


    /**
     * Each round needs a new instance because stopListening destroys the old one. A failure to
     * start is swallowed, leaving no round running.
     */
    private void startRecognition() {
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getApplicationContext(), recognizerComponent);
        speechRecognizer.setRecognitionListener(new SpeechListener());
        try {
            speechRecognizer.startListening(speechIntent);
        } catch (Exception ignored) {
        }
    }
    /**
     * Stopping first leaves at most one live recognizer. The restart then runs after the delay
     * unless the callback is removed in between.
     */
    private void scheduleListening(int delayMillis) {
        stopListening();
        handler.postDelayed(restartRunnable, delayMillis);
    }

    /**
     * Stops, cancels and destroys in that order. Any exception is swallowed, so a repeat call on
     * an already destroyed instance does not throw out of here. The reference is kept, not
     * cleared.
     */
    private void stopListening() {
        try {
            if (speechRecognizer != null) {
                speechRecognizer.stopListening();
                speechRecognizer.cancel();
                speechRecognizer.destroy();
            }
        } catch (Exception ignored) {
        }
    }


    /**
     * Builds a message dialog whose OK button dismisses the shared dialog and then acts by title.
     * The no-recognizer and no-TTS titles open store listings, the volume title opens sound
     * settings, and "ERROR_AUDIO" opens the app details screen of a speech package. Other titles
     * only dismiss. Titles are matched by string equality, so callers must pass the exact resource
     * text or literal.
     */
    private AlertDialog createDialog(String title, String content) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setPositiveButton(getString(R.string.OK), (dialogInterface, i) -> {
            dialog.dismiss();
            if (title.equals(getString(R.string.No_Speech_Recognizer))) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.googlequicksearchbox")));
            } else if (title.equals(getString(R.string.No_TTS_Engine))) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.tts")));
            } else if (title.equals(getString(R.string.Media_Volume_0))) {
                openSoundSettings();
            } else if (title.equals(getString(R.string.Request_permissions_Failed))) {
                ;
            } else if (title.equals("ERROR_AUDIO")) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", "com.google.android.googlequicksearchbox", null);
                intent.setData(uri);
                startActivity(intent);
            } else if (title.equals("ERROR_SERVER")) {

            }

        });
        return builder.create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the recognizer and drops a restart still queued on the handler.
        handler.removeCallbacks(restartRunnable);
        stopListening();
    }

}
