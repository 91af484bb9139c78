/*
 * Abstract base for SQLite access. Each protected operation first calls open, which lazily builds
 * an EDBOpenHelper from the static name and version and gets a writable database, then delegates
 * to SQLiteDatabase. Schema creation and upgrades are passed back to the subclass through
 * onDBCreate and onDBUpgrade. Every exception goes to the subclass's printError instead of being
 * thrown, and -1 or null is returned as the result.
 */
package com.drataro.sdk.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

abstract public class EDBAdapter {
	/**
	 * These are static, so every subclass shares the same name and version. Set them before the
	 * first open, because an open handle is not rebuilt when they change.
	 */
	static protected String  DATABASE_NAME = "default.db";
	static protected int DATABASE_VERSION = 1;

	final private Context             mContext;
	private EDBOpenHelper 			  mHelper;
	private SQLiteDatabase 			  mDB;

	protected abstract void onDBCreate(SQLiteDatabase db);

	protected abstract void onDBUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	protected EDBAdapter(Context context) {			
		mContext = context;
	}

	/**
	 * Non-static inner class so its callbacks can reach the adapter's abstract hooks.
	 * SQLiteOpenHelper runs onCreate or onUpgrade while getWritableDatabase opens the file.
	 */
	public class EDBOpenHelper extends SQLiteOpenHelper {
		   public EDBOpenHelper(Context context, String name, int version) {
			   super(context, name, null, version);
		   }
		   
		   public EDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			   super(context, name, factory, version);
		   }
		   
		   public void onCreate(SQLiteDatabase db){
			   onDBCreate(db);
		   }
		   
		   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
			   onDBUpgrade(db, oldVersion, newVersion);
		   }
	}
	
	abstract protected void printError(Exception e);
	
	protected void open(Context context) {
		// A new helper is built only when there is no handle yet or the last one was closed;
		// otherwise the cached mDB is reused for every call.
		if(mDB == null || mDB.isOpen() != true) {
			mHelper = new EDBOpenHelper(context, DATABASE_NAME, DATABASE_VERSION);
			mDB = mHelper.getWritableDatabase();
		}
	}
	
	// the database is kept open between calls
	private void close() {	
	}
	
	protected long insert(String table, String nullColumnHack, ContentValues values){
	  try {
	    open(mContext);
	    // Returns the new row id; -1 is returned both by SQLite on a failed insert and after a
	    // caught exception.
	    return mDB.insert(table, nullColumnHack, values);
    } catch (Exception e) {
      printError(e);
    } finally {
      close();
    }
	  return -1;
	}

	protected long update(String table,  ContentValues values,  String whereClause,  String[] whereArgs){
	  try {
      open(mContext);
      // Returns the number of rows changed, so 0 means nothing matched, while -1 means an
      // exception was caught.
      return mDB.update(table, values, whereClause, whereArgs);
    } catch (Exception e) {
      printError(e);
    } finally {
      close();
    }
    return -1;
	}

	protected long delete(String table, String whereClause,  String[] whereArgs){
	  try {
      open(mContext);
      return mDB.delete(table, whereClause, whereArgs);
    } catch (Exception e) {
      printError(e);
    } finally {
      close();
    }
	  return -1;
	}

	protected void execSQL(String sql) {
	  try {
      open(mContext);
      mDB.execSQL(sql);
    } catch (Exception e) {
      printError(e);
    } finally {
      close();
    }
	}
	
	protected void execSQL(String sql, Object[] bindArgs) {
	  try {
      open(mContext);
      mDB.execSQL(sql, bindArgs);
    } catch (Exception e) {
      printError(e);
    } finally {
      close();
    }
	}
	
	protected void statementSQL(String sql, ArrayList<String> bindArgs) {
	  try {
      open(mContext);
      SQLiteStatement statement = this.mDB.compileStatement(sql);
      // SQLite parameters are 1-based, so list element 0 binds to the first placeholder. A null
      // list throws inside the try and ends in printError.
      for (int i = 0; i < bindArgs.size(); i++) {
        statement.bindString(i + 1, bindArgs.get(i));
      }
      statement.execute();
    } catch (Exception e) {
      printError(e);
    } finally {
      close();
    }
	}
	
	protected Cursor rawQuery(String sql, String[] selectionArgs) {
	  try {
      open(mContext);
      // The caller owns the returned cursor and must close it; null means a failure that
      // printError has already been given.
      return mDB.rawQuery(sql, selectionArgs);
    } catch (Exception e) {
      printError(e);
    } finally {
      close();
    }
	  return null;
	}

	protected Cursor query(String table,  String[] columns,  String selection,  String[] selectionArgs,  String groupBy,  String having,  String orderBy){
	  try {
      open(mContext);
      return mDB.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    } catch (Exception e) {
      printError(e);
    } finally {
      close();
    }
	  return null;
	}
}
