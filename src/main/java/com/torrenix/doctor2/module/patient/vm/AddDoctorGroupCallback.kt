/*
 * Handles the server reply to a create-group request by publishing an UpdateGroupResult on the
 * view model's addNewGroupLiveData. A reply counts as a created group only when
 * BizContainerV2.checkError returns empty text and the data string, parsed as a JSON object, holds
 * a non-empty groupId. That path also records an analytics event. Every other outcome publishes a
 * false result, including an exception thrown while handling the reply, so observers of
 * addNewGroupLiveData see failures as well as successes.
 */
package com.torrenix.doctor2.module.patient.vm

import android.text.TextUtils
import com.torrenix.basics.http.callback.GCallback
import com.torrenix.basics.http.callback.NetListener
import com.torrenix.basics.http.model.GResponse
import com.torrenix.basics.json.JsonObject
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor2.core.http.BizContainerV2
import analytics.AnalyticsTracker

class AddDoctorGroupCallback(
    listener: NetListener,
    private val model: GroupManagerViewModel
) : GCallback<BizContainerV2<String>>(listener, true) {

    override fun onGError(code: Int, message: String) {
        super.onGError(code, message)
    }

    override fun onGSuccess(response: GResponse<BizContainerV2<String>>?) {
        try {
            if (TextUtils.isEmpty(BizContainerV2.checkError(response))) {
                // The payload's data is a string parsed here as a JSON object; it carries the new
                // group's groupId and groupName.
                val returnJson = JsonObject(response?.data?.data)

                // Because optString defaults to an empty string, a missing groupId and an empty
                // one both take the failure branch.
                if (!TextUtils.isEmpty(returnJson.optString("groupId", ""))) {
                    // Kotlin's toString on a null message yields the text "null", so the posted
                    // message is never null.
                    model.addNewGroupLiveData.value =
                        GroupManagerViewModel.UpdateGroupResult(
                            true,
                            response?.data?.message.toString()
                        )

                    // The event fields come from the same parsed reply and from the user currently
                    // held by UserManager.
                    AnalyticsTracker.getInstance().track(
                        "groupAdd_HY_Doc",
                        "page_name", "新建分组",
                        "group_id", returnJson.getString("groupId", ""),
                        "group_name", returnJson.getString("groupName", ""),
                        "doctor_name", UserManager.getInstance().user.name,
                        "doctor_id", UserManager.getInstance().user.userId
                    )
                } else {
                    model.addNewGroupLiveData.value =
                        GroupManagerViewModel.UpdateGroupResult(
                            false,
                            response?.data?.message.toString()
                        )
                }

            } else {
                // Here the message is the text that checkError returned, not the server's own
                // message.
                model.addNewGroupLiveData.value =
                    GroupManagerViewModel.UpdateGroupResult(
                        false,
                        BizContainerV2.checkError(response).toString(),

                    )
            }
        }catch (e : Exception){
            // An exception from any branch above, parsing included, is turned into a false result
            // carrying the exception's text rather than being rethrown.
            model.addNewGroupLiveData.value =
                GroupManagerViewModel.UpdateGroupResult(
                    false,
                    e.toString()
                )
        }


    }
}
