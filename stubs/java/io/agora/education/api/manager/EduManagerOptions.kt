// Stand-in for Agora's EduSDK: who uses the SDK (app id, user) and its settings.
package io.agora.education.api.manager

import android.content.Context

class EduManagerOptions(val context: Context, val appId: String, val userUuid: String, val userName: String) {
    var customerId: String? = null
    var customerCertificate: String? = null
    var logFileDir: String? = null
    var tag: Int = 0
}
