/*
 * Callback for selecting an item by position or resetting the selection.
 */
package app.callback;

public interface SelectionListener {
    public void onSelect(int position);

    public void onReset();
}
