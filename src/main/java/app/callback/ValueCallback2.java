/*
 * Callback that reports a changed value as an Object, tagged by an int type.
 */
package app.callback;

public interface ValueCallback2 {
    void onValueChanged(int type, Object value);
}
