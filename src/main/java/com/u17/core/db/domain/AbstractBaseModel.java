/*
 * Serializable base for stored entities. It carries the Integer id primary key and a reflective
 * toJSON, which AbstractNormalDao turns into INSERT and UPDATE columns.
 */
package com.u17.core.db.domain;

import org.json.JSONException;
import org.json.JSONObject;

import com.u17.core.util.ClassUtil;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * 数据库实体的基类：主键 id，以及把所有属性转为 json（键为属性名，对应表的列名）。
 */
public class AbstractBaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * 实体的各属性（成对的getter/setter，见ClassUtil.getProperties），值为null的不放入；Date 等对象原样放入
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Method[]> property : ClassUtil.getProperties(getClass()).entrySet()) {
            try {
                // The first method of each pair is invoked with no arguments as the getter. A
                // property that throws is printed and skipped, so the rest of the object is still
                // converted.
                Object value = property.getValue()[0].invoke(this);
                if (value != null) {
                    // Because nulls are dropped, a null field is left out of inserts and left
                    // unchanged by updates.
                    json.put(property.getKey(), value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json;
    }
}
