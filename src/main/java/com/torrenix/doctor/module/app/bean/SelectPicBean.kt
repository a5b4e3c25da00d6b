package com.torrenix.doctor.module.app.bean

import com.luck.picture.lib.entity.LocalMedia

import java.io.Serializable

/**
 * 图片或视频对象
 */
class SelectPicBean : LocalMedia(), Serializable
