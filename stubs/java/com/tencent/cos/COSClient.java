// Stand-in for the cloud storage client: a small working replacement that keeps uploads on this
// machine. putObject copies the source file to <folder>/<cos path>, the folder being the system
// property "wwj.cos.dir" (default: "cos" in the app's files dir), and reports the stored copy's
// file: URL. It runs on the caller's thread and tells the request's listener before it returns.
package com.tencent.cos;

import android.content.Context;
import android.net.Uri;

import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class COSClient {

    private final File mRoot;

    public COSClient(Context context, String appid, COSClientConfig config, String persistenceId) {
        String dir = System.getProperty("wwj.cos.dir", "");
        mRoot = dir.isEmpty() ? new File(context.getFilesDir(), "cos") : new File(dir);
    }

    /** Stores the file; a source that cannot be read fails the upload (code -1). */
    public PutObjectResult putObject(PutObjectRequest request) {
        PutObjectResult result = new PutObjectResult();
        File dest = new File(mRoot, request.getCosPath());
        try {
            byte[] data = Files.readAllBytes(new File(request.getSrcPath()).toPath());
            Files.createDirectories(dest.getParentFile().toPath());
            Files.write(dest.toPath(), data);
            // Progress is told only for a file with content: listeners divide by the total.
            if (data.length > 0) {
                request.getListener().onProgress(request, data.length, data.length);
            }
            result.url = Uri.fromFile(dest).toString();
            result.source_url = result.url;
            request.getListener().onSuccess(request, result);
        } catch (IOException e) {
            result.code = -1;
            result.msg = "store failed: " + e;
            request.getListener().onFailed(request, result);
        }
        return result;
    }
}
