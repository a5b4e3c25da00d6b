/*
 * Sets task from the Parcelable extra "taskInfo" and parses meetingInfo from the string extra
 * "meetingInfo" through the SerializationService obtained from AppCoreInit. When no such service
 * exists, it logs an error instead.
 */
package com.torrenix.doctor2.module.education

import android.util.Log
import com.alibaba.android.arouter.facade.template.ISyringe as Injector
import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.torrenix.doctor2.module.education.bean.MeetingInfo
import com.torrenix.doctor2.module.mine.bean.Task
import routing.AppCoreInit

// Fills the @Autowired fields of EducationShareActivity from its launch intent.
open class `EducationShareActivity$$ARouter$$Autowired` : Injector {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    // Looked up again on every inject call, replacing any earlier value.
    serializationService = AppCoreInit.getInstance().getService(SerializationService::class.java)
    // Any target other than an EducationShareActivity, including null, makes this cast throw.
    val substitute = target as EducationShareActivity
    substitute.task = substitute.intent.getParcelableExtra("taskInfo")
    // A local copy lets the null check smart-cast the mutable field.
    val serializationService = this.serializationService
    if (serializationService != null) {
      substitute.meetingInfo = serializationService.parseObject(substitute.intent.getStringExtra("meetingInfo"), object : TypeWrapper<MeetingInfo>() {}.type)
    } else {
      // In this branch meetingInfo keeps whatever value it already had.
      Log.e("ARouter::", "You want automatic inject the field 'meetingInfo' in class 'EducationShareActivity' , then you should implement 'SerializationService' to support object auto inject!")
    }
  }
}
