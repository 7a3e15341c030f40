/*
 * Dialog event hooks for cancel, confirm, dismiss and page selection by position.
 */
package app.dialog3;

public interface DialogCallback {
    void onCancel();

    void onConfirm();

    void onDismiss();

    void onPageSelected(int pos);

}
