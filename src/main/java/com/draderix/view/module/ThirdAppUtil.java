/*
 * Starts another installed app by package name: it confirms the package is installed, queries the
 * launcher activities limited to that package, and starts the first one in a new task, carrying
 * the caller's tag and source app as extras. A null activity, a missing package, no launcher entry
 * or a failed start make it return false instead of opening anything.
 */
package com.draderix.view.module;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import unnamed.AppLogger;

import java.util.List;

/**
 * 第三方应用
 * 
 */
public class ThirdAppUtil {

	/**
	 * 跳转应用
	 * @param activity
	 * @param packageName 应用包名
	 * @param pageTag   传给目标应用的数据（appData）
	 * @param sourceApp 来源应用
	 * @return 是否启动成功
	 */
	public static boolean startAnotherApp(Activity activity, String packageName, String pageTag,String sourceApp) {
		// Stays true unless startActivity throws.
		boolean success = true;
		if (activity == null) 
			return false;
		PackageManager pm = activity.getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			AppLogger.error("ThirdAppUtil", "BaseActivity, 启动应用, pkgName=" + packageName + ", error=" + e.getMessage());
			return false;
		}

		if (pi == null) {
			AppLogger.error("ThirdAppUtil", "BaseActivity, 启动应用, pkgName=" + packageName + ", 未找到PackageName");
			return false;
		}
		// A MAIN intent with the LAUNCHER category, restricted to the package, matches the
		// activities that app exposes as entry points.
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(pi.packageName);

		// 通过getPackageManager()的queryIntentActivities方法遍历
		List<ResolveInfo> resolveInfoList = activity.getPackageManager().queryIntentActivities(resolveIntent, 0);
		if (resolveInfoList == null || resolveInfoList.size() == 0) {
			return false;
		}

		// If the app declares several launcher activities, only the first match is used.
		ResolveInfo resolveinfo = resolveInfoList.iterator().next();
		if (resolveinfo == null) {
			AppLogger.error("ThirdAppUtil", "BaseActivity, 启动应用, pkgName=" + packageName + ", 未找到resolveInfo");
			return false;
		}
		String packageName2 = resolveinfo.activityInfo.packageName;
		String className = resolveinfo.activityInfo.name;
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// NEW_TASK lets the target app open in its own task rather than the caller's.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ComponentName cn = new ComponentName(packageName2, className);
		intent.setComponent(cn);
		intent.putExtra("sourceApp", sourceApp);
		intent.putExtra("appData", pageTag);
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			AppLogger.error("ThirdAppUtil", "BaseActivity, 启动应用, pkgName=" + packageName + ", startAct失败, error=" + e.getMessage());
			success = false;
		}
		return success;
	}
	
}
