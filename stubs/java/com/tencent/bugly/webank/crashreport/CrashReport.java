// Stand-in for WeBank's private copy of Bugly: the served crash callback.
package com.tencent.bugly.webank.crashreport;

public class CrashReport {
    public static class CrashHandleCallback extends com.tencent.bugly.crashreport.CrashReport.CrashHandleCallback {
    }
}
