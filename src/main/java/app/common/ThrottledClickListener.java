/*
 * Drops repeated actions within 500 ms. onClick forwards to the delegate only when no accepted
 * click came in that window, otherwise it calls the fast-click callback. Every click is passed to
 * SensorsDataAutoTrackHelper, accepted or not.
 */
package app.common;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ThrottledClickListener implements View.OnClickListener {

    /**
     * This field is static, so the 500 ms window is shared by every instance: a click on one view
     * blocks clicks on any other.
     */
    private static long lastClickTime = 0;
    private static long minClickInterval = 500;
    private View.OnClickListener delegate;
    private FastClickCallback fastClickCallback;
    private static long lastActionTimeA = 0;
    private static long lastActionTimeB = 0;

    public static boolean isRepeatedActionA(){
        long now = System.currentTimeMillis();
        // The timestamp is updated even on a repeat, so calls 400 ms apart keep returning true and
        // only a 500 ms pause resets it. A and B keep separate timestamps.
        if(now-lastActionTimeA<minClickInterval){
            lastActionTimeA = now;
            return true;
        }
        lastActionTimeA = now;
        return false;
    }

    public static boolean isRepeatedActionB(){
        long now = System.currentTimeMillis();
        if(now-lastActionTimeB<minClickInterval){
            lastActionTimeB = now;
            return true;
        }
        lastActionTimeB = now;
        return false;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (System.currentTimeMillis() - lastClickTime>=minClickInterval) {
            if (this.delegate != null) {
                this.delegate.onClick(v);
            }
            // Only accepted clicks move lastClickTime, so the window counts from the last
            // forwarded click.
            lastClickTime = System.currentTimeMillis();
        }else if(fastClickCallback!=null){
            fastClickCallback.onFastClick();
        }
        //神策
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    public interface FastClickCallback{
        void onFastClick();
    }
}
