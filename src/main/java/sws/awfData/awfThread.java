package sws.awfData;

/**
 * Base thread class with some common aspects
 */
public class awfThread extends Thread {
    /**
     * Current domain ID
     */
    protected int domain_id = 0;

    /**
     * Debug flag
     */
    protected boolean debug = false;

    /**
     * Free flag (not doing any work)
     */
    protected boolean bFree = false;

    /**
     * Server configuration
     */
    protected awfMap serverConf = null;

    /**
     * Is this object a worker object
     */
    protected boolean isWorker = false;

    /**
     * queries list for this object
     */
    protected awfMap awfQueries = null;

    /**
     * Data base type
     */
    protected String awfDBType = null;

    /**
     * Constructor
     * @param c Server configuration
     */
    public awfThread(awfMap c)
    {
        // c must not be null, because it is dereferenced right away.
        serverConf = c;

        // dbtype is normalised by trimming and lowercasing, so " ABC " becomes "abc". awfDBType
        // stays null when the key is absent.
        if(serverConf.get("dbtype") != null)
            awfDBType = serverConf.get("dbtype").toString().trim().toLowerCase();
    }

    /**
     *
     * @return domain ID
     */
    public int getDomainID()
    {
        return domain_id;
    }

    /**
     * Is thread in debug mode
     * @return TRUE if in debug mode, FALSE in other cases
     */
    public boolean isDebug()
    {
        return debug;
    }

    /**
     * Is this objec is free (can use it in new work)
     * @return TRUE - object didn't do any work
     */
    public boolean isFree()
    {
        return bFree;
    }

    /**
     *
     * @return Server configuration
     */
    public awfMap getConf()
    {
        return serverConf;
    }
}
