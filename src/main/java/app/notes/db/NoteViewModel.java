package app.notes.db;

import android.app.Application;

import androidx.lifecycle.LiveData;

import b.p.a0;
import b.p.a_2;
import b.p.s;

import java.util.List;

public class NoteViewModel extends a_2 {
    public NotesRepository repository;
    public LiveData<List<Note>> notes;
    public s<String> searchQuery = new s<>();

    public NoteViewModel(Application application) {
        super(application);
        repository = new NotesRepository(application);
        // The search text is ignored: any query value maps to the full repository.getNotes() list.
        notes = a0.a(searchQuery, new b.c.a.c.a_2<String, LiveData<List<Note>>>() {
            @Override
            public LiveData<List<Note>> a(String search) {
                return repository.getNotes();
            }
        });
    }

    /**
     * The write is asynchronous because it is queued on the repository's executor.
     */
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

    /**
     * Each new value rebuilds notes from the same unfiltered source.
     */
    public void setSearchQuery(String search) {
        searchQuery.m(search);
    }

    public void update(int id, String noteTitle, String noteDesc, int color) {
        repository.update(id, noteTitle, noteDesc, color);
    }
}
