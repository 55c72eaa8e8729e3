// Stand-in for the com.adventnet query API: only the members this module calls.
package com.adventnet.ds.query;

import java.util.List;

public interface SelectQuery {

    void addSelectColumn(Column column);

    void setCriteria(Criteria criteria);

    Table getTable();

    List<Column> getSelectColumns();

    Criteria getCriteria();
}
