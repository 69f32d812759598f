// Stand-in for LitePal 1.x (not served by any registry): a query built by DataSupport.where.
package org.litepal.crud;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;
import org.litepal.crud.async.FindExecutor;
import org.litepal.crud.async.FindMultiExecutor;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The rows matching a where clause; order, limit and offset shape what find returns.
 */
public class ClusterQuery {

    private final String[] conditions;
    private String orderBy;
    private int limit = -1;
    private int offset = -1;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /** SQL order, such as "createDate desc". */
    public ClusterQuery order(String column) {
        orderBy = column;
        return this;
    }

    public ClusterQuery limit(int value) {
        limit = value;
        return this;
    }

    public ClusterQuery offset(int value) {
        offset = value;
        return this;
    }

    /** The matching rows as instances of modelClass. */
    public <T> List<T> find(Class<T> modelClass) {
        SQLiteDatabase db = LitePal.getDatabase();
        String table = DataSupport.table(db, modelClass);
        StringBuilder sql = new StringBuilder("select * from ").append(table).append(where());
        if (orderBy != null) {
            sql.append(" order by ").append(orderBy);
        }
        if (limit >= 0 || offset >= 0) {
            sql.append(" limit ").append(limit);
            if (offset >= 0) {
                sql.append(" offset ").append(offset);
            }
        }
        Cursor cursor = db.rawQuery(sql.toString(), DataSupport.args(conditions));
        return ModelTable.of(modelClass).read(cursor);
    }

    public <T> FindMultiExecutor findAsync(final Class<T> modelClass) {
        FindMultiExecutor executor = new FindMultiExecutor();
        executor.submit(new Callable<List<?>>() {
            @Override
            public List<?> call() {
                return find(modelClass);
            }
        });
        return executor;
    }

    /** Number of matching rows. */
    public int count(Class<?> modelClass) {
        Integer count = aggregate("count", modelClass, "1", Integer.class);
        return count == null ? 0 : count;
    }

    /** Smallest value of columnName among the matching rows, read as columnType. */
    public <T> T min(Class<?> modelClass, String columnName, Class<T> columnType) {
        return aggregate("min", modelClass, columnName, columnType);
    }

    /** Largest value of columnName among the matching rows, read as columnType. */
    public <T> T max(Class<?> modelClass, String columnName, Class<T> columnType) {
        return aggregate("max", modelClass, columnName, columnType);
    }

    public <T> FindExecutor maxAsync(final Class<?> modelClass, final String columnName, final Class<T> columnType) {
        FindExecutor executor = new FindExecutor();
        executor.submit(new Callable<Object>() {
            @Override
            public Object call() {
                return max(modelClass, columnName, columnType);
            }
        });
        return executor;
    }

    private String where() {
        String clause = DataSupport.clause(conditions);
        return clause == null ? "" : " where " + clause;
    }

    /**
     * Runs "select function(column)" over the matching rows. A null result reads as null for
     * String and as 0 for the number types.
     */
    @SuppressWarnings("unchecked")
    private <T> T aggregate(String function, Class<?> modelClass, String column, Class<T> type) {
        SQLiteDatabase db = LitePal.getDatabase();
        String sql = "select " + function + "(" + column + ") from " + DataSupport.table(db, modelClass) + where();
        Cursor cursor = db.rawQuery(sql, DataSupport.args(conditions));
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            Object value;
            if (type == String.class) {
                value = cursor.getString(0);
            } else if (type == int.class || type == Integer.class) {
                value = cursor.getInt(0);
            } else if (type == long.class || type == Long.class) {
                value = cursor.getLong(0);
            } else if (type == short.class || type == Short.class) {
                value = cursor.getShort(0);
            } else if (type == float.class || type == Float.class) {
                value = cursor.getFloat(0);
            } else if (type == double.class || type == Double.class) {
                value = cursor.getDouble(0);
            } else {
                throw new IllegalArgumentException("Unsupported column type " + type.getName());
            }
            return (T) value;
        } finally {
            cursor.close();
        }
    }
}
