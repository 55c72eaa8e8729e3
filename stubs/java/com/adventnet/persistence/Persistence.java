/*
 * Stand-in for the com.adventnet persistence framework: only the members this module calls.
 * Rows are read and written through JDBC in an H2 database file, db/as under the server home,
 * which gets the module's schema (as-schema.sql) when its tables are missing.
 */
package com.adventnet.persistence;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Map;
import java.util.stream.Collectors;

public class Persistence {

    private Connection getConnection() throws SQLException {
        File database = new File(System.getProperty("server.home"), "db" + File.separator + "as");
        return DriverManager.getConnection("jdbc:h2:file:" + database.getAbsolutePath()
                + ";INIT=RUNSCRIPT FROM 'classpath:as-schema.sql'");
    }

    public DataObject get(SelectQuery query) throws DataAccessException {
        String tableName = query.getTable().getTableName();
        String sql = "SELECT " + query.getSelectColumns().stream().map(Column::getColumnName).collect(Collectors.joining(", "))
                + " FROM " + tableName;
        Criteria criteria = query.getCriteria();
        if (criteria != null) {
            sql += " WHERE " + criteria.toSQL();
        }
        try (Connection connection = getConnection(); PreparedStatement statement = connection.prepareStatement(sql)) {
            if (criteria != null) {
                statement.setObject(1, criteria.getValue());
            }
            DataObject dataObject = new DataObject();
            try (ResultSet resultSet = statement.executeQuery()) {
                ResultSetMetaData metaData = resultSet.getMetaData();
                while (resultSet.next()) {
                    Row row = new Row(tableName);
                    for (int i = 1; i <= metaData.getColumnCount(); i++) {
                        row.set(metaData.getColumnLabel(i), resultSet.getObject(i));
                    }
                    dataObject.addRow(row);
                }
            }
            return dataObject;
        } catch (SQLException ex) {
            throw new DataAccessException(ex);
        }
    }

    public DataObject constructDataObject() {
        return new DataObject();
    }

    /**
     * Inserts every row of the data object in one transaction.
     */
    public DataObject add(DataObject dataObject) throws DataAccessException {
        try (Connection connection = getConnection()) {
            connection.setAutoCommit(false);
            for (Row row : dataObject.getRows()) {
                Map<String, Object> values = row.getValues();
                String sql = "INSERT INTO " + row.getTableName() + " (" + String.join(", ", values.keySet()) + ") VALUES ("
                        + values.keySet().stream().map(name -> "?").collect(Collectors.joining(", ")) + ")";
                try (PreparedStatement statement = connection.prepareStatement(sql)) {
                    int index = 1;
                    for (Object value : values.values()) {
                        statement.setObject(index++, value);
                    }
                    statement.executeUpdate();
                }
            }
            connection.commit();
            return dataObject;
        } catch (SQLException ex) {
            throw new DataAccessException(ex);
        }
    }
}
