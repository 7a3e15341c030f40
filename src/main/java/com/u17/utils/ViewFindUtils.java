package com.u17.utils;

import android.util.SparseArray;
import android.view.View;

public class ViewFindUtils {


    // Looks up a child view, caching results in a SparseArray stored as the parent's tag
    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewCached(View parent, int id){
        // The parent's tag is used as the cache. A parent whose tag already holds something other
        // than a SparseArray throws ClassCastException.
        SparseArray<T> cached = (SparseArray<T>) parent.getTag();
        if(cached == null){
            cached = new SparseArray<T>();
            parent.setTag(cached);
        }
        T view = cached.get(id);
        // A missing id is stored as null and looked up again on every call.
        if(view == null){
            view = (T) parent.findViewById(id);
            cached.put(id, view);
        }
        return view;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, int id){
        return (T) parent.findViewById(id);
    }

}
