package com.galdelor.wwj.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * View helpers: pictures from the web shown in ImageViews with Universal Image Loader (set up on
 * first use when nobody has done it yet), and dip to pixel conversion.
 */
public class UIUtils {
	// 娃娃、房间、活动图片较大，用RGB_565节省内存
	private static DisplayImageOptions mPicOptions = null;
	// 头像保留透明度
	private static DisplayImageOptions mHeadOptions = null;

	private UIUtils() {
	}

	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Initializes the image loader with the default configuration unless it is already set up.
	 */
	private static synchronized void checkImageLoader(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	private static synchronized DisplayImageOptions getPicOptions() {
		if (mPicOptions == null) {
			mPicOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		return mPicOptions;
	}

	private static synchronized DisplayImageOptions getHeadOptions() {
		if (mHeadOptions == null) {
			mHeadOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.build();
		}
		return mHeadOptions;
	}

	private static void displayPic(ImageView view, String url, DisplayImageOptions options) {
		if (view == null) {
			return;
		}
		checkImageLoader(view.getContext());
		ImageLoader.getInstance().displayImage(url, view, options);
	}

	// 娃娃图片
	public static void RefreshDollsPicFromWeb(ImageView view, String url) {
		displayPic(view, url, getPicOptions());
	}

	// 房间（娃娃机）图片
	public static void RefreshRoomPicFromWeb(ImageView view, String url) {
		displayPic(view, url, getPicOptions());
	}

	// 大厅活动图片
	public static void RefreshActivityPicFromWeb(ImageView view, String url) {
		displayPic(view, url, getPicOptions());
	}

	// 头像，圆形由显示它的RoundImageView负责
	public static void RefreshHeadPicFromWeb(ImageView view, String url) {
		displayPic(view, url, getHeadOptions());
	}

	// 方形头像（普通ImageView），按原样显示
	public static void RefreshSquareHeadPicFromWeb(ImageView view, String url) {
		displayPic(view, url, getHeadOptions());
	}
}
