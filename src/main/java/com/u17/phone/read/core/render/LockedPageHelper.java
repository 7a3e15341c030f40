/*
 * Represents one locked picture item in ListImageView. It holds the page-relative rectangles and
 * text layouts that the page render fills in, plus two SingleImageHelper children: the cover with
 * id 1 and the avatar with id 0. setup creates the children once data is present. Each layout call
 * runs the page render's layoutPage, then pushes coverRect and avatarRect, offset by the page
 * bounds, into the children. Taps are routed by state code: comment hits toggle expanded and
 * relayout, and button or cover hits report an action code to the listener.
 */
package com.u17.phone.read.core.render;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.StaticLayout;

import com.u17.loader.entitys.comic.SealPictureEntity;
import com.u17.phone.read.core.book.ReadPosition;

import java.util.ArrayList;
import java.util.List;

public class LockedPageHelper extends ParagraphPageHelper<SealPictureEntity> {

    protected static final String TAG = AdsPageHelper.class.getSimpleName();

    public static final int STATE_PLAIN = 0;
    public static final int STATE_SEAL = 1;

    StaticLayout titleLayout;
    StaticLayout priceLayout;
    StaticLayout footerLayout;
    SingleImageHelper avatarHelper;
    SingleImageHelper coverHelper;
    StaticLayout commentLayout;
    StaticLayout buyInfoLayout;

    private int pageNumber;
    /**
     * Toggled by taps on the comment and read by the renderer to choose between the full comment
     * and its shortened form.
     */
    boolean expanded = false;

    /**
     * Page-relative rectangles written by the renderer during layout; titleRect.top and
     * nameRect.top hold text baselines.
     */
    Rect titleRect = new Rect();
    Rect priceRect = new Rect();
    Rect avatarRect = new Rect();
    Rect nameRect = new Rect();
    Rect commentRect = new Rect();
    Rect coverRect = new Rect();
    Rect actionRect = new Rect();
    Rect buyInfoRect = new Rect();
    /**
     * The rectangles in the order that transformRects rescales them.
     */
    private List<Rect> rects = new ArrayList<>();
    private String authorName;

    public LockedPageHelper(ListImageView view, int bottomMargin, int width, int height, int positionX,
                            int positionY, int extent, String authorName) {
        // Starts in state 8000022; setup replaces it with the real state code.
        super(view, positionX, bottomMargin, "", width, height, 8000022, extent, positionY);
        this.authorName = authorName;
        rects.add(titleRect);
        rects.add(priceRect);
        rects.add(avatarRect);
        rects.add(nameRect);
        rects.add(commentRect);
        rects.add(actionRect);
        rects.add(coverRect);
        rects.add(buyInfoRect);
    }

    public SingleImageHelper getCoverHelper() {
        return coverHelper;
    }

    @Override
    public void setup(SealPictureEntity data, int stateCode, String errorMessage, int count) {
        setStateCode(stateCode);
        setErrorMessage(errorMessage);

        this.pageNumber = count;
        this.data = data;
        if (this.data != null) {
            defaultWidth = this.listImageView.pageRender.getPageWidth();
            defaultHeight = this.listImageView.pageRender.getPageHeight();
            // When the page is wider than scaledHeight, defaultHeight becomes width² / height: 720
            // wide and 1280 high gives 405.
            if (defaultWidth > scaledHeight) {
                defaultHeight = (defaultWidth * defaultWidth) / defaultHeight;
            }
            // Children are created once and reused by later setup calls, which only update their
            // saved state with the new count.
            if (coverHelper == null) {
                coverHelper = new SingleImageHelper(this.listImageView, this, count, 800021, 0, "", position);
                coverHelper.setHelperId(1);
                coverHelper.initChildren(0, 1, (List) null);
            }
            if (avatarHelper == null) {
                avatarHelper = new SingleImageHelper(this.listImageView, this, count, 800021, 0, "", position);
                avatarHelper.setHelperId(0);
                avatarHelper.initChildren(0, 1, (List) null);
            }
            coverHelper.setSaveState(count);
            avatarHelper.setSaveState(count);
        }
    }


