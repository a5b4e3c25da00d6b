/*
 * Holds the signed-in doctor's session in one process-wide object: the user record, cookie tokens,
 * doctor profile, IM signature, third-party id and a per-user saved group message. Most of these
 * are cached in a field and mirrored to KvStore under their own key. Most getters read the field
 * first, then KvStore, and fall back to an empty bean, so callers need no null check.
 * onLoginSuccess2 marks the user logged in and saves it, which also rewrites the cookie from the
 * user's tokens. It then checks the BJCA certificate against the stored phone and sets the push
 * alias, and enterHome routes to the ad screen or the main screen. logout2 undoes this with IM
 * logout, push alias removal, resetUser and a null cookie.
 */
package com.torrenix.doctor.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import cn.org.bjca.sdk.core.kit.BJCASDK;

import com.torrenix.basics.base.PatientListViewModel;
import com.torrenix.basics.http.callback.NetListener;
import com.torrenix.basics.http.model.NetworkParam;
import com.torrenix.doctor.constant.EventConstant;
import com.torrenix.doctor.module.app.AdActivity;
import com.torrenix.doctor.module.app.advertising.AdvertisingManager;
import com.torrenix.doctor.module.main.bean.BusinessInfoBean;
import com.torrenix.doctor.module.uc.bean.CookieBean;
import com.torrenix.doctor.module.uc.bean.DoctorInfoBean;
import com.torrenix.doctor.module.uc.bean.UserBean;
import com.torrenix.doctor2.module.MainActivityV2;
import com.torrenix.doctor2.module.auth.OnSuccessListener;
import com.torrenix.doctor2.module.comm.bean.SaveGroupMessageContent;
import com.torrenix.doctor2.utils.ext.LogUploadKt;
import com.torrenix.jpush.JPushManager;
import com.torrenix.library.utils.KvStore;
import com.torrenix.library.utils.log.XLogHelper;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.gjimmanage.GJImClientManager;
import com.tencent.qcloud.tim.uikit.gjimmanage.message.IMEventListener;
import com.tencent.qcloud.tim.uikit.gjimmanage.model.UserSign;

import app.chat.push.ImPushManager;

import io.agora.education.EduApplicationManager;
import io.agora.education.service.bean.response.ThreeUserIdBean;

import analytics.AnalyticsTracker;
import app.common.ToastUtils;
import app.common.EventPoster;

public class UserManager {
    /**
     * Eagerly created singleton that getInstance returns, so every caller shares the cached fields
     * below.
     */
    public static final UserManager instance = new UserManager();
    /**
     * KvStore key for the CookieBean, read lazily by getCookie and overwritten by setCookie, which
     * logout2 calls with null.
     */
    private static String cookieKey = "GJ_MEMBER_COOKIE_V3";
    private static String userInfoKey = "GJ_MEMBER_USER_INFO_V4";

    //存储消息
    private static String savedGroupMessageKey = "KYE_SAVED_GROUP_MESSAGE";
    /**
     * The saved-group-message key above is suffixed with the current userId, so each account has
     * its own entry; the keys from here down are used as they stand.
     */
    private static String doctorInfoKey = "KYE_DOCTOR_USERINFO";
    private static String imUserInfoKey = "KYE_IM_USER_INFO";
    private static String appLaunchKey = "KEY_APP_LAUNCH";
    private static String threeUserInfoKey = "KEY_THREE_USER_INFO";


    /**
     * A null field means "not loaded yet", so the getters fall through to KvStore; businessInfo is
     * never persisted and lives only in memory.
     */
    private CookieBean cookieBean;
    private UserBean user;
    private BusinessInfoBean businessInfo;
    private DoctorInfoBean doctorInfo;
    UserSign userSign;
    private ThreeUserIdBean threeUserId;
    private final String tag = "UserManager";
    /**
     * Logs only network errors, as "[code]message" under the UserManager tag; start and end
     * callbacks do nothing.
     */
    private NetListener netCallback = new NetListener() {
        @Override
        public void onNetStart(NetworkParam netParam) {

        }

        @Override
        public void onNetError(NetworkParam netParam) {
            Log.i(tag, "[" + netParam.errorCode + "]" + netParam.errorMsg);
        }

        @Override
        public void onNetEnd(NetworkParam netParam) {

        }

        @Override
        public boolean isCancel() {
            return false;
        }
    };

