package com.galdelor.wwj.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

	private static UpgradeAppVersion mInstance = null;

	private WeakReference<Context> mContextRef = null;

	public static synchronized UpgradeAppVersion getInstance() {
		if (mInstance == null) {
			mInstance = new UpgradeAppVersion();
		}
		return mInstance;
	}

	public void setContext(Context context) {
		mContextRef = new WeakReference<Context>(context);
	}

	/**
	 * True when the server's version (a number) is above the installed versionCode. No version or
	 * a version that is not a number means no upgrade.
	 */
	public boolean isNeedUpgradeApp() {
		UpgradeVersionInfoJson verInfo = LoginDataModel.getInstance().mUpgradeVerInfo;
		Context context = mContextRef.get();
		try {
			int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			AppLog.d(TAG, "server version:" + verInfo.version + ";app version:" + versionCode);
			return Integer.parseInt(verInfo.version.trim()) > versionCode;
		} catch (PackageManager.NameNotFoundException | NumberFormatException e) {
			return false;
		}
	}

	/**
	 * size is the package size in bytes as text; anything that is not a number shows no size.
	 */
	public void showVersionUpdate(String url, String desc, String size, int upgradeType) {
		int sizeValue = 0;
		try {
			sizeValue = Integer.parseInt(size.trim());
		} catch (NumberFormatException e) {
			AppLog.e(TAG, "bad size:" + size);
		}
		showVersionUpdate(url, desc, sizeValue, upgradeType);
	}

	/**
	 * Shows the upgrade dialog on the context set before; its button opens url in a browser. Every
	 * caller passes upgradeType 1, a required upgrade: the dialog cannot be put off.
	 */
	public void showVersionUpdate(final String url, String desc, int size, int upgradeType) {
		final Context context = mContextRef.get();
		String message = desc;
		if (size > 0) {
			message = (TextUtils.isEmpty(desc) ? "" : desc + "\n\n") + "安装包大小：" + Formatter.formatFileSize(context, size);
		}
		new AlertDialog.Builder(context)
				.setTitle("发现新版本")
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!TextUtils.isEmpty(url)) {
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						}
					}
				})
				.show();
	}
}
