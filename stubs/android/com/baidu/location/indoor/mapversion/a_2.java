// Stand-in for the Baidu location SDK's com.baidu.location.indoor.mapversion.a_2 (indoor map heading,
// a device service): never available, so l keeps to its orientation sensor.
package com.baidu.location.indoor.mapversion;

public class a_2 {

    public static void a() {
    }

    public static boolean b() {
        return false;
    }

    public static double[] c() {
        return new double[]{Double.NaN};
    }
}
