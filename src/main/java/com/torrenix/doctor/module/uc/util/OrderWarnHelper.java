/*
 * A lazily created singleton that caches two boolean settings kept in KvStore: the order warning
 * status, which defaults to true, and the cactus status, which defaults to false. Each getter
 * reads storage on its first call only and returns the cached value afterwards. Each setter
 * updates the cache and storage together.
 */
package com.torrenix.doctor.module.uc.util;

import com.torrenix.doctor.app.BaseApp;
import com.torrenix.library.utils.KvStore;

public class OrderWarnHelper {
    private static OrderWarnHelper helper;

    /**
     * The second null check inside the class lock means the instance is created at most once.
     * Later calls return it without taking the lock.
     */
    public static OrderWarnHelper getInstance() {
        if (helper == null) {
            synchronized (OrderWarnHelper.class) {
                if (helper == null) {
                    helper = new OrderWarnHelper();
                }
            }
        }
        return helper;
    }

    private boolean mStatus;
    private boolean isGet;

    /**
     * The first call loads "order_warn_zd" with a default of true. Later calls skip storage, so
     * changes made to the store elsewhere are not seen.
     */
    public boolean getStatus() {
        if(!isGet){
            isGet = true;
            mStatus =    KvStore.getInstance(BaseApp.getContext()).getBooleanWithDefault("order_warn_zd", true);
        }
        return mStatus;
    }

    private boolean mCactus;
    private boolean isGetCactus;

    public boolean getCactus() {
        if(!isGetCactus){
            isGetCactus = true;
            mCactus =    KvStore.getInstance(BaseApp.getContext()).getBooleanWithDefault("app_cactus_status", false);
        }
        return mCactus;
    }

    /**
     * This does not set isGetCactus. If it runs before any getCactus call, the next getCactus
     * re-reads storage, which already holds this same value.
     */
    public void setCactus(boolean cactus) {
        mCactus = cactus;
        KvStore.getInstance(BaseApp.getContext()).putBoolean("app_cactus_status",cactus);
    }

    public void setStatus(boolean status) {
        mStatus = status;
        KvStore.getInstance(BaseApp.getContext()).putBoolean("order_warn_zd",status);
    }
}
