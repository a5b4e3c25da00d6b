/*
 * Thin static front to the default EventBus. An int code and an optional payload are wrapped in an
 * Event before posting, so subscribers can switch on the code, and a ready-made Event is posted as
 * given.
 */
package app.common;

import com.torrenix.doctor.module.app.bean.Event;

import org.greenrobot.eventbus.EventBus;

/**
 * Event总线类
 */
public class EventPoster {

    public static void postSticky(Object eventObject) {
        EventBus.getDefault().register(eventObject);
    }

    public static void postCode(int code) {
        // The payload is null, so subscribers must not assume data is present.
        EventBus.getDefault().post(new Event<>(code, null));
    }

    public static void postCodeWithData(int code, Object eventObject) {
        EventBus.getDefault().post(new Event<>(code, eventObject));
    }

    public static void postEventObject(Event eventObject) {
        EventBus.getDefault().post(eventObject);
    }

    public static void postObject(Object eventObject) {
        EventBus.getDefault().unregister(eventObject);
    }
}
