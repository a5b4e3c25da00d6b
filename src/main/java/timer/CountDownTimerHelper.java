package timer;

import android.os.CountDownTimer;

/**
 * A countdown (for example the wait before another SMS code may be sent) that carries the value
 * it was started with; the value stays readable as serialID, value or data.
 */
public abstract class CountDownTimerHelper<T> {
    public T serialID;
    public T value;
    public T data;
    private final CountDownTimer timer;

    public CountDownTimerHelper(long millisInFuture, long countDownInterval) {
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                CountDownTimerHelper.this.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                CountDownTimerHelper.this.onFinish();
            }
        };
    }

    public void start(T carried) {
        serialID = carried;
        value = carried;
        data = carried;
        onStart();
        timer.start();
    }

    public void startWith(T carried) {
        start(carried);
    }

    public void cancel() {
        timer.cancel();
    }

    public void onStart() {
    }

    public void onTick(long millisUntilFinished) {
    }

    public void onFinish() {
    }
}
