/*
 * Reports the device's network and telephony state: whether any network or Wi-Fi is connected, the
 * current link as a label such as "Wi-Fi" or "4G", Wi-Fi signal and SSID, the carrier name for one
 * or two SIMs, and hardware and subscriber identifiers. Network labels come from
 * getCurrentNetworkType, which calls getNetworkClass to read the raw link type, then
 * getNetworkClassByType to group it into a class, then turns the class into text. Carrier names
 * come from getProvider, which checks the SIM state, probes two vendor dual-SIM APIs by
 * reflection, falls back to the single-SIM subscriber ID, and maps IMSI prefixes to string
 * resources. The object keeps no mutable state, so calls need no order. Most methods catch
 * exceptions and return a default value.
 */
package notL.common.library.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager
import android.text.TextUtils

import androidx.core.app.ActivityCompat

import java.io.BufferedReader
import java.io.InputStreamReader

import notL.common.library.R

object NetworkUtil {

    class CellInfo {
        var rssi: Int = 0
        var mcc: String = ""
        var mnc: String = ""
    }

    /**
     * Filled by initMtkDoubleSim, where isMtkDoubleSim becomes true only if every reflective
     * lookup and call succeeds. On failure the fields already set stay as they are, so getProvider
     * reads the IMSI fields only when the flag is true.
     */
    class MtkDoubleInfo {
        var isMtkDoubleSim: Boolean = false
        var phoneType_1: Int = 0
        var phoneType_2: Int = 0
        var simId1: Int = 0
        var simId2: Int = 0
        var IMSI_1: String = ""
        var IMSI_2: String = ""
        var IMEI_1: String = ""
        var IMEI_2: String = ""
        /**
         * Set only when exactly one of IMSI_1 and IMSI_2 is empty. Otherwise it keeps its initial
         * empty string.
         */
        var defaultImsi: String = ""
    }

    /**
     * Filled by initQualcommDoubleSim, whose flag is true only when all four reflective calls
     * return strings.
     */
    class GaotongDoubleInfo {
        var isGaotongDoubleSim: Boolean = false
        var phoneType_1: Int = 0
        var phoneType_2: Int = 0
        var simId1: Int = 0
        var simId2: Int = 0
        var IMSI_1: String = ""
        var IMSI_2: String = ""
        var IMEI_1: String = ""
        var IMEI_2: String = ""
        var defaultImsi: String = ""
    }

    /**
     * Both are 0. getNetworkClass starts networkType at UNKNOWN, and getNetworkClassByType sends 0
     * to its else branch, so a 0 reads as unknown either way.
     */
    private const val NETWORK_CLASS_UNKNOWN = 0
    private const val UNKNOWN = 0
    private const val NETWORK_TYPE_WIFI = "Wi-Fi"
    private const val NETWORK_TYPE_2_G = "2G"
    private const val NETWORK_TYPE_3_G = "3G"
    private const val NETWORK_TYPE_4_G = "4G"
    private const val NETWORK_TYPE_UNKNOWN = "unknown"
    private const val NETWORK_TYPE_NONE = "none"
    /**
     * These are negative sentinels outside the 1..15 telephony codes below, so a single when in
     * getNetworkClassByType can separate them from cellular types.
     */
    private const val UNAVAILABLE = -1
    private const val WIFI = -101
    /**
     * The class values for Wi-Fi and unavailable equal the sentinel type values above, so those
     * two pass through the mapping unchanged.
     */
    private const val NETWORK_CLASS_WIFI = -101
    private const val NETWORK_CLASS_UNAVAILABLE = -1
    private const val NETWORK_CLASS_2_G = 1
    private const val NETWORK_CLASS_3_G = 2
    private const val NETWORK_CLASS_4_G = 3
    /**
     * These values match TelephonyManager's NETWORK_TYPE_* codes, so telephonyManager.networkType
     * can be matched against them directly.
     */
    private const val NETWORK_TYPE_GPRS = 1
    private const val NETWORK_TYPE_EDGE = 2
    private const val NETWORK_TYPE_UMTS = 3
    private const val NETWORK_TYPE_CDMA = 4
    private const val NETWORK_TYPE_EVDO_0 = 5
    private const val NETWORK_TYPE_EVDO_A = 6
    private const val NETWORK_TYPE_1xRTT = 7
    private const val NETWORK_TYPE_HSDPA = 8
    private const val NETWORK_TYPE_HSUPA = 9
    private const val NETWORK_TYPE_HSPA = 10
    private const val NETWORK_TYPE_IDEN = 11
    private const val NETWORK_TYPE_EVDO_B = 12
    private const val NETWORK_TYPE_LTE = 13
    private const val NETWORK_TYPE_EHRPD = 14
    private const val NETWORK_TYPE_HSPAP = 15

