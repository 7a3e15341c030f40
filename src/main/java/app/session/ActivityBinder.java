/*
 * Constructor accepts a BaseActivity but keeps no reference; the class has no other members.
 */
package app.session;

import com.u17.commonui.BaseActivity;

public class ActivityBinder {
    public ActivityBinder(BaseActivity activity) {
    }
}
