/*
 * Shows the user's invite code and shares an image of the share area to WeChat friends or Moments.
 * initViews fills in the code from UserInfoModel, makes the cancel icon close the screen, and
 * registers a layout listener that resizes two doll images once their widths are known. A share
 * click captures share_desc_sv as a bitmap, writes it as a PNG on external storage, and passes it
 * to PlatformShareManager as image content. platformActionListener receives the outcome: a toast
 * on error or cancel, and closing the screen on success.
 */
package com.galdelor.wwj.views;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.galdelor.wwj.R;
import com.galdelor.wwj.model.UserInfoModel;
import com.galdelor.wwj.platform.PlatformShareManager;
import com.galdelor.wwj.utils.AppLog;
import com.galdelor.wwj.views.customviews.BaseActivity;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/** 我的邀请码 **/
public class ActivityMyInviteCode extends BaseActivity {

	private static final String TAG = ActivityMyInviteCode.class.getSimpleName();

	/**
	 * Set once both doll images have been resized, so later layout changes do nothing; reset to
	 * false if an image had no width yet.
	 */
	private boolean mIsFixedView = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleScreen();
		setContentView(R.layout.app_act_my_invite_code);

		initViews();
	}

	/**
	 * 初始化页面信息
	 */
	private void initViews() {

		RefreshMyInviteCodeView();

		View mCancelImg = findViewById(R.id.share_cancel_iv);
		if (mCancelImg != null) {
			mCancelImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityMyInviteCode.this.finish();
				}
			});
		}

		//调整分享view的高度
		fixShareViewSize();
	}

	/**
	 * 调整view宽高
	 */
	private void fixShareViewSize() {

		// The listener is attached to the upper doll image because its width is only known after
		// layout.
		final View mFirstView = findViewById(R.id.doll_pic_above_iv);
		if (mFirstView != null) {

			mFirstView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
						int oldRight, int oldBottom) {
					//view布局变换
					refreshShareViewSize();
				}
			});
		}
	}

	/**
	 * 刷新view尺寸
	 */
	private void refreshShareViewSize() {

		// Setting the flag first means the layout pass triggered by setLayoutParams below does not
		// resize again.
		if (!mIsFixedView) {

			mIsFixedView = true;

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			//娃娃显示
			float mRatioAbove = 0.91486657f;
			View mAboveDollImg = findViewById(R.id.doll_pic_above_iv);
			if (mAboveDollImg != null) {

				ViewGroup.LayoutParams mAboveParams = mAboveDollImg.getLayoutParams();
				// A zero width means layout has not happened; the flag is cleared so the next
				// layout change retries.
				if (mAboveDollImg.getWidth() > 0) {
					mAboveParams.width = mAboveDollImg.getWidth();
					// Height is width divided by the ratio and truncated: width 1000 gives 1000 /
					// 0.91486657 ≈ 1093.05, so 1093.
					mAboveParams.height = (int) (mAboveParams.width / mRatioAbove);
					mAboveDollImg.setLayoutParams(mAboveParams);
					AppLog.e(TAG, "above_params--width:" + mAboveParams.width + ";height:" + mAboveParams.height);
				} else {
					mIsFixedView = false;
				}

			}

			float mRatioBelow = 1.4604462f;
			View mBelowDollImg = findViewById(R.id.doll_pic_below_iv);
			if (mBelowDollImg != null) {

				ViewGroup.LayoutParams mBelowParams = mBelowDollImg.getLayoutParams();
				if (mBelowDollImg.getWidth() > 0) {
					mBelowParams.width = mBelowDollImg.getWidth();
					// Same rule for the lower image: width 1000 gives 1000 / 1.4604462 ≈ 684.7, so
					// 684.
					mBelowParams.height = (int) (mBelowParams.width / mRatioBelow);
					mBelowDollImg.setLayoutParams(mBelowParams);
					AppLog.e(TAG, "below_params--width:" + mBelowParams.width + ";height:" + mBelowParams.height);
				} else {
					mIsFixedView = false;
				}
			}
		}
	}

	public void onShareClick(View view) {

		PlatformShareManager mPlatformShareManager = new PlatformShareManager();

		Platform.ShareParams shareParams = new Platform.ShareParams();

		// The bitmap is taken before the platform is chosen, so every share button sends the same
		// image.
		Bitmap shareBitmap = TakeScreenShot(findViewById(R.id.share_desc_sv));
		// The file is written to the root of external storage, replacing any earlier file of that
		// name; a failed write is only printed and the share still goes ahead.
		savePic(shareBitmap, Environment.getExternalStorageDirectory() + "/lzyl_share_code.png");

		shareParams.setImageData(shareBitmap);
		shareParams.setContentType(Platform.SHARE_IMAGE);

		String mSharePlatform = Wechat.NAME;
		// Chosen by the clicked view's id: share_wx_layout goes to Wechat, share_pyq_layout to
		// WechatMoments, and any other id keeps Wechat.
		switch (view.getId()) {
		case R.id.share_wx_layout:// 微信好友
			mSharePlatform = Wechat.NAME;
			break;
		case R.id.share_pyq_layout:// 微信朋友圈
			mSharePlatform = WechatMoments.NAME;
			break;
		default:
			break;
		}

		// The result arrives in platformActionListener rather than as a return value.
		mPlatformShareManager.shareImage(mSharePlatform, platformActionListener, shareParams);
	}

	/**
	 * 截屏
	 */
	private Bitmap TakeScreenShot(View v) {

		// The drawing cache is built from the view's current layout, so the view must already be
		// measured and laid out.
		v.setDrawingCacheEnabled(true);
		//对布局文件的元素大小测量完成后创建一个缓存位图
		v.buildDrawingCache();
		//将View对象布局文件转换成Bitmap位图
		Bitmap mDrawingCacheBitmap = v.getDrawingCache();

		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int mStatusBarHeight = frame.top;
		System.out.println(mStatusBarHeight);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;

		// Cuts the view's measured width and height from the cache starting at its top-left
		// corner, before the cache is disabled and destroyed below.
		mDrawingCacheBitmap = Bitmap.createBitmap(mDrawingCacheBitmap, 0, 0, v.getMeasuredWidth(),
				v.getMeasuredHeight());
		v.setDrawingCacheEnabled(false);
		v.destroyDrawingCache();
		return mDrawingCacheBitmap;
	}

	private void savePic(Bitmap bitmap, String strFileName) {
		try {
			FileOutputStream fos = new FileOutputStream(strFileName);
			if (fos != null) {
				// PNG is lossless, so the quality value of 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos); // (0-100)压缩文件
				fos.flush();
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新我的分享信息
	 */
	private void RefreshMyInviteCodeView() {

		TextView mCodeTV = (TextView) findViewById(R.id.my_invite_code_tv);
		if (mCodeTV != null) {
			// The invite code comes from the UserInfoModel singleton as it stands when the screen
			// is created.
			mCodeTV.setText(UserInfoModel.getInstance().InviteCode);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 回调接口
	 */
	private PlatformActionListener platformActionListener = new PlatformActionListener() {

		@Override
		public void onError(Platform platform, int i, Throwable throwable) {

			// A failed share keeps the screen open and shows an error toast.
			Toast.makeText(ActivityMyInviteCode.this, getString(R.string.share_invite_code_error_tips),
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {

			// A completed share closes the invite screen.
			ActivityMyInviteCode.this.finish();
		}

		@Override
		public void onCancel(Platform platform, int i) {
			// Cancelling the share leaves the screen open and only shows a toast.
			Toast.makeText(ActivityMyInviteCode.this, getString(R.string.share_invite_code_cancel_tips),
					Toast.LENGTH_SHORT).show();
		}
	};

}
