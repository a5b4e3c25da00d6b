// Stand-in for the BJCA signing SDK: every result arrives as a JSON string ({"status":"0",...} is success).
package cn.org.bjca.sdk.core.kit;

public interface YWXListener {
    void callback(String result);
}