    /**
     * A null context gives a null manager through the safe call, so the result is false. It is
     * true only when an active network is both connected and in state CONNECTED.
     */
    fun isNetworkAvailable(context: Context?): Boolean {
        val connectivity = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (connectivity != null) {
            val info = connectivity.activeNetworkInfo
            if (info != null && info.isConnected && info.state == NetworkInfo.State.CONNECTED) {
                return true
            }
        }

        return false
    }

    /**
     * True only when the active network is connected and its type is TYPE_WIFI. Unlike
     * isNetworkAvailable, this needs a non-null context and a present service, or the cast throws.
     */
    fun isWifiAvailable(context: Context): Boolean {
        val connectivityManager = context
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected && networkInfo.type == ConnectivityManager.TYPE_WIFI
    }

    /**
     * On Wi-Fi it returns getWifiMacAddress's result as it is, even when that is empty. Otherwise
     * it takes the shell result and changes colons to hyphens and letters to lowercase, e.g.
     * "0A:1B:2C" becomes "0a-1b-2c".
     */
    fun getMacAddress(context: Context): String {
        var macAddress = ""
        if (isWifiAvailable(context)) {
            return getWifiMacAddress(context)
        }

        if (macAddress.isNotEmpty()) {
            macAddress = macAddress.replace(":", "-")
            macAddress = macAddress.lowercase()
            return macAddress
        }

        // This is reached only when Wi-Fi is not the connected network.
        macAddress = getMacFromCallCmd()
        macAddress = macAddress.replace(":", "-")
        macAddress = macAddress.lowercase()

        return macAddress
    }

    /**
     * Returns "" when Wi-Fi is disabled or the manager reports no MAC. Otherwise it applies the
     * same hyphen and lowercase rule as getMacAddress.
     */
    private fun getWifiMacAddress(context: Context): String {
        val wifi = context
            .getSystemService(Context.WIFI_SERVICE) as WifiManager
        val info = wifi.connectionInfo
        if (wifi.isWifiEnabled) {
            val macAddress = info.macAddress
            if (macAddress != null) {
                return macAddress.replace(":", "-").lowercase()
            }
        }
        return ""
    }

    /**
     * Finds the slot constants on the internal Phone class and the per-slot TelephonyManager
     * methods by reflection. A missing class, field or method, or a null result cast with "as
     * String" or "as Int", throws. The exception is caught, so a single empty slot can make the
     * whole probe report false.
     */
    private fun initMtkDoubleSim(context: Context): NetworkUtil.MtkDoubleInfo {
        val mkDoubleInfo = MtkDoubleInfo()
        try {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val c = Class.forName("com.android.internal.telephony.Phone")
            val fields1 = c.getField("GEMINI_SIM_1")
            fields1.setAccessible(true)
            // get(null) reads the field as static, so no instance is needed.
            mkDoubleInfo.simId1 = fields1.get(null) as Int
            val fields2 = c.getField("GEMINI_SIM_2")
            fields2.setAccessible(true)
            mkDoubleInfo.simId2 = fields2.get(null) as Int
            val m = TelephonyManager::class.java.getDeclaredMethod("getSubscriberIdGemini", Integer.TYPE)
            mkDoubleInfo.IMSI_1 = m.invoke(telephonyManager, mkDoubleInfo.simId1) as String
            mkDoubleInfo.IMSI_2 = m.invoke(telephonyManager, mkDoubleInfo.simId2) as String
            val m1 = TelephonyManager::class.java.getDeclaredMethod("getDeviceIdGemini", Integer.TYPE)
            mkDoubleInfo.IMEI_1 = m1.invoke(telephonyManager, mkDoubleInfo.simId1) as String
            mkDoubleInfo.IMEI_2 = m1.invoke(telephonyManager, mkDoubleInfo.simId2) as String
            val m2 = TelephonyManager::class.java.getDeclaredMethod("getPhoneTypeGemini", Integer.TYPE)
            mkDoubleInfo.phoneType_1 = m2.invoke(telephonyManager, mkDoubleInfo.simId1) as Int
            mkDoubleInfo.phoneType_2 = m2.invoke(telephonyManager, mkDoubleInfo.simId2) as Int

            // For example, IMSI_1 "" and IMSI_2 non-empty gives defaultImsi = IMSI_2. If both are
            // non-empty, neither branch runs.
            if (TextUtils.isEmpty(mkDoubleInfo.IMSI_1) && !TextUtils.isEmpty(mkDoubleInfo.IMSI_2)) {
                mkDoubleInfo.defaultImsi = mkDoubleInfo.IMSI_2
            }
            if (TextUtils.isEmpty(mkDoubleInfo.IMSI_2) && !TextUtils.isEmpty(mkDoubleInfo.IMSI_1)) {
                mkDoubleInfo.defaultImsi = mkDoubleInfo.IMSI_1
            }
        } catch (e: Exception) {
            // Fields filled before the failing call are left in place, so callers must check the
            // flag before using them.
            mkDoubleInfo.isMtkDoubleSim = false
            return mkDoubleInfo
        }

        mkDoubleInfo.isMtkDoubleSim = true
        return mkDoubleInfo
    }