    @Override
    public void layoutWithFlags(Rect bounds, boolean forRead, boolean isDivider) {
        // layoutPage can resize bounds. When the height differs from the cached scaledHeight and
        // this is a read layout, the list is told the difference: 1000 to 1200 reports +200, and
        // the new height is then cached.
        listImageView.pageRender.layoutPage(this, bounds, scale, isDivider);
        if (scaledHeight != bounds.height() && forRead) {
            listImageView.onItemHeightChanged(position, bounds.height() - scaledHeight);
            scaledHeight = bounds.height();
        }
        // The cover image load is requested after every layout, once its rectangle is known.
        listImageView.imageLoader.loadImage(this, coverHelper);
    }

    /**
     * The cover child is drawn in every state except 8000023; the avatar child, with id 0, never
     * passes this check.
     */
    public boolean shouldDrawCover(SingleImageHelper imageHelper) {
        return stateCode != 8000023 && imageHelper.getHelperId() == 1;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean handleClick(int x, int y, ListImageView.OnClickListener listener, int style) {
        // State 8000025 tests the raw tap against the render's click rectangle. The other branches
        // first convert the tap to page-relative coordinates, because the stored rectangles are
        // relative to the page.
        if (stateCode == 8000025) {
            Rect actionRect = this.listImageView.pageRender.getClickRect(bounds, this.listImageView.renderConfig);
            if (null != actionRect && actionRect.contains(x, y)) {
                listener.onClick(position, 2, this, null);
                return true;
            }
        } else if (stateCode == 8000023 || stateCode == 8000026) {
            if (handleSealClick(x, y, listener)) {
                return true;
            }
        } else if (stateCode == 8000022) {
            int dx = x - bounds.left;
            int dy = y - bounds.top;
            if (null != commentRect && commentRect.contains(dx, dy)) {
                expanded = !expanded;
                // Relayout is needed because the comment's height changes, which moves the cover
                // and everything below it. The children then get their new rectangles before the
                // view redraws.
                layoutWithFlags(bounds, true, true);
                syncImageRects(listImageView);
                listImageView.invalidate();
                return true;
            }
            if (null != actionRect && actionRect.contains(dx, dy)) {
                listener.onClick(position, 1, this, null);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true whenever the tap hits the comment, the button, or the cover in state 8000023,
     * and false otherwise.
     */
    private boolean handleSealClick(int x, int y, ListImageView.OnClickListener listener) {
        boolean retValue = true;
        int dx = x - bounds.left;
        int dy = y - bounds.top;

        if (null != commentRect && commentRect.contains(dx, dy)) {
            expanded = !expanded;
            layoutWithFlags(bounds, true, true);
            syncImageRects(listImageView);
            listImageView.invalidate();
        } else if (null != actionRect && actionRect.contains(dx, dy)) {
            // Button taps report action 6 in state 8000023 and action 9 in state 8000026.
            if (stateCode == 8000023) {
                listener.onClick(position, 6, this, null);
            } else if (stateCode == 8000026) {
                listener.onClick(position, 9, this, null);
            } else if (stateCode == 8000026) {
                listener.onClick(position, 1, this, null);
            }
        } else if (coverRect.contains(dx, dy) && stateCode == 8000023) {
            listener.onClick(position, 6, this, null);
        } else {
            retValue = false;
        }
        return retValue;
    }


    @Override
    public void attach(ListImageView view, Rect bounds, boolean forceRefresh) {
        super.attach(view, bounds, forceRefresh);
        if (coverHelper != null) {
            coverHelper.refreshImage(view, bounds, forceRefresh);
        }

        if (avatarHelper != null) {
            avatarHelper.refreshImage(view, bounds, forceRefresh);
        }
    }

    @Override
    public void detach() {
        super.detach();

        if (coverHelper != null) {
            coverHelper.recycle();
        }

        if (avatarHelper != null) {
            avatarHelper.recycle();
        }
    }

    @Override
    public boolean isError() {
        return true;
    }

    @Override
    public void layoutAt(int x0, int y0, int x1, int y1, ListImageView view) {
        // Bounds are set before layout because layoutPage reads and may extend them; toLast is
        // true, so any size change moves the bottom edge.
        bounds.set(x0,y0,x1,y1);
        listImageView.pageRender.layoutPage(this, bounds, scale, true);
        if (coverHelper != null) {
            Rect rect = new Rect(coverRect);
            rect.offset(bounds.left, bounds.top);
            coverHelper.setBounds(rect, view);
        }

        if (avatarHelper != null) {
            Rect rect = new Rect(avatarRect);
            rect.offset(bounds.left, bounds.top);
            avatarHelper.setBounds(rect, view);
        }
    }

    @Override
    public void setBounds(Rect bounds, ListImageView view) {
        if (this.bounds != null) {
            // Layout runs on the incoming rect before it is copied, so any resize by layoutPage is
            // carried into this.bounds.
            listImageView.pageRender.layoutPage(this, bounds, scale, true);
            this.bounds.set(bounds);
            if (coverHelper != null) {
                Rect rect = new Rect(coverRect);
                rect.offset(this.bounds.left, this.bounds.top);
                coverHelper.setBounds(rect, view);
            }

            if (avatarHelper != null) {
                Rect rect = new Rect(avatarRect);
                rect.offset(this.bounds.left, this.bounds.top);
                avatarHelper.setBounds(rect, view);
            }
        }

    }

    /**
     * Maps each stored rectangle from the current bounds into the given bounds with uniform
     * scaling and centering, then makes it relative to the new bounds again.
     */
    private void transformRects(Rect bounds) {
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom),
                new RectF(bounds.left, bounds.top, bounds.right, bounds.bottom), Matrix.ScaleToFit.CENTER);
        int count = rects.size();
        RectF tempRect = new RectF();
        for (int i=0;i<count;i++) {
            Rect rect = rects.get(i);
            tempRect.set(rect.left + this.bounds.left, rect.top + this.bounds.top, rect.right + this.bounds.left, rect.bottom + this.bounds.top);
            matrix.mapRect(tempRect);
            rect.set(Math.round(tempRect.left) - bounds.left, Math.round(tempRect.top) - bounds.top,
                    Math.round(tempRect.right) - bounds.left, Math.round(tempRect.bottom) - bounds.top);
        }
    }


    @Override
    public boolean draw(Canvas canvas) {
        // Draws only the two image children and always reports success; the text and frame are
        // painted by the page render.
        if (coverHelper != null) {
            coverHelper.draw(canvas);
        }
        if (avatarHelper != null) {
            avatarHelper.draw(canvas);
        }
        return true;
    }

    @Override
    public void offsetBy(int offsetX, int offsetY, ListImageView view) {
        if (bounds != null) {
            bounds.offset(offsetX, offsetY);
            if (coverHelper != null) {
                coverHelper.offset(offsetX, offsetY, view);
            }
            if (avatarHelper != null) {
                avatarHelper.offset(offsetX, offsetY, view);
            }
        }
    }

    @Override
    public void updateBounds(Rect bounds, ListImageView view) {
        // Keeps the caller's Rect object itself, not a copy, so later changes to it also change
        // this page's bounds.
        this.bounds = bounds;
        if (this.bounds != null) {
            syncImageRects(view);
        }
    }

    /**
     * Converts the page-relative cover and avatar rectangles to screen coordinates for the
     * children.
     */
    private void syncImageRects(ListImageView view) {
        if (coverHelper != null) {
            Rect rect = new Rect(coverRect);
            rect.offset(bounds.left, bounds.top);
            coverHelper.updateBounds(rect, view);
        }
        if (avatarHelper != null) {
            Rect rect = new Rect(avatarRect);
            rect.offset(bounds.left, bounds.top);
            avatarHelper.updateBounds(rect, view);
        }
    }

    @Override
    public ReadPosition getReadPosition() {
        // The read position carries the image id as its chapter page when data is present.
        ReadPosition readPosition = new ReadPosition(extent - 1, pageIndex, positionY, positionX,itemType);
        if (data != null) {
            readPosition.chapterPage = data.getImage_id();
        }
        return readPosition;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    @Override
    public int getLeftMargin() {
        // Returns the picture's total tucao count, or 0 without data.
        return null != data ? data.getTotal_tucao() : 0;
    }

    @Override
    public int getTopMargin() {
        // Returns the image id, or -1 without data.
        return null != data ? data.getImage_id() : -1;
    }

    public String getAuthorName() {
        return authorName;
    }
}
