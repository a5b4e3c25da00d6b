package pg;

import org.greenrobot.eventbus.EventBus;

/** The shared event bus under its shortened name: c() the bus, j post, n register, p unregister. */
public class c_2 {
    private static final c_2 BUS = new c_2();

    public static c_2 c() {
        return BUS;
    }

    public void j(Object event) {
        EventBus.getDefault().post(event);
    }

    public void n(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public void p(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
