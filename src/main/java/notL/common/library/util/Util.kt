/*
 * Validates phone numbers and passwords, reads app version and platform level, converts screen
 * pixels, wakes the screen, saves bitmaps and formats timestamps. It also pulls bracketed text out
 * of messages and maps sensor names to measurement units. Every function is stateless and
 * independent, so they can be called in any order. Date helpers build a new SimpleDateFormat per
 * call, and most fall back to the current time when the input cannot be read.
 */
package notL.common.library.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.os.PowerManager
import android.text.TextUtils
import android.util.DisplayMetrics
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.regex.Pattern

@SuppressLint("SimpleDateFormat")
@Suppress(
    "unused", "MemberVisibilityCanBePrivate", "PropertyName", "PrivatePropertyName",
    "ArrayInDataClass", "KotlinNullnessAnnotation", "FunctionName", "DEPRECATION", "NestedLambdaShadowedImplicitParameter"
)
object Util {

    /**
     * 校验手机号
     */
    fun isMobileNO(mobileNums: String): Boolean {
        // Requires exactly 11 digits starting with 1 and then 3 to 9, so "13812345678" matches but
        // "12812345678" does not.
        val telRegex = "^(1[3456789])\\d{9}$"
        return if (TextUtils.isEmpty(mobileNums)) false else mobileNums.matches(Regex(telRegex))
    }

    /**
     * 校验固定电话
     */
    fun checkFixedPhone(phone: String): Boolean {
        // Pattern.matches needs the whole string to match: an optional plus-prefixed code, an
        // optional 3 or 4 digit area code with an optional hyphen, then 7 or 8 digits, so
        // "010-12345678" passes.
        val regex = "(\\+\\d+)?(\\d{3,4}-?)?\\d{7,8}$"
        return Pattern.matches(regex, phone)
    }

    /**
     * 校验密码合法性
     */
    fun isPassword(password: String): Boolean {
        // The lookaheads demand at least one digit, one lowercase and one uppercase letter within
        // 8 to 16 characters, so "Abcdefg1" passes and "abcdefg1" fails.
        val regex = "^(?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{8,16}$"
        if (TextUtils.isEmpty(password)) {
            return false
        }
        return Pattern.matches(regex, password)
    }

    /**
     * 获取当前应用的版本号
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getVersionCode(context: Context): Int {
        val pm = context.packageManager
        // Throws NameNotFoundException if the package lookup fails, and callers must handle it.
        val pi = pm.getPackageInfo(context.packageName, 0)
        return pi.versionCode
    }

    /**
     * 获取当前应用的版本名称
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getVersionName(context: Context): String {
        val pm = context.packageManager
        val pi = pm.getPackageInfo(context.packageName, 0)
        return pi.versionName
    }

    /**
     * 是否4.4即以上版本
     */
    fun hasKitKat(): Boolean {
        return Build.VERSION.SDK_INT >= 19
    }

    /**
     * 系统版本是否高于API 22
     */
    fun hasLollipop(): Boolean {
        // Strictly greater than 22, so this is true only from API 23 upward.
        return Build.VERSION.SDK_INT > 22
    }

    /**
     * 获取屏幕的宽度
     */
    fun getScreenWidth(activity: Activity): Int {
        val dm = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(dm)
        return dm.widthPixels
    }

    /**
     * 获取屏幕的高度
     */
    fun getScreenHeight(activity: Activity): Int {
        val dm = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(dm)
        return dm.heightPixels
    }

    /**
     * 根据屏幕密度来将像素装换为逻辑像素,防止不同分辨率手机尺寸问题
     */
    fun px2dip(activity: Activity, pxValue: Int): Int {
        val scale = activity.resources.displayMetrics.density
        // Adding 0.5 before truncation rounds to the nearest value: 100 px at density 3.0 gives
        // 33.33 + 0.5, which becomes 33.
        return (pxValue / scale + 0.5f).toInt()
    }

    /**
     * 根据屏幕密度来将逻辑像素转为像素,防止不同分辨率手机尺寸问题
     */
    fun dipToPx(activity: Activity, dipValue: Int): Int {
        val scale = activity.resources.displayMetrics.density
        // With density 2.75, 10 dip gives 27.5 + 0.5 = 28.0, which becomes 28.
        return (dipValue * scale + 0.5f).toInt()
    }

