/*
 * Detects shakes from accelerometer readings between register and unregister. Events are sampled
 * at most every 100 ms, sudden changes are counted, and the ShakeListener is called after three
 * changes close together, at most once per second.
 */
package app.common;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {

    private Context context;
    private Sensor accelerometer;
    private float lastX = -1.0f;
    private float lastY = -1.0f;
    private float lastZ = -1.0f;
    private long lastUpdateTime;
    private long lastShakeTime;
    private long lastShakeCheckTime;
    private int shakeCount = 0;
    private SensorManager sensorManager;
    private ShakeListener shakeListener;

    public interface ShakeListener {
        public void onShake();
    }

    public ShakeDetector(Context context) {
        this.context = context;
    }

    public void unregister() {
        if (this.sensorManager != null) {
            this.sensorManager.unregisterListener(this);
            // Setting the manager to null makes repeated unregister calls do nothing and lets
            // register start fresh.
            this.sensorManager = null;
        }
    }

    public void register() {
        this.sensorManager = (SensorManager) this.context
                .getSystemService(Context.SENSOR_SERVICE);
        if (this.sensorManager != null) {
            accelerometer = this.sensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometer != null) {
                this.sensorManager.registerListener(this, accelerometer,
                        SensorManager.SENSOR_DELAY_UI);
            }

        }
    }

    public void setShakeListener(ShakeListener shakeListener) {
        this.shakeListener = shakeListener;
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float[] acceleromete = sensorEvent.values;
        long updateTime = System.currentTimeMillis();
        // More than 500 ms since the last strong change resets the streak, so each of the three
        // changes must come within 500 ms of the one before.
        if (updateTime - this.lastShakeCheckTime > 500) {
            this.shakeCount = 0;
        }
        // On the first event lastUpdateTime is 0, so the interval is huge and the speed near zero;
        // that event only seeds the last values.
        long timeInterval = (updateTime - this.lastUpdateTime);
        // Readings within 100 ms of the last accepted one are skipped entirely, and the stored
        // values stay as they were.
        if (timeInterval > 100) {
            // Speed is the change in the sum of the three axes per millisecond, scaled by 10000.
            // Example: a sum change of 15 over 120 ms gives 1250, which is above the 1000
            // threshold. Opposite changes on two axes cancel out in the sum.
            float speed = Math.abs(acceleromete[0] + acceleromete[1]
                    + acceleromete[2] - lastX - lastY - lastZ)
                    / timeInterval * 10000;
            if (speed > 1000) {
                this.shakeCount++;
                if (this.shakeCount >= 3 && updateTime - lastShakeTime > 1000) {
                    this.lastShakeTime = updateTime;
                    this.shakeCount = 0;
                    if (this.shakeListener != null) {
                        this.shakeListener.onShake();
                    }
                }
                this.lastShakeCheckTime = updateTime;
            }
            this.lastUpdateTime = updateTime;
            lastX = acceleromete[0];
            lastY = acceleromete[1];
            lastZ = acceleromete[2];
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

}
