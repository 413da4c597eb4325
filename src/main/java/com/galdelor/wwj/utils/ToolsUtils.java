package com.galdelor.wwj.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Device and time helpers. Server times are Unix seconds; the difference between the server's
 * clock and the device's is learned from each reply's TimeStamp (modifyDeviceTime) and applied by
 * getServerTimeStamp. Members that need a Context use the application context handed over by
 * UserInfoModel.initLocalUserInfo at start.
 */
public class ToolsUtils {
	private static final String TAG = ToolsUtils.class.getSimpleName();

	private static Context mAppContext = null;

	// 服务器时间 - 设备时间（秒）
	private static volatile long mServerTimeOffset = 0;

	private ToolsUtils() {
	}

	public static void initAppContext(Context context) {
		mAppContext = context.getApplicationContext();
	}

	public static Context getAppContext() {
		return mAppContext;
	}

	/*------------------------------------------ 设备信息 ------------------------------------------*/

	/**
	 * Reads the phone's own ID (needs READ_PHONE_STATE; newer systems refuse it), else the
	 * system's ANDROID_ID; null when neither can be had.
	 */
	public static String generateDeviceUniID() {
		try {
			String deviceID = ((TelephonyManager) mAppContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			if (!TextUtils.isEmpty(deviceID)) {
				return deviceID;
			}
		} catch (SecurityException e) {
			AppLog.e(TAG, "getDeviceId refused:" + e.getMessage());
		}
		return Settings.Secure.getString(mAppContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Whether the app may write to external storage.
	 */
	public static boolean checkWritePermission() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || mAppContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * The device model. Commas are replaced, since the login joins these values with commas.
	 */
	public static String getTargetDeviceName() {
		return Build.MODEL.replace(',', ' ');
	}

	/**
	 * The Android release, for example "9".
	 */
	public static String getDeviceSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	/*------------------------------------------ 时间 ------------------------------------------*/

	private static long getDeviceTimeStamp() {
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * The device's own Unix time in seconds, as text.
	 */
	public static String DeviceTimeStampString() {
		return String.valueOf(getDeviceTimeStamp());
	}

	/**
	 * Records how far the server's clock (Unix seconds from a reply) is from the device's.
	 */
	public static void modifyDeviceTime(long serverTimeStamp) {
		mServerTimeOffset = serverTimeStamp - getDeviceTimeStamp();
	}

	/**
	 * The server's current Unix time in seconds, from the device clock and the last known offset.
	 */
	public static long getServerTimeStamp() {
		return getDeviceTimeStamp() + mServerTimeOffset;
	}

	/**
	 * "yyyy-MM-dd HH:mm" for a Unix time in seconds; "" for no time (0 or less).
	 */
	public static String getDataFormatByTimeStamp(long timeStamp) {
		return formatTimeStamp(timeStamp, "yyyy-MM-dd HH:mm");
	}

	/**
	 * "MM-dd HH:mm" for a Unix time in seconds; "" for no time (0 or less).
	 */
	public static String getDataStringByTimeStamp(long timeStamp) {
		return formatTimeStamp(timeStamp, "MM-dd HH:mm");
	}

	/**
	 * "yyyy-MM-dd" for a Unix time in seconds; "" for no time (0 or less).
	 */
	public static String getDataYMDStringByTimeStamp(long timeStamp) {
		return formatTimeStamp(timeStamp, "yyyy-MM-dd");
	}

	private static String formatTimeStamp(long timeStamp, String pattern) {
		if (timeStamp <= 0) {
			return "";
		}
		// SimpleDateFormat is not thread safe, so each call makes its own
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		return format.format(new Date(timeStamp * 1000));
	}
}
