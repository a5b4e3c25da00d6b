// Stand-in for FloatWindow: result of the overlay-permission request.
package com.yhao.floatwindow;

public interface PermissionListener {
    void onSuccess();

    void onFail();
}
