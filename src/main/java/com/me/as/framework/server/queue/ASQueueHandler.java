/*
 * Reads the queue names from the ASQueue table through the shared persistence API. Each name gets
 * its own in-memory blocking queue and a daemon thread that drains it. The thread and the queue
 * exist only in memory, while the database row holds only the name.
 */
package com.me.as.framework.server.queue;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.Row;
import com.me.as.framework.server.factory.ASApiFactoryProvider;

import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ASQueueHandler {

    private static final Logger LOGGER = Logger.getLogger("ASQueueLogger");

    /**
     * Starts one worker thread, named after the queue, for each row of ASQueue. A worker runs the
     * tasks of its queue in order until it is interrupted.
     */
    public static void createAndStartQueuesFromDB() throws DataAccessException {
        // No criteria is set, so every row of the table is read, one queue per row.
        SelectQuery queueQuery = new SelectQueryImpl(Table.getTable("ASQueue"));
        queueQuery.addSelectColumn(Column.getColumn(null, "*"));
        Iterator<Row> rows = ASApiFactoryProvider.getPersistenceAPI().getPersistence().get(queueQuery).getRows("ASQueue");
        while (rows.hasNext()) {
            // The name is taken as stored and becomes the thread name as well.
            String queueName = (String) rows.next().get("QUEUE_NAME");
            BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
            Thread worker = new Thread(() -> {
                try {
                    while (true) {
                        // take blocks while the queue is empty. A task that throws an unchecked
                        // exception ends the thread, because only InterruptedException is caught.
                        queue.take().run();
                    }
                } catch (InterruptedException ex) {
                    LOGGER.log(Level.INFO, "Queue {0} stopped", queueName);
                }
            }, queueName);
            // As a daemon, the worker never keeps the JVM alive on its own.
            worker.setDaemon(true);
            worker.start();
            LOGGER.log(Level.INFO, "Queue {0} started", queueName);
        }
    }
}
