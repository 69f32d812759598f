// Stand-in for LitePal 1.x (not served by any registry): base class of the stored models.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.litepal.LitePal;
import org.litepal.crud.async.SaveExecutor;
import org.litepal.crud.async.UpdateOrDeleteExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Base class of the models stored in LitePal's SQLite database (see ModelTable for how a class
 * maps to a table). An instance remembers the row it was saved to or read from, so save()
 * updates that row, and inserts a new one when the instance is not saved.
 *
 * Conditions are given as LitePal takes them: the first string is the SQL where clause with
 * "?" placeholders, the rest are its arguments.
 */
public abstract class DataSupport {

    /** Row id of this instance's row; 0 while not saved. */
    private long baseObjId;

    /**
     * Starts a query on the rows matching conditions; finish it with find, count, min or max.
     */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    /**
     * Runs raw SQL: sql[0] is the statement, the rest its arguments.
     */
    public static Cursor findBySQL(String... sql) {
        if (sql == null || sql.length == 0) {
            return null;
        }
        return LitePal.getDatabase().rawQuery(sql[0], args(sql));
    }

    /**
     * Deletes the rows of modelClass's table that match conditions (all rows without
     * conditions) and returns how many were deleted.
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = LitePal.getDatabase();
        String clause = clause(conditions);
        return db.delete(table(db, modelClass), clause == null ? "1" : clause, args(conditions));
    }

    public static UpdateOrDeleteExecutor deleteAllAsync(final Class<?> modelClass, final String... conditions) {
        UpdateOrDeleteExecutor executor = new UpdateOrDeleteExecutor();
        executor.submit(new Callable<Integer>() {
            @Override
            public Integer call() {
                return deleteAll(modelClass, conditions);
            }
        });
        return executor;
    }

    /**
     * Sets values (column name to value) in the rows of modelClass's table that match
     * conditions and returns how many rows changed.
     */
    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        SQLiteDatabase db = LitePal.getDatabase();
        return db.update(table(db, modelClass), values, clause(conditions), args(conditions));
    }

    /**
     * Saves every model of collection, as save() does, in one transaction. If one fails,
     * none is stored and the exception is thrown.
     */
    public static <T extends DataSupport> void saveAll(Collection<T> collection) {
        SQLiteDatabase db = LitePal.getDatabase();
        List<T> inserted = new ArrayList<>();
        db.beginTransaction();
        try {
            for (T model : collection) {
                boolean wasSaved = model.isSaved();
                model.store(db);
                if (!wasSaved) {
                    inserted.add(model);
                }
            }
            db.setTransactionSuccessful();
        } catch (RuntimeException e) {
            // the rows were rolled back, so these models are not saved after all
            for (T model : inserted) {
                model.clearSavedState();
            }
            throw e;
        } finally {
            db.endTransaction();
        }
    }

    public static <T extends DataSupport> SaveExecutor saveAllAsync(final Collection<T> collection) {
        SaveExecutor executor = new SaveExecutor();
        executor.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                try {
                    saveAll(collection);
                    return true;
                } catch (RuntimeException e) {
                    Log.e("LitePal", "saveAll failed", e);
                    return false;
                }
            }
        });
        return executor;
    }

    /**
     * Inserts this model as a new row, or updates its row if it is saved. Returns false if the
     * database refused it.
     */
    public synchronized boolean save() {
        try {
            store(LitePal.getDatabase());
            return true;
        } catch (RuntimeException e) {
            Log.e("LitePal", "save failed", e);
            return false;
        }
    }

    public SaveExecutor saveAsync() {
        SaveExecutor executor = new SaveExecutor();
        executor.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return save();
            }
        });
        return executor;
    }

    public SaveExecutor saveOrUpdateAsync(final String... conditions) {
        SaveExecutor executor = new SaveExecutor();
        executor.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return saveOrUpdate(conditions);
            }
        });
        return executor;
    }

    /**
     * Writes all of this model's fields over every row matching conditions, or saves it as a
     * new row if none matches (or no conditions are given).
     */
    public synchronized boolean saveOrUpdate(String... conditions) {
        if (conditions == null || conditions.length == 0) {
            return save();
        }
        try {
            List<? extends DataSupport> matches = where(conditions).find(getClass());
            if (matches.isEmpty()) {
                return save();
            }
            SQLiteDatabase db = LitePal.getDatabase();
            db.beginTransaction();
            try {
                for (DataSupport match : matches) {
                    baseObjId = match.baseObjId;
                    store(db);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return true;
        } catch (RuntimeException e) {
            Log.e("LitePal", "saveOrUpdate failed", e);
            return false;
        }
    }

    /**
     * Sets this model's non-default field values (those that differ from a newly made
     * instance) in every row matching conditions (all rows without conditions) and returns how
     * many rows changed.
     */
    public synchronized int updateAll(String... conditions) {
        SQLiteDatabase db = LitePal.getDatabase();
        String table = table(db, getClass());
        ContentValues values = ModelTable.of(getClass()).values(this, true);
        if (values.size() == 0) {
            return 0;
        }
        return db.update(table, values, clause(conditions), args(conditions));
    }

    public UpdateOrDeleteExecutor updateAllAsync(final String... conditions) {
        UpdateOrDeleteExecutor executor = new UpdateOrDeleteExecutor();
        executor.submit(new Callable<Integer>() {
            @Override
            public Integer call() {
                return updateAll(conditions);
            }
        });
        return executor;
    }

    /**
     * Deletes this model's row if it is saved; afterwards it is not saved. Returns the number
     * of rows deleted.
     */
    public synchronized int delete() {
        if (!isSaved()) {
            return 0;
        }
        SQLiteDatabase db = LitePal.getDatabase();
        int rows = db.delete(table(db, getClass()), "id = ?", new String[]{String.valueOf(baseObjId)});
        clearSavedState();
        return rows;
    }

    /** Forgets this model's row, so that the next save() inserts a new one. */
    public void clearSavedState() {
        baseObjId = 0;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    public long getBaseObjId() {
        return baseObjId;
    }

    void setBaseObjId(long baseObjId) {
        this.baseObjId = baseObjId;
    }

    /** Inserts or updates this model's row in db. */
    void store(SQLiteDatabase db) {
        String table = table(db, getClass());
        ModelTable model = ModelTable.of(getClass());
        ContentValues values = model.values(this, false);
        if (isSaved()) {
            db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)});
            model.assignId(this, baseObjId);
        } else {
            model.assignId(this, db.insertOrThrow(table, "id", values));
        }
    }

    /** The quoted name of modelClass's table, which is created first if db lacks it. */
    static String table(SQLiteDatabase db, Class<?> modelClass) {
        ModelTable table = ModelTable.of(modelClass);
        table.ensure(db);
        return ModelTable.quote(table.getName());
    }

    static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2
                ? new String[0] : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
