/*
 * Turns accelerometer readings into step events, each carrying a step length and a heading, and
 * hands them to the callback c. The listener b fills q with acceleration and r with orientation,
 * and a() starts a 30 ms timer. l() does nothing until v reaches 20 and e is set. It keeps a
 * 31-sample window to judge moving versus still, and a 6-slot ring of magnitudes to find peaks. On
 * a peak more than A ms after the last step, it estimates length from the magnitude range since
 * that step, picks the gyroscope or orientation heading, and reports. b() stops the timer and
 * listeners.
 */
package com.baidu.location.indoor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import com.baidu.location.indoor.mapversion.a_2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

public class l {
    Timer a;//定时器
    /**
     * True only between a() (when an accelerometer exists) and b(); it guards l() and keeps a()
     * from registering twice.
     */
    private boolean e;
    int v;
    int w;
    private final long j;
    boolean k;
    /**
     * Whether gyroscope heading is wanted, set by a(boolean); l() reads it together with k.
     */
    private boolean l;
    /**
     * True once the gyroscope listener is registered, so repeated a(true) calls register it at
     * most once per start; b() resets it.
     */
    private boolean m;
    //0 静止 1运动
    volatile int n;
    private int o;//包含多个标志位的整型变量
    /**
     * Running gravity estimate kept between calls by the low-pass filter a(float, float, float).
     */
    private float[] p;
    float[] q;
    double[] r;
    private int s;
    private double[] t;
    private int u;
    /**
     * Ring of the last 6 magnitudes; y is the slot the next value is written to.
     */
    private double[] x;
    private int y;
    /**
     * Time of the last accepted step; with A it enforces a 440 ms gap between steps.
     */
    private long B;
    /**
     * Accepted step count, exposed by d().
     */
    private int C;
    /**
     * Samples since the last step; F and G are the max and min magnitudes over those samples.
     */
    private int D;
    private double E;
    private double F;
    private double G;
    private double H;
    private double I;
    private double J;
    private double K;
    private int L;
    private float M;
    int N;
    int O;
    double[] P;
    boolean Q;
    /**
     * Last reported heading, -1 until the first step.
     */
    private double R;
    private String S;
    public SensorEventListener b;
    private double z;
    private int A;
    SensorManager d;
    private int f;
    //加速度传感器
    private Sensor g;
    Sensor h;
    private Sensor i;
    private a c;

    private l(Context context, int sensorDelay) {
        super();
        this.j = 30L;//采样周期，单位毫秒
        this.k = true;
        this.l = false;
        this.m = false;
        this.n = 1;
        this.o = 1;
        this.p = new float[3];
        this.q = new float[]{0, 0, 0};//加速度
        this.r = new double[]{0, 0, 0};
        this.s = 31;
        this.t = new double[this.s];//窗口大小，31
        this.u = 0;//当前采样下标
        this.x = new double[6];
        this.y = 0;
        this.B = 0L;
        this.C = 0;
        this.D = 0;
        this.E = 0.0D;
        this.F = 0.0D;
        this.G = 100.0D;
        this.H = 0.5D;//最小步长
        this.I = 0.5D;//默认步长 0.5
        this.J = 0.85D;
        this.K = 0.42D;
        this.L = -1;
        this.M = 0;
        this.N = 20;
        this.O = 0;
        this.P = new double[20];
        this.Q = false;
        this.R = -1.0D;
        this.S = null;
        this.b = new m(this);
        this.z = 1.6D;//峰值检测阈值
        this.A = 440;//440毫秒
        try {
            //sensorManager
            this.d = ((SensorManager) context.getSystemService("sensor"));
            //系统服务 传感器
            this.f = sensorDelay;//传感器刷新速率
            //传感器类型：加速计
            this.g = this.d.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            //传感器类型：方向传感器
            this.h = this.d.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            // The gyroscope is only looked up when a_2.b() is true, so i stays null otherwise.
            if (a_2.b()) {
                this.i = this.d.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            }
            j();//判断手机所具备的传感器
        } catch (Exception ex) {
        }
    }

    /**
     * Uses sensor delay 1; the callback must be non-null before l() reaches a step it reports.
     */
    public l(Context context, l.a callback) {
        this(context, 1);
        this.c = callback;
    }

    /**
     * Bits are only ever ORed in here, so a set bit persists until f() clears o.
     */
    private synchronized void a(int flag) {
        this.o |= flag;
    }

    private void k() {
        try {
            // If registration fails, k turns false, and l() then never takes the gyroscope
            // heading.
            if (!this.d.registerListener(this.b, this.i, this.f)) {
                this.k = false;
            }
        } catch (Exception ex) {
            this.k = false;
        }
    }

