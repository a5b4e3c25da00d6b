package jsbridge;

/** Receives the answer of the other side of the JS bridge. */
public interface CallBackFunction {
    void onCallBack(String data);
}
