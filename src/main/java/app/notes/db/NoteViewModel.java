/*
 * Screen-facing holder for notes: writes pass straight to NotesRepository, while notes is a
 * switchMap over searchQuery that swaps in a fresh repository listing each time a query is set.
 */
package app.notes.db;

import android.app.Application;

import androidx.lifecycle.LiveData;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import java.util.List;

public class NoteViewModel extends AndroidViewModel {
    public NotesRepository repository;
    public LiveData<List<Note>> notes;
    public MutableLiveData<String> searchQuery = new MutableLiveData<>();

    public NoteViewModel(Application application) {
        super(application);
        repository = new NotesRepository(application);
        // Nothing is emitted until setSearchQuery runs once; apply ignores the search text, so
        // every value, even null, yields the full list ordered by id.
        notes = Transformations.switchMap(searchQuery, new androidx.arch.core.util.Function<String, LiveData<List<Note>>>() {
            @Override
            public LiveData<List<Note>> apply(String search) {
                return repository.getNotes();
            }
        });
    }

    public void deleteAll() {
        repository.deleteAll();
    }

    public void deleteById(int noteId) {
        repository.deleteById(noteId);
    }

    public void insert(Note note) {
        repository.insert(note);
    }

    public LiveData<List<Note>> getNotes() {
        return notes;
    }

    public void setSearchQuery(String search) {
        // setValue must run on the main thread.
        searchQuery.setValue(search);
    }

    public void update(int id, String noteTitle, String noteDesc, int color) {
        repository.update(id, noteTitle, noteDesc, color);
    }
}