    /**
     * Driven per sample; v must reach 20 first, which acts as a warm-up count.
     */
    final void l() {
        if (this.v < 20) {
            return;
        }

        if (!this.e) {

        } else {

            long now = System.currentTimeMillis();//获取当前时间
            // Copies the shared arrays so the rest of this pass works on one consistent snapshot.
            float[] temp0 = new float[3];
            System.arraycopy(this.q, 0, temp0, 0, 3);//加速度值
            double[] temp1 = new double[3];
            System.arraycopy(this.r, 0, temp1, 0, 3);//方向传感器值
            //勾股定理 计算加速度模长
            double temp = Math.sqrt(temp0[0] * temp0[0] + temp0[1] * temp0[1] + temp0[2] * temp0[2]);
            this.t[this.u] = temp;//存入方差窗口
            a(temp);//保存最近6次的加速度模长
            this.D += 1;
            if (temp > this.F) this.F = temp;
            else if (temp < this.G) this.G = temp;

            this.u += 1;
            // Every 31 samples the window's variance sets the motion state: 0.3 or more means
            // moving (n=1, bit 1 set); below that n=0, and a(0) leaves o unchanged.
            if (this.u == this.s) {//采样满一个窗口
                this.u = 0;
                double temp2 = a(this.t);//temp2方差
                if (temp2 >= 0.3D) {
                    a(1);
                    this.n = 1;
                } else {
                    a(0);
                    this.n = 0;
                }
            }
            // A step needs both a peak (b(z)) and more than A ms since B; a second peak 300 ms
            // after a step is ignored.
            if (now - this.B > this.A && b(this.z)) {
                this.C += 1;
                this.B = now;
                double temp3 = temp1[0];
                double detected = temp1[0];
                int temp4 = 0;
                // The gyroscope heading is used only when k, l and a_2.b() all hold; NaN or
                // negative values fall back to orientation, and temp4=1 forces the callback.
                if (this.k) {
                    if (this.l) {
                        if (a_2.b()) {
                            temp3 = a_2.c()[0];
                            if ((Double.isNaN(temp3)) || (temp3 < 0.0)) {
                                temp3 = temp1[0];
                            }
                            temp4 = 1;
                        }
                    }
                }
                // Example: F−G = 4 gives sqrt(sqrt(4)) = 1.414, times 0.42 = 0.594, which is
                // inside [H, J] = [0.5, 0.85]. If D is 40 or more, the length falls back to H.
                if ((this.D < 40) && (this.D > 0)) {
                    this.I = Math.sqrt(Math.sqrt(this.F - this.G)) * this.K;//步长估计
                    if (this.I > this.J) this.I = this.J;
                    if (this.I < this.H) this.I = this.H;
                } else {
                    this.I = this.H;
                }
                // Adds offset M and wraps once each way, so 370 becomes 10 and -20 becomes 340.
                double temp5 = this.M + temp3;//角度
                if (temp5 > 360.0) {
                    temp5 -= 360.0;
                }
                if (temp5 < 0) temp5 += 360.0;
                // Resets the range to the current sample so the next step's length uses only the
                // samples after this one.
                this.D = 1;
                this.F = temp;
                this.G = temp;
                this.R = temp5;
                if (this.Q || temp4 != 0) {
                    this.c.a(this.I, detected, temp5, now);
                }
            }
        }
    }

    //样本方差
    private double a(double[] values) {
        // Sample variance dividing by n−1; for the 31-sample window that is 30. Example: {1, 3}
        // has mean 2 and variance 2.
        double variance = 0.0D;
        int length = values.length;
        double mean = 0.0D;
        for (int index = 0; index < length; index++) {
            mean += values[index];
        }
        mean /= length;
        for (int index = 0; index < length; index++) {
            variance += (values[index] - mean) * (values[index] - mean);
        }
        variance /= (length - 1);
        return variance;
    }

    private void a(double magnitude) {
        double[] history = this.x;
        int index = this.y;
        history[(index % 6)] = magnitude;
        this.y = (1 + index);
        this.y %= 6;
    }

