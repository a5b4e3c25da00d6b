/*
 * Keeps one process-wide instance that caches two ad records in memory and mirrors each to the
 * key-value store under its own key. Each getter reads the store only while its cached field is
 * empty. Each save method replaces the cached object and writes it through, so later reads return
 * that same object without touching the store.
 */
package com.torrenix.doctor.module.app.advertising;

import com.torrenix.doctor.app.BaseApp;
import com.torrenix.doctor.module.app.bean.HomeAdBean;
import com.torrenix.library.utils.KvStore;

public class AdvertisingManager {
    private static AdvertisingManager instance = null;
    private static String KYE_ADVERTISING = "GJ_ADVERTISING_V1";
    private static String KYE_ADVERTISING_HOME = "GJ_ADVERTISING_V1_Home";
    private AdvertisBean advertisBean;
    private HomeAdBean homeAdBean;

    /**
     * Double-checked lock: the second null test inside the block stops two threads that both
     * passed the first test from each creating an instance.
     */
    public static AdvertisingManager getInstance() {
        if (instance == null) {
            synchronized (AdvertisingManager.class) {
                if (instance == null) {
                    instance = new AdvertisingManager();
                }
            }
        }
        return instance;
    }

    public AdvertisBean getADData() {
        if (advertisBean != null) {
            return advertisBean;
        }

        advertisBean = KvStore.getInstance(BaseApp.getContext()).getObject(KYE_ADVERTISING, AdvertisBean.class);
        // A missing stored value becomes an empty bean, so callers never get null here. Its
        // isValid() is false because it has no image URL.
        if (advertisBean == null) {
            advertisBean = new AdvertisBean();
        }

        return advertisBean;
    }
public HomeAdBean getHomeADData() {
        if (homeAdBean != null) {
            return homeAdBean;
        }

        homeAdBean = KvStore.getInstance(BaseApp.getContext()).getObject(KYE_ADVERTISING_HOME, HomeAdBean.class);

        // Unlike getADData, this can return null when nothing is stored. A null result is read
        // from the store again on every call.
        return homeAdBean;
    }

    //保存广告
    public void saveADBean(AdvertisBean advertisBean) {
        this.advertisBean = advertisBean;
        KvStore.getInstance(BaseApp.getContext()).putObject(KYE_ADVERTISING, advertisBean);
    }

    //保存广告
    public void saveHomeADBean(HomeAdBean advertisBean) {
        this.homeAdBean = advertisBean;
        KvStore.getInstance(BaseApp.getContext()).putObject(KYE_ADVERTISING_HOME, advertisBean);
    }

}
