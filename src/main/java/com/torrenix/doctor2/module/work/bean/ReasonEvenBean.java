/*
 * Carries an Activity together with a list of RefuseReasonSelectBean choices, so both can travel
 * as one object. The constructor sets both fields and the getters return the stored references.
 * Holding the Activity keeps it reachable for as long as this object is.
 */
package com.torrenix.doctor2.module.work.bean;

import android.app.Activity;

import com.torrenix.basics.base.BaseActivity;
import com.torrenix.doctor.module.main.bean.RefuseReasonSelectBean;

import java.util.List;

/**
 * 发送拒绝原因的类
 */

public class ReasonEvenBean {

    private Activity activity;
    private List<RefuseReasonSelectBean> reasonSelectBeans;

    public ReasonEvenBean(Activity activity, List<RefuseReasonSelectBean> reasonSelectBeans) {
        this.activity = activity;
        this.reasonSelectBeans = reasonSelectBeans;
    }

    public Activity getActivity() {
        return activity;
    }

    public List<RefuseReasonSelectBean> getReasonSelectBeans() {
        return reasonSelectBeans;
    }

    /**
     * Accepts only a BaseActivity, while the constructor and field take any Activity.
     */
    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void setReasonSelectBeans(List<RefuseReasonSelectBean> reasonSelectBeans) {
        this.reasonSelectBeans = reasonSelectBeans;
    }
}
