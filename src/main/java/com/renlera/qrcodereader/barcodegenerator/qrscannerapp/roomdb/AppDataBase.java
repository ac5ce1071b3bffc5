/*
 * Keeps one static Room database, stored under the name qrcodedb, that hands out a note DAO and a
 * history DAO, plus a shared fixed executor of four threads.
 */
package com.renlera.qrcodereader.barcodegenerator.qrscannerapp.roomdb;

import android.content.Context;

import app.history.db.HistoryDao;
import app.notes.db.NoteDao;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AppDataBase extends RoomDatabase {

    public static final ExecutorService databaseExecutor = Executors.newFixedThreadPool(4);

    public abstract NoteDao getNoteDao();

    public abstract HistoryDao getHistoryDao();

    public static AppDataBase instance;

    public static synchronized AppDataBase getDatabase(final Context context) {
        if (instance == null) {
            RoomDatabase.Builder<AppDataBase> builder = Room.databaseBuilder(context.getApplicationContext(), AppDataBase.class, "qrcodedb");
            // Room otherwise throws when a query is run on the main thread; this setting lifts
            // that check for every DAO call.
            builder.allowMainThreadQueries();
            instance = builder.build();
        }
        return instance;
    }
}
