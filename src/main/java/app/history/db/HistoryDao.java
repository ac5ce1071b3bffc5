/*
 * Declares the history table's operations: three LiveData list reads, a single-row read by id, and
 * insert, favorite-update and delete writes.
 */
package app.history.db;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface HistoryDao {

    LiveData<List<HistoryItem>> getAll();

    LiveData<List<HistoryItem>> getByDate(String date);

    LiveData<List<HistoryItem>> getFavorites(int fav);

    void insert(HistoryItem ...items);

    void updateFavorite(int fav,int id);

    HistoryItem getById(int id);

    void deleteAll();

    void deleteById(int id);
}
