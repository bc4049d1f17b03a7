// Stand-in for the Baidu location SDK's sensor listener of com.baidu.location.indoor.l: feeds l the
// linear acceleration (q), the orientation with a smoothed heading (r) and the sample count (v).
package com.baidu.location.indoor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class m implements SensorEventListener {

    private final l tracker;

    m(l tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                tracker.q = l.access$7000(tracker, values[0], values[1], values[2]);
                tracker.v++;
                break;
            case Sensor.TYPE_ORIENTATION:
                // Moves the heading a third of the way towards the new reading.
                tracker.r[0] = l.access$4900(tracker, tracker.r[0], values[0], 1.0 / 3);
                if (tracker.r[0] < 0) {
                    tracker.r[0] += 360.0;
                } else if (tracker.r[0] >= 360.0) {
                    tracker.r[0] -= 360.0;
                }
                tracker.r[1] = values[1];
                tracker.r[2] = values[2];
                break;
            default:
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
