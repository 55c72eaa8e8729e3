// Stand-in for the com.adventnet query API: only the members this module calls.
package com.adventnet.ds.query;

public class Table {

    private final String tableName;

    private Table(String tableName) {
        this.tableName = tableName;
    }

    public static Table getTable(String tableName) {
        return new Table(tableName);
    }

    public String getTableName() {
        return tableName;
    }
}
