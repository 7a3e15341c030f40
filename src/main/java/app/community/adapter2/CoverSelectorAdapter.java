/*
 * Shows a list of cover candidates given as strings, each a local file path or a remote image
 * address, plus a camera row marked by an empty string. The selection flags live in a list of
 * booleans built in the constructor with the first entry selected. onBindItem reads these flags to
 * mark each cover, and getSelectedStates hands out the same list so callers can change it, with
 * rows showing the change when they are rebound. Tapping the camera row asks the PhotoPicker to
 * show its picker dialog.
 */
package app.community.adapter2;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.community.communitylist.fagments.SelectorCoverFragment;
import com.u17.commonui.PhotoPicker;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.utils.FileUtils2;

import com.u17.loader.imageloader.ImageRequest;
import app.community.holder2.CameraHolder;
import app.community.holder2.ImageHolder;

import java.util.ArrayList;
import java.util.List;

public class CoverSelectorAdapter extends HeaderFooterAdapter<String, RecyclerView.ViewHolder> {

    private Context mContext;
    private SelectorCoverFragment fragment;
    private List<Boolean> selectedStates;
    private PhotoPicker listener;

    /**
     * count should match the number of cover items, because binding reads the flag at each row's
     * position; for example, count 3 gives true, false, false.
     */
    public CoverSelectorAdapter(Context context, int count, SelectorCoverFragment fragment, PhotoPicker listener) {
        super(context);
        this.mContext = context;
        this.fragment = fragment;
        this.listener = listener;

        selectedStates = new ArrayList<>();
        for (int index = 0; index < count; index++) {
            if (index == 0)
                selectedStates.add(true);
            else
                selectedStates.add(false);
        }
    }

    private static int TYPE_COVER = 0;
    private static int TYPE_BOTTOM = 1;

    /**
     * An empty string marks the camera row; every other item is a cover.
     */
    @Override
    public int getDataViewType(int position) {
        if (getItem(position).equals("")) {
            return TYPE_BOTTOM;
        }
        return TYPE_COVER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_COVER) {
            // Both layouts are inflated with no parent, so the inflater does not apply layout
            // params from the XML root.
            View ItemView = LayoutInflater.from(mContext).inflate(R.layout.item_select_cover_list, null);
            holder = new ImageHolder(ItemView);
        } else {
            View ItemView = LayoutInflater.from(mContext).inflate(R.layout.item_select_cover_bottom_view, null);
            holder = new CameraHolder(ItemView);
        }
        return holder;
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImageHolder) {
            ImageHolder viewHodler = (ImageHolder) holder;
            // A blank item binds nothing, so the recycled view keeps its earlier image and
            // selection.
            if (!CommonUtil.isBlank(getItem(position))) {
                String url = getItem(position);
                if (FileUtils2.exists2(url)) {
                    viewHodler.imageView.setImageURI(Uri.parse("file://" + url));//本地图片
                } else {
                    ImageRequest imageRequest = new ImageRequest(url, -1, AppConfig.IMAGE_COVER_SELECT);
                    AbstractDraweeController draweeController = viewHodler.imageView
                            .getControllerBuilder()
                            .setImageRequest(imageRequest)
                            .setTapToRetryEnabled(false)
                            .setAutoPlayAnimations(true)
                            .build();
                    viewHodler.imageView.setController(draweeController);
                }

                // Selection is shown through the selected state of the background layout.
                viewHodler.imageBackgroundLayout.setSelected(selectedStates.get(position));
            }
        } else if (holder instanceof CameraHolder) {
            CameraHolder viewHodler = (CameraHolder) holder;
            viewHodler.cameraLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (listener != null) {
                        listener.showPickerDialog();
                    }
                }
            });
        }
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes made by the caller affect the
     * next bind.
     */
    public List<Boolean> getSelectedStates() {
        return selectedStates;
    }
}
