// Stand-in for the LitePal ORM's org.litepal.crud.DataSupport: base class of models stored in SQLite.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * A model's table is named after its class; it has an "id" INTEGER PRIMARY KEY AUTOINCREMENT column
 * (copied to and from the model's own "id" field, if it has one) and one column per non-static,
 * non-transient field of type String, int, long, short, boolean, float or double (or boxed), named
 * after the field. Other fields are not stored.
 */
public class DataSupport {

    /** Inserts this object as a new row and sets its id field to the new row id. */
    public boolean save() {
        long id = open(getClass()).insert(getClass().getSimpleName(), "id", values(this, false));
        if (id == -1) return false;
        Field idField = idField(getClass());
        try {
            if (idField != null) idField.set(this, idField.getType() == long.class || idField.getType() == Long.class ? (Object) id : (Object) (int) id);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    /**
     * Writes the fields holding other than their default value (null, 0, false) to row id, as
     * LitePal does. Returns the number of rows changed.
     */
    public int update(long id) {
        ContentValues values = values(this, true);
        if (values.size() == 0) return 0;
        return update(getClass(), values, id);
    }

    public static int update(Class<?> modelClass, ContentValues values, long id) {
        return open(modelClass).update(modelClass.getSimpleName(), values, "id = ?", new String[]{String.valueOf(id)});
    }

    public static int delete(Class<?> modelClass, long id) {
        return open(modelClass).delete(modelClass.getSimpleName(), "id = ?", new String[]{String.valueOf(id)});
    }

    /** Columns to read; none means all. */
    public static ClusterQuery select(String... columns) {
        return new ClusterQuery(columns);
    }

    /** The database, with the model's table created if missing. */
    static SQLiteDatabase open(Class<?> modelClass) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(modelClass.getSimpleName())
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields(modelClass)) sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
        SQLiteDatabase db = Connector.getDatabase();
        db.execSQL(sql.append(')').toString());
        return db;
    }

    static List<Field> fields(Class<?> c) {
        List<Field> fields = new ArrayList<>();
        for (; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                        || f.getName().equalsIgnoreCase("id") || sqlType(f.getType()) == null) continue;
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    static Field idField(Class<?> c) {
        for (; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equals("id") && !Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) return "REAL";
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == boolean.class || t == Boolean.class) return "INTEGER";
        return null;
    }

    private static ContentValues values(Object model, boolean onlySet) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(model.getClass())) {
                Object v = f.get(model);
                String n = f.getName();
                if (onlySet && (v == null || f.getType().isPrimitive()
                        && (v instanceof Boolean ? !(Boolean) v : ((Number) v).doubleValue() == 0))) continue;
                if (v == null) values.putNull(n);
                else if (v instanceof String) values.put(n, (String) v);
                else if (v instanceof Boolean) values.put(n, (Boolean) v);
                else if (v instanceof Double || v instanceof Float) values.put(n, ((Number) v).doubleValue());
                else values.put(n, ((Number) v).longValue());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** Sets field f of model from column i, leaving primitives alone for NULL. */
    static void read(Object model, Field f, Cursor c, int i) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (c.isNull(i)) {
            if (!t.isPrimitive()) f.set(model, null);
        } else if (t == String.class) f.set(model, c.getString(i));
        else if (t == int.class || t == Integer.class) f.set(model, c.getInt(i));
        else if (t == long.class || t == Long.class) f.set(model, c.getLong(i));
        else if (t == short.class || t == Short.class) f.set(model, c.getShort(i));
        else if (t == boolean.class || t == Boolean.class) f.set(model, c.getInt(i) != 0);
        else if (t == float.class || t == Float.class) f.set(model, c.getFloat(i));
        else f.set(model, c.getDouble(i));
    }
}