    /**
     * 是否为3.0以上版本
     */
    fun hasHoneycomb(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
    }

    /**
     * 是否4.4及以上版本
     */
    fun hasKitCat(): Boolean {
        // Same check as hasKitKat.
        return Build.VERSION.SDK_INT >= 19
    }

    /**
     * 屏幕是否亮着
     */
    fun isScreenOn(context: Context): Boolean {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return powerManager.isScreenOn
    }

    /**
     * 点亮屏幕
     */
    fun screenOn(context: Context) {
        // The non-null assertion on the created wake lock throws if the power service is
        // unavailable.
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager?
        val wl: PowerManager.WakeLock = powerManager?.newWakeLock(
            PowerManager.ACQUIRE_CAUSES_WAKEUP
                    or PowerManager.SCREEN_DIM_WAKE_LOCK, "bright"
        )!!
        // The lock stays held until the timer task below runs.
        wl.acquire() //点亮屏幕
        val timer = Timer()
        val timerTask = object : TimerTask() {
            override fun run() {
                wl.release() //任务执行后释放锁
                // Cancelling the timer ends its background thread once the lock is released.
                timer.cancel()
            }
        }
        // The release runs once, 4000 ms after acquisition.
        timer.schedule(timerTask, (4 * 1000).toLong())
    }

    /**
     * 获取SD卡的完整路径
     */
    fun getSDCardPath(path: String): String {
        val myappDir = File(Environment.getExternalStorageDirectory(), path)
        return myappDir.path
    }

