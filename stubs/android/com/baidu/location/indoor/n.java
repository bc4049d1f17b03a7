// Stand-in for the Baidu location SDK's timer task of com.baidu.location.indoor.l: each tick runs one
// step of l.
package com.baidu.location.indoor;

import java.util.TimerTask;

class n extends TimerTask {

    private final l tracker;

    n(l tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        tracker.l();
    }
}
