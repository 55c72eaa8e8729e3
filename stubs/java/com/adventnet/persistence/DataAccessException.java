// Stand-in for the com.adventnet persistence framework: only the members this module calls.
package com.adventnet.persistence;

public class DataAccessException extends Exception {

    public DataAccessException(Throwable cause) {
        super(cause);
    }
}
