/*
 * Uploads a local image to a Tencent COS bucket and reports progress and outcome to the view on
 * the main thread. It also fetches the upload signature from the server. getTXCosSignFromServer
 * runs a task that stores the sign in UserInfoModel and reports to the view. uploadCover then
 * queues the file path on a background HandlerThread, where doUploadCover reads the sign, builds
 * the put request and posts listener events to mMainHandler, which calls the view. The sign must
 * be stored before uploadCover runs, or the upload stops with a toast. The remote path in
 * mCosNetFilePath is created once and shared by later uploads.
 */
package com.galdelor.wwj.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.galdelor.wwj.R;
import com.galdelor.wwj.model.HelpDataModel;
import com.galdelor.wwj.model.UserInfoModel;
import com.galdelor.wwj.presenters.Presenter;
import com.galdelor.wwj.presenters.RequestBackInfo;
import com.galdelor.wwj.presenters.viewinface.UploadView;
import com.galdelor.wwj.utils.AppLog;
import com.galdelor.wwj.utils.NetUtils;
import com.tencent.cos.COSClient;
import com.tencent.cos.COSClientConfig;
import com.tencent.cos.common.COSEndPoint;
import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;
import com.tencent.cos.task.listener.IUploadTaskListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UploadHelper extends Presenter{
    private static final String TAG = UploadHelper.class.getSimpleName();

	private Context mContext;
	private UploadView mView;
	
	private CosSignTask mTask;
	
	private final String bucket="zww";//zww用户文件夹图片和封面：Bucket名称
	private final String appid="YOUR_COS_APP_ID";//应用程序APPID
	
	/**
	 * Main-thread message codes. MAIN_CALL_BACK carries a result code in arg1, 0 on success, and a
	 * URL or message in obj. MAIN_PROCESS carries a percentage in arg1.
	 */
	private static final int MAIN_CALL_BACK = 1;
	private static final int MAIN_PROCESS = 2;
	/**
	 * Shares the value 1 with MAIN_CALL_BACK, but the two go to different handlers, so they never
	 * meet in one switch.
	 */
	private static final int THREAD_UPLAOD = 1;
	
	/**
	 * Empty until createNetUrl or the first upload sets it, after which every upload reuses the
	 * same remote path.
	 */
	private String mCosNetFilePath = "";
	private HandlerThread mThread;
	private Handler mHandler;
	private Handler mMainHandler;
	public UploadHelper(Context context, UploadView uploadView){
		mContext = context;
		mView = uploadView;
		
		// One looper thread means queued uploads run one at a time, in the order uploadCover
		// posted them.
		mThread = new HandlerThread("upload");
		mThread.start();
		
		// Runs doUploadCover on the upload thread. The temp argument is not read there.
		mHandler = new Handler(mThread.getLooper(), new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case THREAD_UPLAOD:
					doUploadCover((String)msg.obj, true);
					break;
				}
				return false;
			}
		});
		
		mMainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				AppLog.d(TAG, "handleMessage id:" + msg.what);
				switch (msg.what) {
				case MAIN_CALL_BACK:
					// The null checks matter because messages queued before onDestory can still
					// arrive after mView is cleared.
					if(mView != null)
						mView.onUploadResult(msg.arg1, (String)msg.obj);
					break;
				case MAIN_PROCESS:
					if(mView != null)
						mView.onUploadProcess(msg.arg1);
					break;
				}
				return false;
			}
		});
	}
	
	public String createNetUrl(){
		// Produces a path of the form "feedback/<userID>_<millis>.jpg". The time suffix keeps two
		// uploads by one user from colliding when this is called before each upload.
		mCosNetFilePath = "feedback/" + UserInfoModel.getInstance().getUserID() + "_" + System.currentTimeMillis() + ".jpg";
		return mCosNetFilePath;
	}
	
	private void doUpdateSig(){
		
	}
	
	/**
	 * Returns true only when the source exists and the whole copy finishes. It returns false for a
	 * missing source or any exception. try-with-resources closes both streams even when a read or
	 * write fails.
	 */
	public boolean copyFile(String oldPath, String newPath){
		boolean re=false;
		try {
			int bytesum = 0;
			int byteread = 0;
			File oldFile = new File(oldPath);
			if(oldFile.exists()){
				try (InputStream inStream = new FileInputStream(oldPath);
						FileOutputStream fs = new FileOutputStream(newPath)) {
					byte[] buffer = new byte[1444];
					while ((byteread = inStream.read(buffer))!=-1) {
						bytesum += byteread;
						System.out.println(bytesum);
						fs.write(buffer,0,byteread);
					}
				}
				re = true;
			}
		} catch (Exception e) {
			AppLog.e(TAG, "copy file failed!");
			e.printStackTrace();
		}
		return re;
	}
	
	private void doUploadCover(String cover, boolean temp){
		//get temp cos sign from user info model
		String sign = UserInfoModel.getInstance().getTXCosSign();
		// Without a stored sign the upload stops here, and no result message is sent to the view.
		if(TextUtils.isEmpty(sign)){
			Toast.makeText(mContext, mContext.getString(R.string.get_upload_pic_cos_sign_failed), Toast.LENGTH_SHORT).show();
			return;
		}
		
		String url = cover;
		// On devices whose manufacturer is "Xiaomi", the file actually uploaded is a copy at the
		// original path plus "_tmp".
		if("Xiaomi".equals(Build.MANUFACTURER)){
			String tempCover = cover + "_tmp";
			copyFile(cover, tempCover);
			url = tempCover;
		}
		
		COSClientConfig config = new COSClientConfig();
        config.setEndPoint(COSEndPoint.COS_SH);
        COSClient cos = new COSClient(mContext, appid, config, null);

        AppLog.d(TAG, "upload cover: " + url);
        // A path is generated only when none exists yet, so a caller that wants a fresh name must
        // call createNetUrl itself.
        if(mCosNetFilePath == null || mCosNetFilePath.isEmpty()){
        	createNetUrl();
        }
        
        PutObjectRequest put = new PutObjectRequest();
        put.setBucket(bucket);
        put.setCosPath(mCosNetFilePath);
        put.setSrcPath(url);
        put.setSign(sign);
        
        IUploadTaskListener listener = new IUploadTaskListener() {
			
			@Override
			public void onSuccess(COSRequest request, COSResult cosResult) {
				PutObjectResult result = (PutObjectResult)cosResult;
				if (result != null) {
					AppLog.d(TAG, "upload succeed: " + result.url);
					Message msg = new Message();
					msg.what = MAIN_CALL_BACK;
					// 0 tells the view the upload succeeded, and obj carries the source URL from
					// the COS result.
					msg.arg1 = 0;
					msg.obj = result.source_url;
					mMainHandler.sendMessage(msg);
				}
			}
			
			@Override
			public void onProgress(COSRequest request, long finish_num, long total_num) {
				AppLog.d(TAG, "onUploadProgress: "+finish_num+"/"+total_num);
				Message msg = new Message();
				msg.what = MAIN_PROCESS;
				// The percentage is computed in long before narrowing, so 512 finished of 2048
				// gives 25.
				msg.arg1 = (int) (finish_num*100/total_num);
				mMainHandler.sendMessage(msg);
			}
			
			@Override
			public void onFailed(COSRequest request, COSResult result) {
				AppLog.e(TAG, "upload error code: " + result.code + " msg:" + result.msg);
				Message msg = new Message();
				msg.what = MAIN_CALL_BACK;
				// The COS error code and message are passed through unchanged as the view's result
				// code and text.
				msg.arg1 = result.code;
				msg.obj = result.msg;
				mMainHandler.sendMessage(msg);
			}
			
			@Override
			public void onCancel(COSRequest request, COSResult result) {
				String errorMsg = "上传出错："+ " ret =" + result.code+"; msg ="+result.msg;
		        AppLog.e(TAG, errorMsg);

			}
		};
        put.setListener(listener);
		// A non-zero code from putObject is reported as -1 with the fixed text "upload failed".
		PutObjectResult rsp = cos.putObject(put);
		if (rsp.code != 0) {
			Message msg = new Message();
			msg.what = MAIN_CALL_BACK;
			msg.arg1 = -1;
			msg.obj = "upload failed";
			mMainHandler.sendMessage(msg);
		}
		
	}
	
	/**
	 * Returns at once; the upload itself runs later on the upload thread.
	 */
	public void uploadCover(String cover){
		Message msg = new Message();
		msg.what = THREAD_UPLAOD;
		msg.obj = cover;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onDestory() {
		mView = null;
		mTask = null;
		mContext = null;
		// Drops a queued upload, which would otherwise run with the cleared context.
		mThread.quit();
	}

	/**
	 * filePath is passed as params[0] to the sign request.
	 */
	public void getTXCosSignFromServer(final String filePath){
		mTask = new CosSignTask();
		mTask.execute(filePath);
	}
	
	class CosSignTask extends AsyncTask<String, Void, RequestBackInfo> {
		@Override
		protected RequestBackInfo doInBackground(String... params) {
			return requestTXCosSign(params);
		}

		@Override
		protected void onPostExecute(RequestBackInfo backinfo) {
			handleTXCosSignResult(backinfo);
		}
		
		protected RequestBackInfo requestTXCosSign(String... params){
			// The file path is handed to the model's sign request as its only argument.
			return HelpDataModel.getInstance().getTXCosSignFromSever(params[0]);
		}
		
		protected void handleTXCosSignResult(RequestBackInfo result){
			if(result != null){
				String resultStr = result.getResultInfo();
				// A blank body or the text "null" returns before the view callback below.
				if(resultStr.isEmpty() || resultStr.equals("null")){
					return;
				}
				
				try{
					JSONTokener jsonTokener = new JSONTokener(resultStr);
					JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
					
					int ret = jsonObject.getInt("ErrorCode");
					boolean bSuccess = (ret == 0)?true:false;
					result.setResultCode(ret);
					
					if(bSuccess){
						// The sign is replaced only when Data is present, so a success reply
						// without Data leaves any older sign in place. A missing "Sign" key throws
						// and is reported as -1.
						if(!jsonObject.isNull("Data")){
							JSONObject josnData = NetUtils.getResultDataJsonObject(jsonObject);
							UserInfoModel.getInstance().setTXCosSign(josnData.getString("Sign"));
						}
					}else{
						//ret is not success !
						String errorstr = jsonObject.getString("ErrorDesc");
						if(!errorstr.isEmpty() && !errorstr.equals("null")){
							result.setResultErrorDescInfo(errorstr);
						}
					}
				}catch(JSONException e){
					e.printStackTrace();
					result.setResultCode(-1);
				}

				// The view is told for success and error codes alike, and of a parse error as a
				// failure from the catch above. A blank body gives no callback.
				if(mView != null){
					mView.getTXCosSignResult(result);
				}
			}
		}
	}

}
