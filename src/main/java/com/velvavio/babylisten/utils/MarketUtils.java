/*
 * Finds installed app-store apps and opens an app's store page, optionally in one chosen store.
 * The package names from getMarketPackages can serve as the marketPackage argument of openMarket.
 */
package com.velvavio.babylisten.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class MarketUtils {

	// 查询所有手机里的应用市场的包名
	public static ArrayList<String> getMarketPackages(Context context) {
		ArrayList<String> pkgList = new ArrayList<String>();
		if (context == null)
			return pkgList;
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		// Activities declaring the main action with this category count as stores. A null context
		// or no match gives an empty list.
		intent.addCategory("android.intent.category.APP_MARKET");
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
		if (infos == null || infos.size() == 0)
			return pkgList;
		int size = infos.size();
		String pkgName = "";
		for (int i = 0; i < size; i++) {
			pkgName = "";
			try {
				// An entry whose package name cannot be read, or is empty, is skipped.
				pkgName = infos.get(i).activityInfo.packageName;
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!TextUtils.isEmpty(pkgName)) {
				pkgList.add(pkgName);
			}
		}
		return pkgList;
	}

	public static void openMarket(Context context, String packageName,
			String marketPackage) {
		try {
			if (TextUtils.isEmpty(packageName)) {
				return;
			}
			Uri uri = Uri.parse("market://details?id=" + packageName);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			if (!TextUtils.isEmpty(marketPackage)) {
				// With a store package set, only that app may handle the market: link; left empty,
				// the system picks the handler.
				intent.setPackage(marketPackage);
			}
			// NEW_TASK lets a non-Activity context start the page. If no app can handle it, the
			// exception is caught and printed.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
