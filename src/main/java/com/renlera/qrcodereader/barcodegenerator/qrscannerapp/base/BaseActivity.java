/*
 * Gives each screen that extends it the saved language, the shared preferences and two view
 * models, and wraps the history and note writes in one-line helpers. attachBaseContext wraps the
 * context before onCreate runs, so resources load in the saved language from the start. onCreate
 * then fills the fields that the helpers read, so the helpers work only after onCreate. Each
 * helper builds a row or forwards its values straight to one view model call.
 */
package com.renlera.qrcodereader.barcodegenerator.qrscannerapp.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import app.callback.SimpleCallback;
import app.history.db.HistoryItem;
import app.history.db.HistoryViewModel;
import app.notes.db.Note;
import app.notes.db.NoteViewModel;
import app.util.AppPrefs;
import app.util.LocaleHelper;

/**
 * Base of the app's screens: the saved language, the preferences and the two view models, with
 * the history (tbl_qr) and notes (tbl_notepad) writes that the screens and their fragments call.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Set in onCreate to this activity itself.
     */
    public Activity activity;
    public AppPrefs preferences;
    public HistoryViewModel viewModel;
    public NoteViewModel noteViewModel;

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping the base context here, before any resource is read, makes strings and layouts
        // resolve in the saved language for the whole activity.
        super.attachBaseContext(LocaleHelper.applySavedLocale(base));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // activity and preferences are set before super.onCreate, which is where the framework
        // restores fragments, so restored fragments already find them filled.
        activity = this;
        preferences = AppPrefs.getInstance();
        super.onCreate(savedInstanceState);
        // Both view models are scoped to this activity, so they outlive configuration changes of
        // it.
        ViewModelProvider provider = new ViewModelProvider(this);
        viewModel = provider.get(HistoryViewModel.class);
        noteViewModel = provider.get(NoteViewModel.class);
    }

    /**
     * Shrinks the view briefly, restores it, then runs the callback.
     */
    public void startClickAnimation(View view, SimpleCallback callback) {
        // Two 80 ms legs, down to 92% and back to full size, so the callback runs about 160 ms
        // after the call.
        view.animate().scaleX(0.92f).scaleY(0.92f).setDuration(80).withEndAction(() ->
                view.animate().scaleX(1f).scaleY(1f).setDuration(80).withEndAction(callback::onAction));
    }

    public void insertQrCode(int img, String txt, String date, String time, String category, String bitmap,
                             String heading, String histType, String textToShow, String scanOrcreate) {
        // id and isFav keep the 0 that new HistoryItem() leaves, and type is not set because it is
        // not stored.
        HistoryItem item = new HistoryItem();
        item.img = img;
        item.txt = txt;
        item.date = date;
        item.time = time;
        item.category = category;
        item.bitmap = bitmap;
        item.heading = heading;
        item.histType = histType;
        item.textToShow = textToShow;
        item.scanOrcreate = scanOrcreate;
        viewModel.insert(item);
    }

    /**
     * The arguments pass through in the same order, favourite flag first, then the row id.
     */
    public void updateQrItem(int isFav, int id) {
        viewModel.setFavorite(isFav, id);
    }

    public void deleteQrItem(int id) {
        viewModel.deleteById(id);
    }

    public void clearHistory() {
        viewModel.clearAll();
    }

    /**
     * The note id is not set here; only title, description and colour are filled before the
     * insert.
     */
    public void insertNote(String title, String description, int color) {
        Note note = new Note();
        note.title = title;
        note.description = description;
        note.color = color;
        noteViewModel.insert(note);
    }

    public void updateNote(int id, String title, String description, int color) {
        noteViewModel.update(id, title, description, color);
    }

    public void deleteNote(int id) {
        noteViewModel.deleteById(id);
    }

    /**
     * Deletes every note.
     */
    public void deleteAllNotes() {
        noteViewModel.deleteAll();
    }
}
