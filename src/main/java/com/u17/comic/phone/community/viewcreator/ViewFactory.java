package com.u17.comic.phone.community.viewcreator;

/**
 * Create a view according to the given type.
 * The generic V lets a creator declare the view type it builds.
 *
 * @param <V> type of the created view
 */
public interface ViewFactory<V> {
    /**
     * Create a view by its type
     *
     * @param viewType type used to configure the created view
     * @return a new view
     */
    V createView(int viewType);
}
