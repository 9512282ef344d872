package vn.calridor.game.qplay.ailatrieuphu2012;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The offline question set: tables Question1..Question15 (_id, question, answers A to D, right answer 1..4)
 * and Manager (one row per level: _id = level, current = the next row of that level to ask). The database
 * file is built once from the SQL text in assets/millionaire.sql and then kept, so the rotation survives
 * between games.
 */
public class MillionaireDataBase {

	private static final String DB_NAME = "millionaire.db";

	private static final String DB_SQL = "millionaire.sql";

	private final Context mContext;

	private SQLiteDatabase mDataBase;

	public MillionaireDataBase(Context ctx) {
		mContext = ctx;
	}

	/** Builds the database file from the asset when it is absent; an existing file is left as it is. */
	public void checkAndCopyDatabase() {
		File file = mContext.getDatabasePath(DB_NAME);
		if (file.exists())
			return;
		file.getParentFile().mkdirs();
		// Built under another name and renamed at the end, so a half-built file is never taken as ready.
		File building = new File(file.getPath() + ".part");
		building.delete();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(building, null);
		try (BufferedReader in = new BufferedReader(new InputStreamReader(mContext.getAssets().open(DB_SQL), "UTF-8"))) {
			db.beginTransaction();
			try {
				// One statement per execSQL: a statement ends with the line that ends with ';'.
				StringBuilder statement = new StringBuilder();
				for (String line; (line = in.readLine()) != null;) {
					statement.append(line).append('\n');
					if (line.trim().endsWith(";")) {
						db.execSQL(statement.toString());
						statement.setLength(0);
					}
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read assets/" + DB_SQL, e);
		} finally {
			db.close();
		}
		building.renameTo(file);
	}

	/** Opens the database for reading and writing, building it first if needed; an open database stays. */
	public void openDataBase() {
		if (mDataBase != null && mDataBase.isOpen())
			return;
		checkAndCopyDatabase();
		mDataBase = SQLiteDatabase.openDatabase(mContext.getDatabasePath(DB_NAME).getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
	}

	/** The row with the given _id of a question table ("Question1".."Question15"). */
	public Cursor getQuestion(String table, int id) {
		return mDataBase.rawQuery("SELECT * FROM " + table + " WHERE _id = ?", new String[] { String.valueOf(id) });
	}

	/** The Manager row of a level: column 1 is the next row to ask. */
	public Cursor getIndex(String table, int id) {
		return getQuestion(table, id);
	}

	public void setIndex(int level, int index) {
		mDataBase.execSQL("UPDATE Manager SET current = ? WHERE _id = ?", new Object[] { index, level });
	}

	public void close() {
		if (mDataBase != null)
			mDataBase.close();
		mDataBase = null;
	}
}
