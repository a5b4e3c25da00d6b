/*
 * Wraps the SensorsData SDK. init starts the SDK, and every later call reaches it through
 * SensorsDataAPI.sharedInstance(). The companion methods are static entry points that forward to
 * the single shared instance. None of them uses its owner argument. Property arguments become a
 * JSONObject through props.
 */
package analytics

import android.app.Application
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.torrenix.doctor.module.uc.bean.DoctorInfoBean
import org.json.JSONObject

/**
 * Behaviour tracking through the SensorsData SDK. Events carry their properties as alternating
 * key/value arguments; page and timer events use the SDK's event timers.
 */
class AnalyticsTracker {

    /** No server URL is configured, so events stay on the device. */
    fun init(app: Application) {
        SensorsDataAPI.startWithConfigOptions(app, SAConfigOptions(""))
    }

    fun track(event: String?, vararg keyValues: Any?) {
        SensorsDataAPI.sharedInstance().track(event, props(keyValues))
    }

    /**
     * Same as track; kept as a second name for callers.
     */
    fun trackEvent(event: String?, vararg keyValues: Any?) = track(event, *keyValues)

    /**
     * The timer is keyed only by the event name, so a trackTimerEnd with the same name closes it.
     */
    fun trackTimerStart(owner: Any?, event: String?) {
        SensorsDataAPI.sharedInstance().trackTimerStart(event)
    }

    fun trackTimerEnd(owner: Any?, event: String?, vararg keyValues: Any?) {
        SensorsDataAPI.sharedInstance().trackTimerEnd(event, props(keyValues))
    }

    /**
     * Stores the doctor's fields as user-profile properties rather than as an event.
     */
    fun identifyUser(doctor: DoctorInfoBean) {
        SensorsDataAPI.sharedInstance().profileSet(
            JSONObject().put("doctorId", doctor.doctorId).put("name", doctor.name)
                .put("hospital", doctor.hospital).put("department", doctor.department)
                .put("doctorTitle", doctor.doctorTitle)
        )
    }

    companion object {
        @JvmField
        val instance = AnalyticsTracker()

        @JvmStatic
        fun getInstance() = instance

        @JvmStatic
        fun instance() = instance

        /**
         * Reads arguments as key, value, key, value and converts each key with toString(), so a
         * null key becomes "null". With an odd count the last key is dropped: ("a", 1, "b") gives
         * {"a":1}, because the loop's i stops below size - 1. No arguments give an empty object.
         */
        private fun props(keyValues: Array<out Any?>): JSONObject {
            val json = JSONObject()
            for (i in 0 until keyValues.size - 1 step 2) json.put(keyValues[i].toString(), keyValues[i + 1])
            return json
        }

        fun track(owner: Any?, event: String?, vararg keyValues: Any?) = instance.track(event, *keyValues)

        fun trackEvent(owner: Any?, event: String?, vararg keyValues: Any?) = instance.track(event, *keyValues)

        /**
         * A plain event, not a timed one, unlike trackPageStart/trackPageEnd.
         */
        fun trackPageView(owner: Any?, event: String?, vararg keyValues: Any?) = instance.track(event, *keyValues)

        fun trackTimerStart(owner: Any?, event: String?) = instance.trackTimerStart(owner, event)

        fun trackTimerEnd(owner: Any?, event: String?, vararg keyValues: Any?) =
            instance.trackTimerEnd(owner, event, *keyValues)

        @JvmStatic
        fun trackPageStart(owner: Any?, event: String?) = instance.trackTimerStart(owner, event)

        @JvmStatic
        fun trackPageEnd(owner: Any?, event: String?, vararg keyValues: Any?) =
            instance.trackTimerEnd(owner, event, *keyValues)

        /**
         * Ends the page timer without extra properties.
         */
        fun onPageEnd(owner: Any?, event: String?) = trackPageEnd(owner, event)
    }
}
