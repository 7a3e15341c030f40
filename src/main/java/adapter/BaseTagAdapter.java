package adapter;

import android.content.Context;

import com.u17.loader.entitys.GetTagBase;

import java.util.List;

import app.adapter.TagListAdapter;

/**
 * TagListAdapter under the names its FlowTagLayout callers use: getLayoutId for the row layout,
 * getData / setData for the items.
 */
public abstract class BaseTagAdapter<T extends GetTagBase> extends TagListAdapter<T> {

    public BaseTagAdapter(Context context) {
        super(context);
    }

    public abstract int getLayoutId();

    @Override
    public int getItemLayoutId() {
        return getLayoutId();
    }

    public List<T> getData() {
        return getItems();
    }

    public void setData(List<T> data) {
        setItems(data);
    }
}
