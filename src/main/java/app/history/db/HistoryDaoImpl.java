/*
 * Reads and writes the tbl_qr table for HistoryDao through the single RoomDatabase passed to the
 * constructor. The three list queries each wrap a bound RoomSQLiteQuery in a ComputableLiveData.
 * Its compute() runs on the database's query executor, registers a tbl_qr invalidation observer on
 * its first run, and maps each cursor row into a HistoryItem with the same twelve-column mapping.
 * Writes go through compiled statements created once in the constructor, each used inside its own
 * transaction so a failed write is rolled back. A committed write to tbl_qr makes the invalidation
 * tracker call invalidate(), which reruns compute() for lists that have active observers, and that
 * is how the LiveData lists refresh. getById is the one read that runs once, on the caller's
 * thread.
 */
package app.history.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class HistoryDaoImpl implements HistoryDao {

    /**
     * The one database every query and statement here runs against; its query executor runs the
     * LiveData computations and its invalidation tracker drives their refreshes.
     */
    public final RoomDatabase database;
    /**
     * Compiles the INSERT below once and binds each HistoryItem into it; only insert() uses it,
     * and insert() wraps it in a transaction.
     */
    public final androidx.room.EntityInsertionAdapter<HistoryItem> insertionAdapter;

    /**
     * Each SharedSQLiteStatement holds a compiled statement that acquire() hands out and release()
     * takes back, so the SQL is not recompiled on every call; each acquire() below is paired with
     * a release() in a finally block.
     */
    public final SharedSQLiteStatement updateFavoriteStatement;

    public final SharedSQLiteStatement deleteAllStatement;

    public final SharedSQLiteStatement deleteByIdStatement;

    public HistoryDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertionAdapter = new androidx.room.EntityInsertionAdapter<HistoryItem>(roomDatabase) {
            @Override
            public String createQuery() {
                // The id placeholder is wrapped in nullif(?, 0), so an item whose id is 0 is
                // inserted with NULL there, which for an integer primary key lets SQLite pick a
                // new id instead of storing 0. INSERT OR ABORT makes a conflicting row, such as a
                // repeated id, throw, and insert() then rolls back the whole call.
                return "INSERT OR ABORT INTO `tbl_qr`(`id`,`img`,`txt`,`date`,`time`,`category`,`isFav`,`bitmap`,`heading`,`hist_type`,`textToShow`,`scanOrcreate`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, HistoryItem item) {
                // Indexes 1 to 12 follow the column order in the INSERT above, so adding or moving
                // a column means changing both together; the int fields id, img and isFav are
                // bound as longs.
                statement.bindLong(1, item.id);
                statement.bindLong(2, item.img);
                // bindString does not take null, so each string field is checked first and a null
                // field is stored as SQL NULL.
                if (item.txt == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, item.txt);
                }
                if (item.date == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, item.date);
                }
                if (item.time == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, item.time);
                }
                if (item.category == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, item.category);
                }
                statement.bindLong(7, item.isFav);
                if (item.bitmap == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, item.bitmap);
                }
                if (item.heading == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, item.heading);
                }
                if (item.histType == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, item.histType);
                }
                if (item.textToShow == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, item.textToShow);
                }
                if (item.scanOrcreate == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, item.scanOrcreate);
                }
            }
        };
        // Deletion and update adapters are created but not kept
        new androidx.room.EntityDeletionOrUpdateAdapter<HistoryItem>(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM `tbl_qr` WHERE `id` = ?";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, HistoryItem item) {
                statement.bindLong(1, item.id);
            }
        };
        new androidx.room.EntityDeletionOrUpdateAdapter<HistoryItem>(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `tbl_qr` SET `id` = ?,`img` = ?,`txt` = ?,`date` = ?,`time` = ?,`category` = ?,`isFav` = ?,`bitmap` = ?,`heading` = ?,`hist_type` = ?,`textToShow` = ?,`scanOrcreate` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, HistoryItem item) {
                androidx.sqlite.db.SimpleSQLiteQuery.bind(statement, new Object[]{item.id, item.img, item.txt, item.date, item.time, item.category, item.isFav, item.bitmap, item.heading, item.histType, item.textToShow, item.scanOrcreate, item.id});
            }
        };
        this.updateFavoriteStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Changes only isFav of the row whose id matches; placeholder 1 is the new value
                // and 2 is the id, the order updateFavorite binds them in.
                return "update tbl_qr set isFav = ? where id = ? ";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Has no WHERE clause, so it empties the whole table.
                return "DELETE FROM tbl_qr";
            }
        };
        this.deleteByIdStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Placeholder 1 is the id that deleteById binds; an id with no row deletes
                // nothing.
                return "delete from tbl_qr where id = ?";
            }
        };
    }

    @Override //HistoryDao
    public LiveData<List<HistoryItem>> getAll() {
        // No arguments are bound, and order by id desc puts the highest id first, e.g. ids 3, 7, 5
        // come out as 7, 5, 3. The query object lives as long as the returned LiveData, since
        // every rerun of compute() executes it again.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from tbl_qr order by id desc", 0);
        // ComputableLiveData runs compute() on the database's query executor rather than inside
        // getAll(); getLiveData() returns the LiveData that receives each computed list.
        return new androidx.lifecycle.ComputableLiveData<List<HistoryItem>>(this.database.getQueryExecutor()) {
            // Kept in a field because addWeakObserver holds the observer only weakly; this
            // reference keeps it alive as long as the LiveData is.
            public androidx.room.InvalidationTracker.Observer invalidationObserver;

            @Override
            public List<HistoryItem> compute() {
                // The observer is built once, on the first run of compute(), and kept in the field, so
                // later runs reuse it instead of adding another. It is built for the table name
                // tbl_qr.
                if (invalidationObserver == null) {
                    invalidationObserver = new androidx.room.InvalidationTracker.Observer(
                            "tbl_qr"
                    ) {
                        @Override
                        public void onInvalidated(Set<String> set) {
                            // This invalidate() is ComputableLiveData's, reached from the inner
                            // class, and asks for compute() to run again so observers get a fresh
                            // list after any change to tbl_qr.
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(this.invalidationObserver);
                }
                // The cursor is closed in finally so a failed read does not leave it open.
                Cursor cursor = database.query(query);
                try {
                    // Column indexes are looked up by name once per run instead of once per row.
                    // getColumnIndexOrThrow throws if a column is missing, so a renamed column
                    // fails here rather than yielding wrong data. The column hist_type is read
                    // into histType.
                    int idColumn = cursor.getColumnIndexOrThrow("id");
                    int imgColumn = cursor.getColumnIndexOrThrow("img");
                    int txtColumn = cursor.getColumnIndexOrThrow("txt");
                    int dateColumn = cursor.getColumnIndexOrThrow("date");
                    int timeColumn = cursor.getColumnIndexOrThrow("time");
                    int categoryColumn = cursor.getColumnIndexOrThrow("category");
                    int isFavColumn = cursor.getColumnIndexOrThrow("isFav");
                    int bitmapColumn = cursor.getColumnIndexOrThrow("bitmap");
                    int headingColumn = cursor.getColumnIndexOrThrow("heading");
                    int histTypeColumn = cursor.getColumnIndexOrThrow("hist_type");
                    int textToShowColumn = cursor.getColumnIndexOrThrow("textToShow");
                    int scanOrcreateColumn = cursor.getColumnIndexOrThrow("scanOrcreate");
                    // The list is sized to the row count up front; an empty table gives an empty
                    // list, not null.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        HistoryItem item = new HistoryItem();
                        // String columns come back as null when the stored value is NULL, matching
                        // how bind() writes null fields.
                        item.id = cursor.getInt(idColumn);
                        item.img = cursor.getInt(imgColumn);
                        item.txt = cursor.getString(txtColumn);
                        item.date = cursor.getString(dateColumn);
                        item.time = cursor.getString(timeColumn);
                        item.category = cursor.getString(categoryColumn);
                        item.isFav = cursor.getInt(isFavColumn);
                        item.bitmap = cursor.getString(bitmapColumn);
                        item.heading = cursor.getString(headingColumn);
                        item.histType = cursor.getString(histTypeColumn);
                        item.textToShow = cursor.getString(textToShowColumn);
                        item.scanOrcreate = cursor.getString(scanOrcreateColumn);
                        arrayList.add(item);
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }

            @Override
            public void finalize() {
                // query is reused by every run of compute(), so release() is called here at finalization
                // instead of after each run, as getById does.
                query.release();
            }
        }.getLiveData();
    }

    @Override //HistoryDao
    public LiveData<List<HistoryItem>> getByDate(String date) {
        // The date is bound once here, so the returned LiveData always filters by this same value;
        // showing another date takes a new call, which switching the filter in the view model
        // makes. A null date is bound as NULL, and because date = NULL is never true in SQL, that
        // LiveData yields an empty list.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from tbl_qr where date = ? order by id desc", 1);
        if (date == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, date);
        }
        return new androidx.lifecycle.ComputableLiveData<List<HistoryItem>>(this.database.getQueryExecutor()) {
            public androidx.room.InvalidationTracker.Observer invalidationObserver;

            @Override
            public List<HistoryItem> compute() {
                // The observer setup is the same as in getAll() and watches tbl_qr as a whole, so
                // any write to the table reruns this query even if no row with this date changed.
                if (invalidationObserver == null) {
                    invalidationObserver = new androidx.room.InvalidationTracker.Observer(
                            "tbl_qr"
                    ) {
                        @Override
                        public void onInvalidated(Set<String> set) {
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(this.invalidationObserver);
                }
                Cursor cursor = database.query(query);
                try {
                    int idColumn = cursor.getColumnIndexOrThrow("id");
                    int imgColumn = cursor.getColumnIndexOrThrow("img");
                    int txtColumn = cursor.getColumnIndexOrThrow("txt");
                    int dateColumn = cursor.getColumnIndexOrThrow("date");
                    int timeColumn = cursor.getColumnIndexOrThrow("time");
                    int categoryColumn = cursor.getColumnIndexOrThrow("category");
                    int isFavColumn = cursor.getColumnIndexOrThrow("isFav");
                    int bitmapColumn = cursor.getColumnIndexOrThrow("bitmap");
                    int headingColumn = cursor.getColumnIndexOrThrow("heading");
                    int histTypeColumn = cursor.getColumnIndexOrThrow("hist_type");
                    int textToShowColumn = cursor.getColumnIndexOrThrow("textToShow");
                    int scanOrcreateColumn = cursor.getColumnIndexOrThrow("scanOrcreate");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        HistoryItem item = new HistoryItem();
                        item.id = cursor.getInt(idColumn);
                        item.img = cursor.getInt(imgColumn);
                        item.txt = cursor.getString(txtColumn);
                        item.date = cursor.getString(dateColumn);
                        item.time = cursor.getString(timeColumn);
                        item.category = cursor.getString(categoryColumn);
                        item.isFav = cursor.getInt(isFavColumn);
                        item.bitmap = cursor.getString(bitmapColumn);
                        item.heading = cursor.getString(headingColumn);
                        item.histType = cursor.getString(histTypeColumn);
                        item.textToShow = cursor.getString(textToShowColumn);
                        item.scanOrcreate = cursor.getString(scanOrcreateColumn);
                        arrayList.add(item);
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }

            @Override
            public void finalize() {
                query.release();
            }
        }.getLiveData();
    }

    @Override //HistoryDao
    public LiveData<List<HistoryItem>> getFavorites(int fav) {
        // Matches isFav exactly against fav, e.g. fav 1 returns only rows stored with isFav 1,
        // ordered highest id first like getAll().
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from tbl_qr where isFav = ? order by id desc", 1);
        query.bindLong(1, fav);
        return new androidx.lifecycle.ComputableLiveData<List<HistoryItem>>(this.database.getQueryExecutor()) {
            public androidx.room.InvalidationTracker.Observer invalidationObserver;

            @Override
            public List<HistoryItem> compute() {
                // As in getAll(), the observer covers the whole tbl_qr table, so toggling a
                // favorite reruns this query and the row moves in or out of the list.
                if (invalidationObserver == null) {
                    invalidationObserver = new androidx.room.InvalidationTracker.Observer(
                            "tbl_qr"
                    ) {
                        @Override
                        public void onInvalidated(Set<String> set) {
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(this.invalidationObserver);
                }
                Cursor cursor = database.query(query);
                try {
                    int idColumn = cursor.getColumnIndexOrThrow("id");
                    int imgColumn = cursor.getColumnIndexOrThrow("img");
                    int txtColumn = cursor.getColumnIndexOrThrow("txt");
                    int dateColumn = cursor.getColumnIndexOrThrow("date");
                    int timeColumn = cursor.getColumnIndexOrThrow("time");
                    int categoryColumn = cursor.getColumnIndexOrThrow("category");
                    int isFavColumn = cursor.getColumnIndexOrThrow("isFav");
                    int bitmapColumn = cursor.getColumnIndexOrThrow("bitmap");
                    int headingColumn = cursor.getColumnIndexOrThrow("heading");
                    int histTypeColumn = cursor.getColumnIndexOrThrow("hist_type");
                    int textToShowColumn = cursor.getColumnIndexOrThrow("textToShow");
                    int scanOrcreateColumn = cursor.getColumnIndexOrThrow("scanOrcreate");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        HistoryItem item = new HistoryItem();
                        item.id = cursor.getInt(idColumn);
                        item.img = cursor.getInt(imgColumn);
                        item.txt = cursor.getString(txtColumn);
                        item.date = cursor.getString(dateColumn);
                        item.time = cursor.getString(timeColumn);
                        item.category = cursor.getString(categoryColumn);
                        item.isFav = cursor.getInt(isFavColumn);
                        item.bitmap = cursor.getString(bitmapColumn);
                        item.heading = cursor.getString(headingColumn);
                        item.histType = cursor.getString(histTypeColumn);
                        item.textToShow = cursor.getString(textToShowColumn);
                        item.scanOrcreate = cursor.getString(scanOrcreateColumn);
                        arrayList.add(item);
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }

            @Override
            public void finalize() {
                query.release();
            }
        }.getLiveData();
    }

    @Override 
    public void insert(HistoryItem... items) {
        // database.endTransaction() runs in finally whether or not the insert throws.
        // setTransactionSuccessful() is reached only after insert(items) returns normally, so it must stay after the write and inside try.
        this.database.beginTransaction();
        try {
            // The adapter inserts the items one after another. If one throws, for example on a
            // repeated id under INSERT OR ABORT, the earlier rows of the same call are rolled back
            // with it. A call with no items inserts nothing and commits an empty transaction.
            this.insertionAdapter.insert(items);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void updateFavorite(int fav, int id) {
        // The statement is taken before the try and always handed back through release() in finally,
        // after endTransaction(), even when the update throws.
        androidx.sqlite.db.SupportSQLiteStatement statement = this.updateFavoriteStatement.acquire();
        this.database.beginTransaction();
        try {
            // Both placeholders are bound on every call because the same compiled statement serves
            // each call.
            statement.bindLong(1, fav);
            statement.bindLong(2, id);
            // executeUpdateDelete reports how many rows changed, but the count is dropped, so an
            // id that matches no row passes without error.
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateFavoriteStatement.release(statement);
        }
    }

    @Override 
    public HistoryItem getById(int id) {
        // Unlike the list queries, this returns a plain object read once when called and does not
        // follow later changes. Its query is not reused, so release() is called in finally.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from tbl_qr where id = ?", 1);
        query.bindLong(1, id);
        // database.query runs on the caller's thread, so the caller decides where this blocking
        // read happens.
        Cursor cursor = this.database.query(query);
        try {
            int idColumn = cursor.getColumnIndexOrThrow("id");
            int imgColumn = cursor.getColumnIndexOrThrow("img");
            int txtColumn = cursor.getColumnIndexOrThrow("txt");
            int dateColumn = cursor.getColumnIndexOrThrow("date");
            int timeColumn = cursor.getColumnIndexOrThrow("time");
            int categoryColumn = cursor.getColumnIndexOrThrow("category");
            int isFavColumn = cursor.getColumnIndexOrThrow("isFav");
            int bitmapColumn = cursor.getColumnIndexOrThrow("bitmap");
            int headingColumn = cursor.getColumnIndexOrThrow("heading");
            int histTypeColumn = cursor.getColumnIndexOrThrow("hist_type");
            int textToShowColumn = cursor.getColumnIndexOrThrow("textToShow");
            int scanOrcreateColumn = cursor.getColumnIndexOrThrow("scanOrcreate");
            HistoryItem item = null;
            // moveToFirst is false when no row has this id, and the method then returns null; only
            // the first row is read.
            if (cursor.moveToFirst()) {
                item = new HistoryItem();
                item.id = cursor.getInt(idColumn);
                item.img = cursor.getInt(imgColumn);
                item.txt = cursor.getString(txtColumn);
                item.date = cursor.getString(dateColumn);
                item.time = cursor.getString(timeColumn);
                item.category = cursor.getString(categoryColumn);
                item.isFav = cursor.getInt(isFavColumn);
                item.bitmap = cursor.getString(bitmapColumn);
                item.heading = cursor.getString(headingColumn);
                item.histType = cursor.getString(histTypeColumn);
                item.textToShow = cursor.getString(textToShowColumn);
                item.scanOrcreate = cursor.getString(scanOrcreateColumn);
            }
            return item;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override 
    public void deleteAll() {
        androidx.sqlite.db.SupportSQLiteStatement statement = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            // Deletes every row in one statement inside a transaction; on commit, list LiveData
            // objects with active observers rerun and emit empty lists.
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(statement);
        }
    }

    @Override 
    public void deleteById(int id) {
        androidx.sqlite.db.SupportSQLiteStatement statement = this.deleteByIdStatement.acquire();
        this.database.beginTransaction();
        try {
            statement.bindLong(1, id);
            // A missing id deletes nothing and raises no error, since the changed-row count is not
            // checked.
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByIdStatement.release(statement);
        }
    }

}
