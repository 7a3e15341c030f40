/*
 * Spinner adapter over a fixed String array that uses two layouts: spinner_toolbar for the closed
 * selection and spinner_dropdown for each row of the open list. Both methods reuse convertView
 * when Android supplies one and show items[position] in that layout's text view.
 */
package com.u17.commonui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class CustomSpinnerAdapter extends ArrayAdapter<String> {
    /**
     * The same array is passed to the superclass; positions index it directly, so an out-of-range
     * position throws.
     */
    private String[] items;
    private Context context;

    public CustomSpinnerAdapter(Context context, int textViewResourceId, String[] objects) {
        super(context, textViewResourceId, objects);

        this.context = context;
        this.items = objects;
    }

    /**
     * 下拉时显示的所有view
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled view is assumed to come from the same dropdown layout, so the
        // spinner_item_text lookup below finds its text view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_dropdown, parent, false);
        }

        final TextView textView = (TextView) convertView.findViewById(R.id.spinner_item_text);
        textView.setText(items[position]);
        return convertView;
    }

    /**
     * 下拉关闭时显示的唯一的view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only an empty slot is inflated; a recycled toolbar view is updated in place with the new
        // text.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_toolbar, parent, false);
        }

        final TextView textView = (TextView) convertView.findViewById(R.id.spinner_text);
        textView.setText(items[position]);
        return convertView;
    }
}
