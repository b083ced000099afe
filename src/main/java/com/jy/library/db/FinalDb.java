/*
 * Maps plain bean classes to SQLite tables by reflection and runs insert, update, delete and
 * select on them. create caches one instance per database file. Each public method first calls
 * checkTable, which builds or reuses the class's cached TableInfo and creates the table if it is
 * absent. Methods then build SQL with quoted identifiers and bind values by their Java type. Query
 * rows are read column by column into new instances made with the no-argument constructor.
 * Instance methods lock the instance, while the TableInfo cache is shared by all instances under
 * its own lock.
 */
package com.jy.library.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;

import com.jy.library.db.annotation.Table;
import com.jy.library.db.annotation.Transient;
import com.jy.library.db.table.Id;
import com.jy.library.db.table.Property;
import com.jy.library.db.utils.DbException;
import com.jy.library.util.L;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 简单的 ORM：按注解（@Table、@Id、@Property、@Transient）把 bean 映射到 SQLite 表。
 * <ul>
 * <li>没有 @Table 时表名为类全名，'.' 换成 '_'；没有 @Id 时名为 id 或 _id 的字段为主键；</li>
 * <li>static、transient 及 @Transient 字段不映射，只映射数字、布尔、字符和字符串类型的字段；</li>
 * <li>表不存在时在第一次使用时建表（已有的表不做任何改动）；</li>
 * <li>int/long 主键没有值（0 或 null）时由数据库自增，save 后写回对象；</li>
 * <li>调用方给的 where、orderBy 原样作为 SQL；FinalDb 自己写入的值都用参数绑定；</li>
 * <li>所有方法同步，可在工作线程调用。</li>
 * </ul>
 */
public class FinalDb {

	private static final String TAG = "FinalDb";

	/** 每个数据库文件一个实例 */
	private static final Map<String, FinalDb> daoMap = new HashMap<String, FinalDb>();

	/**
	 * Reflection results per class, shared by all database files; guarded by synchronizing on the
	 * map in getTableInfo.
	 */
	private static final Map<Class<?>, TableInfo> tableInfoMap = new HashMap<Class<?>, TableInfo>();

	private final SQLiteDatabase db;
	/**
	 * Fixed when the instance is made. A later create with another flag gets the cached instance
	 * unchanged.
	 */
	private final boolean debug;

	private FinalDb(SQLiteDatabase db, boolean debug) {
		this.db = db;
		this.debug = debug;
	}

	/** 打开（必要时创建）context.getDatabasePath(dbName)，同一个文件返回同一个实例；debug 为 true 时打印 SQL */
	public static synchronized FinalDb create(Context context, String dbName, boolean debug) {
		File file = context.getDatabasePath(dbName);
		String key = file.getAbsolutePath();
		FinalDb dao = daoMap.get(key);
		// The cached instance is reused only while it is open and its file still exists. If the
		// file was deleted, the old handle is closed and the database is opened again as a new
		// empty file. If the caller closed it, a new instance replaces it.
		if (dao != null && dao.db.isOpen() && file.exists()) {
			return dao;
		}
		if (dao != null && dao.db.isOpen()) {
			dao.db.close();
		}
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		dao = new FinalDb(SQLiteDatabase.openOrCreateDatabase(file, null), debug);
		daoMap.put(key, dao);
		return dao;
	}

	/** 底层的 SQLiteDatabase，用于 rawQuery 等 */
	public SQLiteDatabase getSqliteDbHelper() {
		return db;
	}

