/*
 * Fills a MeetingListActivity's task field from the "taskInfo" parcelable extra of its launching
 * intent whenever inject is called with that activity.
 */
package com.torrenix.doctor2.module.education;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MeetingListActivity$$ARouter$$Autowired implements ISyringe {

    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        // A target of any other type makes this cast throw ClassCastException.
        MeetingListActivity substitute = (MeetingListActivity)target;
        substitute.task = substitute.getIntent().getParcelableExtra("taskInfo");
    }
}
