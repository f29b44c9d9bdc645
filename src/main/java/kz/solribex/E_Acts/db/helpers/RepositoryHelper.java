/*
 * Keeps one static SQLite connection, opened per project code by changeInstance, and routes every
 * insert, update, delete and query through it, so changeInstance must run before any database
 * call. The Options helpers read a named option and read or write DBVersion on top of these
 * wrappers. setObjectValuesFromCursor copies the current cursor row into an object by matching
 * field names to column names, with getDateTimeFromCursor handling Date fields.
 */
package kz.solribex.E_Acts.db.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.util.Date;

import kz.solribex.E_Acts.Utilities;

public class RepositoryHelper {

	/**
	 * Null until changeInstance; close() closes it but keeps the reference, so getDatabase can
	 * then return a closed database.
	 */
	private static SQLiteDatabase sDatabase;

	static public void close() {
		if (sDatabase != null) {
			sDatabase.close();

			System.gc();
		}
	}

	static public SQLiteDatabase getDatabase() {
		return sDatabase;
	}

	static public boolean checkIfColumnExists(String p_tableName,
			String p_ColumnName) {// check for the new column

		boolean result = false;

		Cursor res = null;
		try {
			String sql = "PRAGMA table_info(" + p_tableName + ")";
			res = executeCursor(sql, null);
			int columnIndex = res.getColumnIndexOrThrow("name");
			while (res.moveToNext()) {
				String name = res.getString(columnIndex);
				if (name.equals(p_ColumnName)) {
					result = true;

					break;
				}
			}
		} finally {
			// Runs even if getColumnIndexOrThrow throws, so the cursor still gets closed.
			if (res != null)
				res.close();
		}

		return result;
	}

	/**
	 * Closes the previous database, then opens one file per project code. For example, code demo gives
	 * EAacts_demo.sqlite.
	 */
	static public void changeInstance(Context context, String projectCode) {
		close();

		String dbName = "EAacts_" + projectCode + ".sqlite";

		String databasePath = context.getDatabasePath(dbName).getPath();

		// Everything before the last slash is the directory; it is created if missing so the open
		// call below has somewhere to put the file.
		String path = databasePath
				.substring(0, databasePath.lastIndexOf("/"));

		File directory = new File(path);
		if (!directory.exists())
			directory.mkdirs();

		sDatabase = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
	}

	/**
	 * The row id that insert returns, -1 on failure, is not passed back; update and delete
	 * likewise drop their row counts.
	 */
	static public void insert(String p_table, ContentValues p_values) {
		sDatabase.insert(p_table, null, p_values);
	}

	static public void update(String p_table, ContentValues p_values,
			String p_whereClause, String[] p_whereArgs) {
		sDatabase.update(p_table, p_values, p_whereClause, p_whereArgs);
	}

	static public void delete(String p_table, String p_whereClause,
			String[] p_whereArgs) {
		sDatabase.delete(p_table, p_whereClause, p_whereArgs);
	}

	/**
	 * Question marks bind to p_selectionArgs in order; the caller closes the returned cursor.
	 */
	public static Cursor executeCursor(String p_sql, String[] p_selectionArgs) {
		Cursor cursor = sDatabase.rawQuery(p_sql, p_selectionArgs);
		return cursor;
	}

	public static Cursor executeCursor(String p_table, String[] p_columns,
			String p_selection, String[] p_selectionArgs, String p_groupBy,
			String p_having, String p_orderBy) {
		Cursor cursor = sDatabase.query(p_table, p_columns, p_selection,
				p_selectionArgs, p_groupBy, p_having, p_orderBy);
		return cursor;
	}

