// Stand-in for the cloud storage client: a small working replacement that keeps uploads on this
// machine. putObject copies the source file to <folder>/<cos path>, the folder being the system
// property "wwj.cos.dir" (default: "cos" in the app's files dir, or in java.io.tmpdir without a
// context), and reports the stored copy's file: URL. It runs on the caller's thread and tells the
// request's listener before it returns.
package com.tencent.cos;

import android.content.Context;
import android.net.Uri;

import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;
import com.tencent.cos.task.listener.IUploadTaskListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class COSClient {

    public static final String DIR_PROPERTY = "wwj.cos.dir";

    public static final int CODE_NO_SIGN = -1;
    public static final int CODE_BAD_PATH = -2;
    public static final int CODE_NO_SOURCE = -3;
    public static final int CODE_IO_ERROR = -4;

    private final File mRoot;

    public COSClient(Context context, String appid, COSClientConfig config, String persistenceId) {
        String dir = System.getProperty(DIR_PROPERTY);
        if (dir != null && !dir.isEmpty()) {
            mRoot = new File(dir);
        } else if (context != null) {
            mRoot = new File(context.getFilesDir(), "cos");
        } else {
            mRoot = new File(System.getProperty("java.io.tmpdir"), "cos");
        }
    }

    public PutObjectResult putObject(PutObjectRequest request) {
        PutObjectResult result = new PutObjectResult();
        IUploadTaskListener listener = request.getListener();

        String sign = request.getSign();
        String cosPath = request.getCosPath();
        File src = request.getSrcPath() == null ? null : new File(request.getSrcPath());
        File dest = cosPath == null ? null : new File(mRoot, cosPath);

        if (sign == null || sign.isEmpty()) {
            fail(result, CODE_NO_SIGN, "no sign", request, listener);
        } else if (dest == null || cosPath.isEmpty() || !isInside(mRoot, dest)) {
            fail(result, CODE_BAD_PATH, "bad cos path: " + cosPath, request, listener);
        } else if (src == null || !src.isFile()) {
            fail(result, CODE_NO_SOURCE, "source file not found: " + request.getSrcPath(), request, listener);
        } else {
            try {
                copy(src, dest, request, listener);
                result.code = 0;
                result.msg = "ok";
                result.url = Uri.fromFile(dest).toString();
                result.source_url = result.url;
                if (listener != null) {
                    listener.onSuccess(request, result);
                }
            } catch (IOException e) {
                fail(result, CODE_IO_ERROR, "store failed: " + e.getMessage(), request, listener);
            }
        }
        return result;
    }

    private static void fail(PutObjectResult result, int code, String msg, PutObjectRequest request,
                             IUploadTaskListener listener) {
        result.code = code;
        result.msg = msg;
        if (listener != null) {
            listener.onFailed(request, result);
        }
    }

    private static boolean isInside(File root, File file) {
        try {
            String rootPath = root.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(rootPath);
        } catch (IOException e) {
            return false;
        }
    }

    private static void copy(File src, File dest, PutObjectRequest request, IUploadTaskListener listener)
            throws IOException {
        File parent = dest.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        long total = src.length();
        long done = 0;
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dest);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Progress is told only for a file with content: listeners divide by the total.
                    if (listener != null && total > 0) {
                        listener.onProgress(request, Math.min(done, total), total);
                    }
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
