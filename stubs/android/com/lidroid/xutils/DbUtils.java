// Stand-in for com.lidroid.xutils.DbUtils (xUtils 2.x, not served as a usable jar): a small ORM over
// SQLiteDatabase. An entity class maps to a table named after its simple name, one column per
// instance field (int/long/short/boolean and their boxes, float/double, String); an int or long
// field "id" is the autoincrement key. Values always go in as SQL parameters.
package com.lidroid.xutils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

public class DbUtils {

	private static final String ID = "id";

	private final SQLiteDatabase database;

	private DbUtils(DaoConfig config) {
		database = config.getContext().openOrCreateDatabase(config.getDbName(), Context.MODE_PRIVATE, null);
		// This stub only records the new version. xUtils's DbUtils, when an existing database's
		// version differs, calls the configured upgrade listener, or else drops every table,
		// before setting the version.
		if (database.getVersion() != config.getDbVersion()) {
			database.setVersion(config.getDbVersion());
		}
	}

	/**
	 * This stub opens a new DbUtils on each call. The library keeps one instance per database name
	 * and hands that same instance back.
	 */
	public static DbUtils create(DaoConfig daoConfig) {
		return new DbUtils(daoConfig);
	}

	public void createTableIfNotExist(Class<?> entityType) throws DbException {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"");
		sql.append(entityType.getSimpleName()).append("\" (");
		boolean first = true;
		for (Field field : columns(entityType)) {
			if (!first) {
				sql.append(", ");
			}
			first = false;
			sql.append('"').append(field.getName()).append("\" ");
			if (ID.equals(field.getName())) {
				sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
			} else {
				sql.append(sqlType(field.getType()));
			}
		}
		sql.append(')');
		try {
			database.execSQL(sql.toString());
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public <T> List<T> findAll(Selector selector) throws DbException {
		return query(selector, null);
	}

	public <T> T findFirst(Selector selector) throws DbException {
		List<T> rows = query(selector, "1");
		return rows.isEmpty() ? null : rows.get(0);
	}

	/**
	 * Inserts an entity whose id is 0 (setting the id it gets), otherwise replaces the row with its id.
	 */
	public void saveOrUpdate(Object entity) throws DbException {
		Class<?> type = entity.getClass();
		List<Field> fields = columns(type);
		ContentValues values = new ContentValues();
		long id = 0;
		try {
			for (Field field : fields) {
				Object value = field.get(entity);
				if (ID.equals(field.getName())) {
					id = value == null ? 0 : ((Number) value).longValue();
					if (id != 0) {
						values.put(ID, id);
					}
				} else {
					putValue(values, field.getName(), value);
				}
			}
			if (id == 0) {
				long rowId = database.insertOrThrow(type.getSimpleName(), null, values);
				setId(entity, fields, rowId);
			} else {
				database.replaceOrThrow(type.getSimpleName(), null, values);
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void deleteAll(List<?> entities) throws DbException {
		if (entities == null) {
			return;
		}
		try {
			for (Object entity : entities) {
				Field idField = idField(entity.getClass());
				database.delete(entity.getClass().getSimpleName(), "\"" + ID + "\" = ?",
						new String[] { String.valueOf(idField.get(entity)) });
			}
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> query(Selector selector, String limit) throws DbException {
		Class<?> type = selector.getEntityType();
		List<Field> fields = columns(type);
		List<T> result = new ArrayList<T>();
		Cursor cursor = null;
		try {
			Constructor<?> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			cursor = database.query(type.getSimpleName(), null, selector.getWhereClause(), selector.getWhereArgs(),
					null, null, null, limit);
			while (cursor.moveToNext()) {
				Object entity = constructor.newInstance();
				for (Field field : fields) {
					int index = cursor.getColumnIndex(field.getName());
					if (index >= 0) {
						readValue(cursor, index, entity, field);
					}
				}
				result.add((T) entity);
			}
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	private static List<Field> columns(Class<?> type) throws DbException {
		List<Field> fields = new ArrayList<Field>();
		boolean hasId = false;
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
						|| sqlType(field.getType()) == null) {
					continue;
				}
				if (ID.equals(field.getName())) {
					Class<?> t = field.getType();
					if (t != int.class && t != Integer.class && t != long.class && t != Long.class) {
						throw new DbException("field id of " + type.getName() + " is not an int or long");
					}
					hasId = true;
				}
				field.setAccessible(true);
				fields.add(field);
			}
		}
		if (!hasId) {
			throw new DbException(type.getName() + " has no field id");
		}
		return fields;
	}

	private static Field idField(Class<?> type) throws DbException {
		for (Field field : columns(type)) {
			if (ID.equals(field.getName())) {
				return field;
			}
		}
		throw new DbException(type.getName() + " has no field id");
	}

	private static String sqlType(Class<?> t) {
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
				|| t == Short.class || t == boolean.class || t == Boolean.class) {
			return "INTEGER";
		}
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
			return "REAL";
		}
		if (t == String.class) {
			return "TEXT";
		}
		return null;
	}

	private static void putValue(ContentValues values, String column, Object value) {
		if (value == null) {
			values.putNull(column);
		} else if (value instanceof Boolean) {
			values.put(column, ((Boolean) value) ? 1 : 0);
		} else if (value instanceof Float || value instanceof Double) {
			values.put(column, ((Number) value).doubleValue());
		} else if (value instanceof Number) {
			values.put(column, ((Number) value).longValue());
		} else {
			values.put(column, value.toString());
		}
	}

	private static void readValue(Cursor cursor, int index, Object entity, Field field) throws IllegalAccessException {
		Class<?> t = field.getType();
		if (cursor.isNull(index)) {
			if (!t.isPrimitive()) {
				field.set(entity, null);
			}
		} else if (t == int.class || t == Integer.class) {
			field.set(entity, cursor.getInt(index));
		} else if (t == long.class || t == Long.class) {
			field.set(entity, cursor.getLong(index));
		} else if (t == short.class || t == Short.class) {
			field.set(entity, cursor.getShort(index));
		} else if (t == boolean.class || t == Boolean.class) {
			field.set(entity, cursor.getInt(index) != 0);
		} else if (t == float.class || t == Float.class) {
			field.set(entity, cursor.getFloat(index));
		} else if (t == double.class || t == Double.class) {
			field.set(entity, cursor.getDouble(index));
		} else {
			field.set(entity, cursor.getString(index));
		}
	}

	private static void setId(Object entity, List<Field> fields, long rowId) throws IllegalAccessException {
		for (Field field : fields) {
			if (ID.equals(field.getName())) {
				Class<?> t = field.getType();
				if (t == int.class || t == Integer.class) {
					field.set(entity, (int) rowId);
				} else {
					field.set(entity, rowId);
				}
			}
		}
	}

	public static class DaoConfig {

		private Context context;
		private String dbName = "xUtils.db";
		private int dbVersion = 1;

		public DaoConfig(Context context) {
			this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}

		public Context getContext() {
			return context;
		}

		public String getDbName() {
			return dbName;
		}

		public void setDbName(String dbName) {
			this.dbName = dbName;
		}

		public int getDbVersion() {
			return dbVersion;
		}

		public void setDbVersion(int dbVersion) {
			this.dbVersion = dbVersion;
		}
	}
}
