/*
 * Implements NoteDao on a RoomDatabase against the tbl_notepad table. The constructor builds one
 * insertion adapter and three reusable SQL statements kept in final fields; each write borrows a
 * statement, runs it inside a transaction and hands it back in a finally block. loadAll returns
 * LiveData whose compute step queries the table on the database's query executor and registers an
 * invalidation observer, so any later write to tbl_notepad makes it re-run.
 */
package app.notes.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class NoteDaoImpl implements NoteDao {
    public final RoomDatabase __db;
    public final androidx.room.EntityInsertionAdapter<Note> __insertionAdapterOfNote;
    public final SharedSQLiteStatement __preparedStmtOfUpdate;
    public final SharedSQLiteStatement __preparedStmtOfDeleteById;
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public NoteDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfNote = new androidx.room.EntityInsertionAdapter<Note>(database) {
            public String createQuery() {
                // nullif sends NULL in place of an id of 0, so a new Note left at the default id 0
                // is not stored under key 0; OR ABORT makes a conflicting row throw instead of
                // being replaced or skipped.
                return "INSERT OR ABORT INTO `tbl_notepad`(`id`,`title`,`description`,`color`) VALUES (nullif(?, 0),?,?,?)";
            }

            public void bind(SupportSQLiteStatement statement, Note note) {
                statement.bindLong(1, note.id);
                if (note.title == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, note.title);
                }
                if (note.description == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, note.description);
                }
                statement.bindLong(4, note.color);
            }
        };
        // A deletion adapter is built here but never kept or used
        new androidx.room.EntityDeletionOrUpdateAdapter<Note>(database) {
            public String createQuery() {
                return "DELETE FROM `tbl_notepad` WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement statement, Note note) {
                statement.bindLong(1, note.id);
            }
        };
        // Parameter order is title, color, description, id, which update must follow rather than
        // its own argument order.
        this.__preparedStmtOfUpdate = new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "update tbl_notepad set title = ?, color = ?, description = ? where id = ?";
            }
        };
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "delete from tbl_notepad where id = ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "delete from tbl_notepad";
            }
        };
    }

    public void insert(Note... notes) {
        // If the insert throws, setTransactionSuccessful is skipped and only endTransaction runs.
        this.__db.beginTransaction();
        try {
            // With several notes, one failing insert leaves the transaction unmarked, so
            // endTransaction rolls back the whole batch, not just the failing note.
            this.__insertionAdapterOfNote.insert(notes);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    public LiveData<List<Note>> loadAll() {
        // The query is acquired once per returned LiveData and reused by each compute run; it has
        // zero bind arguments, and rows come newest id first, e.g. ids 1, 2, 3 come back as 3, 2,
        // 1.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from tbl_notepad order by id desc", 0);
        return new androidx.lifecycle.ComputableLiveData<List<Note>>(this.__db.getQueryExecutor()) {
            public androidx.room.InvalidationTracker.Observer _observer;

            public List<Note> compute() {
                // Registered on the first compute only; the tracker holds it weakly, so this field
                // is what keeps it reachable.
                if (this._observer == null) {
                    this._observer = new androidx.room.InvalidationTracker.Observer("tbl_notepad") {
                        public void onInvalidated(Set<String> set) {
                            // Marks the data stale so compute runs again and the LiveData emits a
                            // fresh list.
                            invalidate();
                        }
                    };
                    NoteDaoImpl.this.__db.getInvalidationTracker().addWeakObserver(this._observer);
                }
                Cursor cursor = NoteDaoImpl.this.__db.query(query);
                try {
                    // Each lookup throws if the column is missing, before any row is read.
                    int idColumn = cursor.getColumnIndexOrThrow("id");
                    int titleColumn = cursor.getColumnIndexOrThrow("title");
                    int descriptionColumn = cursor.getColumnIndexOrThrow("description");
                    int colorColumn = cursor.getColumnIndexOrThrow("color");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        Note note = new Note();
                        note.id = cursor.getInt(idColumn);
                        // A NULL title or description comes back as null through getString.
                        note.title = cursor.getString(titleColumn);
                        note.description = cursor.getString(descriptionColumn);
                        note.color = cursor.getInt(colorColumn);
                        arrayList.add(note);
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }

            // Returns the shared query to its pool once this computable object is garbage
            // collected.
            public void finalize() {
                query.release();
            }
        }.getLiveData();
    }

    public void update(int id, String title, String description, int color) {
        SupportSQLiteStatement statement = this.__preparedStmtOfUpdate.acquire();
        this.__db.beginTransaction();
        try {
            if (title == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, title);
            }
            // Color goes to index 2 and description to index 3 to match the SQL, not the method's
            // argument order; e.g. update(5, "A", null, 7) binds "A", 7, NULL, 5.
            statement.bindLong(2, color);
            if (description == null) {
                statement.bindNull(3);
            } else {
                statement.bindString(3, description);
            }
            statement.bindLong(4, id);
            // No row with this id simply changes nothing; no error is raised.
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            // Runs even when binding or execution throws, so release always gets the statement back.
            this.__db.endTransaction();
            this.__preparedStmtOfUpdate.release(statement);
        }
    }

    public void deleteById(int id) {
        SupportSQLiteStatement statement = this.__preparedStmtOfDeleteById.acquire();
        this.__db.beginTransaction();
        try {
            statement.bindLong(1, id);
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteById.release(statement);
        }
    }

    public void deleteAll() {
        SupportSQLiteStatement statement = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();
        try {
            // Removes every row; the statement has no parameters, so nothing is bound before it
            // runs.
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(statement);
        }
    }
}