    /**
     * 保存图片到SD卡
     */
    fun saveImg(bitmap: Bitmap, filename: String, path: String): String {
        // The directory is relative to the external storage root and is created with any missing
        // parents.
        val myappDir = File(Environment.getExternalStorageDirectory(), path)
        if (!myappDir.exists()) {
            myappDir.mkdirs()
        }
        val fileName = "$filename.png"
        val file = File(myappDir, fileName)
        if (file.exists()) {
            // Deleting first means each call overwrites an earlier image with the same name.
            file.delete()
        }
        try {
            file.createNewFile()
            FileOutputStream(file).use { fos ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                fos.flush()
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // The path is returned even when writing failed, because exceptions are only printed.
        return file.absolutePath
    }

    /**
     * 生成日期
     */
    fun toDate(dataString: String?): String {
        return try {
            // The string is read as milliseconds since the epoch. A null or non-numeric value
            // throws and falls through to the current time.
            val date = Date(dataString!!.toLong())
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // Formatting uses the device's default time zone.
            simpleDateFormat.format(date).toString() //转换String类型
        } catch (e: Exception) {
            e.printStackTrace()
            val date = Date()
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            simpleDateFormat.format(date).toString()
        }
    }

    /**
     * 生成只有日期
     */
    fun toDateOnly(dataString: String): String {
        return try {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // The input must have the full "yyyy-MM-dd HH:mm:ss" shape. Only the date part is
            // kept, and unparsable text yields today's date.
            val date = simpleDateFormat.parse(dataString)
            val simpleDateFormatNew = SimpleDateFormat("yyyy-MM-dd")
            simpleDateFormatNew.format(date).toString()
        } catch (e: Exception) {
            val date = Date()
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
            simpleDateFormat.format(date).toString()
        }
    }

    /**
     * 生成只有时间
     */
    fun toDateHours(dataString: String): String {
        return try {
            // Like toDate, this expects epoch milliseconds and keeps only hours, minutes and
            // seconds.
            val date = Date(dataString.toLong())
            val simpleDateFormat = SimpleDateFormat("HH:mm:ss")
            simpleDateFormat.format(date).toString()
        } catch (e: Exception) {
            val date = Date()
            val simpleDateFormat = SimpleDateFormat("HH:mm:ss")
            simpleDateFormat.format(date).toString()
        }
    }

    /**
     * 获取时间
     */
    fun toDateString(date: Date): String {
        return try {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            simpleDateFormat.format(date).toString()
        } catch (e: Exception) {
            // This fallback uses Date.toString, whose layout differs from the pattern above.
            Date().toString() //转换String类型
        }
    }

    /**
     * 判断服务是否启动
     */
    fun isServiceRunning(context: Context, canonicalName: String): Boolean {
        val manager: ActivityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Each entry's class name is compared with the given name, and the first exact match
        // returns true.
        for (runningServiceInfo in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (canonicalName == runningServiceInfo.service.className) {
                return true
            }
        }
        return false
    }

    /**
     * 根据正则表达式来获取相应的内容
     */
    fun getMessageByRegular(msg: String): String {
        var message = ""
        // Captures the first "[...]" segment, brackets included. When there is none, the result
        // stays empty.
        val p = Pattern.compile("(\\[[^]]*])")
        val m = p.matcher(msg)
        if (m.find()) {
            // Strips the two bracket characters and trims spaces, so "data:[ a, b, ]" becomes "a,
            // b,".
            message = m.group().substring(1, m.group().length - 1).trim()
        }
        if (message.endsWith(",")) {
            // Drops only one trailing comma, turning "a, b," into "a, b".
            message = message.subSequence(0, message.length - 1).toString()
        }
        return message
    }

    /**
     * 获取单位
     */
    fun getUnit(unitName: String?): String {
        // Null or unrecognised names return an empty string.
        var returnUnit = ""
        if (unitName != null) {
            // The checks are not exclusive, so a later match overwrites an earlier one. A name
            // containing both the humidity and temperature keywords ends up with "℃".
            if (unitName.contains("湿度")) {
                returnUnit = "RH%"
            }
            if (unitName.contains("电压")) {
                returnUnit = "V"
            }
            if (unitName.contains("电流")) {
                returnUnit = "A"
            }
            if (unitName.contains("温度")) {
                returnUnit = "℃"
            }
            if (unitName.contains("二氧化碳")) {
                returnUnit = "ppm"
            }
            if (unitName.contains("光照")) {
                returnUnit = "lux"
            }
            if (unitName.contains("变送")) {
                returnUnit = "Mpa"
            }
            if (unitName.contains("降雨量")) {
                returnUnit = "mm"
            }
            if (unitName.contains("蒸发量")) {
                returnUnit = "mm"
            }
        }
        return returnUnit
    }

    /**
     * 根据单位赋值给value
     */
    fun getAssignmentUnitToValue(unitName: String, value: String): String {
        // Returns an empty string when no keyword matches, so the value itself is lost.
        var returnValue = ""
        if (unitName.contains("湿度")) {
            // Each branch appends its unit only when the value does not already contain it, so
            // "25" under a temperature name becomes "25℃" while "25℃" stays unchanged.
            returnValue = if (!value.contains("RH")) "${value}RH%" else value
        }
        if (unitName.contains("电压")) {
            returnValue = if (!value.contains("V")) "${value}V" else value
        }
        if (unitName.contains("电流")) {
            // The containment check looks for "A" anywhere in the value, so any value already
            // holding that letter is left as it is.
            returnValue = if (!value.contains("A")) "${value}A" else value
        }
        if (unitName.contains("温度")) {
            returnValue = if (!value.contains("℃")) "${value}℃" else value
        }
        if (unitName.contains("二氧化碳")) {
            returnValue = if (!value.contains("ppm")) "${value}ppm" else value
        }
        if (unitName.contains("光照")) {
            returnValue = if (!value.contains("lux")) "${value}lux" else value
        }
        if (unitName.contains("变送")) {
            returnValue = if (!value.contains("Mpa")) "${value}Mpa" else value
        }
        if (unitName.contains("风向")) {
            // Wind names hand the raw value to WeatherUtil instead of appending a unit.
            returnValue = WeatherUtil.getWindDirection(value)
        }
        if (unitName.contains("风速")) {
            returnValue = WeatherUtil.getWindSpeedIntensity(value)
        }
        if (unitName.contains("降雨量")) {
            returnValue = if (!value.contains("mm")) "${value}mm" else value
        }
        if (unitName.contains("蒸发量")) {
            returnValue = if (!value.contains("mm")) "${value}mm" else value
        }
        return returnValue
    }

    /**
     * 返回星期几
     */
    fun getWeekDay(): String {
        val date = Date()
        // "EEEE" gives the full weekday name in the device's default locale.
        val simpleDateFormat = SimpleDateFormat("EEEE")
        return simpleDateFormat.format(date)
    }
}
