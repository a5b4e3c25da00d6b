/*
 * Static pass-throughs to EventPoster: each method hands its arguments, unchanged, to one
 * EventPoster call, so callers can post or (un)register without an instance.
 */
package shared.common.base.util;

import com.torrenix.doctor.module.app.bean.Event;

import app.common.EventPoster;

/** Posts coded events and (un)registers subscribers on the app's event bus, through EventPoster. */
public class EventBusHelper {
    /**
     * Posts a bare code; postCodeWithData is the one to use when the receiver needs a payload.
     */
    public static void post(int code) {
        EventPoster.postCode(code);
    }

    public static void postCodeWithData(int code, Object data) {
        EventPoster.postCodeWithData(code, data);
    }

    public static void postEvent(Event event) {
        EventPoster.postEventObject(event);
    }

    public static void register(Object subscriber) {
        EventPoster.postSticky(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventPoster.postObject(subscriber);
    }
}
