/*
 * Stands in for a chapter page that has no image content: it draws nothing, has no child images,
 * and takes its size from the list's layout policy rather than from data. setup copies the ids,
 * message and read code from a WrappedChapterDetail and picks an action label by state.
 * handleClick reports a tap inside the hit rectangle to the click listener whenever stateCode is
 * not 800007. The layout methods pass the bounds to layoutPolicy.layoutPage, and layoutWithFlags
 * reports any height difference back to the list.
 */
package com.u17.phone.read.core.render;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseArray;

import com.u17.phone.read.core.book.ReadPosition;
import com.u17.phone.read.core.model.WrappedChapterDetail;

public class PlaceHolderPageHelper extends ParagraphPageHelper<WrappedChapterDetail> {
    protected static final String TAG = PlaceHolderPageHelper.class.getSimpleName();
    String state;
    RectF tip = new RectF();
    RectF button = new RectF();
    RectF errorIcon = new RectF();
    RectF hitRect = new RectF();
    private String title;

    public PlaceHolderPageHelper(ListImageView listImageView, int chapterId, int comicId, String title, String errorMessage, int extent, int pageIndex, int stateCode, int position, int itemType) {
        super(listImageView, chapterId, comicId, errorMessage, extent, pageIndex, stateCode, position, itemType);
        this.title = title;
    }

    @Override
    public void measure(float scale, boolean force) {
        // Without force the page is measured at scale 1, whatever zoom was requested.
        if (!force) {
          scale = 1.0f;
        }
        setScale(scale);
        scaledWidth = (int) ((listImageView.layoutPolicy.getRight() - listImageView.layoutPolicy.getLeft()) * scale);
        scaledHeight = (int) ((listImageView.layoutPolicy.getBottom() - listImageView.layoutPolicy.getTop()) * scale);
        // A landscape area gets a taller height, width squared over height: 1200 by 800 becomes
        // 1200 by 1800.
        if (scaledWidth > scaledHeight) {
          scaledHeight = (scaledWidth * scaledWidth) / scaledHeight;
        }
    }

    @Override
    public void layoutWithFlags(Rect policyRect, boolean real, boolean force) {
        listImageView.layoutPolicy.layoutPage(this, policyRect, scale);
        // The list is told the policy rect's height minus the measured height. For example, a
        // policy height of 1000 against 1800 reports -800 for this position.
        if (scaledHeight != policyRect.height()) {
            listImageView.onPageHeightChanged(position, policyRect.height() - scaledHeight);
        }
    }

    @Override
    public void setup(final WrappedChapterDetail chapterDetail, int state, String title, int count) {
        comicId = chapterDetail.getComicId();
        chapterId = chapterDetail.getChapterId();
        errorMessage = chapterDetail.getReadMessage();
        stateCode = chapterDetail.getReadCode();
        // The label comes from the state argument, not from the read code just copied. Codes
        // 800002 and 800003 share one label, and any other code leaves the previous label
        // unchanged.
        switch (state) {
            case 800002:
            case 800003:
                this.state = "现在登录";
                break;
            case 800004:
                this.state = "开通VIP";
                break;
            case 800005:
                this.state = "现在支付";
                break;
        }
    }

    @Override
    public boolean isReady() {
        // Every read code except 800007 counts as ready, and handleClick applies the same test.
        return stateCode != 800007;
    }

    public boolean isPayable() {
        return stateCode == 800005;
    }

    @Override
    public boolean handleClick(int x, int y,
                               final ListImageView.OnClickListener clickListener, int touchSlop) {
        boolean handled = false;

        if (stateCode != 800007) {
            // Tap coordinates are made relative to the page's top-left corner; a page without
            // bounds cannot be hit.
            if (bounds != null) {
                x -= bounds.left;
                y -= bounds.top;
            } else {
                return false;
            }

            // The float hit rect is rounded and grown by touchSlop on every side, so 100..200 with
            // a slop of 8 accepts 92..208.
            Rect hitRectInetInt = new Rect(Math.round(hitRect.left),
                    Math.round(hitRect.top),
                    Math.round(hitRect.right),
                    Math.round(hitRect.bottom));
            hitRectInetInt.inset(-touchSlop, -touchSlop);

            if (hitRectInetInt != null && hitRectInetInt.contains(x, y)) {
                // The click is reported with this helper as the page and null as the last
                // argument.
                clickListener.onPageClick(position, 0, this, null);
                handled = true;
            }
        }

        return handled;
    }


    @Override
    public void attach(ListImageView listImageView, Rect newRect, boolean isChildThread) {
        super.attach(listImageView, newRect, isChildThread);
    }



    @Override
    public void detach() {
        super.detach();

    }

    @Override
    public void layoutAt(int left, int top, int right, int bottom, ListImageView itemView) {
        // layoutAt and setBounds both copy the new coordinates into the existing bounds before
        // passing them to the layout policy at the current scale.
        bounds.set(left, top, right, bottom);
        listImageView.layoutPolicy.layoutPage(this, bounds, scale);
    }

    @Override
    public void setBounds(Rect newRect, ListImageView listImageView) {
        bounds.set(newRect);
        this.listImageView.layoutPolicy.layoutPage(this, bounds, scale);
    }

    @Override
    public boolean draw(Canvas canvas) {
        return false;
    }

    public SparseArray<ChildImageHelper> getChildImages() {
        return null;
    }

    @Override
    public void offsetBy(int x, int y, ListImageView listImageView) {
        if (bounds != null) {
            bounds.offset(x, y);
        }
    }

    @Override
    public void updateBounds(Rect newRect, ListImageView listImageView) {
        // Unlike setBounds, this keeps the caller's Rect itself, so later offsetBy calls move that
        // same object.
        bounds=newRect;
    }

    @Override
    public int getComicId() {
        return comicId;
    }

    @Override
    public void setComicId(int comicId) {
        this.comicId = comicId;
    }

    @Override
    public int getChapterId() {
        return chapterId;
    }

    @Override
    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public ReadPosition getReadPosition() {
        return new ReadPosition(0, pageIndex, comicId, chapterId, itemType);
    }

    @Override
    public String toString() {
        return "GeneralPageHelper [ChapterImageInfo=" + data + ", mSrcRect="
                + bounds + ", itemType=" + itemType + "]";
    }
}
