// Stand-in for com.tencent.bugly.BuglyStrategy (crash-reporting settings); crash reporting is a service,
// so nothing is reported.
package com.tencent.bugly;

public class BuglyStrategy {
}
