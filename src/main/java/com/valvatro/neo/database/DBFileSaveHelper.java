/*
 * Keeps one SQLite table of file records, each holding a file path, a thumbnail path and an image
 * flag, all stored as text. The nested SQLiteOpenHelper creates the table the first time the
 * database is opened. open() must run before addFileMetaDataVO or removeFileMetaDataVO, because
 * both use the db field that open() sets; getAllFiles gets its own handle. close() releases the
 * helper's connection.
 */
package com.valvatro.neo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBFileSaveHelper {   
	public static final String KEY_ROWID = "_id";
	public static final String KEY_FILE_PATH = "filepath" ;
	public static final String KEY_THUMB_FILE_PATH = "thumbfilepath" ;
	public static final String KEY_IS_IMAGE = "isimage" ;

	/**
	 * Only filepath is NOT NULL, so the thumbnail and image flag columns may hold null.
	 */
	private static final String DATABASE_CREATE =
		"create table filemetadatastore ( "+KEY_ROWID +" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "+ KEY_FILE_PATH
		+" text not null, "+ KEY_THUMB_FILE_PATH+" text, "+KEY_IS_IMAGE+" text );";

	private static final String DATABASE_NAME = "iLockneo7";
	private static final String DATABASE_TABLE = "filemetadatastore";

	private static final int DATABASE_VERSION = 1;
	private SQLiteDatabase db;
	private DatabaseFileSystemHelper dBFileSystemHelper;

	public DBFileSaveHelper(Context ctx) {
		this.context = ctx;
		dBFileSystemHelper = new DatabaseFileSystemHelper(context);
	}

	private final Context context; 

	private static class DatabaseFileSystemHelper extends SQLiteOpenHelper {

		DatabaseFileSystemHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		/**
		 * Raising DATABASE_VERSION would call this empty body, so the existing table would stay as
		 * it is.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, 
		int newVersion) {
		}       
	}    

	//---opens the database---
	public DBFileSaveHelper open() throws SQLException 
	{
		// getWritableDatabase creates the database file and calls onCreate on first use, and it
		// throws if the database cannot be opened.
		db = dBFileSystemHelper.getWritableDatabase();
		return this;
	}

	//---closes the database---    
	public void close() 
	{
		dBFileSystemHelper.close();
	}    

	//---inserts a file metadata record into the database---
	public long addFileMetaDataVO(FileMetaDataVO fileMetaDataVO)
	{
		
		// The path is rewritten before it is stored, and the passed object is changed too: for
		// example, /mnt/sdcard/a.mp4 is saved as /sdcard/a.mp4.
		String path = fileMetaDataVO.getFilePath(); // convert /mnt/sdcard/.. to /sdcard/...
		
		if(path.startsWith("/mnt"))
		{
			path = path.substring("/mnt".length());
			
		}
		
		fileMetaDataVO.setFilePath(path);
		
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_FILE_PATH, fileMetaDataVO.getFilePath());
		initialValues.put(KEY_THUMB_FILE_PATH, fileMetaDataVO.getThumbImagePath());
		initialValues.put(KEY_IS_IMAGE, fileMetaDataVO.getIsImage());
		// insert returns the new row id, or -1 if the insert fails.
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	//---deletes the records for a file path---
	public long removeFileMetaDataVO(String path) 
	{
		// Removes every row whose stored path equals the given path exactly and returns how many
		// were removed. Stored paths have any leading /mnt stripped, so /mnt/sdcard/a.mp4 matches
		// nothing.
		return db.delete(DATABASE_TABLE, KEY_FILE_PATH + " = ?", new String[] {path});
	}


	//---retrieves all the file metadata records---
	public ArrayList<FileMetaDataVO> getAllFiles() 
	{
		ArrayList<FileMetaDataVO> arrayList = new ArrayList<FileMetaDataVO>();
		// SQLiteOpenHelper returns the same cached instance that open() received while that
		// instance is still open, and the identity check below relies on this.
		SQLiteDatabase db = dBFileSystemHelper.getWritableDatabase();
		Cursor c = db.query(DATABASE_TABLE, new String[] 
		                                               {KEY_FILE_PATH,KEY_THUMB_FILE_PATH,KEY_IS_IMAGE}, 
		                                               null, null, null, null, null);
		// moveToFirst is false on an empty table, so the method then returns an empty list.
		if (c.moveToFirst()) 
		{
			do {    
				FileMetaDataVO fileMetaDataVO = new FileMetaDataVO();
				fileMetaDataVO.setFilePath(c.getString(0));
				fileMetaDataVO.setThumbImagePath(c.getString(1));
				fileMetaDataVO.setIsImage(c.getString(2));
				arrayList.add(fileMetaDataVO);
			} while (c.moveToNext());
		}
		c.close();
		if (db != this.db) // keep the database that open() gave open
			db.close();
		return arrayList;
	}
}
