package com.galdelor.wwj.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.galdelor.wwj.model.LoginDataModel;
import com.galdelor.wwj.model.UpgradeVersionInfoJson;

import java.lang.ref.WeakReference;

/**
 * Compares the app's version with the newest one from the server (LoginDataModel.mUpgradeVerInfo)
 * and shows the upgrade dialog. Nothing is downloaded here: the dialog's button opens the package
 * page in a browser. setContext must be given the showing activity first.
 */
public class UpgradeAppVersion {
	private static final String TAG = UpgradeAppVersion.class.getSimpleName();

	// 强制升级：对话框不能关闭
	private static final int UPGRADE_TYPE_FORCE = 1;

	private static UpgradeAppVersion mInstance = null;

	private WeakReference<Context> mContextRef = null;

	private UpgradeAppVersion() {
	}

	public static UpgradeAppVersion getInstance() {
		if (mInstance == null) {
			synchronized (UpgradeAppVersion.class) {
				if (mInstance == null) {
					mInstance = new UpgradeAppVersion();
				}
			}
		}
		return mInstance;
	}

	public void setContext(Context context) {
		mContextRef = (context == null) ? null : new WeakReference<Context>(context);
	}

	private Context getContext() {
		return (mContextRef == null) ? null : mContextRef.get();
	}

	/**
	 * True when the server's version (a number) is above the installed versionCode. No version, a
	 * version that is not a number, or no context means no upgrade.
	 */
	public boolean isNeedUpgradeApp() {
		UpgradeVersionInfoJson verInfo = LoginDataModel.getInstance().mUpgradeVerInfo;
		Context context = getContext();
		if (verInfo == null || TextUtils.isEmpty(verInfo.version) || context == null) {
			return false;
		}
		PackageInfo pi;
		try {
			pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			AppLog.e(TAG, "no package info:" + e.getMessage());
			return false;
		}
		AppLog.d(TAG, "server version:" + verInfo.version + ";app version:" + pi.versionCode);
		try {
			return Integer.parseInt(verInfo.version.trim()) > pi.versionCode;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * size is the package size in bytes as text; anything that is not a number shows no size.
	 */
	public void showVersionUpdate(String url, String desc, String size, int upgradeType) {
		int sizeValue = 0;
		if (size != null) {
			try {
				sizeValue = Integer.parseInt(size.trim());
			} catch (NumberFormatException e) {
				AppLog.e(TAG, "bad size:" + size);
			}
		}
		showVersionUpdate(url, desc, sizeValue, upgradeType);
	}

	/**
	 * Shows the upgrade dialog on the context set before. Its button opens url in a browser. With
	 * upgradeType 1 the upgrade is required and the dialog cannot be put off; otherwise it can.
	 */
	public void showVersionUpdate(final String url, String desc, int size, int upgradeType) {
		final Context context = getContext();
		if (context == null) {
			return;
		}
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		boolean isForce = (UPGRADE_TYPE_FORCE == upgradeType);

		StringBuilder message = new StringBuilder();
		if (!TextUtils.isEmpty(desc)) {
			message.append(desc);
		}
		if (size > 0) {
			if (message.length() > 0) {
				message.append("\n\n");
			}
			message.append("安装包大小：").append(Formatter.formatFileSize(context, size));
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("发现新版本");
		builder.setMessage(message.toString());
		builder.setCancelable(!isForce);
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openUpgradeUrl(context, url);
			}
		});
		if (!isForce) {
			builder.setNegativeButton("以后再说", null);
		}
		builder.show();
	}

	private void openUpgradeUrl(Context context, String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			AppLog.e(TAG, "no app to open " + url);
		}
	}
}