    /**
     * Slot ids are fixed at 0 and 1. If the "phone_msim" service returns null, invoking an
     * instance method on null throws, and the catch turns that into a false flag.
     */
    @SuppressLint("PrivateApi")
    private fun initQualcommDoubleSim(context: Context): NetworkUtil.GaotongDoubleInfo {
        val gaotongDoubleInfo = GaotongDoubleInfo()
        gaotongDoubleInfo.simId1 = 0
        gaotongDoubleInfo.simId2 = 1
        try {
            val cx = Class.forName("android.telephony.MSimTelephonyManager")
            val obj = context.getSystemService("phone_msim")
            // javaPrimitiveType gives the primitive int class, so getMethod matches a method that
            // takes an int rather than an Integer.
            val md = cx.getMethod("getDeviceId", Int::class.javaPrimitiveType)
            val ms = cx.getMethod("getSubscriberId", Int::class.javaPrimitiveType)
            gaotongDoubleInfo.IMEI_1 = md.invoke(obj, gaotongDoubleInfo.simId1) as String
            gaotongDoubleInfo.IMEI_2 = md.invoke(obj, gaotongDoubleInfo.simId2) as String
            gaotongDoubleInfo.IMSI_1 = ms.invoke(obj, gaotongDoubleInfo.simId1) as String
            gaotongDoubleInfo.IMSI_2 = ms.invoke(obj, gaotongDoubleInfo.simId2) as String
        } catch (e: Exception) {
            gaotongDoubleInfo.isGaotongDoubleSim = false
            return gaotongDoubleInfo
        }

        gaotongDoubleInfo.isGaotongDoubleSim = true
        return gaotongDoubleInfo
    }

    /**
     * Any exception during the read or the lookup, such as a missing-permission error, leaves the
     * result at "unknown". A recognised IMSI gives a carrier name, and any other IMSI gives "".
     */
    @SuppressLint("MissingPermission")
    private fun getSingleSimProvider(context: Context): String {
        var result = NETWORK_TYPE_UNKNOWN
        try {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val IMSI = telephonyManager.subscriberId
            result = getProviderByIMSI(context, IMSI)
        } catch (e: Exception) {
            return result
        }

        return result
    }

    /**
     * Compares the start of the IMSI with fixed five-digit prefixes and returns one of three
     * string resources. Any other value, including "", returns "".
     */
    private fun getProviderByIMSI(context: Context, IMSI: String): String {
        var simOperatorName = ""
        if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {
            simOperatorName = context.resources.getString(R.string.China_mobile)

        } else if (IMSI.startsWith("46001")) {
            simOperatorName = context.resources.getString(R.string.China_unicom)

        } else if (IMSI.startsWith("46003")) {
            simOperatorName = context.resources.getString(R.string.China_telecom)
        }

        return simOperatorName
    }

