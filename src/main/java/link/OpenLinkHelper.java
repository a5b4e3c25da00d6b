/*
 * Shows a confirmation dialog before leaving the app for an outside link, set up through with(),
 * the optional setters and then show(). Tapping the button with code 0 dismisses the dialog and
 * reports open type 0 to the listener; the other button only dismisses it.
 */
package link;

import android.app.Activity;
import android.view.Gravity;

import com.torrenix.doctor2.widget.MessageDialog;

/**
 * Asks before an outside link is opened. Confirming reports open type 0 (open it outside the app);
 * cancelling reports nothing.
 */
public class OpenLinkHelper {

    public interface OnOpenListener {
        void onOpen(int openType);
    }

    private final Activity activity;
    private boolean cancelable = true;
    private OnOpenListener listener;

    /**
     * Private, so instances come only from with(activity).
     */
    private OpenLinkHelper(Activity activity) {
        this.activity = activity;
    }

    public static OpenLinkHelper with(Activity activity) {
        return new OpenLinkHelper(activity);
    }

    public OpenLinkHelper setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public OpenLinkHelper setListener(OnOpenListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setMessageText(Gravity.CENTER, "即将离开本应用，打开外部链接");
        dialog.addButton(1, "取消", 0xFF333333);
        // Code 0 is the confirm button that the dialog listener below checks for; code 1 cancels.
        dialog.addButton(0, "打开", 0xFFFE6057);
        dialog.setCancelable(cancelable);
        dialog.setListener((d, code) -> {
            d.dismiss();
            // With no listener set, confirming only closes the dialog.
            if (code == 0 && listener != null) {
                listener.onOpen(0);
            }
        });
        dialog.show();
    }
}
