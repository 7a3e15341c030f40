/*
 * Base for importers that move records from an old database into new tables. Each subclass
 * supplies the old database name and version, the new table name, the entity class, a
 * column-rename map, a save step and a progress message. The static importFromMap turns one source
 * row, given as column name to string value, into a map keyed by new field names. It then lets the
 * subclass's onImportFromMap hook add derived fields.
 */
package com.u17.database.greendao.dbimport;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.u17.database.DatabaseInfoWrapperBase;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 数据导入基类
 * 提供数据源的字段名->目标数据库字段名映射功能
 */
public abstract class DbImptInfoBase<W extends DatabaseInfoWrapperBase<T>, T> {

    /**
     * 获取数据库版本号
     *
     * @return 数据库版本号
     */
    abstract int getDbVersion();

    /**
     * 获取旧数据库名字
     *
     * @return 旧数据库名字
     */
    @NonNull
    abstract String getOldDbName();

    /**
     * 获取新数据库表名
     *
     * @return 新数据库表名字
     */
    @NonNull
    abstract String getNewTableName();

    /**
     * 获取信息对应class
     */
    @NonNull
    abstract Class<T> getInfoClz();

    /**
     * 获取导入字段映射
     *
     * @return 字段映射关系，不存在的字段将不参与导入, 对应关系为  key -> 旧数据库字段；value -> 新数据库字段
     */
    @Nullable
    abstract Map<String, String> getFieldImportMap();

    /**
     * 保存db
     */
    abstract boolean saveDbInfo(Context context, List infos);

    /**
     * 获取导入时显示的message
     */
    public abstract String getImportMsg(Context context);

    /**
     * 为映射结果添加新的字段数据
     *
     * @param srcMap    导入时字段和数据源映射
     * @param resultMap 需要在该方法中添加新的映射信息
     */
    protected void onImportFromMap(Map<String, String> srcMap, Map<String, String> resultMap) {

    }

    /**
     * 导入数据
     *
     * @param srcMap  导入时字段和数据源映射
     * @param <W>     wrapper 类
     * @param <T>     java bean 类
     * @return 以映射表中的字段名为Map（Key）返回
     */
    @NonNull
    public static <W extends DatabaseInfoWrapperBase<T>, T> Map<String, String> importFromMap(DbImptInfoBase<W, T> hook, @NonNull Map<String, String> srcMap) {
        // A new map is built on each call. An entry is copied only when its old column has a
        // non-empty new name in the table and its own value is non-empty. Example: with the table
        // {ID->id, NAME->name} and the row {ID->"42", NAME->"", X->"1"}, the result is {id->"42"}.
        Map<String, String> result = new HashMap<>();
        Map<String, String> fields = hook.getFieldImportMap();
        Iterator<Map.Entry<String, String>> it = srcMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> ent = it.next();
            String newFieldName = fields.get(ent.getKey());
            String field = ent.getValue();// 对应到新字段则将数据内容赋值到新字段即可
            if (!TextUtils.isEmpty(newFieldName) && !TextUtils.isEmpty(field)) {
                result.put(newFieldName, field);
            }
        }

        // The hook runs after the generic copy, so any entry it puts replaces one with the same
        // key. It also still sees the whole source row, including unmapped columns such as
        // READTIME.
        hook.onImportFromMap(srcMap, result);

        return result;
    }
}
