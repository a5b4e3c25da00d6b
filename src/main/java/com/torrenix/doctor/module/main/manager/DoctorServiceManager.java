/*
 * Remembers the reception service the doctor last chose, keeping one ReceptionChooseParam cached
 * in memory and persisted in KvStore under the key "LastDoctorService". A read tries the cache
 * first, then the store, and finally a default. A save updates the cache and the store together,
 * so later reads return the saved value without reloading it.
 */
package com.torrenix.doctor.module.main.manager;

import com.torrenix.doctor.app.BaseApp;
import com.torrenix.doctor.module.main.bean.DoctorServiceId;
import com.torrenix.doctor.module.main.view.DialogReceptionChoose;
import com.torrenix.library.utils.KvStore;

public class DoctorServiceManager {
    /**
     * Null until the first read or save; after that it holds the value that reads return.
     */
    private DialogReceptionChoose.ReceptionChooseParam param;
    private static DoctorServiceManager doctorServiceManager;

    /**
     * Creates the shared instance on first use; the creation happens inside a class lock.
     */
    public static DoctorServiceManager getInstance() {
        if (doctorServiceManager == null) {
            synchronized (DoctorServiceManager.class) {
                if (doctorServiceManager == null) {
                    doctorServiceManager = new DoctorServiceManager();
                }
            }
        }
        return doctorServiceManager;
    }

    public DoctorServiceManager() {
    }

    /**
     * 获取选择的上一次选择
     */
    public DialogReceptionChoose.ReceptionChooseParam getLastDoctorServiceParams() {
        // The store is read only while nothing is cached in memory.
        if (param == null) {
            param = KvStore.getInstance(BaseApp.getContext()).getObject("LastDoctorService",DialogReceptionChoose.ReceptionChooseParam.class);
        }
        if (param == null) {
            // With nothing stored, the default is the IM service, marked chosen, with
            // serviceEnable set to 1.
            param = new DialogReceptionChoose.ReceptionChooseParam(DoctorServiceId.IM,true, 1);
        }
        return param;
    }

    /**
     * 保存用户选择的医生服务
     */
    public void saveLastDoctorServiceParams(DialogReceptionChoose.ReceptionChooseParam param) {
        // Passing null clears the cache, so the next read falls back to the store and then to the
        // default.
        this.param = param;
        KvStore.getInstance(BaseApp.getContext()).putObject("LastDoctorService",param);
    }
}