    /**
     * A SIM must be present first, or the result is "unknown". Both probes always run. The
     * Qualcomm result wins if both succeed. Dual-SIM output looks like "SIM1:<name> SIM2:<name>",
     * and an unmatched slot shows an empty name after its colon.
     */
    fun getProvider(context: Context): String {
        if (!checkSimState(context)) {
            return NETWORK_TYPE_UNKNOWN
        }

        val gaotongDoubleInfo = initQualcommDoubleSim(context)
        val mtkDoubleInfo = initMtkDoubleSim(context)
        val isGaoTongCpu = gaotongDoubleInfo.isGaotongDoubleSim
        val isMtkCpu = mtkDoubleInfo.isMtkDoubleSim
        var simOperatorName: String
        if (isGaoTongCpu) {
            simOperatorName = "SIM1:${getProviderByIMSI(context, gaotongDoubleInfo.IMSI_1)} SIM2:${getProviderByIMSI(context, gaotongDoubleInfo.IMSI_2)}"
        } else if (isMtkCpu) {
            simOperatorName = "SIM1:${getProviderByIMSI(context, mtkDoubleInfo.IMSI_1)} SIM2:${getProviderByIMSI(context, mtkDoubleInfo.IMSI_2)}"
        } else {
            simOperatorName = getSingleSimProvider(context)
        }

        return simOperatorName
    }

    /**
     * For example, networkType 13 gives class 3, which gives "4G", and 8 gives class 2, which
     * gives "3G". Every class getNetworkClassByType can return has a branch here, so the initial
     * "unknown" acts only as a default.
     */
    fun getCurrentNetworkType(context: Context): String {
        val networkClass = getNetworkClass(context)
        var type = NETWORK_TYPE_UNKNOWN
        if (networkClass == NETWORK_CLASS_UNAVAILABLE) {
            type = NETWORK_TYPE_NONE
        } else if (networkClass == NETWORK_CLASS_WIFI) {
            type = NETWORK_TYPE_WIFI
        } else if (networkClass == NETWORK_CLASS_2_G) {
            type = NETWORK_TYPE_2_G
        } else if (networkClass == NETWORK_CLASS_3_G) {
            type = NETWORK_TYPE_3_G
        } else if (networkClass == NETWORK_CLASS_4_G) {
            type = NETWORK_TYPE_4_G
        } else if (networkClass == NETWORK_CLASS_UNKNOWN) {
            type = NETWORK_TYPE_UNKNOWN
        }
        return type
    }

    /**
     * Off Wi-Fi, or on any exception, the starting value 85 is kept, giving "85dBm". On Wi-Fi a
     * reading of -60 gives "-60dBm".
     */
    fun getWifiRssi(context: Context): String {
        var rssi = 85

        try {
            val systemService = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = systemService.activeNetworkInfo
            if (network != null && network.isAvailable && network.isConnected) {
                if (network.type == ConnectivityManager.TYPE_WIFI) { // wifi网络

                    val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                    val wifiInfo = wifiManager.connectionInfo
                    rssi = wifiInfo.rssi
                }
            }
        } catch (e: Exception) {
            return "$rssi" + "dBm"
        }

        return "$rssi" + "dBm"
    }

    /**
     * Removes every double quote from the SSID, so "\"Home\"" becomes "Home". It returns "" when
     * not on Wi-Fi, when there is no connection info, or on an exception.
     */
    fun getWifiSsid(context: Context): String {
        var ssid = ""

        try {
            val systemService = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = systemService.activeNetworkInfo
            if (network != null && network.isAvailable && network.isConnected) {
                if (network.type == ConnectivityManager.TYPE_WIFI) { // wifi网络

                    val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                    val wifiInfo = wifiManager.connectionInfo
                    if (wifiInfo != null) {
                        ssid = wifiInfo.ssid ?: ""

                        ssid = ssid.replace("\"", "")
                    }
                }
            }
        } catch (e: Exception) {
            return ssid
        }

        return ssid
    }

    /**
     * Any state other than ABSENT and UNKNOWN counts as present, including the PIN-locked and
     * not-ready states.
     */
    @SuppressLint("MissingPermission")
    fun checkSimState(context: Context): Boolean {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return (tm.simState != TelephonyManager.SIM_STATE_ABSENT) && (tm.simState != TelephonyManager.SIM_STATE_UNKNOWN)
    }

