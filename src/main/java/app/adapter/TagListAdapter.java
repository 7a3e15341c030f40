/*
 * Abstract list adapter that shows one tag string per row, with subclasses supplying the row
 * layout and the id of the text view inside it. The adapter owns its list, copies incoming items
 * into it and refreshes the view after each change.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.u17.loader.entitys.GetTagBase;

import java.util.ArrayList;
import java.util.List;

public abstract class TagListAdapter<T extends GetTagBase> extends BaseAdapter {

    private final Context context;
    private final List<T> items;

    public TagListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<T>();
    }

    /**
     * Returns the live internal list, so edits made through it need notifyDataSetChanged before
     * they appear.
     */
    public List<T> getItems() {
        return items;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Recycled rows are reused as they are and only a null convertView is inflated, but the
        // text view is looked up again on every call.
        if (convertView == null) {
            convertView = inflater.inflate(getItemLayoutId(), parent, false);
        }
        TextView tagTV = (TextView) convertView.findViewById(getTextViewId());
        tagTV.setText(items.get(position).getTag());
        return convertView;
    }

    /**
     * Copies the given items, so later changes to the caller's list do not show. A null argument
     * makes addAll throw after the list has already been cleared.
     */
    public void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Ends in the same state as setItems, since setItems clears the list again.
     */
    public void replaceItems(List<T> items) {
        this.items.clear();
        setItems(items);
    }

    public abstract int getItemLayoutId();

    public abstract int getTextViewId();
}
