/*
 * Uploads a local file to cloud object storage under a generated "client_log/..." path and reports
 * the outcome to an UploadView. A sign must be stored first: getTXCosSignFromServer runs
 * CosSignTask, whose result handler saves the sign in UserInfoModel, where doUploadCover reads it.
 * uploadCover queues the file path on a private "upload" HandlerThread, where the upload runs. The
 * COS listener callbacks then pass results and percentages through a main-looper Handler to the
 * view. onDestory drops the view and stops the worker thread.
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

public class UploadLogHelper extends Presenter {
    private static final String TAG = UploadLogHelper.class.getSimpleName();
    private final String bucket = "zww";
    private final String appid = "YOUR_COS_APP_ID";
    private UploadView mView;
    /**
     * Remote object path. It stays empty until createNetUrl runs, and once set it is reused by
     * every later upload until createNetUrl is called again.
     */
    private String mCosNetFilePath="";
    private String mRoomID="";
    private Context mContext;
    /**
     * THREAD_UPLAOD is handled only by the worker handler, and MAIN_CALL_BACK and MAIN_PROCESS
     * only by the main handler, so THREAD_UPLAOD and MAIN_CALL_BACK can share the value 1 without
     * clashing.
     */
    private static final int THREAD_UPLAOD = 1;
    private static final int MAIN_CALL_BACK = 1;
    private static final int MAIN_PROCESS = 2;

    private Handler mHandler;
    private Handler mMainHandler;
    private HandlerThread mThread;
    private CosSignTask mTask;

    public UploadLogHelper(Context context,UploadView view){
        mContext = context;
        mView = view;

        // The thread must be started before getLooper is called, because the worker Handler below
        // is bound to its looper.
        mThread = new HandlerThread("upload");
        mThread.start();
        mHandler = new Handler(mThread.getLooper(),new Handler.Callback(){

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what){
                    case THREAD_UPLAOD:
                        doUploadCover((String) msg.obj,true);
                        break;
                }
                return false;
            }
        });

        // Worker-thread callbacks reach the view only through this handler, so UploadView methods
        // run on the main thread. The mView null checks drop any result that arrives after
        // onDestory.
        mMainHandler = new Handler(Looper.getMainLooper(),new Handler.Callback(){

            @Override
            public boolean handleMessage(Message msg) {
                AppLog.d(TAG,"handleMessage id:"+msg.what);
                switch (msg.what){
                    case MAIN_CALL_BACK:
                        if(mView!=null){
                            // arg1 is 0 on success, the COS error code on listener failure, or -1
                            // when putObject returns a nonzero code. obj carries the source URL or
                            // an error message.
                            mView.onUploadResult(msg.arg1, (String) msg.obj);
                        }
                        break;
                    case MAIN_PROCESS:
                        if(mView!=null){
                            mView.onUploadProcess(msg.arg1);
                        }
                        break;
                }
                return false;
            }
        });
    }
    public String createNetUrl(){
        // Example: user ID "42", room ID "7" and current millis t give "client_log/42_t_7.txt". An
        // empty room ID gives "client_log/42_t_.txt".
        mCosNetFilePath =  "client_log/"+ UserInfoModel.getInstance().getUserID()+"_"+System.currentTimeMillis()+"_"+mRoomID+".txt" ;
        return mCosNetFilePath;
    }
    /**
     * The room ID is only stored here and takes effect the next time createNetUrl builds a path.
     */
    public void RefreshRoomIDInfo(String roomID)
    {
        mRoomID = roomID;
    }
    private void doUpdateSig(){

    }

    /**
     * Returns false when the source file is absent or when any exception occurs while opening,
     * reading or writing. Otherwise it returns true after copying in chunks of up to 1444 bytes.
     * FileOutputStream overwrites an existing target, and try-with-resources closes both streams.
     */
    public boolean copyFile(String oldPath, String newPath) {
        boolean isok = true;
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                try (InputStream inStream = new FileInputStream(oldPath); //读入原文件
                        FileOutputStream fs = new FileOutputStream(newPath)) {
                    byte[] buffer = new byte[1444];
                    while ( (byteread = inStream.read(buffer)) != -1) {
                        bytesum += byteread; //字节数 文件大小
                        System.out.println(bytesum);
                        fs.write(buffer, 0, byteread);
                    }
                }
            } else {
                isok = false;
            }
        }
        catch (Exception e) {
            AppLog.e(TAG,"copy file failed!");
            e.printStackTrace();
            isok = false;
        }
        return isok;
    }

    /**
     * Runs on the "upload" thread. Without a stored sign it shows a toast and returns, and the
     * view gets no callback.
     */
    private void doUploadCover(String cover,boolean ismsg){
        String txCloudSign = UserInfoModel.getInstance().getTXCosSign();
        if (TextUtils.isEmpty(txCloudSign)) {
            Toast.makeText(mContext, mContext.getString(R.string.get_upload_pic_cos_sign_failed), Toast.LENGTH_SHORT).show();
            return;
        }
//对于小米手机，先复制出缓存文件再上传
        if("Xiaomi".equals(Build.MANUFACTURER))
        {
            // The upload then reads from a sibling file with "_tmp" appended. The result of
            // copyFile is not checked here.
            String tmpCover = cover + "_tmp";
            copyFile(cover, tmpCover);
            cover = tmpCover;
        }
        //初始化上传参数
        COSClientConfig config = new COSClientConfig();
        config.setEndPoint(COSEndPoint.COS_SH);

            //初始化上传客户端
            COSClient cos = new COSClient(mContext,
                    appid,
                    config,
                    null);
        AppLog.d(TAG,"upload cover: "+cover);
        // A path is built only on first use, so repeated uploads write to the same remote path
        // until createNetUrl is called again.
        if(mCosNetFilePath==null || mCosNetFilePath.isEmpty()) {
            createNetUrl();
        }
        //构造上传请求
        PutObjectRequest putObjectRequest = new PutObjectRequest();
        putObjectRequest.setBucket(bucket);
        putObjectRequest.setCosPath(mCosNetFilePath);
        putObjectRequest.setSrcPath(cover);
        putObjectRequest.setSign(txCloudSign);

        putObjectRequest.setListener(new IUploadTaskListener() {
            @Override
            public void onSuccess(COSRequest cosRequest, COSResult cosResult) {
                PutObjectResult result = (PutObjectResult) cosResult;
                if (result != null) {
                    AppLog.d(TAG, "upload succeed: "+result.url);
                    Message task = new Message();
                    task.what = MAIN_CALL_BACK;

                    task.arg1 = 0;
                    task.obj = result.source_url;
                    mMainHandler.sendMessage(task);

                }
            }

            @Override
            public void onFailed(COSRequest cosRequest, COSResult cosResult) {
                AppLog.e(TAG,"upload error code: "+cosResult.code+" msg:"+cosResult.msg);

                Message task = new Message();
                task.what = MAIN_CALL_BACK;

                task.arg1 = cosResult.code;
                task.obj = cosResult.msg;
                mMainHandler.sendMessage(task);
            }

            @Override
            public void onProgress(COSRequest cosRequest, long current, long total) {
                AppLog.d(TAG, "onUploadProgress: "+(current)+"/"+total);
                Message task = new Message();
                task.what = MAIN_PROCESS;
                // The multiplication is done in long before dividing, so large byte counts do not
                // overflow. For example, 512 of 2048 bytes gives 25.
                task.arg1 = (int) ((current * 100)/total);
                mMainHandler.sendMessage(task);
            }

            @Override
            public void onCancel(COSRequest cosRequest, COSResult cosResult) {
                String err = "上传出错： ret =" + cosResult.code + "; msg =" + cosResult.msg;
                AppLog.e(TAG,err);
            }
        });

        //执行上传操作
        PutObjectResult putObjectResult = cos.putObject(putObjectRequest);
        // A nonzero code returned directly by putObject reaches the view as -1 with a fixed
        // message.
        if(putObjectResult.code != 0) {
            Message task = new Message();
            task.what = MAIN_CALL_BACK;
            task.arg1 = -1;
            task.obj = "upload failed";
            mMainHandler.sendMessage(task);
        }
    }

    /**
     * This only queues the path on the worker handler; the upload itself runs later on the
     * "upload" thread.
     */
    public void uploadCover(String cover){
        Message message = new Message();
        message.what = THREAD_UPLAOD;
        message.obj = cover;
        mHandler.sendMessage(message);
    }
    @Override
    public void onDestory() {
        mView = null;
        mTask=null;
        mContext = null;
        //丢弃排队的上传，否则它会用到已清空的context
        mThread.quit();
    }


    /**
     * Each call creates a new CosSignTask and keeps it in mTask. The network request runs in
     * doInBackground, and the parsing runs in onPostExecute on the main thread.
     */
    public void getTXCosSignFromServer(String info) {
        mTask = new CosSignTask();
        mTask.execute(info);
    }

    class CosSignTask extends AsyncTask<String, Integer, RequestBackInfo> {

        @Override
        protected RequestBackInfo doInBackground(String... strings) {
            return requestTXCosSign(strings);
        }

        @Override
        protected void onPostExecute(RequestBackInfo backParam) {
            handleCosSignResult(backParam);
        }
        protected RequestBackInfo requestTXCosSign(String... strings) {
            return HelpDataModel.getInstance().getTXCosSignFromSever(strings[0]);
        }
        /**
         * The reply is parsed, and the view told, only when the info is non-null and its result
         * text is neither empty nor the literal "null"; otherwise the view is never told.
         * ErrorCode becomes the result code. Code 0 with a Data field stores Data's "Sign" for
         * doUploadCover, and a nonzero code copies ErrorDesc unless it is empty or "null". A JSON
         * error sets the code to -1 before the view is notified.
         */
        protected void handleCosSignResult(RequestBackInfo resultbackInfo) {
            if (resultbackInfo != null) {
                String result = resultbackInfo.getResultInfo();
                if ((!result.isEmpty()) && (!result.equals("null"))) {
                    try {
                        JSONTokener jsonParser = new JSONTokener(result);
                        JSONObject paramJsonObject = (JSONObject) jsonParser.nextValue();
                        int errorCode = paramJsonObject.getInt("ErrorCode");
                        boolean isSucess = false;
                        if (0 == errorCode)
                            isSucess = true;
                        resultbackInfo.setResultCode(errorCode);
                        if (isSucess) {
                            if (!paramJsonObject.isNull("Data")) {
                                paramJsonObject = NetUtils.getResultDataJsonObject(paramJsonObject);
                                UserInfoModel.getInstance().setTXCosSign(paramJsonObject.getString("Sign"));
                            }
                        } else {
                            String errorInfo = paramJsonObject.getString("ErrorDesc");
                            if (!errorInfo.isEmpty() && (!errorInfo.equals("null"))) {
                                resultbackInfo.setResultErrorDescInfo(errorInfo);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        resultbackInfo.setResultCode(-1);
                    }

                    if (mView != null) {
                        mView.getTXCosSignResult(resultbackInfo);
                    }
                }
            }
        }
    }
}
