/*
 * Bundles selected pictures, selected patients and message text, all nullable and starting null;
 * as a Serializable, its list elements must serialize too.
 */
package com.torrenix.doctor2.module.comm.bean

import com.torrenix.basics.roomDB.Patient
import com.luck.picture.lib.entity.LocalMedia

import java.io.Serializable

class SaveGroupMessageContent : Serializable {
    var selectedPictureList: List<LocalMedia>? = null
    var patientSelectedList: List<Patient>? = null
    var contentString: String? = null
}
