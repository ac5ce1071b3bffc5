/*
 * Note table operations: batch insert, observable full listing, update by id, and deletes.
 */
package app.notes.db;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface NoteDao {

    void insert(Note... notes);

    LiveData<List<Note>> loadAll();

    void update(int id, String title, String description, int color);

    void deleteById(int id);

    void deleteAll();
}
