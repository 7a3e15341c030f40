/*
 * Shows one full-screen onboarding image per page, picked by its index into imageList, and opens
 * MainActivity from the last page. The constructor inflates the layout and sets up clicks through
 * init and then initDisplay. The bitmap is decoded only when the view is attached to a window and
 * recycled when it is detached, so a page holds a decoded image only while attached. Both click
 * handlers cast the context to BaseActivity to finish it after starting MainActivity, so the
 * hosting context must be a BaseActivity.
 */
package com.u17.comic.pageview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.u17.comic.R;
import com.u17.comic.activity.BaseActivity;
import com.u17.comic.activity.MainActivity;
import com.u17.core.util.ContextUtil;

import java.io.InputStream;

/**
 *引导页
 */
public class GuidePageView extends BasePageView {
    /**
     * Decoded image for this page; null while detached, set on attach and recycled on detach.
     */
    private Bitmap bitmap;
    /**
     * Index into imageList; must lie in 0..imageList.length-1 or decoding on attach throws
     * ArrayIndexOutOfBoundsException.
     */
    private int pageIndex = 0;
    Context context;
    private ImageView imageView;
    private Button button;
    /**
     * Image resources in display order; only the page whose index is the last position (4 for
     * these five entries) gets the click-through to MainActivity.
     */
    public static int[] imageList = new int[]{R.drawable.guide_page_1,R.drawable.guide_page_2,R.drawable.guide_page_3,
        R.drawable.guide_page_4,R.drawable.guide_page_5 };

    public GuidePageView(Context context, int index) {
        super(context);
        this.context = context;

        pageIndex = index;

        this.context = context;

        init();
    }

    @Override
    public void onDestroy() {

    }


    @Override
    protected void onAttachedToWindow() {
        // Decode lazily, so a page that was detached, recycled and attached again reloads its
        // image.
        if (bitmap == null) {
            bitmap = readBitMap(getContext(),  imageList[pageIndex]);
        }

        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }

        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clear the ImageView's reference before recycling so it never draws a recycled bitmap.
        imageView.setImageBitmap(null);

        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }

        super.onDetachedFromWindow();
    }

    public Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel instead of four, halving the memory of each decoded
        // page.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        //获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        Bitmap bm = BitmapFactory.decodeStream(is, null,opt);
        return bm;
    }

    public void init() {
        LayoutInflater inflater = ContextUtil.getLayoutInflater(getContext());
        inflater.inflate(R.layout.page_guid, this);

        imageView = ((ImageView) findViewById(R.id.guide_image));
        button = ((Button) findViewById(R.id.to_home));
        // The home button stays hidden; the last page instead handles clicks on the whole view,
        // set up in initDisplay.
        button.setVisibility(View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(GuidePageView.this.context, MainActivity.class);
                GuidePageView.this.context.startActivity(intent);
                ((BaseActivity) GuidePageView.this.context).finish();
            }
        });

        initDisplay();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {

    }

    public void initDisplay() {
        // Only the last guide page becomes clickable; earlier pages get no click handler here.
        if (pageIndex == imageList.length - 1) {
            setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent intent = new Intent(GuidePageView.this.context, MainActivity.class);
                    GuidePageView.this.context.startActivity(intent);
                    ((BaseActivity) GuidePageView.this.context).finish();
                }
            });
        }
    }
}
