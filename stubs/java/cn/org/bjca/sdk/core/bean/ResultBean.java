// Stand-in for the BJCA signing SDK: the status/message part of a result JSON.
package cn.org.bjca.sdk.core.bean;

public class ResultBean {
    private String status;
    private String message;

    public String getStatus() { return status; }

    public String getMessage() { return message; }
}
