// Stand-in for the com.adventnet persistence framework: only the members this module calls.
package com.adventnet.persistence;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;

public class DataAccess {

    private static final Persistence PERSISTENCE = new Persistence();

    public static DataObject get(String tableName, Criteria criteria) throws DataAccessException {
        SelectQuery query = new SelectQueryImpl(Table.getTable(tableName));
        query.addSelectColumn(Column.getColumn(null, "*"));
        query.setCriteria(criteria);
        return PERSISTENCE.get(query);
    }

    public static DataObject add(DataObject dataObject) throws DataAccessException {
        return PERSISTENCE.add(dataObject);
    }
}
