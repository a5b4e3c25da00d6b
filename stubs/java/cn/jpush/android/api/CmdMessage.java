// Stand-in for JPush: a command result (cmd id and its extra bundle).
package cn.jpush.android.api;

import android.os.Bundle;

public class CmdMessage {
    public int cmd;
    public Bundle extra;
}
