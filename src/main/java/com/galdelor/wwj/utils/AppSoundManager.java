package com.galdelor.wwj.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

import com.galdelor.wwj.R;

/**
 * Background sound of the live room. The on/off switch (set in ActivitySet) is remembered in
 * SharedPreferences. The sound itself is res/raw/app_bg_sound; before a context is known nothing
 * plays and only the switch is kept.
 */
public class AppSoundManager {
	private static final String TAG = AppSoundManager.class.getSimpleName();

	private static final String PREFS_NAME = "wwj_sound_set";
	private static final String KEY_BG_EFFECT_ON = "bg_effect_on";

	private static AppSoundManager mInstance = null;

	// 背景音效开关，默认开启
	public boolean mBgEffectIsOn = true;
	private boolean mIsLoadSet = false;

	private MediaPlayer mBgPlayer = null;

	private AppSoundManager() {
		loadSoundSet();
	}

	public static AppSoundManager getInstance() {
		if (mInstance == null) {
			synchronized (AppSoundManager.class) {
				if (mInstance == null) {
					mInstance = new AppSoundManager();
				}
			}
		}
		mInstance.loadSoundSet();
		return mInstance;
	}

	// 取得Context后读一次保存的开关
	private void loadSoundSet() {
		if (mIsLoadSet) {
			return;
		}
		Context context = ToolsUtils.getAppContext();
		if (context == null) {
			return;
		}
		mIsLoadSet = true;
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		mBgEffectIsOn = sp.getBoolean(KEY_BG_EFFECT_ON, mBgEffectIsOn);
	}

	/**
	 * Switches the background sound on or off and remembers it. Off stops a playing sound; on takes
	 * effect the next time the live room starts it.
	 */
	public void refreshBGSoundEffectSet(boolean isOn) {
		mBgEffectIsOn = isOn;
		Context context = ToolsUtils.getAppContext();
		if (context != null) {
			context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
					.edit().putBoolean(KEY_BG_EFFECT_ON, isOn).apply();
		}
		if (!isOn) {
			pauseBGSoundEffect();
		}
	}

	/**
	 * Starts (or resumes) the looping background sound when the switch is on.
	 */
	public void playBGSoundEffect() {
		if (!mBgEffectIsOn) {
			return;
		}
		if (mBgPlayer == null) {
			mBgPlayer = createBgPlayer();
			if (mBgPlayer == null) {
				return;
			}
		}
		try {
			if (!mBgPlayer.isPlaying()) {
				mBgPlayer.start();
			}
		} catch (IllegalStateException e) {
			AppLog.e(TAG, "play bg sound failed:" + e.getMessage());
			destroyBGSoundEffect();
		}
	}

	public void pauseBGSoundEffect() {
		if (mBgPlayer == null) {
			return;
		}
		try {
			if (mBgPlayer.isPlaying()) {
				mBgPlayer.pause();
			}
		} catch (IllegalStateException e) {
			AppLog.e(TAG, "pause bg sound failed:" + e.getMessage());
		}
	}

	public void destroyBGSoundEffect() {
		if (mBgPlayer == null) {
			return;
		}
		try {
			mBgPlayer.stop();
		} catch (IllegalStateException e) {
			AppLog.e(TAG, "stop bg sound failed:" + e.getMessage());
		}
		mBgPlayer.release();
		mBgPlayer = null;
	}

	private MediaPlayer createBgPlayer() {
		Context context = ToolsUtils.getAppContext();
		if (context == null) {
			return null;
		}
		MediaPlayer player = MediaPlayer.create(context, R.raw.app_bg_sound);
		if (player != null) {
			player.setLooping(true);
		}
		return player;
	}
}
