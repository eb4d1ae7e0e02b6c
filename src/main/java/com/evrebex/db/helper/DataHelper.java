/*
 * ORMLite open helper for the database named "jiayuan" at schema version 4, holding only the
 * UserInfo table. It creates the table on first open and, on a version upgrade, drops and
 * recreates it, so existing rows are discarded rather than migrated. A single shared instance is
 * handed out through getInstance.
 */
package com.evrebex.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import co.zenlenix.db.helper.DatabaseHelper;
import co.zenlenix.utils.ByL;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.evrebex.db.bean.UserInfo;

import java.sql.SQLException;

/**
 * ORMLite 轻量级 数据库
 */
public class DataHelper extends DatabaseHelper {


    /**
     * Shared across the process and created once by getInstance.
     */
    private static DataHelper instance;

    public DataHelper(Context context) {
        // Raising the version above 4 makes the platform call onUpgrade on the next open.
        super(context, "jiayuan", 4);

    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        createTable(connectionSource);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // 表结构变更后, 删除并重建表
        dropTable(connectionSource);
        // Recreation must follow the drop so the table exists again with the current schema; old
        // rows are lost.
        createTable(connectionSource);

    }

    /**
     * The context from the first call builds the instance, and later calls return that same
     * instance whatever context they pass; a null context is only logged, not rejected.
     */
    public static DataHelper getInstance(Context context) {

        synchronized (DataHelper.class) {
            if (context == null) {
                ByL.e("++++++++++++++++++++++++++++++空空大师+++++++++++++++++++++++++++++");

            }
            if (instance == null) {
                synchronized (DataHelper.class) {
                    if (instance == null) {
                        instance = new DataHelper(context);
                    }
                }
            }
        }
        return instance;
    }

    private void createTable(ConnectionSource connectionSource) {
        try {
            // Creation errors are logged and not rethrown, so opening continues even without the
            // table.
            TableUtils.createTable(connectionSource, UserInfo.class);
        } catch (SQLException e) {
            ByL.e("创建表异常");
        }
    }

    private void dropTable(ConnectionSource connectionSource) {
        try {
            // Passing true for ignoreErrors lets the drop go ahead when the table does not exist.
            TableUtils.dropTable(connectionSource, UserInfo.class, true);
        } catch (SQLException e) {
            ByL.e("删除表异常");
        }
    }


}