    /**
     * A null device ID is replaced by a fixed fifteen-character string of zeros, so the result is
     * never null. Exceptions from the telephony call are not caught here and reach the caller.
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getImei(context: Context): String {
        val mTelephonyMgr = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        var imei = mTelephonyMgr.deviceId
        if (imei == null) {
            imei = "000000000000000"
        }
        return imei
    }

    /**
     * Reads subscriberId twice and returns "" when it is null. Exceptions reach the caller.
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getPhoneImsi(context: Context): String {
        val mTelephonyMgr = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return if (mTelephonyMgr.subscriberId != null) {
            mTelephonyMgr.subscriberId
        } else ""
    }

    /**
     * Runs "busybox ifconfig" and keeps the first output line that contains "HWaddr". If the
     * command cannot run, or no line matches, callCmd returns "", and that is passed back
     * unchanged.
     */
    private fun getMacFromCallCmd(): String {
        var result = callCmd("busybox ifconfig", "HWaddr")

        if (result == "" || result.isEmpty()) {
            return result
        }

        if (result.isNotEmpty() && result.contains("HWaddr")) {
            // The offset of 6 skips the six letters of "HWaddr" itself.
            val mac = result.substring(result.indexOf("HWaddr") + 6, result.length - 1)
            // When one character or fewer remains, the whole matched line is returned instead.
            if (mac.length > 1) {
                result = mac.replace(" ", "")
                return result
            }
        }
        return result
    }

    /**
     * Returns the first output line that contains filter, or "" when no line matches or exec or
     * reading throws. Reading stops at the first match. use closes the reader, and finally
     * destroys the process even when reading fails.
     */
    private fun callCmd(cmd: String, filter: String): String {
        val result: String

        // It is declared outside the try so the matched line is still available after the use
        // block ends.
        var line: String? = null

        try {
            val process = Runtime.getRuntime().exec(cmd)
            try {
                //读取命令输出，找到第一行包含 filter 的内容
                val isR = InputStreamReader(process.inputStream)
                val br = BufferedReader(isR)

                br.use {
                    do {
                        line = it.readLine()

                    } while (line != null && !line!!.contains(filter))
                }
            } finally {
                process.destroy()
            }

        } catch (e: Exception) {
            return ""
        }

        result = line ?: ""
        return result
    }

    /**
     * For example, 1 (GPRS) gives NETWORK_CLASS_2_G and 15 (HSPAP) gives NETWORK_CLASS_3_G. Any
     * code not listed, including 0, gives NETWORK_CLASS_UNKNOWN.
     */
    private fun getNetworkClassByType(networkType: Int): Int {
        when (networkType) {
            UNAVAILABLE -> return NETWORK_CLASS_UNAVAILABLE
            WIFI -> return NETWORK_CLASS_WIFI
            NETWORK_TYPE_GPRS, NETWORK_TYPE_EDGE, NETWORK_TYPE_CDMA, NETWORK_TYPE_1xRTT,
            NETWORK_TYPE_IDEN -> return NETWORK_CLASS_2_G

            NETWORK_TYPE_UMTS, NETWORK_TYPE_EVDO_0, NETWORK_TYPE_EVDO_A,
            NETWORK_TYPE_HSDPA, NETWORK_TYPE_HSUPA, NETWORK_TYPE_HSPA,
            NETWORK_TYPE_EVDO_B, NETWORK_TYPE_EHRPD, NETWORK_TYPE_HSPAP -> return NETWORK_CLASS_3_G

            NETWORK_TYPE_LTE -> return NETWORK_CLASS_4_G
            else -> return NETWORK_CLASS_UNKNOWN
        }
    }

    /**
     * Checks in this order: no usable network gives UNAVAILABLE, Wi-Fi gives WIFI, and mobile
     * gives the telephony network type. Other transport types keep UNKNOWN and so map to the
     * unknown class.
     */
    private fun getNetworkClass(context: Context): Int {
        var networkType = UNKNOWN

        try {
            val systemService = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = systemService.activeNetworkInfo
            if (network == null || !network.isAvailable || !network.isConnected) {
                networkType = UNAVAILABLE
            } else {
                if (network.type == ConnectivityManager.TYPE_WIFI) { // wifi网络
                    networkType = WIFI
                } else if (network.type == ConnectivityManager.TYPE_MOBILE) {

                    val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    if (ActivityCompat.checkSelfPermission(
                            context,
                            Manifest.permission.READ_PHONE_STATE
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        // Without READ_PHONE_STATE it returns the raw UNKNOWN value 0, which
                        // equals NETWORK_CLASS_UNKNOWN, so callers still see a valid class.
                        return networkType
                    }
                    networkType = telephonyManager.networkType
                }
            }

        } catch (e: Exception) {
            // Whatever networkType held before the exception is still mapped, so an early failure
            // yields the unknown class.
            return getNetworkClassByType(networkType)
        }

        return getNetworkClassByType(networkType)
    }
}
