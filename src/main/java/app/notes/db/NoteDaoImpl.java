package app.notes.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import b.u.j;
import b.u.m;
import b.u.n;
import b.w.a.f_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class NoteDaoImpl implements NoteDao {
    public final j __db;
    public final b.u.c_2<Note> __insertionAdapterOfNote;
    public final n __updateAdapterOfNote;
    public final n __preparedStmtOfDeleteById;
    public final n __preparedStmtOfDeleteAll;

    public NoteDaoImpl(j database) {
        this.__db = database;
        this.__insertionAdapterOfNote = new b.u.c_2<Note>(database) {
            public String d() {
                // nullif turns an id of 0 into NULL, so an unset id is not stored as 0. A conflict
                // aborts the statement.
                return "INSERT OR ABORT INTO `tbl_notepad`(`id`,`title`,`description`,`color`) VALUES (nullif(?, 0),?,?,?)";
            }

            public void g(f_2 statement, Note note) {
                // Placeholder 1 is the id, so 0 becomes NULL through nullif.
                statement.bindLong(1, note.id);
                // A null title is bound as SQL NULL instead of being passed to bindString.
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
        new b.u.b_2<Note>(database) {
            public String d() {
                return "DELETE FROM `tbl_notepad` WHERE `id` = ?";
            }
        };
        this.__updateAdapterOfNote = new n(database) {
            public String d() {
                // Placeholder order is title, color, description, id, not the method's parameter
                // order.
                return "update tbl_notepad set title = ?, color = ?, description = ? where id = ?";
            }
        };
        this.__preparedStmtOfDeleteById = new n(database) {
            public String d() {
                return "delete from tbl_notepad where id = ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new n(database) {
            public String d() {
                return "delete from tbl_notepad";
            }
        };
    }

    /**
     * An empty array binds nothing and inserts no rows.
     */
    public void insert(Note... noteArr) {
        // If the insert throws, r is skipped and only g runs.
        this.__db.c();
        try {
            this.__insertionAdapterOfNote.i(noteArr);
            this.__db.r();
        } finally {
            this.__db.g();
        }
    }

    public LiveData<List<Note>> loadAll() {
        // Newest first, provided ids grow with each insert.
        final m query = m.s("select * from tbl_notepad order by id desc", 0);
        return new b.p.c_2<List<Note>>(this.__db.k()) {
            public b.u.g_2.c_2 _observer;

            public List<Note> a() {
                // Created and registered only on the first computation, so later runs do not add
                // more observers.
                if (this._observer == null) {
                    // Watches only tbl_notepad; changes to other tables do not reach this
                    // observer.
                    this._observer = new b.u.g_2.c_2("tbl_notepad") {
                        public void b(Set<String> set) {
                            c();
                        }
                    };
                    NoteDaoImpl.this.__db.i().b(this._observer);
                }
                Cursor cursor = NoteDaoImpl.this.__db.q(query);
                try {
                    int columnIndexOrThrow = cursor.getColumnIndexOrThrow("id");
                    int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("title");
                    int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("description");
                    int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("color");
                    // Presized to the row count; an empty table yields an empty list, not null.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        Note note = new Note();
                        note.id = cursor.getInt(columnIndexOrThrow);
                        note.title = cursor.getString(columnIndexOrThrow2);
                        note.description = cursor.getString(columnIndexOrThrow3);
                        note.color = cursor.getInt(columnIndexOrThrow4);
                        arrayList.add(note);
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }

            public void finalize() {
                query.I();
            }
        }.b();
    }

    public void update(int id, String title, String description, int color) {
        f_2 statement = this.__updateAdapterOfNote.a();
        this.__db.c();
        try {
            // Binding indices follow the SQL text: title 1, color 2, description 3, id 4.
            if (title == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, title);
            }
            statement.bindLong(2, color);
            if (description == null) {
                statement.bindNull(3);
            } else {
                statement.bindString(3, description);
            }
            statement.bindLong(4, id);
            // A missing id updates zero rows without error.
            statement.executeUpdateDelete();
            this.__db.r();
        } finally {
            // Runs even when binding or execution throws, so f always gets the statement back.
            this.__db.g();
            this.__updateAdapterOfNote.f(statement);
        }
    }

    public void deleteById(int id) {
        f_2 statement = this.__preparedStmtOfDeleteById.a();
        this.__db.c();
        try {
            statement.bindLong(1, id);
            // A missing id deletes nothing and does not throw.
            statement.executeUpdateDelete();
            this.__db.r();
        } finally {
            this.__db.g();
            this.__preparedStmtOfDeleteById.f(statement);
        }
    }

    public void deleteAll() {
        f_2 statement = this.__preparedStmtOfDeleteAll.a();
        this.__db.c();
        try {
            // Takes no arguments and removes every row in tbl_notepad.
            statement.executeUpdateDelete();
            this.__db.r();
        } finally {
            this.__db.g();
            this.__preparedStmtOfDeleteAll.f(statement);
        }
    }
}
