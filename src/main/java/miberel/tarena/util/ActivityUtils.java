/*
 * Gives Android screens two helpers: one builds a version label from a string resource plus the
 * installed package's version name, and the other starts an activity by its class.
 */
package miberel.tarena.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import miberel.tarena.R;

/**
 * 通用工具类
 */
public final class ActivityUtils {
	private ActivityUtils() {

	}

	public static CharSequence getVersionName(Context context) {
		// 1.获取应用程序的包管理器
		PackageManager pm = context.getPackageManager();
		CharSequence appVerName = null;
		try {
			// 2.获取当前应用程序的包信息
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			// Concatenation turns both parts into a String; if the package lookup fails, a
			// fallback resource text is returned instead.
			appVerName = context.getText(R.string.versionName)
					+ pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			appVerName = context.getText(R.string.versionName_not_found);
		}
		return appVerName;
	}

	/**
	 * 通用Activity启动方法
	 */
	public static void startAty(Context ctx, Class<?> clazz) {
		Intent intent = new Intent();
		intent.setClass(ctx, clazz);
		ctx.startActivity(intent);
	}
}
