/*
 * Maps plain Java classes to SQLite tables by reflection. TableInfo reads a class's supported
 * fields once and caches the mapping, and checkTable runs CREATE TABLE IF NOT EXISTS the first
 * time a table is used on the current connection. save, update and delete turn an entity into
 * ContentValues through putColumns and putValue, which convert booleans to 1/0 and dates to
 * milliseconds. findAllByWhere rebuilds entities through TableInfo.read and Column.read. One
 * instance exists per database name, and db() is the way to a connection, resetting the
 * checked-table set whenever the connection object changes.
 */
package com.torsadex.db.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torsadex.db.annotation.Id;
import com.torsadex.db.annotation.ManyToOne;
import com.torsadex.db.annotation.OneToMany;
import com.torsadex.db.annotation.Property;
import com.torsadex.db.annotation.Table;
import com.torsadex.db.annotation.Transient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** 简易 SQLite 对象映射：一个实体类对应一张表，字段通过反射读写。 */
public class FinalDb {

    /** 每个数据库名只对应一个实例 */
    private static final Map<String, FinalDb> INSTANCES = new HashMap<String, FinalDb>();
    /** 实体类的映射信息缓存 */
    private static final Map<Class<?>, TableInfo> TABLES = new ConcurrentHashMap<Class<?>, TableInfo>();

    private final SQLiteOpenHelper helper;
    /** 最近一次打开的连接；连接换了（被关闭后重开）就重新做建表检查 */
    private SQLiteDatabase db;
    /** 已做过建表检查的表名 */
    private final Set<String> checkedTables = Collections.synchronizedSet(new HashSet<String>());

