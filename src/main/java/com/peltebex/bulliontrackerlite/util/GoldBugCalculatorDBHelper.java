package com.peltebex.bulliontrackerlite.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Ships a prebuilt database in assets and copies it into the app's database folder on first use.
 * onCreate and onUpgrade stay empty because the schema comes from the copied file.
 */
public class GoldBugCalculatorDBHelper extends SQLiteOpenHelper
{
	private static final String DB_NAME = "gold_bug_db";
	private static final int VERSION = 1;
	// The folder where the context keeps this application's databases.
	private final String DB_PATH;
	private SQLiteDatabase myDatabase;
	private Context myContext;

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to access to the application assets and resources.
	 * 
	 * @param context
	 */
	public GoldBugCalculatorDBHelper(Context context)
	{

		super(context, DB_NAME, null, VERSION);
		this.myContext = context;
		this.DB_PATH = context.getDatabasePath(DB_NAME).getParent() + File.separator;
	}

	/**
	 * Creates a empty database on the system and rewrites it with your own database.
	 * */
	public void createDatabase()
	{

		boolean dbExist = checkDataBase();

		if (dbExist)
		{
			// do nothing - database already exist
			Log.e("Database Copy", "Database Already Exists!");

		} else
		{
			System.out.println("else checking db");
			// By calling this method and empty database will be created into the default system path
			// of your application so we are gonna be able to overwrite that database with our database.
			this.getReadableDatabase();
			// The read call just above creates the databases folder and an empty file. Closing it
			// before the copy keeps the helper from holding the file that is about to be
			// overwritten.
			this.close();
			try
			{
				copyDataBase();
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(myContext);
				// Both flags are written only after a successful copy, and each edit commits on
				// its own.
				sharedPrefs.edit().putBoolean("db_upgraded", true).commit();
				sharedPrefs.edit().putBoolean("db_exists", true).commit();

			} catch (IOException e)
			{
				// Raised as Error rather than an exception, so a caller's catch (Exception) will
				// not catch it.
				throw new Error("Error copying database");

			} catch (Exception e)
			{
				throw new Error("Shared Preferences could not be set");
			}
		}

	}

	/**
	 * Check if the database already exist to avoid re-copying the file each time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase()
	{

		SQLiteDatabase checkDB = null;

		try
		{
			String myPath = DB_PATH + DB_NAME;
			// Opening read-only is used only to test whether the file exists. Any SQLiteException
			// is taken to mean there is no database.
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

		} catch (SQLiteException e)
		{

			// database does't exist yet.
			Log.e("Database Copy", "Database does not exist");

		}

		if (checkDB != null)
		{

			checkDB.close();

		}

		return checkDB != null ? true : false;
	}

	/**
	 * Copies your database from your local assets-folder to the just created empty database in the system folder, from where it can
	 * be accessed and handled. This is done by transferring byte stream.
	 * */
	private void copyDataBase() throws IOException
	{

		// Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open(DB_NAME);

		// Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME;

		OutputStream myOutput = null;
		try
		{
			// Open the empty db as the output stream
			myOutput = new FileOutputStream(outFileName);

			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1048];
			int length;
			// Copies in 1048-byte chunks until read reports the end of the stream.
			while ((length = myInput.read(buffer)) > 0)
			{

				myOutput.write(buffer, 0, length);

			}

			myOutput.flush();
		} finally
		{
			// Close the streams, also when the copy fails
			if (myOutput != null)
				myOutput.close();
			myInput.close();
		}

	}

	public void openDataBase() throws SQLException
	{

		// Open the database
		String myPath = DB_PATH + DB_NAME;
		myDatabase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

	}

	@Override
	public synchronized void close()
	{

		// Closes both the helper's own connection and the one opened by openDataBase.
		super.close();
		if (myDatabase != null)

			myDatabase.close();

	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{

	}

	/**
	 * Deletes the old database so that we can install a new database.
	 */
	public void installNewDatabase()
	{
		File oldDatabase = new File(DB_PATH + DB_NAME);
		// A new copy is made only if the old file was really deleted. createDatabase then finds no
		// database and copies the asset again.
		if (oldDatabase.delete())

		{
			createDatabase();

			Log.i("Database Upgrade", "Database Intall Complete");

		}

	}
}
