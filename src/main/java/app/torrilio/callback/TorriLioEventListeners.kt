/*
 * Holds optional handlers for events with and without a DCUniMPJSCallback reply.
 */
package app.torrilio.callback

import io.dcloud.feature.unimp.DCUniMPJSCallback

class TorriLioEventListeners {
    //无回调
    var stringCallback: ((String) -> Unit)? = null
    //有回调
    var invokeCallback: ((String,String,Any,DCUniMPJSCallback) -> Unit)? = null
}
