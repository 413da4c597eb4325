/*
 * Runs the guest login and the app-version fetch off the main thread, and applies the server's
 * JSON reply to shared singletons. Each trigger starts a new LoginTask with a one-element string
 * code. The task's background step picks a LoginDataModel call by that code: "2" is the guest
 * login and "1" the version fetch. Its main-thread step parses the reply, fills UserInfoModel and
 * tells the login view whether the login worked. After onDestory, replies that arrive later still
 * update the models but reach no view.
 */
package com.galdelor.wwj.helper;

import android.content.Context;
import android.os.AsyncTask;

import com.galdelor.wwj.model.LoginDataModel;
import com.galdelor.wwj.model.UserInfoModel;
import com.galdelor.wwj.presenters.Presenter;
import com.galdelor.wwj.presenters.RequestBackInfo;
import com.galdelor.wwj.presenters.viewinface.LoginView;
import com.galdelor.wwj.presenters.viewinface.LogoutView;
import com.galdelor.wwj.utils.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LoginHelper extends Presenter {
    private static final String TAG = LoginHelper.class.getSimpleName();

    private Context mContext;
    private LoginView mLoginView;
    private LogoutView mLogoutView;

    /**
     * Holds the most recently started task; each trigger replaces it, and a task started earlier
     * keeps running on its own.
     */
    private LoginTask loginTask;


    /**
     * With this constructor both views stay null, so replies only update the models and no
     * callback fires.
     */
    public LoginHelper(Context context) {
        mContext = context;
    }

    /**
     * The view given here receives loginSucc and loginFail from handleResult.
     */
    public LoginHelper(Context context, LoginView loginView) {
        mContext = context;
        mLoginView = loginView;
    }

    public LoginHelper(Context context, LogoutView logoutView) {
        mContext = context;
        mLogoutView = logoutView;
    }

    //加载最新的APP版本信息
    private void GetAppVersionFromWeb() {
        // A new task is built on every call because an AsyncTask instance can be executed only
        // once.
        loginTask = new LoginTask();
        // Code "1" selects getAppVersionFromWeb in fetchData and the version branch in
        // handleResult.
        String[] params = {"1"};
        loginTask.execute(params);
    }

    //游客登录
    public void GuestLogin() {
        loginTask = new LoginTask();
        // Code "2" selects the guest-login request and the branch that fills UserInfoModel.
        String[] params = {"2"};
        loginTask.execute(params);
    }

    //微信登录
    public void WXLoginServer() {
        loginTask = new LoginTask();
        // The code is "2", the same as GuestLogin, so this runs the same request and reply
        // handling.
        String[] params = {"2"};
        loginTask.execute(params);
    }

    @Override
    public void onDestory() {
        // Clearing the view lets a task still in flight finish without calling into a destroyed
        // screen, because handleResult checks mLoginView for null.
        mLoginView = null;
        mLogoutView = null;
        mContext = null;
    }

    class LoginTask extends AsyncTask {
        /**
         * Set in fetchData on the worker thread and read later in handleResult on the main thread;
         * it stays 0 until fetchData runs.
         */
        private int requestType = 0;

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast holds because execute is passed a String[], which the raw varargs call
            // forwards as the array itself.
            return fetchData((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((RequestBackInfo) result);
        }

        protected RequestBackInfo fetchData(String... params) {
            // Integer.valueOf throws NumberFormatException on a non-numeric code. For example, "2"
            // becomes 2 and picks the guest-login call.
            requestType = Integer.valueOf(params[0]);
            RequestBackInfo info = null;

            // Any code other than 1 or 2 leaves info null, so handleResult does nothing.
            if (2 == requestType) {
                //游客登录
                info = LoginDataModel.getInstance().getGuestLoginInfoFromServer();
            } else if (1 == requestType) {
                //加载最新的APP版本信息
                info = LoginDataModel.getInstance().getAppVersionFromWeb();
            }

            return info;
        }

        protected void handleResult(RequestBackInfo info) {
            // A null result, from an unknown code or a model call that returned null, ends here
            // without any callback.
            if (info == null) {

            } else {
                String resultInfo = info.getResultInfo();

                // An empty body or the literal text "null" is dropped silently, and the login view
                // is not told.
                if (resultInfo.isEmpty() || resultInfo.equals("null")) {

                } else {

                    try {
                        JSONTokener jsonTokener = new JSONTokener(resultInfo);
                        // The body must be a JSON object, or the cast fails. A missing ErrorCode
                        // or a wrongly typed field throws JSONException; the catch below tells the
                        // login view of a failed login, and nothing of a version request.
                        JSONObject returnParam = (JSONObject) jsonTokener.nextValue();
                        if (2 == requestType) {
                            //游客登录
                            int errorCode = returnParam.getInt("ErrorCode");
                            // 1001: login ok, 1002: newly registered
                            boolean isOk = (1001 == errorCode ||
                                    1002 == errorCode ? true : false);
                            // Set for every reply that gets this far, so a failed login resets the
                            // new-user flag to false.
                            boolean isNewUser = (1002 == errorCode ? true : false);
                            UserInfoModel.getInstance().isNewUsers = isNewUser;
                            // The error code is stored first, so loginFail later reads it back
                            // from info.
                            info.setResultCode(errorCode);

                            if (isOk) {
                                // Each field below is copied only when it is present and not JSON
                                // null; absent keys leave the earlier UserInfoModel values in
                                // place.
                                JSONObject data = NetUtils.getResultDataJsonObject(returnParam);

                                if (!data.isNull("SessionID")) {
                                    UserInfoModel.getInstance().setSessionID(data.getString("SessionID"));
                                }
                                if (!data.isNull("UserID")) {
                                    UserInfoModel.getInstance().setUserID(data.getString("UserID"));
                                }
                                if (!data.isNull("Coin")) {
                                    UserInfoModel.getInstance().setCoin(data.getInt("Coin"));
                                }
                                if (!data.isNull("Score")) {
                                    UserInfoModel.getInstance().setScore(data.getInt("Score"));
                                }
                                if (!data.isNull("InviteCode")) {
                                    UserInfoModel.getInstance().InviteCode = data.getString("InviteCode");
                                }
                                if (!data.isNull("BindInviteCode")) {
                                    UserInfoModel.getInstance().BindInviteCode = data.getString("BindInviteCode");
                                }
                                if (!data.isNull("UnreadEmailCount")) {
                                    UserInfoModel.getInstance().UnreadEmailCount = data.getInt("UnreadEmailCount");
                                }
                                if (!data.isNull("UnreadNewsCount")) {
                                    UserInfoModel.getInstance().UnreadNewsCount = data.getInt("UnreadNewsCount");
                                }
                                if (!data.isNull("InviteCodeBindCount")) {
                                    UserInfoModel.getInstance().InviteCodeBindCount = data.getInt("InviteCodeBindCount");
                                }

                                // Called only after all fields are stored, so the view can read
                                // the updated UserInfoModel.
                                if (mLoginView != null) {
                                    mLoginView.loginSucc();
                                }

                            } else {
                                // ErrorDesc must exist or getString throws (the catch then calls
                                // loginFail); here loginFail is called only when the text is
                                // non-empty and not "null".
                                String errorDesc = returnParam.getString("ErrorDesc");

                                if (errorDesc.isEmpty() || errorDesc.equals("null")) {

                                } else {
                                    info.setResultErrorDescInfo(errorDesc);
                                    if (mLoginView != null) {
                                        mLoginView.loginFail("Module_TLSSDK", info.getResultCode(), info.getResultErrorDescInfo());
                                    }
                                }
                            }

                        } else if (1 == requestType) {
                            //加载最新的APP版本信息
                            LoginDataModel.getInstance().setAppVersionData(returnParam);
                            // The whole reply is stored before this check. A missing or null
                            // "version" sets code 100 and a description, and nothing else acts on
                            // them.
                            if (returnParam.isNull("version")) {
                                info.setResultCode(100);
                                info.setResultErrorDescInfo("未能正确获得最新的版本信息");
                            }

                            if (mLoginView != null) {
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // This overwrites any code already set from ErrorCode. For example, if
                        // ErrorCode 1001 was read and then Coin held text, the code ends as -1.
                        info.setResultCode(-1);
                        if (2 == requestType && mLoginView != null) {
                            mLoginView.loginFail("Module_TLSSDK", info.getResultCode(), info.getResultErrorDescInfo());
                        }
                    }

                }
            }
        }
    }
}
