package com.galdelor.wwj.views;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.galdelor.wwj.R;
import com.galdelor.wwj.helper.FeedbackHelper;
import com.galdelor.wwj.helper.UploadHelper;
import com.galdelor.wwj.presenters.RequestBackInfo;
import com.galdelor.wwj.presenters.viewinface.FeedbackView;
import com.galdelor.wwj.presenters.viewinface.UploadView;
import com.galdelor.wwj.utils.AppLog;
import com.galdelor.wwj.utils.NetUtils;
import com.galdelor.wwj.views.customviews.BaseActivity;
import com.galdelor.wwj.views.customviews.ImageText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The user's feedback from the user center: a text and, if chosen, a picture. The picture is
 * uploaded first (sign, then upload) and the feedback is sent with its URL; without a picture the
 * feedback is sent at once. The screen closes once the server has taken the feedback.
 */
public class ActivityFBSuggest extends BaseActivity implements FeedbackView, UploadView {
    private static final String TAG = ActivityFBSuggest.class.getSimpleName();

    /**
     * Feedback type of a suggestion; ActivityFBRepair sends room repairs as type 1.
     */
    private static final int FEEDBACK_TYPE_SUGGEST = 2;
    private static final int REQUEST_PICK_PIC = 1;
    /**
     * Longest side, in pixels, of the picture as previewed here.
     */
    private static final int PREVIEW_SIZE = 240;

    private EditText mInputET = null;
    private ImageView mPicIV = null;
    private View mSubmitBtn = null;
    private FeedbackHelper mHelper = null;
    private UploadHelper mUploadHelper = null;

    /**
     * Local copy of the chosen picture; empty while none is chosen.
     */
    private String mPicPath = "";
    private String mFBContentStr = "";
    /**
     * True from the sign request until the upload's result; only the first result is taken.
     */
    private boolean mIsUploading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_act_fb_suggest);
        mHelper = new FeedbackHelper(this);
        mUploadHelper = new UploadHelper(this, this);
        initViews();
    }

    private void initViews() {
        ImageText titleBar = (ImageText) findViewById(R.id.fb_suggest_title_bar_it);
        titleBar.findViewById(R.id.layout_back_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mInputET = (EditText) findViewById(R.id.fb_suggest_input_content_et);

        mPicIV = (ImageView) findViewById(R.id.fb_suggest_add_pic_iv);
        mPicIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intent, REQUEST_PICK_PIC);
                }
            }
        });

        mSubmitBtn = findViewById(R.id.fb_suggest_btn_submit);
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });
    }

    private void submitFeedback() {
        mFBContentStr = mInputET.getText().toString().trim();
        if (mFBContentStr.isEmpty()) {
            Toast.makeText(this, getString(R.string.views_fb_suggest_empty_tips), Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled until the feedback is taken or has failed, so one tap sends one feedback.
        mSubmitBtn.setEnabled(false);
        if (!mPicPath.isEmpty()) {
            mIsUploading = true;
            mUploadHelper.getTXCosSignFromServer(mUploadHelper.createNetUrl());
        } else {
            mHelper.feedbackToServer(FEEDBACK_TYPE_SUGGEST, mFBContentStr, "", "");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_PICK_PIC != requestCode || RESULT_OK != resultCode || null == data || null == data.getData()) {
            return;
        }
        // The picture is copied into the app's cache, so the upload reads a file of its own.
        File picFile = new File(getCacheDir(), "fb_suggest_pic");
        try {
            copyToFile(data.getData(), picFile);
        } catch (IOException e) {
            AppLog.e(TAG, "copy picture failed: " + e);
            Toast.makeText(this, getString(R.string.views_fb_suggest_pic_fail_tips), Toast.LENGTH_SHORT).show();
            return;
        }
        mPicPath = picFile.getAbsolutePath();
        mPicIV.setImageBitmap(decodePreview(mPicPath));
    }

    private void copyToFile(Uri uri, File file) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        if (null == in) {
            throw new IOException("no stream for " + uri);
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Decodes the picture scaled down by a power of two to about PREVIEW_SIZE; for example a
     * 4000x3000 photo is decoded at 1/16, 250x187.
     */
    private Bitmap decodePreview(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= PREVIEW_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    private void onSubmitFailed(String tips) {
        Toast.makeText(this, tips, Toast.LENGTH_SHORT).show();
        mSubmitBtn.setEnabled(true);
    }

    @Override
    public void getTXCosSignResult(RequestBackInfo info) {
        if (NetUtils.isNetResultError(this, info)) {
            mIsUploading = false;
            onSubmitFailed(info.getResultErrorDescInfo());
        } else {
            mUploadHelper.uploadCover(mPicPath);
        }
    }

    @Override
    public void onUploadProcess(int progress) {
        AppLog.d(TAG, "onUploadProcess: " + progress);
    }

    @Override
    public void onUploadResult(int code, String url) {
        AppLog.d(TAG, "onUploadResult->code: " + code + ";url:" + url);
        if (!mIsUploading) {
            return;
        }
        mIsUploading = false;
        if (0 == code) {
            mHelper.feedbackToServer(FEEDBACK_TYPE_SUGGEST, mFBContentStr, "", url);
        } else {
            onSubmitFailed(getString(R.string.views_fb_suggest_upload_fail_tips));
        }
    }

    @Override
    public void showFeedbackResult(int mode, RequestBackInfo info) {
        if (NetUtils.isNetResultError(this, info)) {
            onSubmitFailed(info.getResultErrorDescInfo());
        } else {
            Toast.makeText(this, getString(R.string.views_fb_suggest_suc_tips), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onDestroy() {
        mHelper.onDestory();
        mUploadHelper.onDestory();
        super.onDestroy();
    }
}
