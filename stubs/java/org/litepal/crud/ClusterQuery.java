// Stand-in for the LitePal ORM's org.litepal.crud.ClusterQuery: a select ... where ... order ... limit query.
package org.litepal.crud;

import android.database.Cursor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ClusterQuery {
    private final String[] columns;
    private String where;
    private String[] whereArgs;
    private String order;
    private String limit;

    ClusterQuery(String[] columns) {
        this.columns = columns.length == 0 ? null : columns;
    }

    /** conditions[0] is the clause with ? placeholders, the rest are its values. */
    public ClusterQuery where(String... conditions) {
        where = conditions[0];
        whereArgs = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, whereArgs, 0, whereArgs.length);
        return this;
    }

    public ClusterQuery order(String column) {
        order = column;
        return this;
    }

    public ClusterQuery limit(int value) {
        limit = String.valueOf(value);
        return this;
    }

    /** The matching rows as new modelClass objects; only the selected columns are filled in. */
    public <T> List<T> find(Class<T> modelClass) {
        List<T> rows = new ArrayList<>();
        // Only String, number and boolean fields are filled here, so a Date field stays unset,
        // though LitePal fills Date fields; the row id goes only to a field named id, not
        // LitePal's base object id.
        List<Field> fields = DataSupport.fields(modelClass);
        Field idField = DataSupport.idField(modelClass);
        try (Cursor c = DataSupport.open(modelClass).query(modelClass.getSimpleName(), columns, where, whereArgs, null, null, order, limit)) {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (c.moveToNext()) {
                T model = constructor.newInstance();
                if (idField != null && c.getColumnIndex("id") >= 0) DataSupport.read(model, idField, c, c.getColumnIndex("id"));
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (i >= 0) DataSupport.read(model, f, c, i);
                }
                rows.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }
}
