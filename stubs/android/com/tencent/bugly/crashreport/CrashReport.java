// Stand-in for com.tencent.bugly.crashreport.CrashReport (crash reporting, a service): only the
// UserStrategy settings the app fills in.
package com.tencent.bugly.crashreport;

import android.content.Context;

import com.tencent.bugly.BuglyStrategy;

public final class CrashReport {

    public static class UserStrategy extends BuglyStrategy {

        private boolean uploadProcess = true;

        public UserStrategy(Context context) {
        }

        public boolean isUploadProcess() {
            return uploadProcess;
        }

        public void setUploadProcess(boolean uploadProcess) {
            this.uploadProcess = uploadProcess;
        }
    }
}
