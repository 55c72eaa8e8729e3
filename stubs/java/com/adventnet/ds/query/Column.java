// Stand-in for the com.adventnet query API: only the members this module calls.
package com.adventnet.ds.query;

public class Column {

    private final String columnName;

    private Column(String columnName) {
        this.columnName = columnName;
    }

    /**
     * The queries read one table, so the column is named without its table.
     */
    public static Column getColumn(String tableName, String columnName) {
        return new Column(columnName);
    }

    public String getColumnName() {
        return columnName;
    }
}
