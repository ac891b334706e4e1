package com.welriren.frasesdelavida.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/*
 *   Copia la base de datos de frases de los assets al almacenamiento y lee sus posts
 */
public class DatabaseManager {
	private File databaseFile;
	
	public DatabaseManager(Context context, String databaseName, String directory) throws IOException
	{
		databaseFile = new File(directory, databaseName);
		// The copy runs only while no file of that name exists, so a database already in place is
		// never replaced by the asset.
		if(!databaseFile.exists())
		{
			databaseFile.getParentFile().mkdirs();
			// copied whole to a side file first, so a failed copy never stands as the database
			File copyFile = new File(directory, databaseName + ".part");
			try(InputStream in = context.getAssets().open(databaseName); OutputStream out = new FileOutputStream(copyFile))
			{
				byte[] buffer = new byte[4096];
				int length;
				while((length = in.read(buffer)) > 0)
				{
					out.write(buffer, 0, length);
				}
			}
			// On a failed rename the ".part" file is left and IOException is thrown; the database
			// file still does not exist, so the next construction copies again.
			if(!copyFile.renameTo(databaseFile))
			{
				throw new IOException("Cannot move " + copyFile + " to " + databaseFile);
			}
		}
	}
	
	public ArrayList<Post> getBasicPostRows()
	{
		ArrayList<Post> posts = new ArrayList<Post>();
		// Each call opens the file read-only and closes it before returning, so no handle is kept
		// between calls.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(databaseFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = db.rawQuery("SELECT id, title, content FROM posts ORDER BY id", null);
		while(cursor.moveToNext())
		{
			posts.add(new Post(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
		}
		cursor.close();
		db.close();
		
		return posts;
	}
}
