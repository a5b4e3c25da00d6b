package app.common;

import com.torrenix.doctor.module.app.bean.Event;

import pg.c_2;

/**
 * Event总线类
 */
public class EventPoster {

    public static void postSticky(Object eventObject) {
        c_2.c().n(eventObject);
    }

    public static void postCode(int code) {
        // The Event carries a null payload, so subscribers must not assume data is present.
        c_2.c().j(new Event<>(code, null));
    }

    public static void postCodeWithData(int code, Object eventObject) {
        c_2.c().j(new Event<>(code, eventObject));
    }

    public static void postEventObject(Event eventObject) {
        c_2.c().j(eventObject);
    }

    public static void postObject(Object eventObject) {
        c_2.c().p(eventObject);
    }
}
