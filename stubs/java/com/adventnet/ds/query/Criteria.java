// Stand-in for the com.adventnet query API: only the members this module calls.
package com.adventnet.ds.query;

public class Criteria {

    private final Column column;
    private final Object value;
    private final int comparator;
    private final boolean caseSensitive;

    public Criteria(Column column, Object value, int comparator) {
        this(column, value, comparator, true);
    }

    public Criteria(Column column, Object value, int comparator, boolean caseSensitive) {
        this.column = column;
        this.value = value;
        this.comparator = comparator;
        this.caseSensitive = caseSensitive;
    }

    /**
     * The SQL condition, with one parameter for the value. Only comparator 0, equal, is known.
     */
    public String toSQL() {
        if (comparator != 0) {
            throw new UnsupportedOperationException("comparator " + comparator);
        }
        String name = column.getColumnName();
        return caseSensitive ? name + " = ?" : "UPPER(" + name + ") = UPPER(?)";
    }

    public Object getValue() {
        return value;
    }
}
