package routing;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;

/** Navigation callback that only hears of arrival at the target. */
public abstract class RouteCallback extends NavCallback {
    public abstract void onArrived(Postcard postcard);

    @Override
    public void onArrival(Postcard postcard) {
        onArrived(postcard);
    }
}
