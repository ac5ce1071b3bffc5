/*
 * Gives the view model one entry point to the history DAO taken from the shared AppDataBase.
 * Writes are handed to AppDataBase.databaseExecutor rather than run in the call, lists come back
 * as LiveData, and getById reads directly.
 */
package app.history.db;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.roomdb.AppDataBase;

import java.util.List;

public class HistoryRepository {
    public final HistoryDao dao;

    public HistoryRepository(Context context) {
        AppDataBase db = AppDataBase.getDatabase(context);
        dao = db.getHistoryDao();
    }

    public void clearAll() {
        AppDataBase.databaseExecutor.execute(dao::deleteAll);
    }

    public void deleteById(int id) {
        AppDataBase.databaseExecutor.execute(() -> dao.deleteById(id));
    }

    /**
     * Runs on the caller's thread, not on the executor, and returns null if no row has this id.
     */
    public HistoryItem getById(int id) {
        return dao.getById(id);
    }

    /**
     * The insert runs on databaseExecutor, and observers of a list LiveData see the row once it
     * commits.
     */
    public void insert(HistoryItem item) {
        AppDataBase.databaseExecutor.execute(() -> dao.insert(item));
    }

    // "" lists everything, "1" lists favorites, any other value is matched against the date column
    public LiveData<List<HistoryItem>> getByFilter(String filter) {
        if (filter.equals("")) {
            return dao.getAll();
        } else if (filter.equals("1")) {
            return dao.getFavorites(1);
        } else {
            return dao.getByDate(filter);
        }
    }

    public void setFavorite(int isFav,int id){
        AppDataBase.databaseExecutor.execute(new Runnable() {
            @Override
            public void run() {
               dao.updateFavorite(isFav,id);
            }
        });

    }
}
