package com.galdelor.wwj.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

import com.galdelor.wwj.R;

/**
 * Background sound of the live room (res/raw/app_bg_sound). The on/off switch (set in ActivitySet)
 * is remembered in SharedPreferences, read when the manager is first used (after the login, when
 * ToolsUtils has the app context).
 */
public class AppSoundManager {

	private static final String PREFS_NAME = "wwj_sound_set";
	private static final String KEY_BG_EFFECT_ON = "bg_effect_on";

	private static AppSoundManager mInstance = null;

	// 背景音效开关，默认开启
	public boolean mBgEffectIsOn;

	private MediaPlayer mBgPlayer = null;

	private AppSoundManager() {
		mBgEffectIsOn = getPrefs().getBoolean(KEY_BG_EFFECT_ON, true);
	}

	public static synchronized AppSoundManager getInstance() {
		if (mInstance == null) {
			mInstance = new AppSoundManager();
		}
		return mInstance;
	}

	private static SharedPreferences getPrefs() {
		return ToolsUtils.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Switches the background sound on or off and remembers it. Off stops a playing sound; on takes
	 * effect the next time the live room starts it.
	 */
	public void refreshBGSoundEffectSet(boolean isOn) {
		mBgEffectIsOn = isOn;
		getPrefs().edit().putBoolean(KEY_BG_EFFECT_ON, isOn).apply();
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
			mBgPlayer = MediaPlayer.create(ToolsUtils.getAppContext(), R.raw.app_bg_sound);
			if (mBgPlayer == null) {
				return;
			}
			mBgPlayer.setLooping(true);
		}
		mBgPlayer.start();
	}

	public void pauseBGSoundEffect() {
		if (mBgPlayer != null && mBgPlayer.isPlaying()) {
			mBgPlayer.pause();
		}
	}

	public void destroyBGSoundEffect() {
		if (mBgPlayer != null) {
			mBgPlayer.release();
			mBgPlayer = null;
		}
	}
}