    /**
     * True only when the stored user is logged in and its userType matches exactly; getUser
     * returns an empty UserBean when nothing is stored, so no null check is needed.
     */
    public static boolean isUserType(int type) {
        UserBean userBean = UserManager.getInstance().getUser();
        return userBean.isLogin() && userBean.userType == type;
    }

    public static UserManager getInstance() {
        return instance;
    }

    /**
     * NEW_TASK with CLEAR_TASK drops the existing back stack, so Back cannot return to the screens
     * before it; it also reports login status false to ImPushManager.
     */
    private void startMainActivity(Activity activity) {
        Intent intent = new Intent(activity, MainActivityV2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        ImPushManager.onLoginStatusChanged(false);
    }


    public static boolean isLogin2() {
        return UserManager.getInstance().getUser().isLogin();
    }


    /**
     * Copies the user's token fields into the existing cookie (tokenType to grantType,
     * refreshToken to sessionToken, accessToken and token as named) and persists it, so other
     * cookie fields keep their values.
     */
    public void saveUser(UserBean userBean) {
        this.user = userBean;
        KvStore.getInstance(BaseApp.getContext()).putObject(userInfoKey, userBean);
        // Runs on every saveUser call, including the one inside resetUser, whenever userType is
        // not 2.
        if (userBean.userType != 2) {
            AnalyticsTracker.getInstance().track("login_zy_Result_HY_Doc", " doctorId", userBean.userId);
        }
        CookieBean cookie = getCookie();
        if (cookie == null) {
            cookie = new CookieBean();
        }
        CookieBean c = cookie;
        c.grantType = userBean.tokenType;
        c.accessToken = userBean.accessToken;
        c.sessionToken = userBean.refreshToken;
        c.token = userBean.token;
        setCookie(c);
    }

    /**
     * Does nothing if the IM SDK already reports logged in; otherwise logs in with the cached
     * UserSign id and signature, and successListener fires only on this direct success.
     */
    public void imLogin(OnSuccessListener successListener) {
        if (V2TIMManager.getInstance().getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED) {
            V2TIMManager.getInstance().login(getInstance().getUserSign().getImUserId(), getInstance().getUserSign().getUserSig(), new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    if (successListener != null) {
                        successListener.onSuccess();
                    }
                }

                @Override
                public void onError(int code, String desc) {
                    // Error code 6017 additionally posts SDK_INIT before the retry below.
                    if (code == 6017) {
                        EventPoster.postCode(EventConstant.SDK_INIT);
                    }
                    // One-shot listener for the GJImClientManager retry: it removes itself on
                    // either outcome and never calls successListener.
                    GJImClientManager.Companion.getInstance().addEventListener(new IMEventListener() {
                        @Override
                        public void onLoginSuccess() {
                            super.onLoginSuccess();
                            GJImClientManager.Companion.getInstance().removeEventListener(this);
                        }

                        @Override
                        public void onLoginFailed(int errorCode, @Nullable String errorMsg) {
                            super.onLoginFailed(errorCode, errorMsg);
                            GJImClientManager.Companion.getInstance().removeEventListener(this);
                        }
                    });
                    //让其重连
                    GJImClientManager.Companion.getInstance().login();
                }
            });
        }
    }

    //清未发送的消息
    public void clearSavedGroupMessage() {
        // The key uses the current userId, so after resetUser (userId "") this targets a different
        // entry from the one saved while logged in.
        KvStore.getInstance(BaseApp.getContext()).remove2(savedGroupMessageKey + UserManager.getInstance().getUser().getUserId());
    }

    public void clearImUserInfo() {
        this.userSign = null;
        KvStore.getInstance(BaseApp.getContext()).remove2(imUserInfoKey);
    }

    /**
     * Replaces the session with a logged-out placeholder: login false, hasEnter true and an empty
     * userId. Saving it through saveUser also overwrites the cookie tokens with this empty user's
     * fields. It then clears the IM sign and stores an empty doctor profile and a
     * ThreeUserIdBean(1, "", "").
     */
    public void resetUser() {
        this.user = new UserBean();
        user.setLogin(false);
        user.setHasEnter(true);
        user.userId = "";
        saveUser(user);
        clearImUserInfo();
        setDoctorInfo(new DoctorInfoBean());
        setThreeUserId(new ThreeUserIdBean(1, "", ""));
    }

    public BusinessInfoBean getBusinessInfo() {
        if (businessInfo != null) {
            return businessInfo;
        }
        if (businessInfo == null) {
            businessInfo = new BusinessInfoBean();
        }
        return businessInfo;
    }

    /**
     * Callers that change the returned fallback must pass it to setCookie, as saveUser does, or
     * the change is lost.
     */
    public CookieBean getCookie() {
        if (cookieBean != null) {
            return cookieBean;
        }
        cookieBean = KvStore.getInstance(BaseApp.getContext()).getObject(cookieKey, CookieBean.class);
        // an empty fallback is returned but not cached
        return cookieBean == null ? new CookieBean() : cookieBean;
    }

    /**
     * Unlike getCookie, the empty fallback is cached, so later calls return that same instance.
     */
    public DoctorInfoBean getDoctorInfo() {
        if (doctorInfo != null) {
            return doctorInfo;
        }
        doctorInfo = KvStore.getInstance(BaseApp.getContext()).getObject(doctorInfoKey, DoctorInfoBean.class);
        if (doctorInfo == null) {
            doctorInfo = new DoctorInfoBean();
        }
        return doctorInfo;
    }

    /**
     * On every call the doctor's realName and headUrl are copied onto the sign, so name and icon
     * follow the latest setDoctorInfo. These copies are not written back to KvStore.
     */
    public UserSign getUserSign() {
        if (userSign == null) {
            userSign = KvStore.getInstance(BaseApp.getContext()).getObject(imUserInfoKey, UserSign.class);
            if (userSign == null) {
                userSign = new UserSign();
            }
        }
        DoctorInfoBean bean = getDoctorInfo();
        if (bean != null) {
            userSign.setUserName(bean.realName);
            userSign.setUserIcon(bean.headUrl);
        }
        return userSign;
    }

    /**
     * Example: patientId "12" with doctorId 34 gives "P12D34".
     */
    public String buildDoctorKey(String patientId) {
        return "P" + patientId + "D" + getDoctorInfo().doctorId;
    }

    public UserBean getUserInfo() {
        return getUser();
    }

    public UserBean getUser() {
        if (user != null) {
            return user;
        }
        user = KvStore.getInstance(BaseApp.getContext()).getObject(userInfoKey, UserBean.class);
        // A stored userId of "0" is treated as invalid: resetUser persists the placeholder, and
        // setting user to null makes this call return a fresh UserBean. The next call then reloads
        // the placeholder from KvStore.
        if (user != null && TextUtils.equals("0", user.userId)) {
            resetUser();
            clearImUserInfo();
            user = null;
        }
        // an empty fallback is returned but not cached
        return user == null ? new UserBean() : user;
    }

    /**
     * Shows a toast and returns false when not logged in. Type 2 users open AdActivity when a home
     * ad has positionState 1, otherwise MainActivityV2. Other types open the main screen, then
     * report login status true after startMainActivity has reported false. RTC is initialised on
     * every successful entry.
     */
    public boolean enterHome(Activity activity) {
        UserBean userBean = getUser();
        if (!userBean.isLogin()) {
            ToastUtils.showToast(activity, "请先登录");
            return false;
        }
        if (userBean.userType == 2) {
            // 判断是否有广告
            if (AdvertisingManager.getInstance().getHomeADData() != null && 1 == AdvertisingManager.getInstance().getHomeADData().getPositionState()) {
                activity.startActivity(new Intent(activity, AdActivity.class));
            } else {
                // 常规进入
                startMainActivity(activity);
            }
        } else {
            // 其他医生角色
            startMainActivity(activity);
            ImPushManager.onLoginStatusChanged(true);
        }
        EduApplicationManager.getInstance().initRTC(activity.getApplicationContext());
        return true;
    }

    public void markLaunched() {
        KvStore.getInstance(BaseApp.getContext()).putBoolean(appLaunchKey, true);
    }

    /**
     * True until markLaunched has stored the flag, since the read defaults to false.
     */
    public boolean isFirstLaunch() {
        return !KvStore.getInstance(BaseApp.getContext()).getBooleanWithDefault(appLaunchKey, false);
    }

    /**
     * Login flags are set before saveUser so the persisted record carries them. The user's phone
     * must be non-null, because equals is called on it. If a BJCA certificate exists and the
     * stored bjcaPhone differs from that phone, the certificate is cleared. The push alias is set
     * to the doctorId as a string.
     */
    public void onLoginSuccess2(UserBean user) {
        user.setLogin(true);
        user.setNewLogin(true);
        //保存身份信息
        saveUser(user);
        XLogHelper.d("login", "login-:登录成功");

        if (BJCASDK.getInstance().existsCert(BaseApp.getContext())) {
            LogUploadKt.logPostInfo("login->BJC:易网信当前已经存在！");

            if (!UserManager.getInstance().getUser().phone.equals(KvStore.getInstance(BaseApp.getContext()).getString2("bjcaPhone"))) {
                XLogHelper.d("login", "login->BJC:易网信账号信息不匹配 -> loginPhone:" + UserManager.getInstance().getUser().phone + "bjcPhone->" + KvStore.getInstance(BaseApp.getContext()).getString2("bjcaPhone"));
                BJCASDK.getInstance().clearCert(BaseApp.getContext());
            }

        }

        //设置推送Tag
        JPushManager.getInstance().setAlias(BaseApp.getContext(), "" + user.doctorId);
        JPushManager.getInstance().setPushEnabled(true);


    }

    /**
     * userType is read before resetUser, while the logged-in user is still cached; type 2 clears
     * the patient tables. The IM logout result is ignored. setCookie(null) then replaces the
     * placeholder cookie written by resetUser.
     */
    public void logout2() {
        if (getUser().userType == 2) {
            PatientListViewModel.Companion.getPatientListViewModelInstance().clearAllTables();
        }
        //退出IM
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int code, String desc) {

            }
        });
        //关闭推送
        JPushManager.getInstance().deleteAlias(BaseApp.getContext());
        //用户信息
        resetUser();
        //Cookie
        setCookie(null);

    }

    public void logoutAndCleanup(Context context) {
        //退出登录 and 清除信息
        logout2();
        Router.getInstance().openLogin(context);

    }

    /**
     * Has no empty fallback, and the key depends on the current userId, so the result can be null.
     */
    public SaveGroupMessageContent getSavedGroupMessage() {
        return KvStore.getInstance(BaseApp.getContext()).getObject(savedGroupMessageKey + UserManager.getInstance().getUser().getUserId(),
                SaveGroupMessageContent.class);
    }

    /**
     * A null argument empties the in-memory cache, so the next getCookie reads from KvStore again.
     */
    public void setCookie(CookieBean c) {
        this.cookieBean = c;
        KvStore.getInstance(BaseApp.getContext()).putObject(cookieKey, c);
    }

    public void setDoctorInfo(DoctorInfoBean doctorInfo) {
        this.doctorInfo = doctorInfo;
        KvStore.getInstance(BaseApp.getContext()).putObject(doctorInfoKey, doctorInfo);
    }

    public void saveGroupMessage(SaveGroupMessageContent saveMessage) {
        KvStore.getInstance(BaseApp.getContext()).putObject(savedGroupMessageKey + UserManager.getInstance().getUser().getUserId(),
                saveMessage);
    }

    public void setUserSign(UserSign u) {
        this.userSign = u;
        KvStore.getInstance(BaseApp.getContext()).putObject(imUserInfoKey, u);
    }


    /**
     * Persists the third-party id; this class keeps the field but has no getter for it.
     */
    public void setThreeUserId(ThreeUserIdBean u) {
        this.threeUserId = u;
        KvStore.getInstance(BaseApp.getContext()).putObject(threeUserInfoKey, u);
    }
}
