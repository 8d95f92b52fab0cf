/*
 * Stand-in for ActiveAndroid (no registry serves it): runs a SELECT on the table named by the
 * class's @Table and fills the @Column fields of one new instance per row. See README.
 */
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.app.Application;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class From {

	private final Class<? extends Model> mType;
	private String mWhere;
	private String[] mArguments;

	From(Class<? extends Model> type) {
		mType = type;
	}

	public From where(String clause, Object... args) {
		mWhere = clause;
		mArguments = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			mArguments[i] = String.valueOf(args[i]);
		}
		return this;
	}

	@SuppressWarnings("unchecked")
	public <T extends Model> List<T> execute() {
		String sql = "SELECT * FROM " + mType.getAnnotation(Table.class).name() + (mWhere == null ? "" : " WHERE " + mWhere);
		SQLiteDatabase database = SQLiteDatabase.openDatabase(Application.getDatabaseFile().getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		List<T> rows = new ArrayList<T>();
		try {
			Cursor cursor = database.rawQuery(sql, mArguments);
			while (cursor.moveToNext()) {
				T row = (T) mType.getDeclaredConstructor().newInstance();
				// Each @Column field receives the column's text through getString, so only String
				// fields can be filled, whereas ActiveAndroid converts each value to the field's
				// type.
				for (Field field : mType.getFields()) {
					Column column = field.getAnnotation(Column.class);
					int index = column == null ? -1 : cursor.getColumnIndex(column.name());
					if (index >= 0) {
						field.set(row, cursor.getString(index));
					}
				}
				rows.add(row);
			}
			cursor.close();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			database.close();
		}
		return rows;
	}
}
