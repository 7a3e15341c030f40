package com.u17.loader;

/**
 * ContentLoader 的回调：onSuccess 返回解析后的数据，onFailure 返回错误码和提示
 */
public interface RequestLoader {

    interface LoadCallback<T> extends ContentLoader.Callback<T> {
    }
}
