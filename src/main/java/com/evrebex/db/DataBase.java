/*
 * Generic ORMLite access for one entity class. Each call fetches the class's Dao from the
 * DataHelper and runs on it, so an instance holds no rows itself, and every method passes
 * SQLException on to the caller.
 */
package com.evrebex.db;

import android.content.Context;

import com.evrebex.db.helper.DataHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * The rows of one entity class in the app's database (DataHelper).
 */
public class DataBase<T, ID> {
    private final DataHelper helper;
    private final Class<T> clazz;

    public DataBase(Context context, Class<T> clazz) {
        this.helper = DataHelper.getInstance(context);
        this.clazz = clazz;
    }

    private Dao<T, ID> dao() throws SQLException {
        return helper.getDao(clazz);
    }

    public List<T> queryAll() throws SQLException {
        return dao().queryForAll();
    }

    public int save(T data) throws SQLException {
        // create and update return how many rows they changed, e.g. 1 for one row written.
        return dao().create(data);
    }

    public int update(T data) throws SQLException {
        return dao().update(data);
    }

    /** Deletes every row of the named table. */
    public int delete(String table) throws SQLException {
        StringBuilder sql = new StringBuilder("DELETE FROM ");
        // The table name is escaped the way the connection's database type escapes identifiers, so
        // a name such as user goes into the SQL quoted.
        helper.getConnectionSource().getDatabaseType().appendEscapedEntityName(sql, table);
        // With no WHERE clause this empties the table, and the return value is the number of rows
        // removed.
        return dao().executeRaw(sql.toString());
    }
}
