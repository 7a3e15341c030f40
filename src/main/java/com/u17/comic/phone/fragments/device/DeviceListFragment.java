/*
 * Lists the devices logged into the account on a U17RecyclerFragment, with pull-to-refresh and
 * load-more both off, so the list arrives in one request. After parsing, onDataPrepared turns the
 * server's normal and disabled lists into one flat list with locally made header rows. Clicks on a
 * row's more or release view reach onClick, which reads the device id from the view's tag and asks
 * for confirmation in a dialog. After confirmation it calls the device operation URL with a
 * per-action code. On success the adapter's own list is edited in place and redrawn, and the data
 * is not fetched again.
 */
package com.u17.comic.phone.fragments.device;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import app.adapter.DeviceListAdapter;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.fragments.U17RecyclerFragment;
import com.u17.commonui.dialog.DialogUtils;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.DeviceListEntity;
import com.u17.loader.entitys.DeviceListReturnData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// 展示账号下的登录设备列表
public class DeviceListFragment extends U17RecyclerFragment implements View.OnClickListener {

    /**
     * View-type values stored on each DeviceListEntity: the two header types are given only to
     * rows built in this class, and TYPE_ITEM marks device rows.
     */
    public static int TYPE_ITEM = 1;
    public static int TYPE_NORMAL_HEADER = 2;
    public static int TYPE_DISABLED_HEADER = 3;

    @Override
    protected String getRequestUrl() {
        // The base class requests this URL and parses the reply into the class given by
        // getDataClass.
        return ApiUrls.deviceListUrl(getActivity());
    }

    @Override
    protected Class<DeviceListReturnData> getDataClass() {
        return DeviceListReturnData.class;
    }