    /** 数据库升级回调 */
    public interface DbUpdateListener {
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    /**
     * The application context is used when one exists, so the static cache keeps that context
     * rather than the caller's. onCreate is empty because checkTable creates tables lazily.
     */
    private FinalDb(Context context, String dbName, int dbVersion, final DbUpdateListener listener) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        helper = new SQLiteOpenHelper(app, dbName, null, dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // 表在第一次使用对应实体类时创建
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (listener != null) {
                    listener.onUpgrade(db, oldVersion, newVersion);
                } else {
                    // Without a listener, an upgrade drops every non-internal table; their data is
                    // lost, and each table is recreated on its next use.
                    dropAllTables(db);
                }
            }
        };
    }

    /** 当前可写连接，关闭后会重新打开 */
    private synchronized SQLiteDatabase db() {
        // The helper hands back the same object while its connection stays open. A different
        // object means the connection was reopened, so every table is checked again.
        SQLiteDatabase current = helper.getWritableDatabase();
        if (current != db) {
            db = current;
            checkedTables.clear();
        }
        return db;
    }

    /** 取得 dbName 对应的实例，同名再次调用返回同一实例；listener 为 null 时升级会删除所有表。 */
    public static synchronized FinalDb create(Context context, String dbName, int dbVersion,
                                              DbUpdateListener dbUpdateListener) {
        // A later call with the same name returns the existing instance and ignores the context,
        // version and listener passed with it.
        FinalDb instance = INSTANCES.get(dbName);
        if (instance == null) {
            instance = new FinalDb(context, dbName, dbVersion, dbUpdateListener);
            INSTANCES.put(dbName, instance);
        }
        return instance;
    }

    /**
     * 插入一行。数值主键为 null 或 <= 0 时由 SQLite 生成并写回实体；
     * 返回是否插入成功（如主键冲突时为 false）。
     */
    public boolean save(Object entity) {
        TableInfo t = checkTable(entity.getClass());
        ContentValues values = new ContentValues();
        boolean generateKey = false;
        if (t.pk != null) {
            Object key = t.pk.get(entity);
            // A numeric key that is null or 0 or less is left out of the insert so the INTEGER
            // PRIMARY KEY column takes SQLite's rowid. For example, an id of 0 is saved as the
            // next rowid, say 5, and 5 is written back. Text keys and positive numbers are
            // inserted as given.
            generateKey = t.pk.isIntegerKey() && (key == null || ((Number) key).longValue() <= 0);
            if (!generateKey) {
                putValue(values, quote(t.pk.column), key);
            }
        }
        putColumns(t, entity, values);
        // values is empty only when the key is generated and the class has no other columns, so
        // the hack names the key column and SQLite fills it. With no key, columns is non-empty and
        // values has entries.
        String nullHack = values.size() > 0 ? null : quote((t.pk != null ? t.pk : t.columns.get(0)).column);
        long rowId = db().insert(quote(t.name), nullHack, values);
        // insert returns -1 on an error such as a duplicate key rather than throwing, so the
        // result is false and the entity's key is left untouched.
        if (rowId == -1) {
            return false;
        }
        if (generateKey) {
            Class<?> type = t.pk.field.getType();
            // rowId is a long; an int or Integer field gets the narrowed value because reflection
            // will not narrow a Long into an int field.
            t.pk.set(entity, type == int.class || type == Integer.class ? (Object) (int) rowId : (Object) rowId);
        }
        return true;
    }

    /** 按主键更新全部非主键列（null 字段写为 NULL），返回更新行数；主键为 null 时不更新。 */
    public int update(Object entity) {
        TableInfo t = checkTable(entity.getClass());
        // requirePk throws for a class with no key; a key value of null instead gives 0 with no
        // write.
        Object key = t.requirePk().get(entity);
        // keyArgs runs the key through toSql before turning it into text, so it matches the form
        // that save stored.
        return key == null ? 0 : update(t, entity, quote(t.pk.column) + "=?", keyArgs(key));
    }

    /** 按调用方的 where 条件更新全部非主键列；strWhere 为空时更新所有行。 */
    public int update(Object entity, String strWhere) {
        // The where text is passed with no bound arguments, so any values must already be written
        // into the SQL.
        return update(checkTable(entity.getClass()), entity, emptyToNull(strWhere), null);
    }

    private int update(TableInfo t, Object entity, String where, String[] args) {
        ContentValues values = new ContentValues();
        putColumns(t, entity, values);
        // A class whose only mapped field is its key has nothing to set. Returning 0 skips the
        // call, since SQLiteDatabase.update rejects empty values.
        return values.size() == 0 ? 0 : db().update(quote(t.name), values, where, args);
    }

    /** 按主键删除，返回删除行数；主键为 null 时不删除。 */
    public int delete(Object entity) {
        TableInfo t = checkTable(entity.getClass());
        Object key = t.requirePk().get(entity);
        return key == null ? 0 : db().delete(quote(t.name), quote(t.pk.column) + "=?", keyArgs(key));
    }

    /** 查询表中全部行 */
    public <T> List<T> findAll(Class<T> clazz) {
        return findAllByWhere(clazz, null, null);
    }

    /** 按条件查询；strWhere、orderBy 是调用方的 SQL 片段，为空表示不加条件、不排序。 */
    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String orderBy) {
        TableInfo t = checkTable(clazz);
        List<T> list = new ArrayList<T>();
        // Passing null as the column list selects every column. Column.read looks columns up by
        // name and skips missing ones, so the table and the class need not match exactly.
        Cursor cursor = db().query(quote(t.name), null, emptyToNull(strWhere), null, null, null,
                emptyToNull(orderBy));
        try {
            while (cursor.moveToNext()) {
                list.add(clazz.cast(t.read(cursor)));
            }
        } finally {
            // Closed in finally, so the cursor is released even when building an entity throws.
            cursor.close();
        }
        return list;
    }

    /** 删除实体类对应的表，下次使用时重新创建 */
    public void dropTable(Class<?> clazz) {
        // TableInfo.of is used instead of checkTable so the table is not created just to be
        // dropped. Removing the name lets the next checkTable create it again.
        TableInfo t = TableInfo.of(clazz);
        db().execSQL("DROP TABLE IF EXISTS " + quote(t.name));
        checkedTables.remove(t.name);
    }

    /** 删除库中所有表（sqlite_、android_ 开头的内部表除外） */
    public void dropDb() {
        // All tables are gone, so every name must be checked again.
        dropAllTables(db());
        checkedTables.clear();
    }

    private static void dropAllTables(SQLiteDatabase db) {
        List<String> names = new ArrayList<String>();
        // The backslash escapes the underscore so it matches a literal underscore instead of any
        // single character; otherwise a user table named sqlitelog would also be skipped.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type=?"
                        + " AND name NOT LIKE ? ESCAPE '\\' AND name NOT LIKE ? ESCAPE '\\'",
                new String[]{"table", "sqlite\\_%", "android\\_%"});
        try {
            // Names are collected and the cursor is closed before any table is dropped, so the
            // schema does not change under an open cursor over sqlite_master.
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        for (String name : names) {
            db.execSQL("DROP TABLE IF EXISTS " + quote(name));
        }
    }

    /** 第一次使用某个类时建表 */
    private TableInfo checkTable(Class<?> clazz) {
        TableInfo t = TableInfo.of(clazz);
        // db() is called before the set is consulted so a reopened connection clears it first. IF
        // NOT EXISTS makes the statement harmless when the table is already on disk.
        SQLiteDatabase current = db();
        if (!checkedTables.contains(t.name)) {
            current.execSQL(t.createSql());
            // The name is added only after execSQL returns, so a failing CREATE is tried again on
            // the next use.
            checkedTables.add(t.name);
        }
        return t;
    }

    private static void putColumns(TableInfo t, Object entity, ContentValues values) {
        for (Column c : t.columns) {
            putValue(values, quote(c.column), c.get(entity));
        }
    }

    private static String[] keyArgs(Object key) {
        // For example, a key of true is sent as "1" and a Date as its millisecond count in text.
        return new String[]{String.valueOf(toSql(key))};
    }

    private static String emptyToNull(String s) {
        // Blank text counts as empty: "  " becomes null, so no WHERE or ORDER BY clause is added.
        return s == null || s.trim().length() == 0 ? null : s;
    }

    /** 列名、表名加双引号，避免与 SQL 关键字冲突 */
    private static String quote(String name) {
        // Embedded double quotes are doubled, so a"b becomes "a""b".
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /** Boolean 存 1/0，Date 存毫秒数 */
    private static Object toSql(Object v) {
        if (v instanceof Boolean) {
            return (Boolean) v ? 1 : 0;
        }
        // java.sql.Date extends java.util.Date, so both are stored as millisecond counts.
        return v instanceof java.util.Date ? (Object) ((java.util.Date) v).getTime() : v;
    }

    private static void putValue(ContentValues cv, String key, Object value) {
        Object v = toSql(value);
        if (v == null) {
            cv.putNull(key);
        } else if (v instanceof Long) {
            cv.put(key, (Long) v);
        } else if (v instanceof Integer) {
            cv.put(key, (Integer) v);
        } else if (v instanceof Short) {
            cv.put(key, (Short) v);
        } else if (v instanceof Double) {
            cv.put(key, (Double) v);
        } else if (v instanceof Float) {
            cv.put(key, (Float) v);
        } else {
            // By this point toSql has turned booleans into Integer and dates into Long, so this
            // branch handles strings.
            cv.put(key, v.toString());
        }
    }

    private static boolean isSupported(Class<?> t) {
        // Fields of any other type are skipped by TableInfo rather than rejected.
        return t == String.class || t == Integer.class || t == int.class || t == Long.class || t == long.class
                || t == Double.class || t == double.class || t == Float.class || t == float.class
                || t == Short.class || t == short.class || t == Boolean.class || t == boolean.class
                || t == java.util.Date.class || t == java.sql.Date.class;
    }

    /** 一个字段与一列的对应 */
    private static class Column {
        final Field field;
        final String column;

        Column(Field field, String column) {
            this.field = field;
            this.column = column;
            // Lets private fields be read and written.
            field.setAccessible(true);
        }

        boolean isIntegerKey() {
            Class<?> t = field.getType();
            // Only int and long keys get an INTEGER PRIMARY KEY and generated values; a short or
            // String key is declared TEXT.
            return t == int.class || t == Integer.class || t == long.class || t == Long.class;
        }

        Object get(Object entity) {
            try {
                return field.get(entity);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        void set(Object entity, Object value) {
            try {
                field.set(entity, value);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        /** 从游标读值；NULL 时包装类型置 null，基本类型保持默认值 */
        void read(Cursor c, Object entity) {
            int i = c.getColumnIndex(column);
            Class<?> t = field.getType();
            // A missing column, or a NULL value for a primitive field, leaves the field as the
            // constructor set it.
            if (i < 0 || (c.isNull(i) && t.isPrimitive())) {
                return;
            }
            Object v = null;
            if (c.isNull(i)) {
                // 包装类型保持 null
            } else if (t == String.class) {
                v = c.getString(i);
            } else if (t == Integer.class || t == int.class) {
                v = c.getInt(i);
            } else if (t == Long.class || t == long.class) {
                v = c.getLong(i);
            } else if (t == Short.class || t == short.class) {
                v = c.getShort(i);
            } else if (t == Double.class || t == double.class) {
                v = c.getDouble(i);
            } else if (t == Float.class || t == float.class) {
                v = c.getFloat(i);
            } else if (t == Boolean.class || t == boolean.class) {
                // Any nonzero value reads back as true.
                v = c.getLong(i) != 0;
            } else if (t == java.sql.Date.class) {
                v = new java.sql.Date(c.getLong(i));
            } else if (t == java.util.Date.class) {
                v = new java.util.Date(c.getLong(i));
            }
            set(entity, v);
        }
    }

    /** 一个实体类的表映射 */
    private static class TableInfo {
        final Class<?> clazz;
        final String name;
        /** 主键，可能为 null */
        final Column pk;
        /** 除主键外的列 */
        final List<Column> columns = new ArrayList<Column>();

        /**
         * Built once per class and shared by every FinalDb instance through the static cache.
         */
        static TableInfo of(Class<?> clazz) {
            TableInfo t = TABLES.get(clazz);
            if (t == null) {
                t = new TableInfo(clazz);
                TABLES.put(clazz, t);
            }
            return t;
        }

        private TableInfo(Class<?> clazz) {
            this.clazz = clazz;
            Table table = clazz.getAnnotation(Table.class);
            // Without a @Table name, the class's full name with dots replaced names the table:
            // a.b.Item becomes a_b_Item.
            name = table != null && table.name().length() > 0 ? table.name() : clazz.getName().replace('.', '_');
            // 从最上层父类开始收集字段，同名列以子类为准
            List<Class<?>> hierarchy = new ArrayList<Class<?>>();
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                // Inserting at index 0 puts the top superclass first.
                hierarchy.add(0, c);
            }
            Map<String, Field> fields = new LinkedHashMap<String, Field>();
            Field idField = null, named = null, underscored = null;
            for (Class<?> c : hierarchy) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                            || f.isAnnotationPresent(Transient.class) || f.isAnnotationPresent(OneToMany.class)
                            || f.isAnnotationPresent(ManyToOne.class) || !isSupported(f.getType())) {
                        continue;
                    }
                    // In a LinkedHashMap, a subclass field with the same column replaces the
                    // parent's field but keeps the parent's position in the column order.
                    fields.put(columnName(f), f);
                    // Later classes overwrite these, so the lowest class's @Id, id or _id field is
                    // the one used.
                    if (f.isAnnotationPresent(Id.class)) {
                        idField = f;
                    } else if (f.getName().equals("id")) {
                        named = f;
                    } else if (f.getName().equals("_id")) {
                        underscored = f;
                    }
                }
            }
            // 没有 @Id 时取名为 id 的字段，其次 _id
            if (idField == null) {
                idField = named != null ? named : underscored;
            }
            pk = idField == null ? null : new Column(idField, columnName(idField));
            for (Map.Entry<String, Field> e : fields.entrySet()) {
                // The key's column is filtered out by name so save never writes it twice and
                // update never changes it.
                if (pk == null || !e.getKey().equals(pk.column)) {
                    columns.add(new Column(e.getValue(), e.getKey()));
                }
            }
            // At least one mapped field is required, so when there is no key, save's
            // columns.get(0) always has an element.
            if (pk == null && columns.isEmpty()) {
                throw new IllegalStateException("no mapped field in " + clazz.getName());
            }
        }

        private static String columnName(Field f) {
            Id id = f.getAnnotation(Id.class);
            // An @Id column name takes precedence over @Property; the field name is the fallback.
            if (id != null && id.column().length() > 0) {
                return id.column();
            }
            Property p = f.getAnnotation(Property.class);
            return p != null && p.column().length() > 0 ? p.column() : f.getName();
        }

        Column requirePk() {
            if (pk == null) {
                throw new IllegalStateException("no primary key in " + clazz.getName());
            }
            return pk;
        }

        String createSql() {
            StringBuilder sb = new StringBuilder();
            if (pk != null) {
                // An int id with a String name and a double price gives "id" INTEGER PRIMARY KEY,
                // "name" TEXT, "price" REAL; booleans, dates and the other integer types get
                // INTEGER.
                sb.append(quote(pk.column)).append(pk.isIntegerKey() ? " INTEGER" : " TEXT").append(" PRIMARY KEY");
            }
            for (Column c : columns) {
                Class<?> type = c.field.getType();
                sb.append(sb.length() > 0 ? ", " : "").append(quote(c.column)).append(type == String.class ? " TEXT"
                        : type == Double.class || type == double.class || type == Float.class
                        || type == float.class ? " REAL" : " INTEGER");
            }
            // IF NOT EXISTS leaves an existing table as it is, so fields added to the class later
            // get no column.
            return "CREATE TABLE IF NOT EXISTS " + quote(name) + " (" + sb + ")";
        }

        /** 用无参构造方法建对象并填入各列 */
        Object read(Cursor c) {
            try {
                // Needs a no-argument constructor; setAccessible allows a private one. Any
                // reflection failure is rethrown as a RuntimeException naming the class.
                java.lang.reflect.Constructor<?> ctor = clazz.getDeclaredConstructor();
                ctor.setAccessible(true);
                Object entity = ctor.newInstance();
                if (pk != null) {
                    pk.read(c, entity);
                }
                for (Column col : columns) {
                    col.read(c, entity);
                }
                return entity;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("cannot create " + clazz.getName(), e);
            }
        }
    }
}
