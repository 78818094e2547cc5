/*
 * Wraps one FinalDb instance behind a process-wide singleton, exposing save, update, query and
 * delete calls that run on the caller's thread, plus two variants that run on an AsyncTask. Those
 * background variants wrap an Executer in MyAsyncTask. MyAsyncTask calls the optional
 * AsyncTaskCallBack's onStart before the work and onResult with the returned list afterwards, both
 * on the main thread.
 */
package com.torsadex.db;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.elsazo.shop.andr.app.KApplication;
import com.torsadex.db.sqlite.FinalDb;

import java.util.List;

public class DbHelper {

    private static DbHelper helper;
    final int DB_VERSION = 1;

    
    /**
     * The field is static but assigned only by the constructor, so it is set once getInstance has
     * built the single instance.
     */
    private static FinalDb db;

    private DbHelper() {
        db = FinalDb.create(KApplication.context, dbName, DB_VERSION, null);
    }
    
    /**
     * This is a static initializer, so the name is assigned when the class loads, before the
     * constructor reads it.
     */
    static String dbName = "driverdb_huanzhe201509" + "userID+000328";

    public static synchronized DbHelper getInstance() {
        if (helper == null) {
            helper = new DbHelper();
        }
        return helper;
    }

    public void save(Object entity) {
        db.save(entity);
    }

    public void saveAllWithTask(final List<?> entity) {
        // A null or empty list returns without starting a task. Otherwise saves run one by one
        // with no callback, and the task's result is always null.
        if (entity == null || entity.isEmpty()) {
            return;
        }
        new MyAsyncTask(null,new Executer() {

            @Override
            public List<?> doInBack() {
                for (Object object : entity) {
                    db.save(object);
                }
                return null;
            }
        })
                .execute();
    }

    public int update(Object object) {
        return db.update(object);
    }

    public void update(Object object, String where) {
        db.update(object, where);
    }

    public List<?> getAll(final Class<?> clazz) {
        return db.findAll(clazz);
    }

    public List<?> findList(final Class<?> clazz, String strWhere,
                            String orderBy) {
        return db.findAllByWhere(clazz, strWhere, orderBy);
    }

    public void getAllWithTask(final Class<?> clazz, AsyncTaskCallBack callBack) {
        new MyAsyncTask(callBack,new Executer() {

            @Override
            public List<?> doInBack() {
                return db.findAll(clazz);
            }
        })
                .execute();
    }

    public void delete(Object entity) {
        db.delete(entity);
    }

    /**
     * Drops the whole table for that class rather than deleting its rows.
     */
    public void deleteAll(Class<?> o) {
        db.dropTable(o);

    }

    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion,
                          int newVersion) {
        // Ignores both version numbers and drops the entire database.
        db.dropDb();
    }

    class MyAsyncTask extends AsyncTask<Class<?>, Void, List<?>> {
        Executer mExecuter;

        AsyncTaskCallBack mCallBack;

        public MyAsyncTask(AsyncTaskCallBack callBack, Executer executer) {
            super();
            this.mExecuter = executer;
            this.mCallBack = callBack;
        }

        @Override
        protected List<?> doInBackground(Class<?>... params) {
            return mExecuter.doInBack();
        }

        @Override
        protected void onPostExecute(List<?> result) {
            super.onPostExecute(result);
            if (mCallBack != null) {
                mCallBack.onResult(result);
            }

        }

        @Override
        protected void onPreExecute() {
            if (mCallBack != null) {
                mCallBack.onStart();
            }
            super.onPreExecute();

        }
    }

    public static abstract class AsyncTaskCallBack<T> {
        protected void onStart() {
        }

        protected abstract void onResult(List<T> result);
    }

    interface Executer {
        List<?> doInBack();
    }
}
