/*
 * Reads, updates and applies the user's postal address off the main thread. Each public call
 * starts a PostMailTask with a string array whose first element, "1", "2" or "3", picks the
 * PostMailDataModel request, and whose later elements are that request's arguments. The
 * main-thread step parses the reply; only a successful read refreshes the stored address. The view
 * method for that code is then called, and the apply callback also gets the parsed reply object.
 */
package com.galdelor.wwj.helper;

import android.os.AsyncTask;

import com.galdelor.wwj.model.PostMailAddressInfo;
import com.galdelor.wwj.model.PostMailDataModel;
import com.galdelor.wwj.presenters.Presenter;
import com.galdelor.wwj.presenters.RequestBackInfo;
import com.galdelor.wwj.presenters.viewinface.PostMailView;
import com.galdelor.wwj.utils.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PostMailHelper extends Presenter {
    private static final String TAG = PostMailHelper.class.getSimpleName();

    private PostMailView mView;
    private PostMailTask mTask;

    public PostMailHelper(PostMailView view) {
        mView = view;
    }

    public void getPostMailFromServer() {
        mTask = new PostMailTask();
        String[] params = {"1"};
        mTask.execute(params);
    }

    public void applyPostMailToServer(String logIDs, PostMailAddressInfo addrInfo) {
        // addrInfo must not be null, since its fields are read while the array is built.
        mTask = new PostMailTask();
        // Element order must match the indexes in fetchData: code, log ids, name, phone,
        // address. "" + logIDs turns a null into the text "null".
        String[] params = {"3", "" + logIDs, addrInfo.UserName, addrInfo.UserPhone, addrInfo.UserAddress};
        mTask.execute(params);
    }

    public void updatePostMailToServer(PostMailAddressInfo addrInfo) {
        mTask = new PostMailTask();
        // The update sends name, phone and address at indexes 1 to 3, with no log ids.
        String[] params = {"2", addrInfo.UserName, addrInfo.UserPhone, addrInfo.UserAddress};
        mTask.execute(params);
    }

    @Override
    public void onDestory() {
        mView = null;
        mTask = null;
    }

    class PostMailTask extends AsyncTask {
        private int requestType = 0;

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchData((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((RequestBackInfo) result);
        }

        protected RequestBackInfo fetchData(String... params) {
            // parseInt throws NumberFormatException on a non-numeric code; the callers here pass
            // only "1", "2" or "3".
            requestType = Integer.parseInt(params[0]);

            RequestBackInfo info = null;

            if (1 == requestType) {
                info = PostMailDataModel.getInstance().getPostAddressFromServer();
            } else if (3 == requestType) {
                info = PostMailDataModel.getInstance().applyPostAddressFromServer(params[1], params[2], params[3], params[4]);
            } else if (2 == requestType) {
                info = PostMailDataModel.getInstance().updatePostAddressFromServer(params[1], params[2], params[3]);
            }
            return info;
        }

        protected void handleResult(RequestBackInfo info) {
            if (info == null) {

            } else {
                String resultInfo = info.getResultInfo();

                if (resultInfo.isEmpty() || resultInfo.equals("null")) {

                } else {

                    // Stays null if parsing throws, so applyPostMailInfo may receive a null reply.
                    JSONObject reply = null;
                    try {
                        JSONTokener jsonTokener = new JSONTokener(resultInfo);
                        JSONObject returnParam = (JSONObject) jsonTokener.nextValue();
                        int errorCode = returnParam.getInt("ErrorCode");
                        boolean isOk = (0 == errorCode ? true : false);
                        info.setResultCode(errorCode);

                        if (isOk) {
                            if (1 == requestType) {
                                // Only the read request stores an address, and only when the
                                // reply's Data key is present and not JSON null; update and apply
                                // change no model state here.
                                if (!returnParam.isNull("Data")) {
                                    JSONObject data = NetUtils.getResultDataJsonObject(returnParam);
                                    PostMailDataModel.getInstance().refreshPostAddressInfo(data);
                                }

                            }

                        } else {
                            String errorDesc = returnParam.getString("ErrorDesc");

                            if (errorDesc.isEmpty() || errorDesc.equals("null")) {

                            } else {
                                info.setResultErrorDescInfo(errorDesc);
                            }
                        }

                        // The view gets the reply object only when all of it was read.
                        reply = returnParam;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // -1 overwrites any ErrorCode read before the failure.
                        info.setResultCode(-1);
                    }

                    // Called after success and failure alike, an unreadable reply included; the
                    // view must check the result code.
                    if (mView != null) {

                        if (1 == requestType) {
                            mView.getPostMailInfo(info);
                        } else if (3 == requestType) {
                            mView.applyPostMailInfo(info, reply);
                        } else if (2 == requestType) {
                            mView.updatePostMailInfo(info);
                        }
                    }
                }
            }
        }
    }
}
