/*
 * Base visitor that reads or writes one file through SimpleNormalFileIO, with an optional
 * ByteCipher. A caller picks the job with setReadVisitor or setWriteVisitor before the visitor
 * runs. onVisitor then needs a tag and an operation, sends error code 0 if either is missing, and
 * for reads passes the bytes through the subclass's covert and stores the result.
 */
package com.u17.core.visit.file;

import com.u17.loader.imageloader.utils.ByteCipher;
import com.u17.core.file.NormalFileIO;
import com.u17.core.file.SimpleNormalFileIO;
import com.u17.core.visit.BaseVisitor;
import com.u17.core.visit.VisitResult;
import com.u17.core.visit.Visitor;

public abstract class BaseNormalFileVisitor extends BaseVisitor implements Visitor {

    private static final String TAG = BaseNormalFileVisitor.class.getSimpleName();

    private String path = null;
    private String fileName = null;
    private String operation = null;
    private ByteCipher encrypt = null;
    private boolean overwrite = false;
    private byte[] data = null;

    public void setEncrypt(ByteCipher encrypt)
    {
        this.encrypt = encrypt;
    }

    public void setReadVisitor(String path, String fileName)
    {
        this.operation = "read";
        this.path = path;
        this.fileName = fileName;
    }

    /**
     * The last setter called decides the operation, and setReadVisitor leaves earlier data and
     * overwrite values in place.
     */
    public void setWriteVisitor(String path, String fileName, byte[] data, boolean overwrite)
    {
        this.operation = "write";
        this.path = path;
        this.fileName = fileName;
        this.data = data;
        this.overwrite = overwrite;
    }

    @Override
    protected VisitResult onVisitor()
    {
        if (getTag() == null)
        {
            return sendErrorMsg(0, "没有设置任务标识");
        }

        if (operation == null)
        {
            return sendErrorMsg(0, "没有设置操作");
        }

        if (operation.equals("read"))
        {
            //读文件
            NormalFileIO io = new SimpleNormalFileIO();
            if (encrypt != null)
            {
                io.setEncrypt(encrypt);
            }

            byte[] data = io.read(path, fileName);
            setResult(covert(data));
        }
        else
        {
            // Any operation other than "read" takes this write path.
            NormalFileIO io = new SimpleNormalFileIO();
            if (encrypt != null)
            {
                io.setEncrypt(encrypt);
            }

            io.write(path, fileName, data, overwrite);
        }

        // Reached after either branch, so completion is sent for writes as well as reads.
        return sendCompleteMsg();
    }

    protected abstract Object covert(byte[] data);

}
