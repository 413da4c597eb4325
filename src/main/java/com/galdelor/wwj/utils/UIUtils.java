/*
 * Loads web pictures into ImageViews through one shared, lazily initialized Universal Image
 * Loader, and converts dip to pixels.
 */
package com.galdelor.wwj.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * View helpers: pictures from the web shown in ImageViews with Universal Image Loader (set up on
 * first use), and dip to pixel conversion.
 */
public class UIUtils {
	/**
	 * Shared by every picture method. With memory and disk caching, a repeated URL is served from
	 * cache.
	 */
	private static final DisplayImageOptions PIC_OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();

	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel. For example, 3 dip at density
		// 1.5 gives 4.5 + 0.5 = 5.0, which is 5.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Synchronized so that two first calls from different threads cannot both run init. The
	 * application context is used so that no activity is held by the loader.
	 */
	private static synchronized void displayPic(ImageView view, String url) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(view.getContext().getApplicationContext()));
		}
		ImageLoader.getInstance().displayImage(url, view, PIC_OPTIONS);
	}

	// 娃娃图片
	public static void RefreshDollsPicFromWeb(ImageView view, String url) {
		// All five public methods share the same options; any shaping of the picture is left to
		// the view.
		displayPic(view, url);
	}

	// 房间（娃娃机）图片
	public static void RefreshRoomPicFromWeb(ImageView view, String url) {
		displayPic(view, url);
	}

	// 大厅活动图片
	public static void RefreshActivityPicFromWeb(ImageView view, String url) {
		displayPic(view, url);
	}

	// 头像，圆形由显示它的RoundImageView负责
	public static void RefreshHeadPicFromWeb(ImageView view, String url) {
		displayPic(view, url);
	}

	// 方形头像（普通ImageView），按原样显示
	public static void RefreshSquareHeadPicFromWeb(ImageView view, String url) {
		displayPic(view, url);
	}
}
