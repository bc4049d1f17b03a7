/*
 * Works out the device's vendor ROM and its version by running getprop for vendor-specific
 * properties, falling back to the build display string and the manufacturer. The first query of
 * any kind runs detection once and caches the results in sName and sVersion. Every later check
 * only compares the cached name. Properties are tried in a fixed order, so the first vendor
 * property found wins.
 */
package notL.common.library

import android.os.Build
import android.text.TextUtils
import android.util.Log
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.Locale

object Rom {

    private const val TAG = "Rom"

    /**
     * 荣耀，华为
     */
    private val ROM_EMUI = "EMUI"

    /**
     * 华为，荣耀
     */
    private val KEY_VERSION_EMUI = "ro.build.version.emui"

    /**
     * 小米，红米等
     */
    private val ROM_MIUI = "MIUI"

    /**
     * 小米
     */
    private val KEY_VERSION_MIUI = "ro.miui.ui.version.name"

    /**
     * OPPO
     */
    private val ROM_OPPO = "OPPO"

    /**
     * OPPO
     */
    private val KEY_VERSION_OPPO = "ro.build.version.opporom"

    /**
     * VIVO
     */
    private val ROM_VIVO = "VIVO"

    /**
     * VIVO
     */
    private val KEY_VERSION_VIVO = "ro.vivo.os.version"

    /**
     * 魅族
     */
    private val ROM_FLYME = "FLYME"

    /**
     * 360 手机
     */
    private val ROM_QIKU = "QIKU"

    /**
     * 锤子手机
     */
    private val ROM_SMARTISAN = "SMARTISAN"

    /**
     * 锤子手机
     */
    private val KEY_VERSION_SMARTISAN = "ro.smartisan.version"

    private var sName: String? = null
    private var sVersion: String? = null

    val isEmui: Boolean
        get() = check(ROM_EMUI)

    val isMiui: Boolean
        get() = check(ROM_MIUI)

    fun isVivo(): Boolean = check(ROM_VIVO)

    val isOppo: Boolean
        get() = check(ROM_OPPO)

    val isFlyme: Boolean
        get() = check(ROM_FLYME)

    /**
     * No property is read for this ROM, so it can only match through the manufacturer fallback,
     * when the uppercased manufacturer is QIKU or 360.
     */
    val is360: Boolean
        get() = check(ROM_QIKU) || check("360")

    val isSmartisan: Boolean
        get() = check(ROM_SMARTISAN)

    /**
     * Return the name of ROM.
     */
    fun getName(): String? {
        if (sName == null) {
            // The empty string only forces detection; the boolean result is ignored.
            check("")
        }
        return sName
    }

    /**
     * Return the version of ROM.
     */
    fun getVersion(): String? {
        if (sVersion == null) {
            check("")
        }
        return sVersion
    }

    /**
     * Detects only while sName is null. Every branch below sets a non-null name, so later calls
     * just compare rom with the cached name.
     */
    private fun check(rom: String): Boolean {
        if (sName != null) {
            return sName == rom
        }

        // Each property is read twice, once to test it and once to store it, so a match starts two
        // getprop processes.
        if (!TextUtils.isEmpty(getProp(KEY_VERSION_MIUI))) {
            sName = ROM_MIUI
            sVersion = getProp(KEY_VERSION_MIUI)
        } else if (!TextUtils.isEmpty(getProp(KEY_VERSION_EMUI))) {
            sName = ROM_EMUI
            sVersion = getProp(KEY_VERSION_EMUI)
        } else if (!TextUtils.isEmpty(getProp(KEY_VERSION_OPPO))) {
            sName = ROM_OPPO
            sVersion = getProp(KEY_VERSION_OPPO)
        } else if (!TextUtils.isEmpty(getProp(KEY_VERSION_VIVO))) {
            sName = ROM_VIVO
            sVersion = getProp(KEY_VERSION_VIVO)
        } else if (!TextUtils.isEmpty(getProp(KEY_VERSION_SMARTISAN))) {
            sName = ROM_SMARTISAN
            sVersion = getProp(KEY_VERSION_SMARTISAN)
        } else {
            // No vendor property was found. Flyme is recognised by its build display string, which
            // also becomes the version.
            sVersion = Build.DISPLAY
            if (sVersion!!.uppercase(Locale.ROOT).contains(ROM_FLYME)) {
                sName = ROM_FLYME
            } else {
                // Any other ROM gets the version unknown and the uppercased manufacturer as its
                // name; for example, a manufacturer of abc yields ABC.
                sVersion = "unknown"
                sName = Build.MANUFACTURER.uppercase(Locale.ROOT)
            }
        }
        return sName == rom
    }

    /**
     * Returns the first line that getprop prints. An IOException is logged and yields null, and
     * check treats null and an empty line alike as absent.
     */
    private fun getProp(name: String): String? {

        var input: BufferedReader? = null
        var p: Process? = null
        try {
            p = Runtime.getRuntime().exec("getprop $name")
            input = BufferedReader(InputStreamReader(p.inputStream), 1024)
            val line: String = input.readLine()
            input.close()
            return line
        } catch (ex: IOException) {
            Log.e(TAG, "Unable to read prop $name", ex)
            return null
        } finally {
            try {
                input?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // Runs whether reading succeeded or failed, so the child process is always ended.
            p?.destroy()
        }
    }
}
