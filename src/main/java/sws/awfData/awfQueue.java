/*
 * Wraps a bounded blocking queue of awfMap records so that blocking operations never throw to the
 * caller: an interrupt is printed to stderr and turned into a null or false result. Take, put and
 * the timed poll print each item when the calling thread's debug property is "yes". Callers
 * therefore must treat null from take or poll as "no item".
 */
package sws.awfData;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Extended ArrayBlockingQueue class, becouse we need to debug items insert/remove operations
 */
public class awfQueue extends ArrayBlockingQueue<awfMap> {
    /**
     *
     * @param cnt Maximum amount of items in the queue
     */
    public awfQueue(int cnt)
    {
        // ArrayBlockingQueue rejects a capacity below 1 with IllegalArgumentException.
        super(cnt);
    }

    public awfQueue()
    {
        super(1000);
    }

    /**
     *
     * @return Dequeued item
     */
    @Override
    public awfMap take(){
        long tid = Thread.currentThread().getId();
        awfMap retMap = null;

        long millis = System.currentTimeMillis();

        try {
            // Blocks until an item arrives; on interrupt the method returns null instead of
            // throwing.
            retMap = super.take();
        }
        catch(InterruptedException ex)
        {
            System.err.println("Can't get from queue: " + ex.getMessage());
            retMap = null;
        }
        catch(NullPointerException ex)
        {
            System.err.println("Becouse if some reason take method return null:" + ex.getMessage());
            retMap = null;
        }


        // Debug output is per thread: for thread id 12 the property checked is "12_debug".
        if("yes".equals(System.getProperty(tid + "_debug")))
        {
            System.err.println("TAKE: " + retMap);
        }



        return retMap;
    }

    /**
     *
     * @param store Enqueued item
     */
    @Override
    public void put(awfMap store)
    {
        long millis = System.currentTimeMillis();
        long tid = Thread.currentThread().getId();

        // A null item is dropped without a message, since ArrayBlockingQueue would throw
        // NullPointerException for it.
        if(store != null)
        {
            if("yes".equals(System.getProperty(tid + "_debug")))
            {
                System.err.println("QUEUE PUT: " + store.toString());
            }

            try {
                // Blocks while the queue is full; if interrupted, the item is not stored and the
                // caller is not told.
                super.put(store);
            }
            catch(InterruptedException ex)
            {
                System.err.println("can't put into queue: " + ex.getMessage());
            }
        }
    }

    /**
     *
     * @param timeOut Timeout to get record
     * @param unit Time unit of timeOut
     * @return Item from queue or null if the timeout expired
     */
    @Override
    public awfMap poll(long timeOut, TimeUnit unit)
    {
        
        long tid = Thread.currentThread().getId();
        long millis = System.currentTimeMillis();
        awfMap retMap = null;

        try {
            // Null here means either the timeout expired or the wait was interrupted.
            retMap = super.poll(timeOut, unit);
        }
        catch(InterruptedException ex)
        {
            System.err.println("Can't poll from queue: " + ex.getMessage());
        }

        if("yes".equals(System.getProperty(tid + "_debug")))
        {
            System.err.println("TAKE: " + retMap);
        }

        return retMap;
    }

    @Override
    public awfMap poll()
    {
        long millis = System.currentTimeMillis();
        awfMap retMap = null;

        // Returns null at once when empty and prints no debug output.
        retMap = super.poll();

        return retMap;
    }

    /**
     *
     * @param store Item to enqueue
     * @return true if the item was added
     */
    @Override
    public boolean offer(awfMap store)
    {
        long millis = System.currentTimeMillis();

        // Returns false at once when the queue is full.
        return super.offer(store);
    }

    @Override
    public boolean offer(awfMap store, long timeOut, TimeUnit unit)
    {
        long millis = System.currentTimeMillis();
        boolean b_ret = false;

        try {
            // False means the timeout expired or the wait was interrupted.
            b_ret = super.offer(store, timeOut, unit);
        }
        catch(InterruptedException ex)
        {
            System.err.println("Can't offer to queue: " + ex.getMessage());
            b_ret = false;
        }

        return b_ret;
    }
}