	/** 插入一行；值为 null 的列不写；自增主键写回 entity */
	public synchronized void save(Object entity) {
		TableInfo table = checkTable(entity.getClass());
		List<String> columns = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();
		boolean autoKey = false;
		if (table.id != null) {
			Object idValue = table.id.getValue(entity);
			// For int or long keys, a null or 0 value leaves the column out so SQLite assigns it.
			// Example: id 0 is inserted without an id, rowId 7 comes back, and entity.id becomes
			// 7. A non-zero key, or any non-null key of another type, is inserted as given.
			if (table.isAutoIncrement() && (idValue == null || ((Number) idValue).longValue() == 0)) {
				autoKey = true;
			} else if (idValue != null) {
				columns.add(table.id.getColumn());
				values.add(idValue);
			}
		}
		for (Property p : table.properties) {
			Object value = p.getValue(entity);
			// Null fields are left out so the column keeps its default. Primitive fields are never
			// null and are always written.
			if (value != null) {
				columns.add(p.getColumn());
				values.add(value);
			}
		}
		StringBuilder sql = new StringBuilder("INSERT INTO ").append(quote(table.tableName));
		// With no columns at all, for example a class with only an auto key, the statement needs
		// DEFAULT VALUES, because an empty column list is not valid SQL.
		if (columns.isEmpty()) {
			sql.append(" DEFAULT VALUES");
		} else {
			sql.append(" (");
			StringBuilder marks = new StringBuilder();
			for (int i = 0; i < columns.size(); i++) {
				if (i > 0) {
					sql.append(',');
					marks.append(',');
				}
				sql.append(quote(columns.get(i)));
				marks.append('?');
			}
			sql.append(") VALUES (").append(marks).append(')');
		}
		debugSql(sql.toString());
		SQLiteStatement stmt = db.compileStatement(sql.toString());
		try {
			bindAll(stmt, values);
			long rowId = stmt.executeInsert();
			// executeInsert gives -1 when no row was inserted; the key is then left untouched.
			if (autoKey && rowId != -1) {
				// rowId is a long. convertNumber narrows it to the key field's type so the
				// reflective set works, e.g. 7L becomes Integer 7 for an int key.
				table.id.setValue(entity, convertNumber(rowId, table.id.getDataType()));
			}
		} finally {
			// Closed even if binding or the insert throws.
			stmt.close();
		}
	}

	/** 按主键更新 entity 的全部非主键列 */
	public synchronized void update(Object entity) {
		TableInfo table = checkTable(entity.getClass());
		if (table.id == null) {
			throw new DbException("no key field in " + entity.getClass().getName());
		}
		// A primitive key is never null, so 0 passes this check and is used in the WHERE clause.
		Object idValue = table.id.getValue(entity);
		if (idValue == null) {
			throw new DbException("the key of " + entity.getClass().getName() + " is null");
		}
		List<Object> values = new ArrayList<Object>();
		// Every non-key column is written, nulls included. A field left null on the entity sets
		// its column to NULL, unlike save, which skips nulls.
		StringBuilder sql = buildUpdate(table, entity, values);
		sql.append(" WHERE ").append(quote(table.id.getColumn())).append("=?");
		// Added last because its ? follows all the SET placeholders.
		values.add(idValue);
		execute(sql.toString(), values);
	}

	/** 更新满足 strWhere（原样作为 SQL）的行的全部非主键列 */
	public synchronized void update(Object entity, String strWhere) {
		TableInfo table = checkTable(entity.getClass());
		List<Object> values = new ArrayList<Object>();
		StringBuilder sql = buildUpdate(table, entity, values);
		// With a blank strWhere no WHERE is added, and every row gets the entity's values.
		appendWhere(sql, strWhere);
		execute(sql.toString(), values);
	}

	/** 按主键删除一行 */
	public synchronized void deleteById(Class<?> clazz, Object id) {
		TableInfo table = checkTable(clazz);
		Property key = table.requireId();
		List<Object> values = new ArrayList<Object>();
		// Lets callers pass a String such as "12" for a numeric key; the bound value is then a
		// number that matches the INTEGER column.
		values.add(toKeyType(id, key));
		execute("DELETE FROM " + quote(table.tableName) + " WHERE " + quote(key.getColumn()) + "=?", values);
	}

	/** 删除满足 strWhere（原样作为 SQL）的行；strWhere 为空时删除全部 */
	public synchronized void deleteByWhere(Class<?> clazz, String strWhere) {
		TableInfo table = checkTable(clazz);
		StringBuilder sql = new StringBuilder("DELETE FROM ").append(quote(table.tableName));
		appendWhere(sql, strWhere);
		execute(sql.toString(), new ArrayList<Object>());
	}

	/** 按主键查找，没有时返回 null */
	public synchronized <T> T findById(Object id, Class<T> clazz) {
		TableInfo table = checkTable(clazz);
		Property key = table.requireId();
		// Returns the first matching row, if any.
		String sql = "SELECT * FROM " + quote(table.tableName) + " WHERE " + quote(key.getColumn()) + "=? LIMIT 1";
		List<T> list = query(clazz, table, sql, new Object[] { toKeyType(id, key) });
		return list.isEmpty() ? null : list.get(0);
	}

