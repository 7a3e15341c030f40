/*
 * Turns a list of DetailEntity records into child views appended to this LinearLayout, with a
 * ViewFactory built in the constructor creating each view. Text entries become TextItemData views.
 * Image entries become ImageItemData views, which take their bitmap and size from a drawable
 * resource and use this view as their click listener. A click reads the clicked view's tag and,
 * for image data, shows a toast with the item's list position and its 1-based image number.
 * setEntityList never removes existing children, so each call appends another full set of views.
 */
package com.u17.comic.phone.community.viewcreator;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

@Deprecated
public class CommunityDetailView extends LinearLayout implements View.OnClickListener {

    private Context context;

    private ViewFactory viewFactory;
    private List<DetailEntity> entities;


    public CommunityDetailView(Context context) {
        this(context, null);
    }

    public CommunityDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors chain here, so the factory always exists before setEntityList can use
     * it.
     */
    public CommunityDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViewFactory();
    }


    private void initViewFactory() {
        this.viewFactory = new ViewFactory(context);
    }

    /**
     * A null list is ignored and leaves the old list and views in place. position counts every
     * entry, while imageIndex counts only images: for [TEXT, IMAGE, TEXT, IMAGE] the second image
     * gets position 3 and imageIndex 1.
     */
    public void setEntityList(List<DetailEntity> entities) {
        if (entities != null) {
            this.entities = entities;
            int imageIndex= 0;
            for (int position = 0; position < entities.size(); position++) {
                DetailEntity detailEntity = entities.get(position);
                switch (detailEntity.type) {
                    case TEXT: {
                        TextItem.TextItemData textItemData = new TextItem.TextItemData(detailEntity.type, detailEntity.content, position);
                        addView(viewFactory.createView(detailEntity.type, textItemData));
                        break;
                    }
                    case IMAGE: {
                        ImageItem.ImageItemData tempImageItemData = new ImageItem.ImageItemData(detailEntity.content, position,imageIndex);
                        // Only a BitmapDrawable supplies a bitmap and dimensions; for any other
                        // drawable the item data is passed on without them.
                        Drawable drawable = ContextCompat.getDrawable(context, detailEntity.resId);
                        if (drawable instanceof BitmapDrawable) {
                            tempImageItemData.setBitmap(((BitmapDrawable) drawable).getBitmap());
                            tempImageItemData.setWidth(tempImageItemData.getBitmap().getWidth());
                            tempImageItemData.setHeight(tempImageItemData.getBitmap().getHeight());
                            Log.i(TAG, "setEntityList: bitmapWidth:" + tempImageItemData.getWidth());
                            Log.i(TAG, "setEntityList: bitmapHeight:" + tempImageItemData.getHeight());
                        }
                        View contentView = viewFactory.createView(detailEntity.type, tempImageItemData);
                        // Only image views get this listener, so text views never reach onClick.
                        contentView.setOnClickListener(this);
                        addView(contentView);
                        // Incremented after the view is built, so the first image gets index 0.
                        imageIndex++;
                        break;
                    }
                    // Other types add no view and do not advance imageIndex, though they still use
                    // up a position.
                    default:
                        break;
                }
            }
        }
    }

    public static final String TAG = "testui";

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        Object tag = view.getTag();
        // Views whose tag is not ImageItemData are ignored.
        if (tag instanceof ItemTag.ItemTagData) {
            if (tag instanceof ImageItem.ImageItemData) {
                ImageItem.ImageItemData imageItemData = (ImageItem.ImageItemData) tag;
                int position = imageItemData.getPosition();
                int imageIndex= imageItemData.getImageIndex();
                // imageIndex is 0-based, so one is added to show the image's ordinal.
                Toast toast = Toast.makeText(context, "点击了" + position + "位置的图片、、、 这是第" + (imageIndex + 1) + "张图片", Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }
        }
    }

}
