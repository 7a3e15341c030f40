/*
 * Refresh header that switches useValueAnimator on before the parent's initViews runs. It
 * therefore animates by cycling frames with a ValueAnimator rather than the AnimationDrawable,
 * once setRecyclerView has created that animator.
 */
package in.srain.cube.views.inner;

import android.content.Context;
import android.util.AttributeSet;

import com.u17.commonui.U17RefreshHead;

public class InnerPtrHeader extends U17RefreshHead {

    public InnerPtrHeader(Context context) {
        super(context);
    }

    public InnerPtrHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerPtrHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews(Context context) {
        useValueAnimator = true;
        super.initViews(context);
    }
}
