package callback;

import com.torrenix.library.http.callback.Callback;
import com.torrenix.library.http.model.Response;
import com.torrenix.library.http.request.base.Request;

/**
 * Base of the request callbacks: subclasses convert the raw response and override the events they
 * need. An error's exception is printed unless a subclass handles it.
 */
public abstract class AbstractCallback<T> implements Callback<T> {

    @Override
    public void onStart(Request<T, ? extends Request> request) {
    }

    @Override
    public void onSuccess(Response<T> response) {
    }

    @Override
    public void onCacheSuccess(Response<T> response) {
    }

    @Override
    public void onError(Response<T> response) {
        Throwable e = response.getException();
        if (e != null) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
    }
}