	public static String getOptionValue(String name)// получить значение
													// параметра с указанным
													// названием из БД
	{
		// Gives null when no row matches, the value is NULL or the query fails; failures are
		// logged under ACTEH, not thrown. String.valueOf turns a null name into the text null,
		// which is then looked up as a name.
		String result = null;
		Cursor cursor = null;
		try {
			cursor = RepositoryHelper
					.executeCursor(
							"select Option_Value from Options where Option_Name = ?",
							new String[] { String.valueOf(name) });
			if (cursor.moveToFirst()) {
				result = cursor.getString(cursor
						.getColumnIndex("Option_Value"));
				cursor.close();
			}
		} catch (Throwable ex) {
			Log.e("ACTEH", ex.getMessage(), ex);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return result;
	}

	public static String getDbVersion() {
		String result = null;
		Cursor cursor = null;
		try {
			cursor = RepositoryHelper
					.executeCursor(
							"select Option_Value from Options where Option_Name = 'DBVersion'",
							null);
			if (cursor.moveToFirst()) {
				result = cursor.getString(cursor
						.getColumnIndex("Option_Value"));
				cursor.close();
			}
		} catch (Throwable ex) {
			Log.e("ACTEH", ex.getMessage(), ex);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return result;
	}

	public static void setDbVersion(String version) // установить версию БД
	{
		String query;
		// A NULL DBVersion value or a failed read also gives null here and so takes the insert
		// branch. A null version is stored as the text null through String.valueOf.
		String param = RepositoryHelper.getDbVersion();
		if (param == null) {
			query = "insert into Options(Option_Name, Option_Value) values('DBVersion', ?)";
		} else {
			query = "update Options set Option_Value = ? where Option_Name = 'DBVersion'";
		}
		executeNonQuery(query, new Object[] { String.valueOf(version) });
	}

	public static void executeNonQuery(String sql) {
		sDatabase.execSQL(sql);
	}

	/**
	 * execSQL throws SQLException on failure and nothing here catches it.
	 */
	public static void executeNonQuery(String sql, Object[] args) {
		sDatabase.execSQL(sql, args);
	}

	/**
	 * Only fields declared on type itself are read, not inherited ones. A field is set only when a
	 * column has exactly its name and the cell is not NULL; otherwise it keeps its value. Empty
	 * catches skip any failed read or any field reflection cannot set, such as a private one, as
	 * setAccessible is never called.
	 */
	public static void setObjectValuesFromCursor(Class<?> type, Object object,
			Cursor cursor) {
		Field[] fields = type.getDeclaredFields();

		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			String fieldName = field.getName();
			String fieldTypeName = field.getType().getSimpleName();
			int index = cursor.getColumnIndex(fieldName);
			if (index >= 0) {
				if (cursor.isNull(index))
					continue;

				Object value = null;
				if (fieldTypeName.equals("Integer")
						|| fieldTypeName.equals("int")) {
					try {
						value = new Integer(cursor.getInt(index));
						field.set(object, value);
					} catch (Exception e) {
					}
				} else if (fieldTypeName.equals("String")
						|| fieldTypeName.equals("string")) {
					try {
						value = cursor.getString(index);
						// Trimming turns a stored value with spaces around abc into abc.
						if(value != null)value = ((String)value).trim();
						
						field.set(object, value);
					} catch (Exception e) {
					}
				} else if (fieldTypeName.equals("Date")) {
					try {
						field.set(object, getDateTimeFromCursor(cursor, index));
					} catch (Exception e) {
					}
				} else if (fieldTypeName.equals("Boolean")
						|| fieldTypeName.equals("bool")) {
					try {
						// Only an integer 1 gives true; 0, 2 and -1 all give false.
						value = new Boolean(cursor.getInt(index) == 1);
						field.set(object, value);
					} catch (Exception e) {
					}
				} else if (fieldTypeName.equals("Double")
						|| fieldTypeName.equals("Float")
						|| fieldTypeName.equals("double")
						|| fieldTypeName.equals("float")) {
					try {
						if (fieldTypeName.equals("Float")
								|| fieldTypeName.equals("float"))
							value = new Float(cursor.getFloat(index));
						else
							value = new Double(cursor.getDouble(index));
						field.set(object, value);
					} catch (Exception e) {
					}
				} else if (fieldTypeName.equals("Bitmap")
						|| fieldTypeName.equals("byte[]")) {
					try {
						byte[] bytes = cursor.getBlob(index);
						if (fieldTypeName.equals("Bitmap")) {
							// An empty blob leaves a Bitmap field unset; bytes BitmapFactory
							// cannot decode give null, which is stored.
							if (bytes.length > 0) {
								Bitmap bitmap = BitmapFactory
										.decodeStream(new ByteArrayInputStream(
												bytes));
								field.set(object, bitmap);
							}
						} else {
							field.set(object, bytes);
						}
					} catch (Exception e) {
					}
				} else if (fieldTypeName.equals("Long")
						|| fieldTypeName.equals("long")) {
					try {
						value = new Long(cursor.getLong(index));
						field.set(object, value);
					} catch (Exception e) {
					}
				} else if (fieldTypeName.equals("Short")
						|| fieldTypeName.equals("short")) {
					try {
						value = new Short(cursor.getShort(index));
						field.set(object, value);
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * Gives null for a NULL cell or when the chosen formatter throws ParseException. The T test
	 * runs before the length test, so an ISO value longer than 10 characters never reaches the
	 * yyyy-MM-dd HH:mm:ss formatter.
	 */
	public static Date getDateTimeFromCursor(Cursor cursor, int index) {

		if (!cursor.isNull(index)) {
			try {
				String dateStr = cursor.getString(index);

				// yyyy-MM-dd HH:mm:ss is 19 characters and yyyy-MM-dd is 10, so neither reaches
				// this branch. An ISO value longer than 22 characters starts with a digit, so it
				// skips this branch and reaches the T test.
				if (dateStr.length() > 22 && !Character.isDigit(dateStr.charAt(0)))// parse EEE MMM dd HH:mm:ss zzz yyyy
					return Utilities.EEE_MMM_dd_HH_mm_ss_zzz_yyyy_DATE_FORMATTER
							.parse(dateStr);

				if (dateStr.contains("T")) // parse ISO 8601 date
					return Utilities.ISO_8601_DATE_FORMATTER.parse(dateStr);

				if (dateStr.length() > 10)// parse date with time
					return Utilities.YYYY_MM_DD_DATE_HH_MM_SS_FORMATTER
							.parse(dateStr);

				return Utilities.YYYY_MM_DD_DATE_FORMATTER.parse(dateStr);
			} catch (final ParseException e) {

			}
		}
		return null;
	}
}
