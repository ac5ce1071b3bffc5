/*
 * Holds the history list that a screen observes. The string passed to setFilter decides which
 * repository query items follows, while the other methods pass writes and the single-row read
 * straight to the repository.
 */
package app.history.db;

import android.app.Application;

import androidx.lifecycle.LiveData;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import java.util.List;

public class HistoryViewModel extends AndroidViewModel {
    public final HistoryRepository repository;
    public final LiveData<List<HistoryItem>> items;
    public final MutableLiveData<String> filter = new MutableLiveData<>();

    public HistoryViewModel(Application application) {
        super(application);
        repository = new HistoryRepository(application);
        // switchMap calls getByFilter for each new filter value and follows only the newest
        // result; before the first setFilter call, items emits nothing.
        items = Transformations.switchMap(filter, repository::getByFilter);
    }

    public void clearAll() {
        repository.clearAll();
    }

     public  void deleteById(int id) {
        repository.deleteById(id);
    }

    public HistoryItem getById(int id) {
        return repository.getById(id);
    }

    public void insert(HistoryItem item) {
        repository.insert(item);
    }

    public LiveData<List<HistoryItem>> getItems() {
        return items;
    }

    /**
     * The filter uses getByFilter's meanings: "" lists all, "1" lists favorites, and any other text
     * is a date. A null makes getByFilter throw.
     */
    public void setFilter(String filter) {
        // setValue must be called on the main thread.
        this.filter.setValue(filter);
    }

    public void setFavorite(int isFav,int id){
        repository.setFavorite(isFav,id);

    }
}
