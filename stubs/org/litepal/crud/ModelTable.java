// Stand-in for LitePal 1.x (not served by any registry): how a model class maps to its table.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * A model class's table, after LitePal's conventions: the table is the class's simple name in
 * lower case; it has the row id column "id" (integer primary key autoincrement) and one column,
 * named as the field in lower case, for each non-static, non-transient field of a supported type (String,
 * char, the primitive numbers, boolean and their boxes, Date as long milliseconds), the class's
 * own and its superclasses' below DataSupport. A field named "id" or "_id" is no column of its
 * own: the row id fills it.
 */
public final class ModelTable {

    private static final Map<Class<?>, ModelTable> TABLES = new HashMap<>();

    private final Class<?> type;
    private final String name;
    private final List<Field> columns = new ArrayList<>();
    private Field idField;
    /** The database in which this table was last created or brought up to date. */
    private SQLiteDatabase checkedIn;

    private ModelTable(Class<?> type) {
        this.type = type;
        this.name = type.getSimpleName().toLowerCase(Locale.US);
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = type; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            chain.add(c);
        }
        Collections.reverse(chain);
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                if (field.getName().equalsIgnoreCase("id") || field.getName().equalsIgnoreCase("_id")) {
                    field.setAccessible(true);
                    idField = field;
                } else if (sqlType(field.getType()) != null) {
                    field.setAccessible(true);
                    columns.add(field);
                }
            }
        }
    }

    public static synchronized ModelTable of(Class<?> type) {
        ModelTable table = TABLES.get(type);
        if (table == null) {
            table = new ModelTable(type);
            TABLES.put(type, table);
        }
        return table;
    }

    public String getName() {
        return name;
    }

    /**
     * Creates the table in db if it is not there and adds the columns it lacks (a field added
     * since the table was made), keeping its rows. Done once per opened database.
     */
    public synchronized void ensure(SQLiteDatabase db) {
        if (checkedIn == db) {
            return;
        }
        StringBuilder create = new StringBuilder("create table if not exists ").append(quote(name))
                .append(" (id integer primary key autoincrement");
        for (Field field : columns) {
            create.append(", ").append(quote(columnName(field))).append(' ').append(sqlType(field.getType()));
        }
        db.execSQL(create.append(')').toString());
        Set<String> present = new HashSet<>();
        Cursor cursor = db.rawQuery("pragma table_info(" + quote(name) + ")", null);
        try {
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            while (cursor.moveToNext()) {
                present.add(cursor.getString(nameIndex).toLowerCase(Locale.US));
            }
        } finally {
            cursor.close();
        }
        for (Field field : columns) {
            if (!present.contains(columnName(field).toLowerCase(Locale.US))) {
                db.execSQL("alter table " + quote(name) + " add column " + quote(columnName(field)) + ' '
                        + sqlType(field.getType()));
            }
        }
        checkedIn = db;
    }

    /**
     * The column values of model. With changedOnly, only the fields whose value differs from
     * that of a newly made instance of the class (LitePal's "non-default" values).
     */
    ContentValues values(Object model, boolean changedOnly) {
        Object blank = changedOnly ? newInstance() : null;
        ContentValues values = new ContentValues();
        for (Field field : columns) {
            Object value = get(field, model);
            if (changedOnly) {
                Object initial = get(field, blank);
                if (value == null ? initial == null : value.equals(initial)) {
                    continue;
                }
            }
            String key = quote(columnName(field));
            if (value == null) {
                values.putNull(key);
            } else if (value instanceof Float || value instanceof Double) {
                values.put(key, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(key, ((Number) value).longValue());
            } else if (value instanceof Boolean) {
                values.put(key, (Boolean) value ? 1 : 0);
            } else if (value instanceof Date) {
                values.put(key, ((Date) value).getTime());
            } else {
                values.put(key, value.toString());
            }
        }
        return values;
    }

    /**
     * Reads every row of cursor into a new instance of the class, with its row id, and closes
     * the cursor.
     */
    <T> List<T> read(Cursor cursor) {
        List<T> rows = new ArrayList<>();
        try {
            Map<String, Integer> indexes = new HashMap<>();
            String[] names = cursor.getColumnNames();
            for (int i = 0; i < names.length; i++) {
                indexes.put(names[i].toLowerCase(Locale.US), i);
            }
            Integer idIndex = indexes.get("id");
            while (cursor.moveToNext()) {
                @SuppressWarnings("unchecked")
                T model = (T) newInstance();
                for (Field field : columns) {
                    Integer index = indexes.get(columnName(field).toLowerCase(Locale.US));
                    if (index != null) {
                        readColumn(cursor, index, field, model);
                    }
                }
                if (idIndex != null) {
                    assignId(model, cursor.getLong(idIndex));
                }
                rows.add(model);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    /** Gives model its row id: the saved state and the model's own id field, if it has one. */
    void assignId(Object model, long rowId) {
        if (model instanceof DataSupport) {
            ((DataSupport) model).setBaseObjId(rowId);
        }
        if (idField == null) {
            return;
        }
        Class<?> t = idField.getType();
        Object value;
        if (t == int.class || t == Integer.class) {
            value = (int) rowId;
        } else if (t == long.class || t == Long.class) {
            value = rowId;
        } else if (t == String.class) {
            value = String.valueOf(rowId);
        } else {
            return;
        }
        try {
            idField.set(model, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void readColumn(Cursor cursor, int index, Field field, Object model) {
        Class<?> t = field.getType();
        if (cursor.isNull(index)) {
            if (!t.isPrimitive()) {
                set(field, model, null);
            }
            return;
        }
        Object value;
        if (t == String.class) {
            value = cursor.getString(index);
        } else if (t == int.class || t == Integer.class) {
            value = cursor.getInt(index);
        } else if (t == long.class || t == Long.class) {
            value = cursor.getLong(index);
        } else if (t == short.class || t == Short.class) {
            value = cursor.getShort(index);
        } else if (t == byte.class || t == Byte.class) {
            value = (byte) cursor.getInt(index);
        } else if (t == float.class || t == Float.class) {
            value = cursor.getFloat(index);
        } else if (t == double.class || t == Double.class) {
            value = cursor.getDouble(index);
        } else if (t == boolean.class || t == Boolean.class) {
            value = cursor.getInt(index) != 0;
        } else if (t == char.class || t == Character.class) {
            String s = cursor.getString(index);
            value = s.isEmpty() ? '\0' : s.charAt(0);
        } else {
            value = new Date(cursor.getLong(index));
        }
        set(field, model, value);
    }

    /** The SQLite type of a supported field type, or null for a type that gets no column. */
    private static String sqlType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class) {
            return "text";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "real";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class || t == Date.class) {
            return "integer";
        }
        return null;
    }

    /**
     * The column of a field: its name in lower case, as LitePal names columns by default, and
     * where the name is an SQL keyword, followed by "_lpcolumn" (a field IN is stored in
     * in_lpcolumn).
     */
    static String columnName(Field field) {
        String name = field.getName().toLowerCase(Locale.US);
        return SQL_KEYWORDS.contains(name) ? name + "_lpcolumn" : name;
    }

    private static final Set<String> SQL_KEYWORDS = new HashSet<>(Arrays.asList("add", "all", "alter",
            "and", "as", "asc", "between", "by", "case", "check", "column", "create", "default", "delete",
            "desc", "distinct", "drop", "else", "end", "exists", "from", "group", "having", "in", "index",
            "insert", "into", "is", "join", "like", "limit", "not", "null", "offset", "on", "or", "order",
            "primary", "references", "select", "set", "table", "then", "to", "union", "unique", "update",
            "values", "when", "where"));

    static String quote(String identifier) {
        return '"' + identifier + '"';
    }

    /**
     * A new instance made with the constructor of fewest parameters, given 0, false or null.
     */
    private Object newInstance() {
        Constructor<?> chosen = null;
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            if (!constructor.isSynthetic()
                    && (chosen == null || constructor.getParameterTypes().length < chosen.getParameterTypes().length)) {
                chosen = constructor;
            }
        }
        if (chosen == null) {
            throw new IllegalStateException("No constructor to make a " + type.getName());
        }
        Class<?>[] parameters = chosen.getParameterTypes();
        Object[] arguments = new Object[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            arguments[i] = defaultOf(parameters[i]);
        }
        try {
            chosen.setAccessible(true);
            return chosen.newInstance(arguments);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot make a " + type.getName(), e);
        }
    }

    private static Object defaultOf(Class<?> t) {
        if (!t.isPrimitive()) {
            return null;
        }
        if (t == boolean.class) {
            return false;
        }
        if (t == char.class) {
            return '\0';
        }
        if (t == float.class) {
            return 0f;
        }
        if (t == double.class) {
            return 0d;
        }
        if (t == long.class) {
            return 0L;
        }
        if (t == short.class) {
            return (short) 0;
        }
        if (t == byte.class) {
            return (byte) 0;
        }
        return 0;
    }

    private static Object get(Field field, Object model) {
        try {
            return field.get(model);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object model, Object value) {
        try {
            field.set(model, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
