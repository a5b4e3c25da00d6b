/*
 * Carries one banner's id, link and image path; Gson reads path from the imageUrl key.
 */
package app.banner

import com.google.gson.annotations.SerializedName

data class BannerModelItem(
        var bId: String? = "",
        var link: String? = "",
        @SerializedName("imageUrl")
        var path: String?=""
)