	/** 全部行，返回 ArrayList（没有时为空表） */
	public synchronized <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null, null);
	}

	/** 满足 strWhere（原样作为 SQL）的行，返回 ArrayList（没有时为空表） */
	public synchronized <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		return findAllByWhere(clazz, strWhere, null);
	}

	/** 满足 strWhere 的行按 orderBy（如 "name ASC"，原样作为 SQL）排序，返回 ArrayList（没有时为空表） */
	public synchronized <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String orderBy) {
		TableInfo table = checkTable(clazz);
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(table.tableName));
		appendWhere(sql, strWhere);
		// A blank orderBy is ignored, like a blank strWhere.
		if (orderBy != null && orderBy.trim().length() > 0) {
			sql.append(" ORDER BY ").append(orderBy);
		}
		// No arguments are bound, because strWhere and orderBy are taken as SQL text.
		return query(clazz, table, sql.toString(), new Object[0]);
	}

	// ------------------------------------------------------------------ 内部

	private StringBuilder buildUpdate(TableInfo table, Object entity, List<Object> values) {
		// A class with only a key column has nothing to SET, and an empty SET clause would not be
		// valid SQL.
		if (table.properties.isEmpty()) {
			throw new DbException("nothing to update in " + entity.getClass().getName());
		}
		StringBuilder sql = new StringBuilder("UPDATE ").append(quote(table.tableName)).append(" SET ");
		for (int i = 0; i < table.properties.size(); i++) {
			Property p = table.properties.get(i);
			if (i > 0) {
				sql.append(',');
			}
			sql.append(quote(p.getColumn())).append("=?");
			values.add(p.getValue(entity));
		}
		return sql;
	}

	private static void appendWhere(StringBuilder sql, String strWhere) {
		// A clause of only whitespace counts as empty.
		if (strWhere != null && strWhere.trim().length() > 0) {
			sql.append(" WHERE ").append(strWhere);
		}
	}

	private void execute(String sql, List<Object> values) {
		debugSql(sql);
		SQLiteStatement stmt = db.compileStatement(sql);
		try {
			bindAll(stmt, values);
			// Used for both UPDATE and DELETE. The affected row count is ignored, so updating or
			// deleting a missing key does nothing and raises no error.
			stmt.executeUpdateDelete();
		} finally {
			stmt.close();
		}
	}

	private <T> List<T> query(Class<T> clazz, TableInfo table, String sql, final Object[] args) {
		debugSql(sql);
		List<T> list = new ArrayList<T>();
		// 通过 CursorFactory 拿到 SQLiteQuery，按值的类型绑定参数（rawQuery 只能绑定字符串）
		Cursor cursor = db.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
			@Override
			public Cursor newCursor(SQLiteDatabase database, SQLiteCursorDriver driver,
					String editTable, SQLiteQuery query) {
				// Binds before SQLiteCursor runs the query. SQLite parameters are 1-based, so
				// args[0] goes to index 1.
				for (int i = 0; i < args.length; i++) {
					bind(query, i + 1, args[i]);
				}
				return new SQLiteCursor(driver, editTable, query);
			}
		}, sql, null, null);
		try {
			Map<String, Integer> columnIndex = new HashMap<String, Integer>();
			String[] names = cursor.getColumnNames();
			for (int i = 0; i < names.length; i++) {
				// Lowercasing with Locale.US makes the column lookup case-insensitive, like SQLite
				// identifiers, and avoids locale rules such as the Turkish dotless i.
				columnIndex.put(names[i].toLowerCase(Locale.US), i);
			}
			while (cursor.moveToNext()) {
				// A fresh instance for each row, so fields with no matching column keep their
				// constructor defaults.
				T bean = newInstance(clazz);
				if (table.id != null) {
					readColumn(cursor, columnIndex, table.id, bean);
				}
				for (Property p : table.properties) {
					readColumn(cursor, columnIndex, p, bean);
				}
				list.add(bean);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/** 把列值按字段类型写入 bean；没有此列或值为 NULL 时保持字段原值 */
	private static void readColumn(Cursor cursor, Map<String, Integer> columnIndex, Property p, Object bean) {
		Integer index = columnIndex.get(p.getColumn().toLowerCase(Locale.US));
		if (index == null || cursor.isNull(index)) {
			return;
		}
		int i = index;
		Class<?> type = p.getDataType();
		Object value;
		if (type == String.class) {
			value = cursor.getString(i);
		} else if (type == int.class || type == Integer.class) {
			// Read as long and narrowed, so a stored value outside the int range wraps around.
			value = (int) cursor.getLong(i);
		} else if (type == long.class || type == Long.class) {
			value = cursor.getLong(i);
		} else if (type == short.class || type == Short.class) {
			value = cursor.getShort(i);
		} else if (type == byte.class || type == Byte.class) {
			value = (byte) cursor.getInt(i);
		} else if (type == float.class || type == Float.class) {
			value = cursor.getFloat(i);
		} else if (type == double.class || type == Double.class) {
			value = cursor.getDouble(i);
		} else if (type == boolean.class || type == Boolean.class) {
			// This class stores booleans as integers 1 or 0. Text is also accepted, but only "1"
			// or "true" in any case reads as true; "yes" reads as false.
			if (cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER || cursor.getType(i) == Cursor.FIELD_TYPE_FLOAT) {
				value = cursor.getLong(i) != 0;
			} else {
				String s = cursor.getString(i).trim();
				value = "1".equals(s) || "true".equalsIgnoreCase(s);
			}
		} else if (type == char.class || type == Character.class) {
			String s = cursor.getString(i);
			// Empty text leaves a char field unchanged.
			if (s.length() == 0) {
				return;
			}
			value = s.charAt(0);
		} else {
			return;
		}
		p.setValue(bean, value);
	}

	private static void bindAll(SQLiteProgram program, List<Object> values) {
		for (int i = 0; i < values.size(); i++) {
			bind(program, i + 1, values.get(i));
		}
	}

	/**
	 * Booleans are bound as 1 or 0, Float and Double as REAL, other Numbers as INTEGER, and
	 * anything else, such as String or Character, as text through String.valueOf.
	 */
	private static void bind(SQLiteProgram program, int index, Object value) {
		if (value == null) {
			program.bindNull(index);
		} else if (value instanceof Boolean) {
			program.bindLong(index, ((Boolean) value) ? 1 : 0);
		} else if (value instanceof Float || value instanceof Double) {
			program.bindDouble(index, ((Number) value).doubleValue());
		} else if (value instanceof Number) {
			program.bindLong(index, ((Number) value).longValue());
		} else {
			program.bindString(index, String.valueOf(value));
		}
	}

	/** 把调用方给的主键值转成主键字段的类型（如 String "5" 对 int 主键得 5L） */
	private static Object toKeyType(Object id, Property key) {
		if (id == null) {
			return null;
		}
		Class<?> type = key.getDataType();
		if (type == String.class) {
			// A String key column gets text, so a numeric argument 5 matches the stored "5".
			return String.valueOf(id);
		}
		if (id instanceof String && isNumberType(type)) {
			String s = ((String) id).trim();
			try {
				if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
					return Double.parseDouble(s);
				}
				// Integer-like key types parse as long: " 12 " gives 12L. Text that does not parse
				// is returned unchanged and is bound as a string.
				return Long.parseLong(s);
			} catch (NumberFormatException e) {
				return id;
			}
		}
		return id;
	}

	private static boolean isNumberType(Class<?> type) {
		return type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == short.class || type == Short.class || type == byte.class || type == Byte.class
				|| type == float.class || type == Float.class || type == double.class || type == Double.class;
	}

	private static Object convertNumber(long value, Class<?> type) {
		if (type == int.class || type == Integer.class) {
			return (int) value;
		}
		if (type == short.class || type == Short.class) {
			return (short) value;
		}
		if (type == byte.class || type == Byte.class) {
			return (byte) value;
		}
		return value;
	}

	/**
	 * setAccessible lets a private no-argument constructor be used. A class without one throws
	 * DbException wrapping the cause.
	 */
	private static <T> T newInstance(Class<T> clazz) {
		try {
			Constructor<T> c = clazz.getDeclaredConstructor();
			c.setAccessible(true);
			return c.newInstance();
		} catch (Exception e) {
			throw new DbException("cannot create " + clazz.getName(), e);
		}
	}

	private static String quote(String name) {
		// Wraps an identifier in double quotes and doubles any quote inside it, so names with
		// dots, spaces or keywords are valid: a"b becomes "a""b".
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	private void debugSql(String sql) {
		if (debug) {
			L.d(TAG, sql);
		}
	}

	/** 表不存在时建表；已有的表不改动 */
	private TableInfo checkTable(Class<?> clazz) {
		TableInfo table = getTableInfo(clazz);
		// Runs on every public call, with the table name bound as a parameter and matched exactly.
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
				new String[] { table.tableName });
		boolean exists;
		try {
			exists = c.moveToFirst() && c.getInt(0) > 0;
		} finally {
			c.close();
		}
		// An existing table is never altered. A field added to the class later has no column, and
		// readColumn skips it on reads.
		if (!exists) {
			String sql = table.createSql();
			debugSql(sql);
			db.execSQL(sql);
		}
		return table;
	}

	private static TableInfo getTableInfo(Class<?> clazz) {
		// Locking the map itself means instances for different database files share one cache
		// under one lock.
		synchronized (tableInfoMap) {
			TableInfo info = tableInfoMap.get(clazz);
			if (info == null) {
				info = new TableInfo(clazz);
				tableInfoMap.put(clazz, info);
			}
			return info;
		}
	}

	/** 一个 bean 类对应的表 */
	private static class TableInfo {
		final String tableName;
		final Class<?> clazz;
		/** 主键，可能为 null */
		Id id;
		/** 非主键列 */
		final List<Property> properties = new ArrayList<Property>();

		TableInfo(Class<?> clazz) {
			this.clazz = clazz;
			Table t = clazz.getAnnotation(Table.class);
			// With no non-empty @Table name, com.example.User becomes com_example_User.
			tableName = (t != null && t.name().length() > 0) ? t.name() : clazz.getName().replace('.', '_');

			List<Field> fields = new ArrayList<Field>();
			List<Class<?>> chain = new ArrayList<Class<?>>();
			// Built from the topmost superclass down, so superclass fields come first, both in key
			// selection and in column order.
			for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
				chain.add(0, c);
			}
			for (Class<?> c : chain) {
				for (Field f : c.getDeclaredFields()) {
					int mod = f.getModifiers();
					// Synthetic fields, such as an inner class's reference to its outer instance,
					// are skipped, as are fields whose type isSimpleType rejects.
					if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
							|| f.isAnnotationPresent(Transient.class) || !isSimpleType(f.getType())) {
						continue;
					}
					fields.add(f);
				}
			}

			Field keyField = null;
			for (Field f : fields) {
				if (f.isAnnotationPresent(com.jy.library.db.annotation.Id.class)) {
					keyField = f;
					break;
				}
			}
			// Without an @Id field, the first field named id or _id becomes the key. With neither,
			// id stays null and the key-based methods throw DbException.
			if (keyField == null) {
				for (Field f : fields) {
					if (f.getName().equals("id") || f.getName().equals("_id")) {
						keyField = f;
						break;
					}
				}
			}
			for (Field f : fields) {
				if (f == keyField) {
					com.jy.library.db.annotation.Id a = f.getAnnotation(com.jy.library.db.annotation.Id.class);
					id = new Id();
					// A non-empty column in the annotation overrides the field name; the same rule
					// applies to properties below.
					id.init(f, (a != null && a.column().length() > 0) ? a.column() : f.getName());
				} else {
					com.jy.library.db.annotation.Property a = f.getAnnotation(com.jy.library.db.annotation.Property.class);
					Property p = new Property();
					p.init(f, (a != null && a.column().length() > 0) ? a.column() : f.getName());
					properties.add(p);
				}
			}
		}

		boolean isAutoIncrement() {
			if (id == null) {
				return false;
			}
			Class<?> type = id.getDataType();
			// Only int and long keys are filled by the database. Keys of any other type must be
			// set by the caller before save.
			return type == int.class || type == Integer.class || type == long.class || type == Long.class;
		}

		Property requireId() {
			if (id == null) {
				throw new DbException("no key field in " + clazz.getName());
			}
			return id;
		}

		String createSql() {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName)).append(" (");
			boolean first = true;
			if (id != null) {
				sql.append(quote(id.getColumn()));
				if (isAutoIncrement()) {
					// An INTEGER PRIMARY KEY column is SQLite's rowid, so the value executeInsert
					// returns is the key. AUTOINCREMENT also keeps ids of deleted rows from being
					// reused.
					sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
				} else {
					sql.append(' ').append(sqlType(id.getDataType())).append(" PRIMARY KEY");
				}
				first = false;
			}
			for (Property p : properties) {
				if (!first) {
					sql.append(", ");
				}
				sql.append(quote(p.getColumn())).append(' ').append(sqlType(p.getDataType()));
				first = false;
			}
			return sql.append(')').toString();
		}

		private static String sqlType(Class<?> type) {
			if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
				return "REAL";
			}
			if (type == String.class || type == char.class || type == Character.class) {
				return "TEXT";
			}
			// boolean, byte, short, int, long and their wrappers are all stored as INTEGER.
			return "INTEGER";
		}

		private static boolean isSimpleType(Class<?> type) {
			// Only primitives, their wrappers and String are mapped. Fields of any other type,
			// such as dates or lists, are skipped without notice.
			return type.isPrimitive() || type == String.class || type == Integer.class || type == Long.class
					|| type == Short.class || type == Byte.class || type == Float.class || type == Double.class
					|| type == Boolean.class || type == Character.class;
		}
	}
}
