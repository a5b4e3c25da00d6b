// Stand-in for WeBank's private copy of Bugly: the served Bugly strategy.
package com.tencent.bugly.webank;

public class BuglyStrategy extends com.tencent.bugly.BuglyStrategy {
}
