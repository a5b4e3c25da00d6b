package jsbridge;

/** Native handler of a call from the page; answers through the given function. */
public interface BridgeHandler {
    default void handler(String data, CallBackFunction function) {
    }
}
