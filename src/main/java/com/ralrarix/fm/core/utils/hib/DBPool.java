/*
 * Holds one lazily built DBCP connection pool for the process. getInstance is synchronized, so
 * concurrent first calls still create a single pool. Its URL and credentials come from system
 * properties read once, at creation; later changes to those properties have no effect.
 */
package com.ralrarix.fm.core.utils.hib;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.dbcp2.BasicDataSource;

/**
 * 数据库连接池，连接由系统属性jdbc.url、jdbc.username、jdbc.password指定
 */
public class DBPool {

    private static DBPool instance;

    private final BasicDataSource dataSource;

    private DBPool() {
        dataSource = new BasicDataSource();
        dataSource.setUrl(System.getProperty("jdbc.url", "jdbc:mysql://localhost:3306/test"));
        dataSource.setUsername(System.getProperty("jdbc.username", "root"));
        dataSource.setPassword(System.getProperty("jdbc.password", ""));
    }

    public static synchronized DBPool getInstance() {
        if (instance == null) {
            instance = new DBPool();
        }
        return instance;
    }

    /**
     * Closing the returned connection hands it back to the pool.
     */
    public Connection getConnection() throws SQLException {
        return dataSource.getConnection();
    }

}
