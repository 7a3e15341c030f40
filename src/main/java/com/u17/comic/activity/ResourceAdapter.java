/*
 * List adapter over a PackageInfo list. Each package renders as a two-line system row with its
 * label and version name, and tapping the row launches that package.
 */
package com.u17.comic.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 已安装的资源包列表：名称与版本，点击打开该包
 */
class ResourceAdapter extends BaseAdapter {

	private final Context context;

	private final U17ResourceActivity activity;

	/**
	 * Starts empty, and setPackages swaps a null argument for an empty list, so count and get have
	 * a list.
	 */
	private List<PackageInfo> packages = new ArrayList<PackageInfo>();

	ResourceAdapter(Context context, U17ResourceActivity activity) {
		this.context = context;
		this.activity = activity;
	}

	void setPackages(List<PackageInfo> packages) {
		// The given list is kept as is, so the caller's own later changes show after the next
		// notify.
		this.packages = packages == null ? new ArrayList<PackageInfo>() : packages;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return packages.size();
	}

	@Override
	public PackageInfo getItem(int position) {
		return packages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, but text and listener are set again every time, so a reused row never
		// keeps an old package.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		final PackageInfo info = getItem(position);
		// The label falls back to the package name when applicationInfo is null.
		PackageManager pm = context.getPackageManager();
		((TextView) convertView.findViewById(android.R.id.text1)).setText(
				info.applicationInfo == null ? info.packageName : info.applicationInfo.loadLabel(pm));
		((TextView) convertView.findViewById(android.R.id.text2)).setText(info.versionName);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getLaunchIntentForPackage returns null for a package with no launcher activity,
				// and the tap then does nothing.
				Intent intent = activity.getPackageManager().getLaunchIntentForPackage(info.packageName);
				if (intent != null) {
					activity.startActivity(intent);
				}
			}
		});
		return convertView;
	}
}
