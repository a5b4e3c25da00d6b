/*
 * Copies the launching Intent's "imageUrl" string extra into PreviewImageActivity's imageUrl field
 * during ARouter @Autowired injection.
 */
package com.torrenix.baiji.image

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 从路由 Intent 中注入 @Autowired 参数
 */
class `PreviewImageActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        this.serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        // The unchecked cast fails with ClassCastException for any other target type.
        val previewImageActivity = target as PreviewImageActivity
        // If the extra is absent, the field becomes null.
        previewImageActivity.imageUrl = previewImageActivity.intent.getStringExtra("imageUrl")
    }
}
