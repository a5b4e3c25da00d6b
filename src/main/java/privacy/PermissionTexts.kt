package privacy

import android.content.Context
import android.text.SpannedString
import app.privacy.PrivacySpans

/** The permission prompt text; isShowVideoUp asks for the camera instead of the album. */
fun createCameraPermissionText(context: Context, isShowVideoUp: Boolean = false): SpannedString =
    PrivacySpans.createCameraPermissionText(context, isShowVideoUp)
