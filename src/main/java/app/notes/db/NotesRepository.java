/*
 * Gets the note DAO from AppDataBase and queues each write on its databaseExecutor, while reads
 * return the DAO's LiveData directly.
 */
package app.notes.db;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.roomdb.AppDataBase;

import java.util.List;

public class NotesRepository {
    public NoteDao dao;

    public NotesRepository(Context context) {
        AppDataBase db = AppDataBase.getDatabase(context);
        dao = db.getNoteDao();
    }

    public void deleteAll() {
        // The call returns before the write runs, so an exception from the DAO surfaces on the
        // executor thread, not here, and results reach observers through getNotes.
        AppDataBase.databaseExecutor.execute(() -> {
            dao.deleteAll();
        });
    }

    public void deleteById(int id) {
        AppDataBase.databaseExecutor.execute(() -> {
            dao.deleteById(id);
        });
    }

    public void insert(Note note) {
        AppDataBase.databaseExecutor.execute(() -> {
            dao.insert(note);
        });
    }

    public LiveData<List<Note>> getNotes() {
        return dao.loadAll();
    }

    public void update(int id, String title, String description, int color) {
        AppDataBase.databaseExecutor.execute(() -> {
            dao.update(id, title, description, color);
        });
    }
}
