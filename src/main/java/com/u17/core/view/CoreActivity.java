/*
 * Base activity that, on creation, takes the shared CoreContext singleton, initialises both
 * database managers with itself, then checks external storage and records the result in that
 * singleton. The storage flags are only cleared to false here and never set back to true, so the
 * getters report state shared by every component using CoreContext. closeORM closes all
 * connections of both managers, and onDestroy does not call it, so subclasses decide when to call
 * it.
 */
package com.u17.core.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.u17.core.ULog;
import com.u17.core.sql.manager.PartSQLDataBaseManager;
import com.u17.core.sql.manager.SimpleSQLDataBaseManager;
import com.u17.core.util.ContextUtil;

public abstract class CoreActivity extends FragmentActivity
{

    private static String TAG = CoreActivity.class.getSimpleName();

    private CoreContext coreContext = null;
    private boolean ready = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 单例
        coreContext = CoreContext.getInstance();
        // Must come after the CoreContext lookup, because initCoreORM reads and writes
        // coreContext.
        initCoreORM();

    }

    /**
     * 初始化ORM框架
     */
    public void initCoreORM()
    {
        SimpleSQLDataBaseManager simpleManager = SimpleSQLDataBaseManager.getInstance();
        PartSQLDataBaseManager partManager = PartSQLDataBaseManager.getInstance();

        simpleManager.init(this);
        partManager.init(this);

        // Logs the flag as the singleton held it before this method's own check runs.
        ULog.record("tag--CoreActivity", "sdcard:" + coreContext.isSDCardExists());

        boolean isSDCardExists = ContextUtil.isSDCardExists();

        if (!isSDCardExists)
        {
            coreContext.setSDCardExists(false);
            ULog.record("tag--CoreActivity", "sdcard:" + coreContext.isSDCardExists());
        }

        boolean isSDCardHasSpace=ContextUtil.getSDCard1M();


        if (!isSDCardHasSpace)
        {
            coreContext.setSDCardHasSpace(false);
        }
    }

    public boolean isInitSDCardExists()
    {
        return coreContext.isSDCardExists();
    }

    public boolean isInitSDCardHasSpace()
    {
        return coreContext.isSDCardHasSpace();
    }

    public void closeORM()
    {
        SimpleSQLDataBaseManager simpleManager = SimpleSQLDataBaseManager.getInstance();
        PartSQLDataBaseManager partManager = PartSQLDataBaseManager.getInstance();

        simpleManager.closeAll();
        partManager.closeAll();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

}
