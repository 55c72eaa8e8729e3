// Stand-in for the com.adventnet persistence framework: only the members this module calls.
package com.adventnet.persistence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataObject {

    private final List<Row> rows = new ArrayList<>();

    public void addRow(Row row) {
        rows.add(row);
    }

    public Row getRow(String tableName) {
        Iterator<Row> tableRows = getRows(tableName);
        return tableRows.hasNext() ? tableRows.next() : null;
    }

    public List<Row> getRows() {
        return rows;
    }

    public Iterator<Row> getRows(String tableName) {
        return rows.stream().filter(row -> row.getTableName().equals(tableName)).iterator();
    }
}
