/*
 * Singleton that caches the main pop-up ad record in memory and persists it under its own key.
 * saveCheckMainPopAD writes a new record only when its detailId and businessId differ from the
 * cached one. An unchanged ad therefore keeps its stored hasShow and isLifeShow flags across
 * saves.
 */
package com.torrenix.doctor.module.app.advertising;

import com.torrenix.doctor.app.BaseApp;
import com.torrenix.library.utils.KvStore;

public class MainPopADManager {
    private static MainPopADManager instance = null;
    private static String KYE_ADVERTISING = "GJ_MAIN_DIALOG_DATA_V1";
    private AdvertisBean advertisBean;

    private MainPopADManager() {
    }

    public static MainPopADManager getInstance() {
        if (instance == null) {
            synchronized (MainPopADManager.class) {
                if (instance == null) {
                    instance = new MainPopADManager();
                }
            }
        }
        return instance;
    }

    public AdvertisBean getMainPopADBean() {
        if (advertisBean != null) {
            return advertisBean;
        }

        advertisBean = KvStore.getInstance(BaseApp.getContext()).getObject(KYE_ADVERTISING, AdvertisBean.class);
        if (advertisBean == null) {
            advertisBean = new AdvertisBean();
        }

        return advertisBean;
    }

    public boolean hasShow() {
        AdvertisBean advertisBean = getMainPopADBean();
        // getMainPopADBean never returns null, so this result is just the stored hasShow flag,
        // which is true for a fresh empty bean.
        return advertisBean != null && advertisBean.isHasShow();
    }

    public void saveCheckMainPopAD(AdvertisBean bean, long businessId) {

        // businessId is copied onto the incoming bean before the comparison, because equals needs
        // both ids to match. The caller's bean is changed even when it ends up not being saved.
        bean.businessId = businessId;//需要把businessId的数据保存进去去对比;

        AdvertisBean advertisBean = getMainPopADBean();

        if (advertisBean != null && advertisBean.equals(bean)) {
            return;
        }

        saveMainPopADBean(bean);
    }

    //保存广告
    public void saveMainPopADBean(AdvertisBean advertisBean) {
        this.advertisBean = advertisBean;
        KvStore.getInstance(BaseApp.getContext()).putObject(KYE_ADVERTISING, advertisBean);
    }

    public void setMainPopADBeanLifeShow(boolean isDo) {
        AdvertisBean mainPopADBean = getMainPopADBean();
        mainPopADBean.isLifeShow = isDo;
        saveMainPopADBean(advertisBean);
    }
}
