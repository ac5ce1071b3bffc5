/*
 * Implements AppDataBase on Room. It supplies an open helper whose delegate creates tbl_qr and
 * tbl_notepad, writes the schema identity hash into room_master_table, and on migration checks
 * that both tables match the expected columns. The invalidation tracker watches the same two
 * tables. The DAO getters lazily create one NoteDaoImpl and one HistoryDaoImpl per database
 * instance, using double-checked locking over volatile fields. clearAllTables empties both tables
 * inside one transaction.
 */
package com.renlera.qrcodereader.barcodegenerator.qrscannerapp.roomdb;

import app.history.db.HistoryDao;
import app.history.db.HistoryDaoImpl;
import app.notes.db.NoteDao;
import app.notes.db.NoteDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class AppDataBase_Impl extends AppDataBase {
  /**
   * Volatile so that a DAO assigned inside the synchronized block is seen fully built by threads
   * reading it on the unlocked fast path.
   */
  public volatile NoteDao _noteDao;

  public volatile HistoryDao _historyDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Open-helper callback that creates, drops, opens and validates the schema
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The NOT NULL columns here (id, img, isFav) are the ones marked required in
        // validateMigration. AUTOINCREMENT keeps SQLite from reusing ids of deleted rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_qr` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `img` INTEGER NOT NULL, `txt` TEXT, `date` TEXT, `time` TEXT, `category` TEXT, `isFav` INTEGER NOT NULL, `bitmap` TEXT, `heading` TEXT, `hist_type` TEXT, `textToShow` TEXT, `scanOrcreate` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_notepad` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `description` TEXT, `color` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the schema identity hash, which RoomOpenHelper compares on open with the
        // hash passed to its constructor below. INSERT OR REPLACE keeps a single row even when
        // tables are recreated.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"cd0e83b02d9d07692cc1f1d9f950ebe3\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two entity tables are dropped. room_master_table stays, and its hash row is
        // overwritten by the next createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `tbl_qr`");
        _db.execSQL("DROP TABLE IF EXISTS `tbl_notepad`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Notify the registered database callbacks that the database was created
        if (AppDataBase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDataBase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the invalidation tracker initialised before user callbacks
        // run, so those callbacks can already work through this instance.
        AppDataBase_Impl.this.mDatabase = _db;
        AppDataBase_Impl.this.internalInitInvalidationTracker(_db);
        // Notify the registered database callbacks that the database was opened
        if (AppDataBase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDataBase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        // Each Column takes name, type affinity, NOT NULL flag and position in the primary key: 1
        // for id, 0 for every other column.
        final HashMap<String, TableInfo.Column> _columnsTblQr = new HashMap<String, TableInfo.Column>(12);
        _columnsTblQr.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTblQr.put("img", new TableInfo.Column("img", "INTEGER", true, 0));
        _columnsTblQr.put("txt", new TableInfo.Column("txt", "TEXT", false, 0));
        _columnsTblQr.put("date", new TableInfo.Column("date", "TEXT", false, 0));
        _columnsTblQr.put("time", new TableInfo.Column("time", "TEXT", false, 0));
        _columnsTblQr.put("category", new TableInfo.Column("category", "TEXT", false, 0));
        _columnsTblQr.put("isFav", new TableInfo.Column("isFav", "INTEGER", true, 0));
        _columnsTblQr.put("bitmap", new TableInfo.Column("bitmap", "TEXT", false, 0));
        _columnsTblQr.put("heading", new TableInfo.Column("heading", "TEXT", false, 0));
        _columnsTblQr.put("hist_type", new TableInfo.Column("hist_type", "TEXT", false, 0));
        _columnsTblQr.put("textToShow", new TableInfo.Column("textToShow", "TEXT", false, 0));
        _columnsTblQr.put("scanOrcreate", new TableInfo.Column("scanOrcreate", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblQr = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblQr = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblQr = new TableInfo("tbl_qr", _columnsTblQr, _foreignKeysTblQr, _indicesTblQr);
        // TableInfo.read inspects the live table. Any difference in columns, foreign keys or
        // indices, for example a missing scanOrcreate column, makes equals fail, and opening
        // aborts with both descriptions in the message.
        final TableInfo _existingTblQr = TableInfo.read(_db, "tbl_qr");
        if (! _infoTblQr.equals(_existingTblQr)) {
          throw new IllegalStateException("Migration didn't properly handle tbl_qr(com.renlera.qrcodereader.barcodegenerator.qrscannerapp.roomdb.qr.QRTABLE).\n"
                  + " Expected:\n" + _infoTblQr + "\n"
                  + " Found:\n" + _existingTblQr);
        }
        // Same check for tbl_notepad: four columns, with id and color NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsTblNotepad = new HashMap<String, TableInfo.Column>(4);
        _columnsTblNotepad.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTblNotepad.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsTblNotepad.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsTblNotepad.put("color", new TableInfo.Column("color", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblNotepad = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblNotepad = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblNotepad = new TableInfo("tbl_notepad", _columnsTblNotepad, _foreignKeysTblNotepad, _indicesTblNotepad);
        final TableInfo _existingTblNotepad = TableInfo.read(_db, "tbl_notepad");
        if (! _infoTblNotepad.equals(_existingTblNotepad)) {
          throw new IllegalStateException("Migration didn't properly handle tbl_notepad(com.renlera.qrcodereader.barcodegenerator.qrscannerapp.roomdb.notepad.NotePadTable).\n"
                  + " Expected:\n" + _infoTblNotepad + "\n"
                  + " Found:\n" + _existingTblNotepad);
        }
      }
    }, "cd0e83b02d9d07692cc1f1d9f950ebe3", "ecb9d81e3a1cbf6655ed0d93b3071012");
    // The helper is built from the configuration fields with the callback above attached before
    // build() builds it.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Names tbl_qr and tbl_notepad as the tables whose changes the tracker reports to its
    // observers.
    return new InvalidationTracker(this, "tbl_qr","tbl_notepad");
  }

  @Override
  public void clearAllTables() {
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // If either DELETE throws, setTransactionSuccessful is skipped and endTransaction in finally
    // rolls back, so both tables stay as they were.
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tbl_qr`");
      _db.execSQL("DELETE FROM `tbl_notepad`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public NoteDao getNoteDao() {
    // Fast path without locking once the DAO exists. The second null check inside the lock stops
    // two threads that both saw null from creating two instances.
    if (_noteDao != null) {
      return _noteDao;
    } else {
      synchronized(this) {
        if(_noteDao == null) {
          _noteDao = new NoteDaoImpl(this);
        }
        return _noteDao;
      }
    }
  }

  @Override
  public HistoryDao getHistoryDao() {
    // Same double-checked creation as getNoteDao, here for HistoryDaoImpl.
    if (_historyDao != null) {
      return _historyDao;
    } else {
      synchronized(this) {
        if(_historyDao == null) {
          _historyDao = new HistoryDaoImpl(this);
        }
        return _historyDao;
      }
    }
  }
}
