/*
 * Wraps an item view inside a container view. container must be a ViewGroup, and item must not
 * already have a parent, or addView throws.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 包裹容器 holder
 */
public class ContainerHolder extends RecyclerView.ViewHolder {
    public ContainerHolder(View container, View item) {
        super(container);
        ((ViewGroup) container).addView(item);
    }
}
