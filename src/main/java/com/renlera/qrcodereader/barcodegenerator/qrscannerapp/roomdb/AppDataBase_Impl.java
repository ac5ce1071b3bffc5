package com.renlera.qrcodereader.barcodegenerator.qrscannerapp.roomdb;

import app.history.db.HistoryDao;
import app.history.db.HistoryDaoImpl;
import app.notes.db.NoteDao;
import app.notes.db.NoteDaoImpl;

import b.u.a_2;
import b.u.g_2;
import b.u.j;
import b.u.l;
import b.u.q.d_2;
import b.w.a.b_2;
import b.w.a.c_2;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Each DAO field is volatile and set lazily under the instance lock, so each DAO is created once
 * and read without locking afterwards.
 */
public final class AppDataBase_Impl extends AppDataBase {
  public volatile NoteDao _qrDao;

  public volatile HistoryDao _notepadDao;

  @Override
  public c_2 f(a_2 configuration) {
    // Open-helper callback that creates, drops, opens and validates the schema
    final l _openCallback = new l(configuration, new l.a_2(1) {
      @Override
      public void a(b_2 _db) {
        // IF NOT EXISTS lets this run when a table is already present without changing it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_qr` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `img` INTEGER NOT NULL, `txt` TEXT, `date` TEXT, `time` TEXT, `category` TEXT, `isFav` INTEGER NOT NULL, `bitmap` TEXT, `heading` TEXT, `hist_type` TEXT, `textToShow` TEXT, `scanOrcreate` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_notepad` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `description` TEXT, `color` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash literal is also passed to the callback constructor below; keep the two
        // identical whenever the schema changes.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"cd0e83b02d9d07692cc1f1d9f950ebe3\")");
      }

      @Override
      public void b(b_2 _db) {
        // IF EXISTS lets the drop run when either table is missing.
        _db.execSQL("DROP TABLE IF EXISTS `tbl_qr`");
        _db.execSQL("DROP TABLE IF EXISTS `tbl_notepad`");
      }

      @Override
      public void c(b_2 _db) {
        // Notify the registered database callbacks that the database was created
        if (AppDataBase_Impl.this.g != null) {
          for (int _i = 0, _size = AppDataBase_Impl.this.g.size(); _i < _size; _i++) {
            ((j.b_2) AppDataBase_Impl.this.g.get(_i)).a(_db);
          }
        }
      }

      @Override
      public void d(b_2 _db) {
        // The handle is stored before the callbacks run, so they see it already set.
        AppDataBase_Impl.this.a = _db;
        AppDataBase_Impl.this.n(_db);
        // Notify the registered database callbacks that the database was opened
        if (AppDataBase_Impl.this.g != null) {
          for (int _i = 0, _size = AppDataBase_Impl.this.g.size(); _i < _size; _i++) {
            ((j.b_2) AppDataBase_Impl.this.g.get(_i)).b(_db);
          }
        }
      }

      @Override
      public void g(b_2 _db) {
        // Expected tbl_qr columns, mirroring the CREATE statement above. The boolean is true
        // exactly for the NOT NULL columns, and the last number is 1 only for the primary key. A
        // column added there must be added here too, or opening throws below.
        final HashMap<String, d_2.a_2> _columnsTblQr = new HashMap<String, d_2.a_2>(12);
        _columnsTblQr.put("id", new d_2.a_2("id", "INTEGER", true, 1));
        _columnsTblQr.put("img", new d_2.a_2("img", "INTEGER", true, 0));
        _columnsTblQr.put("txt", new d_2.a_2("txt", "TEXT", false, 0));
        _columnsTblQr.put("date", new d_2.a_2("date", "TEXT", false, 0));
        _columnsTblQr.put("time", new d_2.a_2("time", "TEXT", false, 0));
        _columnsTblQr.put("category", new d_2.a_2("category", "TEXT", false, 0));
        _columnsTblQr.put("isFav", new d_2.a_2("isFav", "INTEGER", true, 0));
        _columnsTblQr.put("bitmap", new d_2.a_2("bitmap", "TEXT", false, 0));
        _columnsTblQr.put("heading", new d_2.a_2("heading", "TEXT", false, 0));
        _columnsTblQr.put("hist_type", new d_2.a_2("hist_type", "TEXT", false, 0));
        _columnsTblQr.put("textToShow", new d_2.a_2("textToShow", "TEXT", false, 0));
        _columnsTblQr.put("scanOrcreate", new d_2.a_2("scanOrcreate", "TEXT", false, 0));
        final HashSet<d_2.b_2> _foreignKeysTblQr = new HashSet<d_2.b_2>(0);
        final HashSet<d_2.d_3> _indicesTblQr = new HashSet<d_2.d_3>(0);
        final d_2 _infoTblQr = new d_2("tbl_qr", _columnsTblQr, _foreignKeysTblQr, _indicesTblQr);
        final d_2 _existingTblQr = d_2.a(_db, "tbl_qr");
        // Any difference between the expected table and the one read from the database throws, so
        // a mismatched table is never used.
        if (! _infoTblQr.equals(_existingTblQr)) {
          throw new IllegalStateException("Migration didn't properly handle tbl_qr(com.renlera.qrcodereader.barcodegenerator.qrscannerapp.roomdb.qr.QRTABLE).\n"
                  + " Expected:\n" + _infoTblQr + "\n"
                  + " Found:\n" + _existingTblQr);
        }
        // Same rule for tbl_notepad: id and color are NOT NULL, and id alone is the key.
        final HashMap<String, d_2.a_2> _columnsTblNotepad = new HashMap<String, d_2.a_2>(4);
        _columnsTblNotepad.put("id", new d_2.a_2("id", "INTEGER", true, 1));
        _columnsTblNotepad.put("title", new d_2.a_2("title", "TEXT", false, 0));
        _columnsTblNotepad.put("description", new d_2.a_2("description", "TEXT", false, 0));
        _columnsTblNotepad.put("color", new d_2.a_2("color", "INTEGER", true, 0));
        final HashSet<d_2.b_2> _foreignKeysTblNotepad = new HashSet<d_2.b_2>(0);
        final HashSet<d_2.d_3> _indicesTblNotepad = new HashSet<d_2.d_3>(0);
        final d_2 _infoTblNotepad = new d_2("tbl_notepad", _columnsTblNotepad, _foreignKeysTblNotepad, _indicesTblNotepad);
        final d_2 _existingTblNotepad = d_2.a(_db, "tbl_notepad");
        if (! _infoTblNotepad.equals(_existingTblNotepad)) {
          throw new IllegalStateException("Migration didn't properly handle tbl_notepad(com.renlera.qrcodereader.barcodegenerator.qrscannerapp.roomdb.notepad.NotePadTable).\n"
                  + " Expected:\n" + _infoTblNotepad + "\n"
                  + " Found:\n" + _existingTblNotepad);
        }
      }
    }, "cd0e83b02d9d07692cc1f1d9f950ebe3", "ecb9d81e3a1cbf6655ed0d93b3071012");
    // The helper is built from the configuration fields with the callback above attached before
    // a() builds it.
    final c_2.b_2.a_2 _sqliteConfigBuilder = c_2.b_2.a(configuration.b);
    _sqliteConfigBuilder.c(configuration.c);
    _sqliteConfigBuilder.b(_openCallback);
    final c_2.b_2 _sqliteConfig = _sqliteConfigBuilder.a();
    final c_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public g_2 e() {
    // Table names listed here must match the tables created above.
    return new g_2(this, "tbl_qr","tbl_notepad");
  }

  @Override
  public NoteDao getQrDao() {
    // Fast path skips the lock once the DAO exists. The second null check inside the lock stops
    // two threads from each creating one.
    if (_qrDao != null) {
      return _qrDao;
    } else {
      synchronized(this) {
        if(_qrDao == null) {
          _qrDao = new NoteDaoImpl(this);
        }
        return _qrDao;
      }
    }
  }

  @Override
  public HistoryDao getNotepadDao() {
    if (_notepadDao != null) {
      return _notepadDao;
    } else {
      synchronized(this) {
        if(_notepadDao == null) {
          _notepadDao = new HistoryDaoImpl(this);
        }
        return _notepadDao;
      }
    }
  }
}