    //最近五个样本中是否有比最新样本高出阈值的，用于检测波峰
    private boolean b(double threshold) {
        for (int offset = 1; offset <= 5; offset++) {
            double[] history = this.x;
            int next = this.y;
            // Compares the newest value (slot y−1) with each of the five before it; it is true if
            // any exceeds the newest by more than the threshold. The +12 keeps the index
            // non-negative: y=0, offset 5 gives (0−6+12)%6 = 0.
            if (history[(next - 1 - offset + 6 + 6) % 6] - history[(next - 1 + 6) % 6] > threshold) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds S as a string of '0'/'1' flags, one position per sensor type in the map. There are 9
     * positions on API 18 and up, else 7. A device with only an accelerometer (type 1) and
     * gyroscope (type 4) gives "1001000".
     */
    private void j() {

        try {

            // -1 is Sensor.TYPE_ALL, so every sensor on the device is listed.
            List<Sensor> sensorList = this.d.getSensorList(-1);
            HashMap typeIndexMap = new HashMap();

            typeIndexMap.put(Integer.valueOf(1), Integer.valueOf(0));
            typeIndexMap.put(Integer.valueOf(10), Integer.valueOf(1));
            typeIndexMap.put(Integer.valueOf(9), Integer.valueOf(2));
            typeIndexMap.put(Integer.valueOf(4), Integer.valueOf(3));
            typeIndexMap.put(Integer.valueOf(2), Integer.valueOf(4));
            typeIndexMap.put(Integer.valueOf(11), Integer.valueOf(5));
            typeIndexMap.put(Integer.valueOf(6), Integer.valueOf(6));
            if (Build.VERSION.SDK_INT >= 18) {
                typeIndexMap.put(Integer.valueOf(14), Integer.valueOf(7));
                typeIndexMap.put(Integer.valueOf(16), Integer.valueOf(8));
            }

            int size = typeIndexMap.size();
            char[] flags = new char[size];
            for (int index = 0; index < size; index++) {
                flags[index] = '0';
            }

            Iterator<Sensor> iterator = sensorList.iterator();
            while (iterator.hasNext()) {
                Sensor sensor = iterator.next();
                int type = sensor.getType();
                // Types with no mapped position are skipped.
                if (typeIndexMap.get(Integer.valueOf(type)) == null || (Integer) typeIndexMap.get(Integer.valueOf(type)) >= size)
                    continue;
                flags[((Integer) typeIndexMap.get(Integer.valueOf(type)))] = '1';
            }

            this.S = new String(flags);

        } catch (Exception e) {

            e.printStackTrace();
        }


    }

    /**
     * Null if j() threw.
     */
    protected String h() {
        return this.S;
    }

    //低通滤波分离重力，返回线性加速度
    private float[] a(float ax, float ay, float az) {
        float[] linear = new float[3];
        float[] gravity = this.p;
        gravity[0] = gravity[0] * 0.8F + ax * 0.19999999F;
        gravity[1] = gravity[1] * 0.8F + ay * 0.19999999F;
        gravity[2] = gravity[2] * 0.8F + 0.19999999F * az;
        linear[0] = ax - gravity[0];
        linear[1] = ay - gravity[1];
        linear[2] = az - gravity[2];
        return linear;
    }

    /**
     * Static bridge to the private filter; each call also updates the shared gravity state p.
     */
    static float[] access$7000(l tracker, float ax, float ay, float az) {
        return tracker.a(ax, ay, az);
    }

    //按比例在两个角度间插值，处理360度回绕
    private double a(double from, double to, double ratio) {
        // Takes the short way round: from 350 to 10 at ratio 0.5, diff −340 becomes 20, giving
        // 360. The result is not wrapped back into [0, 360).
        double diff = to - from;
        if (diff < -180.0) {
            diff += 360.0;
        } else if (diff > 180.0) {
            diff -= 360.0;
        }
        return from + ratio * diff;
    }

    static double access$4900(l tracker, double from, double to, double ratio) {
        return tracker.a(from, to, ratio);
    }


    /**
     * The timer starts 500 ms after the call and repeats every 30 ms. It starts even if
     * accelerometer registration threw, which only clears k; without an accelerometer, e stays
     * false and no timer runs.
     */
    public void a() {
        if (!this.e) {
            if (this.g != null) {
                try {
                    this.d.registerListener(this.b, this.g, this.f);
                } catch (Exception ex) {
                    this.k = false;
                }

                this.a = new Timer("UpdateData", false);
                n task = new n(this);
                this.a.schedule(task, 500L, 30L);
                this.e = true;
            }
            if (this.h != null) {
                try {
                    this.d.registerListener(this.b, this.h, this.f);
                } catch (Exception ex) {
                    this.k = false;
                }
            }
        }
    }

    public void a(boolean enabled) {
        this.l = enabled;
        if ((enabled) && (!this.m)) {
            k();
            this.m = true;
        }
    }

    /**
     * Does nothing unless a() succeeded; it unregisters every sensor from b, including the
     * gyroscope.
     */
    public void b() {
        if (!this.e) {
            return;
        }
        this.e = false;
        try {
            this.d.unregisterListener(this.b);
        } catch (Exception ex) {
        }
        this.a.cancel();
        this.a.purge();
        this.a = null;
        this.m = false;
        if (a_2.b())
            a_2.a();
    }

    /**
     * Returns 1 (moving) during warm-up, otherwise the accumulated flags.
     */
    public synchronized int c() {
        int status;
        if (this.v < 20)
            status = 1;
        else
            status = this.o;
        return status;
    }


    /**
     * -1 during warm-up.
     */
    public synchronized int d() {
        int count;
        if (this.v < 20)
            count = -1;
        else
            count = this.C;
        return count;
    }

    public double e() {
        return this.R;
    }


    public synchronized void f() {
        this.o = 0;
    }

    public boolean g() {
        return this.l;
    }

    /**
     * True if any of the N entries of P exceeds 1e-7.
     */
    final boolean i() {
        boolean hasValue = false;
        for (int index = 0; index < this.N; index++) {
            if (this.P[index] <= 1.0E-007)
                continue;
            hasValue = true;
            break;
        }
        return hasValue;
    }

    public static abstract interface a {
        /**
         * Receives step length, the raw orientation heading, the heading chosen after offset and
         * wrap, and the step time in milliseconds.
         */
        public abstract void a(double stepLength, double rawHeading, double heading, long timeMillis);
    }
}
