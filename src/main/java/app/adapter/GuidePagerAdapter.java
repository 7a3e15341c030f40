/*
 * Supplies ViewPager pages from a list of drawable resource ids. Every page except the last is a
 * bare, full-size, center-cropped ImageView. The last page wraps its ImageView in a
 * RelativeLayout. Tapping that wrapper calls onComplete on the context, but only when the context
 * implements ActionCallback. instantiateItem adds each view to the container and returns that same
 * view as the page key, and destroyItem clears its image before removing it.
 */
package app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.other.ActionCallback;
import com.u17.configs.CommonUtil;

import java.util.ArrayList;

public class GuidePagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Page count equals the size of this list, and its last entry is the one shown inside the
     * clickable wrapper.
     */
    private ArrayList<Integer> imageIds;  //图片资源

    /**
     * @param activity
     * @param imageIds 图片资源
     */
    public GuidePagerAdapter(Context activity, ArrayList<Integer> imageIds) {
        this.context = activity;
        this.imageIds = imageIds;
    }

    @Override
    public int getCount() {
        return imageIds.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the very view it added to the
        // container.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Setting resource 0 drops the drawable before the view is removed. The RelativeLayout
        // branch finds its image by R.id.id_start_iv, which is set only on the last page's
        // ImageView. The instanceof checks already exclude null.
        if (object != null && object instanceof ImageView) {
            ((ImageView) object).setImageResource(0);
        }else if (object != null && object instanceof RelativeLayout) {
            ((ImageView)((RelativeLayout) object).findViewById(R.id.id_start_iv)).setImageResource(0);
        }
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // When CommonUtil reports the list as empty, no page is built and null is returned.
        if (CommonUtil.isEmptyList(imageIds)) return null;
        // With three ids, positions 0 and 1 take this branch and position 2 takes the last-page
        // branch below.
        if (position < imageIds.size() - 1) {
            //前几张图片
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(imageParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(imageIds.get(position));
            container.addView(imageView);
            return imageView;
        } else if (position == imageIds.size() - 1) {
            //最后一张图片
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            RelativeLayout relativeLayout = new RelativeLayout(context);
            relativeLayout.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            ImageView imageView = new ImageView(context);
            // This id lets destroyItem find the image inside the wrapper layout.
            imageView.setId(R.id.id_start_iv);
            imageView.setLayoutParams(imageParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(imageIds.get(position));
            relativeLayout.addView(imageView);

            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // Reports the tap to the GrowingIO analytics agent before the handler's own
                    // logic runs.
                    VdsAgent.onClick(this, v);
                    // If the context does not implement ActionCallback, the tap has no further
                    // effect.
                    if (context instanceof ActionCallback)
                        ((ActionCallback) context).onComplete();
                }
            });
            container.addView(relativeLayout);
            return relativeLayout;
        }
        // A position past the last index gets no page.
        return null;
    }

}
