/*
 * Base service doing the same setup as CoreActivity: it takes the CoreContext singleton,
 * initialises the part manager and then the simple manager with itself, and clears the shared
 * storage flags when ContextUtil reports no SD card or getSDCard1M returns false.
 */
package com.u17.core.view;

import android.app.Service;

import com.u17.core.sql.manager.PartSQLDataBaseManager;
import com.u17.core.sql.manager.SimpleSQLDataBaseManager;
import com.u17.core.util.ContextUtil;

public abstract class CoreService extends Service
{

    private CoreContext coreContext = null;

    @Override
    public void onCreate()
    {
        super.onCreate();

        coreContext = CoreContext.getInstance();

        SimpleSQLDataBaseManager simpleManager = SimpleSQLDataBaseManager.getInstance();
        PartSQLDataBaseManager partManager = PartSQLDataBaseManager.getInstance();

        partManager.init(this);
        simpleManager.init(this);

        boolean isSDCardExists = ContextUtil.isSDCardExists();

        if (!isSDCardExists)
        {
            coreContext.setSDCardExists(false);
        }

        boolean isSDCardHasSpace=ContextUtil.getSDCard1M();

        if (!isSDCardHasSpace)
        {
            coreContext.setSDCardHasSpace(false);
        }
    }

    /**
     * Reads the singleton, so another activity or service may already have cleared the flag.
     */
    protected boolean isInitSDCardExists()
    {
        return coreContext.isSDCardExists();
    }

    protected boolean isInitSDCardHasSpace()
    {
        return coreContext.isSDCardHasSpace();
    }

}