    /**
     * initRecyclerView calls this, so a subclass can supply a different adapter.
     */
    protected DeviceListAdapter createAdapter() {
        // The adapter also gets this fragment, whose onClick expects every clicked view's tag to
        // be the device id string.
        return new DeviceListAdapter(getActivity(), this);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    protected void initRefreshLayout() {
        super.initRefreshLayout();
        // Refresh is switched off on the layout after the base class has configured it.
        refreshLayout.setEnableRefresh(false);
    }

    @Override
    protected void onDataPrepared() {
        // 服务器返回的分类列表不含标题，本地加入类型标题后交给adapter
        super.onDataPrepared();
        // Example: normal [A, B] and disabled [C] become [normal header, A, B, disabled header,
        // C]; an empty or missing list adds neither its header nor any rows.
        if (returnData != null) {
            List<DeviceListEntity> items = new ArrayList<>();

            List<DeviceListEntity> normal = ((DeviceListReturnData) returnData).getNormalList();
            if (!CommonUtil.isEmptyList(normal)) {
                DeviceListEntity header = new DeviceListEntity();
                header.setViewType(TYPE_NORMAL_HEADER);
                header.setTitle("常用设备");
                header.setMsg("为了您的账号安全，如果以上不是您的常用设备，请删除或禁用");
                items.add(header);
                // Normal entries keep whatever view type they were parsed with; only the disabled
                // entries below are set to TYPE_ITEM.
                items.addAll(normal);
            }

            List<DeviceListEntity> disabled = ((DeviceListReturnData) returnData).getDisableList();
            if (!CommonUtil.isEmptyList(disabled)) {
                DeviceListEntity header = new DeviceListEntity();
                header.setViewType(TYPE_DISABLED_HEADER);
                header.setTitle("已禁用设备");
                items.add(header);
                for (DeviceListEntity entity : disabled) {
                    entity.setViewType(TYPE_ITEM);
                }
                items.addAll(disabled);
            }

            ((DeviceListReturnData) returnData).setData(items);
        }
    }

    /**
     * Replaced by a new PopupMenu on each click of a more button.
     */
    private PopupMenu moreMenu;

    @Override
    @Instrumented
    public void onClick(final View v) {
        VdsAgent.onClick(this, v);
        // The tag is read before branching and kept final so the menu and dialog listeners below
        // can use it later.
        final String deviceId = (String) v.getTag();
        int id = v.getId();
        if (id == R.id.iv_item_device_more) {
            // 更多
            moreMenu = new PopupMenu(hostActivity, v);
            moreMenu.getMenuInflater().inflate(R.menu.menu_device_list, moreMenu.getMenu());

            moreMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                @Instrumented
                public boolean onMenuItemClick(MenuItem item) {
                    VdsAgent.onMenuItemClick(this, item);
                    int itemId = item.getItemId();
                    if (itemId == R.id.action_delete) {
                        AlertDialog dialog = DialogUtils.createDialog(
                                (Context) hostActivity,
                                (CharSequence) "确定删除该设备吗？删除后该设备将自动退出登录～",
                                "确定",
                                "取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(DialogInterface dialog, int which) {
                                        VdsAgent.onClick(this, dialog, which);
                                        // Only the positive button deletes; cancelling or
                                        // dismissing the dialog does nothing.
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            deleteDevice(deviceId);
                                        }
                                    }
                                }
                        );
                        DialogUtils.showDialog(getActivity(), dialog);

                    } else if (itemId == R.id.action_forbid) {
                        AlertDialog dialog = DialogUtils.createDialog(
                                (Context) hostActivity,
                                (CharSequence) "确定禁用该设备吗？禁用后该设备将不能再登录此账号～",
                                "确定",
                                "取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(DialogInterface dialog, int which) {
                                        VdsAgent.onClick(this, dialog, which);
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            forbidDevice(deviceId);
                                        }
                                    }
                                }
                        );
                        DialogUtils.showDialog(getActivity(), dialog);
                    }
                    VdsAgent.handleClickResult(new Boolean(false));
                    // Reports false to VdsAgent and returns the same value to the PopupMenu for
                    // both menu actions.
                    return false;
                }
            });

            moreMenu.show();

        } else if (id == R.id.tv_item_device_release) {
            // 解除禁用状态
            AlertDialog dialog = DialogUtils.createDialog(
                    (Context) hostActivity,
                    (CharSequence) "确定解除该设备的禁用状态吗？",
                    "确定",
                    "取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            // Only the positive button releases the device.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                unforbidDevice(deviceId);
                            }
                        }
                    }
            );
            DialogUtils.showDialog(getActivity(), dialog);
        }
    }

    // 解除禁用
    private void unforbidDevice(final String deviceId) {
        hostActivity.showDialog2("解除禁用", "正在执行中，请稍后...");
        // The operation code is the only difference between the three actions: 2 for delete, 3 for
        // forbid, 4 for release.
        String url = ApiUrls.getDeviceOperationUrl(getContext(), deviceId, 4);
        GsonVolleyLoaderForObject<Object> loader = ResponseLoaderFactory.createLoader(
                getContext(),
                url,
                Object.class
        );
        loader.load(new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                hostActivity.hideLoading();
                showToast("解除禁用成功");
                // The list is updated locally on success, so the device leaves the disabled
                // section without a reload.
                removeFromDisabledList(deviceId);
            }

            @Override
            public void onError(int errorId, String errorMessage) {
                if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                    return;
                }
                hostActivity.hideLoading();
                showToast(errorMessage);
            }
        }, this);
    }

    private void removeFromDisabledList(String deviceId) {
        List<DeviceListEntity> items = ((DeviceListAdapter) adapter).getItems();
        if (!CommonUtil.isEmptyList(items)) {
            // 移除选中项
            Iterator<DeviceListEntity> it = items.iterator();
            while (it.hasNext()) {
                DeviceListEntity item = it.next();
                String id = item.getDevice_id();
                if (deviceId.equals(id)) {
                    it.remove();
                    break;
                }
            }
            // 移除残留的标题
            int lastIndex = items.size() - 1;
            DeviceListEntity lastItem = items.get(lastIndex);
            if (TYPE_DISABLED_HEADER == lastItem.getViewType()) {
                items.remove(lastIndex);
            }

            ((DeviceListAdapter) adapter).notifyDataSetChanged();
        }
    }

    // 禁用
    private void forbidDevice(final String deviceId) {
        hostActivity.showDialog2("禁用设备", "正在执行中，请稍后...");
        String url = ApiUrls.getDeviceOperationUrl(getContext(), deviceId, 3);
        GsonVolleyLoaderForObject<Object> loader = ResponseLoaderFactory.createLoader(
                getContext(),
                url,
                Object.class
        );
        loader.load(new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                hostActivity.hideLoading();
                showToast("禁用成功");
                moveToDisabledList(deviceId);
            }

            @Override
            public void onError(int errorId, String errorMessage) {
                if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                    return;
                }
                hostActivity.hideLoading();
                showToast(errorMessage);
            }
        }, this);
    }

    private void moveToDisabledList(String deviceId) {
        List<DeviceListEntity> items = ((DeviceListAdapter) adapter).getItems();
        if (!CommonUtil.isEmptyList(items)) {
            // 移除选中项
            boolean hasDisabledCategory = false;
            DeviceListEntity selectedItem = null;

            // Scans the whole list without breaking, because it must also find out whether a
            // disabled header exists anywhere.
            Iterator<DeviceListEntity> it = items.iterator();
            while (it.hasNext()) {
                DeviceListEntity item = it.next();
                // 检查是否有禁用设备标题
                if (TYPE_DISABLED_HEADER == item.getViewType()) {
                    hasDisabledCategory = true;
                }
                String id = item.getDevice_id();
                // Every row with a matching id is removed, and selectedItem holds the last one;
                // its view type is reset to TYPE_ITEM before it is moved.
                if (deviceId.equals(id)) {
                    item.setViewType(TYPE_ITEM);
                    it.remove();
                    selectedItem = item;
                }
            }

            if (selectedItem != null) {
                // A disabled header is appended only when none exists, so the moved device always
                // has a header above it.
                if (!hasDisabledCategory) {
                    DeviceListEntity titleItem = new DeviceListEntity();
                    titleItem.setViewType(TYPE_DISABLED_HEADER);
                    titleItem.setTitle("已禁用设备");
                    items.add(titleItem);
                }
                // Appending puts the device at the bottom of the disabled section, which keeps
                // that section last in the list.
                items.add(selectedItem);
                ((DeviceListAdapter) adapter).notifyDataSetChanged();
            }
        }
    }

    // 删除设备
    private void deleteDevice(final String deviceId) {
        hostActivity.showDialog2("删除设备", "正在执行中，请稍后...");
        String url = ApiUrls.getDeviceOperationUrl(getContext(), deviceId, 2);
        GsonVolleyLoaderForObject<Object> loader = ResponseLoaderFactory.createLoader(
                getContext(),
                url,
                Object.class
        );
        loader.load(new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                hostActivity.hideLoading();
                showToast("删除成功");
                // Only the device row is removed; the section headers are left unchanged.
                removeFromList(deviceId);
            }

            @Override
            public void onError(int errorId, String errorMessage) {
                if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                    return;
                }
                hostActivity.hideLoading();
                showToast(errorMessage);
            }
        }, this);
    }

    private void removeFromList(String deviceId) {
        List<DeviceListEntity> items = ((DeviceListAdapter) adapter).getItems();
        if (!CommonUtil.isEmptyList(items)) {
            // 移除选中项
            for (DeviceListEntity item : items) {
                String id = item.getDevice_id();
                if (deviceId.equals(id)) {
                    // The break directly after removing inside the for-each loop keeps the
                    // iterator from advancing over the changed list, which would throw
                    // ConcurrentModificationException.
                    items.remove(item);
                    ((DeviceListAdapter) adapter).notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * These four ids tell the base class which layout to inflate and where its page-state, refresh
     * and recycler views sit.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_device_list;
    }

    @Override
    protected int getPageStateLayoutId() {
        return R.id.id_pageStateLayout;
    }

    @Override
    protected int getRefreshLayoutId() {
        return R.id.id_smartRefreshLayout;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.id_recyclerView;
    }
}
