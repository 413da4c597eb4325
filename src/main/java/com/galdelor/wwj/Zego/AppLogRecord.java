/*
 * Appends diagnostic lines to a per-user, per-day, per-room log file when a server command arrives
 * while the board state from CommandUtil does not match what that command expects. Callers must
 * run init first to fix the log directory. handleLiveRoomServerCMDInfo then parses each command,
 * may switch error logging on, and writes the command together with the current state once logging
 * is on. Each write also stores the file path in the user_info preferences under a user-and-room
 * key, which getUploadLogFileName reads back.
 */
package com.galdelor.wwj.Zego;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galdelor.wwj.model.UserInfoModel;
import com.galdelor.wwj.utils.AppLog;
import com.galdelor.wwj.utils.ToolsUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AppLogRecord {

    private static final String TAG = AppLogRecord.class.getSimpleName();

    private static AppLogRecord sInstance = null;
    //存放日志数据的路径
    private static String mLogPath = null;
    private static SimpleDateFormat mDateFormatYMD = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private static SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private static Date mDate = new Date();

    private Context mContext;
    /**
     * Once set, this stays true until refreshNeedWriteState(false), and until then every command
     * passed in is logged, not just mismatched ones.
     */
    private boolean mIsNeedWrite = false;
    /**
     * Set by each handled command, it picks the log file name and the preference key used by later
     * writes.
     */
    private String  mCurRoomID = "";

    private AppLogRecord() {
    }

    public void init(Context context) {
        // Using the application context avoids holding an activity. mLogPath stays null until this
        // runs, and while it is null writeToFile returns without writing.
        mContext = context.getApplicationContext();
        mLogPath = getFilePath(mContext) + "/Logs";
    }

    //将路径指向SDCard或内部存储器
    private static String getFilePath(Context context) {

        // External app storage is used when media is mounted or the external storage is built-in,
        // and the internal files directory is used otherwise.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            return context.getExternalFilesDir(null).getPath();
        } else {
            return context.getFilesDir().getPath();
        }

    }

    public static AppLogRecord getInstance() {

        if (sInstance == null) {
            synchronized (AppLogRecord.class) {
                if (sInstance == null) {
                    sInstance = new AppLogRecord();
                }
            }
        }
        return sInstance;
    }

    private Map<String, Object> getMapFromJson(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        Gson gson = new Gson();
        // Gson maps into an untyped HashMap, where JSON numbers become Double.
        return gson.fromJson(content, new HashMap<String, Object>().getClass());
    }

    public void handleLiveRoomServerCMDInfo(String roomID, String serverCMDInfo) {
        // Without write permission the command is dropped and mCurRoomID is left unchanged.
        if (!ToolsUtils.checkWritePermission()) return;
        mCurRoomID = roomID;
        Map<String, Object> rspJsonObj = getMapFromJson(serverCMDInfo);
        if (rspJsonObj == null) return;
        // The cmd field must be present and numeric, and the Double cast matches Gson's number
        // type. Example: cmd 272 while the state is anything but Applying starts error logging.
        int cmd = ((Double) rspJsonObj.get("cmd")).intValue();
        BoardState bCurBoardStatus = CommandUtil.getInstance().getCurrentBoardSate();
        if (272 == cmd) {
            if (BoardState.Applying != bCurBoardStatus) {
                StartWriteErrorLog();
            }
        } else if (274 == cmd) {
            if (BoardState.WaitingSequence != bCurBoardStatus) {
                StartWriteErrorLog();
            }
        } else if (258 == cmd) {
            // Code 258 is accepted in two states, WaitingSequence and Ended.
            if (BoardState.WaitingSequence != bCurBoardStatus && BoardState.Ended != bCurBoardStatus) {
                StartWriteErrorLog();
            }
        } else if (273 == cmd) {
            if (BoardState.ConfirmBoard != bCurBoardStatus) {
                StartWriteErrorLog();
            }
        } else if (260 == cmd) {
            if (BoardState.WaitingGameResult != bCurBoardStatus) {
                StartWriteErrorLog();
            }
        }
        // Runs for every command, including codes not checked above, but writes only while error
        // logging is on.
        WriteErrorCMDInfo(serverCMDInfo);
    }

    private void StartWriteErrorLog() {
        refreshNeedWriteState(true);
        writeToFile('d', TAG, "******************** Error Start ********************");
    }

    public void refreshNeedWriteState(boolean need) {
        mIsNeedWrite = need;
    }

    private void WriteErrorCMDInfo(String info) {
        if (mIsNeedWrite) {
            BoardState bCurBoardStatus = CommandUtil.getInstance().getCurrentBoardSate();
            // Prefixes the enum name, as in ConfirmBoard:{...}.
            String value = bCurBoardStatus + ":" + info;
            writeToFile('d', TAG, value);
        }
    }

    public String getUploadLogFileName(String roomID) {
        String key = getLocalLogInfoKey(roomID);
        SharedPreferences preferences = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        return preferences.getString(key, null);
    }

    private String getLocalLogInfoKey(String roomID) {
        StringBuilder sb = new StringBuilder();
        sb.append(UserInfoModel.getInstance().getUserID());
        // roomID must be non-null, and an empty one is left out. Example: user u1 and room r9 give
        // u1_r9_upload_key, and an empty room gives u1_upload_key.
        if (!roomID.isEmpty()) {
            sb.append("_");
            sb.append(roomID);
        }
        sb.append("_upload_key");
        return sb.toString();
    }

    public void saveUploadLogFileName(String roomID, String fileName) {
        String key = getLocalLogInfoKey(roomID);
        SharedPreferences preferences = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String tmpFileName = preferences.getString(key, null);
        // Skips the write when the stored name already matches, and commit writes synchronously.
        if (tmpFileName == null || !tmpFileName.equals(fileName)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, fileName);
            editor.commit();
        }
    }

    private String getLocalWriteLogInfoFileName(String roomID) {
        StringBuilder sb = new StringBuilder();
        sb.append("/log_");
        sb.append(UserInfoModel.getInstance().getUserID());
        sb.append("_");
        // The day comes from the current time, so each calendar day starts a new file.
        sb.append(mDateFormatYMD.format(new Date()));
        if (!roomID.isEmpty()) {
            sb.append("_");
            sb.append(roomID);
        }
        sb.append(".log");
        return sb.toString();
    }

    private void writeToFile(char type, String tag, String msg) {
        if (null == mLogPath) {
            AppLog.e(TAG, "mLogPath == null, not init LogFilePath");
            return;
        }

        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            System.out.println("writeToFile not ready");
            return;
        }
        // Example: user u1 and room r9 give <mLogPath>/log_u1_<yyyy-MM-dd>_r9.log.
        String logPath = mLogPath + getLocalWriteLogInfoFileName(mCurRoomID);
        msg = mDateFormat.format(new Date()) + ": " + type + ": " + tag + ": " + msg + "\n";
        AppLog.e(TAG, "mLogPath:" + logPath + ";" + msg);
        File file = new File(mLogPath);
        // Creates the Logs directory and any missing parents before the file is opened.
        if (!file.exists()) {
            //mkdirs()连续创建多级目录
            file.mkdirs();
        }
        BufferedWriter writer = null;
        try {
            // Opens in append mode, so lines add to the day's file.
            FileOutputStream outStream = new FileOutputStream(logPath, true);
            writer = new BufferedWriter(new OutputStreamWriter(outStream));
            writer.write(msg);
            // Runs only if opening and writing did not throw.
            saveUploadLogFileName(mCurRoomID, logPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    // Closing flushes the buffered line to the file.
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
