/*
 * Lists installed packages whose names contain the app's package stem followed by one more word
 * character, in a full-screen ListView backed by ResourceAdapter. The scan runs once in onCreate,
 * after the adapter is attached to the list, and the result is handed to the adapter.
 */
package com.u17.comic.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class U17ResourceActivity extends BaseActivity {
	private List<PackageInfo> installedPackages = null;
	private ListView listView;
	private ResourceAdapter resourceAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView = new ListView(this);
		setContentView(listView);
		resourceAdapter = new ResourceAdapter(this, this);
		listView.setAdapter(resourceAdapter);
		installedPackages = findComicPackages();
		resourceAdapter.setPackages(installedPackages);
	}

	private ArrayList<PackageInfo> findComicPackages() {
		ArrayList<PackageInfo> result = new ArrayList<PackageInfo>();
		PackageManager packageManager = getPackageManager();
		// Flag 0 asks for basic package info only.
		List<PackageInfo> packages = packageManager.getInstalledPackages(0);
		for (PackageInfo packageInfo : packages) {
			String packageName = packageInfo.packageName;
			// The dots are unescaped and find() searches anywhere in the name, so
			// "com.u17.comic.phone2" matches while "com.u17.comic.phone" alone does not, because
			// \w needs one more character. The pattern is compiled again for each package.
			Pattern pattern = Pattern.compile("com.u17.comic.phone\\w");
			Matcher matcher = pattern.matcher(packageName);
			if (matcher.find()) {
				result.add(packageInfo);
			}
		}

		return result;
	}

}
