/*
 * A carousel view that gets its items by a banner key and shows their images. When loading fails
 * or returns nothing, it falls back to the last saved data, to a single error image, or to hiding
 * itself. The public loadData checks its setup and asks BannerHelper for data. A non-empty result
 * is saved and passed to the private loadData, which hands the items to the base class. The base
 * class calls back into fillBannerItem and bindItemDataToClickView for each item view, because the
 * banner registers itself as its own adapter. A failed image load queues removeItem on the main
 * thread, which shrinks mBannerData and reloads it or falls back.
 */
package com.growingio.android.sdk.gtouch.widget.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.growingio.android.sdk.common.exception.GTouchSDKException;
import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.gtouch.data.DataHelper;
import com.growingio.android.sdk.gtouch.utils.OpenPageUtil;
import com.growingio.android.sdk.gtouch.widget.banner.listener.BannerDataCallback;
import com.growingio.android.sdk.gtouch.widget.banner.listener.BannerItemOnClickListener;
import com.growingio.android.sdk.gtouch.widget.banner.listener.BannerStateChangedListener;
import com.growingio.android.sdk.painter.Painter;
import com.growingio.android.sdk.painter.RequestCreator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class GTouchBanner extends BaseBanner implements BaseBanner.Adapter<ImageView, BannerItemData> {

    private static final String TAG = "GTouchBanner";

    /**
     * Only the last failure inside this window is handled, because delayRemoveItem drops any
     * pending remove message before it queues a new one.
     */
    private static final long REMOVE_ITEM_DELAY_MS = 100;
    private static final int MESSAGE_REMOVE_ITEM = 2;

    private String mBannerKey;
    private BannerStateChangedListener mStateChangedListener;
    /**
     * Bound to the main looper, so removeItem runs on the UI thread whichever thread the image
     * callback came from. arg1 holds a BannerItemData index, not an adapter position.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == MESSAGE_REMOVE_ITEM) {
                removeItem(msg.arg1);
            }
        }
    };

    /**
     * -1 means unset. The public loadData rejects any value <= 0, so this must come from the XML
     * attribute or the setter before loading.
     */
    private int mErrorReplaceDrawableResId = -1;
    private String mErrorReplaceTargetUrl = "";
    /**
     * The data currently shown. removeItem edits its item list in place and reloads it.
     */
    private BannerData mBannerData;

    // Item views whose image loading has already been started
    private final Set<View> mLoadedItem = new HashSet<>();

    public GTouchBanner(Context context) {
        this(context, null);
    }

    public GTouchBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GTouchBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        setAdapter(this);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Only the attributes present in the array are visited, so any absent attribute keeps its
        // field default. The array is recycled afterwards.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GTouchBanner);
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int index = typedArray.getIndex(i);
            initCustomAttr(index, typedArray);
        }
        typedArray.recycle();
    }

    private void initCustomAttr(int attr, TypedArray typedArray) {
        if (attr == R.styleable.GTouchBanner_gtouchBannerKey) {
            mBannerKey = typedArray.getString(attr);
        } else if (attr == R.styleable.GTouchBanner_gtouchErrorReplaceDrawable) {
            mErrorReplaceDrawableResId = typedArray.getResourceId(attr, mErrorReplaceDrawableResId);
        }
    }

    public String getBannerKey() {
        return mBannerKey;
    }

    public void setBannerKey(String bannerKey) {
        this.mBannerKey = bannerKey;
    }

    public void setErrorReplaceDrawableResId(int mErrorReplaceDrawableResId) {
        this.mErrorReplaceDrawableResId = mErrorReplaceDrawableResId;
    }

    public void setErrorReplaceTargetUrl(String errorReplaceTargetUrl) {
        this.mErrorReplaceTargetUrl = errorReplaceTargetUrl;
    }

    public String getErrorReplaceTargetUrl() {
        return mErrorReplaceTargetUrl;
    }

    /**
     * mLoadedItem is cleared before setData so the base class's fill calls start new image
     * requests, even for views it reuses. It reports success on every call, including fallbacks
     * from showLastData and reloads from removeItem.
     */
    private void loadData(BannerData bannerData) {
        mBannerData = bannerData;
        mLoadedItem.clear();
        setData(bannerData.getItems(), null);
        mStateChangedListener.onLoadDataSuccess(GTouchBanner.this);
    }

    /**
     * If the key or error drawable is missing, debug mode throws; otherwise it logs and returns
     * without calling the listener.
     */
    public void loadData(final BannerStateChangedListener stateChangedListener) throws GTouchSDKException {
        if (TextUtils.isEmpty(mBannerKey)) {
            Logger.e(TAG, "BannerKey is NULL");
            if (GTouchSDKException.isDebug()) {
                throw new GTouchSDKException("BannerKey is NULL");
            } else {
                return;
            }
        }
        if (mErrorReplaceDrawableResId <= 0) {
            Logger.e(TAG, "You have to set errorReplaceDrawable");
            if (GTouchSDKException.isDebug()) {
                throw new GTouchSDKException("You have to set errorReplaceDrawable");
            } else {
                return;
            }
        }
        Logger.d(TAG, "Start load banner data, BannerKey is " + mBannerKey);
        // A null listener is replaced by a no-op, so later callbacks can call
        // mStateChangedListener without null checks.
        if (stateChangedListener == null) {
            mStateChangedListener = NULL_STATE_CHANGED_LISTENER;
        } else {
            mStateChangedListener = stateChangedListener;
        }
        BannerHelper.loadBannerData(mBannerKey, new BannerDataCallback() {
            @Override
            public void onSuccess(BannerData bannerData) {
                Logger.d(TAG, "loadData success");
                // For an empty result with isOften true, it shows saved data or else the error
                // image. Otherwise it reports code 996 and hides the view.
                if (bannerData.getItems().size() == 0) {
                    if (bannerData.isOften()) {
                        if (!showLastData()) {
                            showErrorReplaceDrawable();
                            mStateChangedListener.onLoadDataFailed(GTouchBanner.this, 996, "There are no banner item");
                        }
                    } else {
                        mStateChangedListener.onLoadDataFailed(GTouchBanner.this, 996, "There are no banner item");
                        if (getVisibility() == View.VISIBLE) {
                            setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Only non-empty data is saved, so showLastData can find it after a later
                    // failure.
                    DataHelper.saveBannerData(bannerData);
                    loadData(bannerData);
                }
            }

            @Override
            public void onLoadFailed(int errorCode, String errorMessage) {
                Logger.d(TAG, "loadData failed, errorCode = " + errorCode + ", description = " + errorMessage);
                // If saved data exists, the failure is not reported; the listener gets
                // onLoadDataSuccess from loadData instead.
                if (!showLastData()) {
                    showErrorReplaceDrawable();
                    mStateChangedListener.onLoadDataFailed(GTouchBanner.this, errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Returns true only when saved data for mBannerKey was found and shown.
     */
    private boolean showLastData() {
        Logger.d(TAG, "Showing latest banner data");
        BannerData data = DataHelper.findBannerData(mBannerKey);
        if (data != null) {
            Logger.d(TAG, "Find latest banner data");
            loadData(data);
            return true;
        } else {
            return false;
        }
    }

    private void showErrorReplaceDrawable() {
        Logger.e(TAG, "showing error replace drawable");
        // Cleared so the inflated error view is not skipped by fillBannerItem's loaded check.
        mLoadedItem.clear();
        List<View> viewList = new ArrayList<>();
        viewList.add(View.inflate(getContext(), R.layout.gtouch_banner_item_image, null));
        setData(viewList);
    }

    @Override
    public void fillBannerItem(BaseBanner banner, final ImageView itemView, @Nullable final BannerItemData model, final int position) {
        // Views whose request has already started are skipped, so refilling the same view does not
        // start a second image request.
        if (mLoadedItem.contains(itemView)) {
            return;
        }
        Logger.d(TAG, "start fillBannerItem: " + position);
        // A null model shows the error drawable and routes clicks to onErrorImageClick. The view
        // is not added to mLoadedItem, so it is filled again on every call.
        if (model == null) {
            itemView.setImageResource(mErrorReplaceDrawableResId);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStateChangedListener.onErrorImageClick(GTouchBanner.this);
                }
            });
        } else {
            // Marked before the request completes, so a failed view stays marked until the next
            // loadData clears the set.
            mLoadedItem.add(itemView);
            Logger.d(TAG, "fillBannerItem: " + position);
            RequestCreator requestCreator = Painter.get().load(model.getImageUrl());
            // The placeholder is applied only when the base class reports a positive resource id.
            if (getPlaceholderDrawableResId() > 0) {
                requestCreator.placeholder(getPlaceholderDrawableResId());
            }
            requestCreator.into(itemView, new com.growingio.android.sdk.painter.Callback() {
                @Override
                public void onSuccess() {
                    Logger.d(TAG, "fillBannerItem success: " + model.getImageUrl());
                    // The model tag is set only after a successful load, so
                    // bindItemDataToClickView ignores views whose image has not arrived.
                    itemView.setTag(R.id.gtouch_banner_model_id, model);
                    bindItemDataToClickView(itemView, position);
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    Logger.e(TAG, e);
                    // Removal is keyed by the model's index rather than position, so it finds the
                    // item even after earlier removals have shifted the list.
                    delayRemoveItem(model.getIndex());
                }
            });
        }
    }

    @Override
    public void bindItemDataToClickView(ImageView itemView, final int position) {
        // Binding needs both the model tag and a showed tag equal to true. If either is missing,
        // the view gets no click handler on this call.
        BannerItemData model = (BannerItemData) itemView.getTag(R.id.gtouch_banner_model_id);
        Boolean isShowed = (Boolean) itemView.getTag(R.id.gtouch_banner_showed);
        if (model == null || isShowed == null || !isShowed) {
            return;
        }
        model.bindItemDataToClickView(itemView, new BannerItemOnClickListener() {
            @Override
            public void onClick(View view, BannerItemData model, String targetUrl) {
                // A listener returning true handles the click itself. Returning false, which the
                // no-op listener always does, opens targetUrl.
                if (!mStateChangedListener.onItemClick(GTouchBanner.this, position, targetUrl)) {
                    OpenPageUtil.showDetails(targetUrl);
                }
            }
        });
    }

    private void delayRemoveItem(int index) {
        Logger.e(TAG, "Delay remove item index at " + index);
        // Example: items with index 1 and 2 fail within 100 ms, so only index 2 is removed. Its
        // reload clears mLoadedItem and retries image 1, which fails again and is queued on its
        // own.
        mHandler.removeMessages(MESSAGE_REMOVE_ITEM);
        Message message = new Message();
        message.what = MESSAGE_REMOVE_ITEM;
        message.arg1 = index;
        mHandler.sendMessageDelayed(message, REMOVE_ITEM_DELAY_MS);
    }

    private void removeItem(int index) {
        Logger.e(TAG, "Removing item index at " + index);
        if (mBannerData == null) {
            return;
        }
        List<BannerItemData> items = mBannerData.getItems();
        // Iterator removal drops every item with a matching index without a
        // ConcurrentModificationException.
        for (Iterator<BannerItemData> iterator = items.iterator(); iterator.hasNext(); ) {
            BannerItemData item = iterator.next();
            if (item.getIndex() == index) {
                iterator.remove();
            }
        }
        // With nothing left, isOften data shows the error image; otherwise code 993 is reported
        // and the view hidden. A non-empty list is reloaded, which fires onLoadDataSuccess again.
        if (mBannerData.getItems().isEmpty()) {
            if (mBannerData.isOften()) {
                showErrorReplaceDrawable();
            } else {
                mStateChangedListener.onLoadDataFailed(this, 993, "All banner items failed to load");
                if (getVisibility() == VISIBLE) {
                    setVisibility(GONE);
                }
            }
        } else {
            loadData(mBannerData);
        }
    }

    /**
     * Used when no listener is passed. Its onItemClick returns false, so item clicks open their
     * target URL.
     */
    private static final BannerStateChangedListener NULL_STATE_CHANGED_LISTENER = new BannerStateChangedListener() {
        @Override
        public void onLoadDataSuccess(GTouchBanner banner) {
        }

        @Override
        public void onErrorImageClick(GTouchBanner banner) {
        }

        @Override
        public void onLoadDataFailed(GTouchBanner banner, int errorCode, String description) {
        }

        @Override
        public boolean onItemClick(GTouchBanner banner, int index, String targetUrl) {
            return false;
        }
    };
}
