package callback;

/** Result of a request: success flag, message and the data it returned. */
public interface ResultCallback2<T> {
    void onResult(boolean success, String message, T data);
}
