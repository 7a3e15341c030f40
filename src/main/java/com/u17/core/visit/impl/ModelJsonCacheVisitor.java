/*
 * Stores and loads a bean or a list as JSON bytes in a file cache. A caller first picks an
 * operation with one of the setters, which records opType, the tag and the target object. Then
 * onVisitor runs that operation. Write and update operations serialize the stored object into
 * saveData and hand it to the inherited write or update. Read operations return the raw bytes from
 * read(), and convert later turns them into a list or a bean according to opType.
 * notifyDataChanged runs for every operation, reads included.
 */
package com.u17.core.visit.impl;

import android.content.Context;
import android.text.TextUtils;

import com.u17.core.cache.FileCache;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.BaseCacheVisitor;

import java.util.List;

public class ModelJsonCacheVisitor<T>
        extends BaseCacheVisitor<T> {

    protected static String OP_WRITE_LIST = "write_list";
    protected static String OP_WRITE_SINGLE_BEAN = "write_single";
    protected static String OP_READ_LIST = "read_list";
    protected static String OP_READ_SINGLE_BEAN = "read_single";
    protected static String OP_UPDATE_LIST = "update_list";
    protected static String OP_UPDATE_SINGLE_BEAN = "update_single";
    /**
     * The payload captured by the setters. onVisitor serializes whichever of the two the chosen
     * operation needs.
     */
    private List targetList;
    private Object targetBean;


    public ModelJsonCacheVisitor(FileCache fileCache, Context context) {
        super(fileCache, context);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Object onVisitor(String op) throws Exception {
        Object result = null;

        // Each write and update branch builds saveData again from the stored object, so the bytes
        // reflect the object's state when the visit runs, not when the setter ran.
        if (op.equals(OP_WRITE_LIST)) {
            saveData = DataTypeUtils.listToJsonBytes(targetList);
            write();
        } else if (op.equals(OP_WRITE_SINGLE_BEAN)) {
            saveData = DataTypeUtils.beanToJsonBytes(targetBean);
            write();
        } else if (op.equals(OP_UPDATE_LIST)) {
            saveData = DataTypeUtils.listToJsonBytes(targetList);
            update();
        } else if (op.equals(OP_UPDATE_SINGLE_BEAN)) {
            saveData = DataTypeUtils.beanToJsonBytes(targetBean);
            update();
        }

        // Reached for every op, including both reads and any string that matches no branch.
        notifyDataChanged();

        // Both read ops return the unconverted result of read(). The split into list or bean
        // happens later, in convert.
        if (op.equals(OP_READ_LIST)) {
            result = read();
        } else if (op.equals(OP_READ_SINGLE_BEAN)) {
            result = read();
        }
        return result;
    }

    //数据进行转型
    @SuppressWarnings("unchecked")
    @Override
    protected Object convert(Object data) {

        Object result = null;

        // Null data gives null. So does any opType other than the two read ops; for example, after
        // setWrite, convert returns null even when data is present.
        if (data != null) {
            byte[] datas = (byte[]) data;
            if (opType.equals(OP_READ_LIST)) {
                result = DataTypeUtils.jsonBytesToList(datas);
            } else if (opType.equals(OP_READ_SINGLE_BEAN)) {
                result = DataTypeUtils.jsonBytesToBean(datas);
            }
        }

        return result;
    }


    //设置异步访问器
    @Override
    public void setAsynVisitor(boolean isAsyncVisitor) {
        super.setAsynVisitor(isAsyncVisitor);
    }

    /**
     * An empty or null tag is ignored silently. opType and the tag then keep whatever an earlier
     * setter left, and the same guard applies in every setter below.
     */
    public void setReadSigleBean(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            opType = OP_READ_SINGLE_BEAN;
            setTag(tag);
        }
    }

    public void setReadList(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            opType = OP_READ_LIST;
            setTag(tag);
        }
    }

    public void setWrite(String tag, T targetBean) {
        if (!TextUtils.isEmpty(tag) && targetBean != null) {
            opType = OP_WRITE_SINGLE_BEAN;
            this.targetBean = targetBean;
            setTag(tag);
        }
    }

    public void setWriteListBean(String tag, List<T> targetList) {
        // A zero-size list is rejected just like null, so an empty list is never queued for
        // writing.
        if (!TextUtils.isEmpty(tag) && targetList != null && targetList.size() > 0) {
            opType = OP_WRITE_LIST;
            this.targetList = targetList;
            saveData = DataTypeUtils.listToJsonBytes(targetList);
            setTag(tag);
        }
    }

    public void setUpdate(String tag, T targetBean) {
        if (!TextUtils.isEmpty(tag) && targetBean != null) {
            // opType here is the inherited OP_UPDATE constant, and saveData is prepared
            // immediately from the bean.
            opType = OP_UPDATE;
            this.targetBean = targetBean;
            saveData = DataTypeUtils.beanToJsonBytes(targetBean);
            setTag(tag);
        }
    }

    public void setUpdateListBean(String tag, List<T> targetList) {
        if (!TextUtils.isEmpty(tag) && targetList != null && targetList.size() > 0) {
            opType = OP_UPDATE;
            this.targetList = targetList;
            saveData = DataTypeUtils.listToJsonBytes(targetList);
            setTag(tag);
        }
    }

}
