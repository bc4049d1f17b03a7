package notL.common.library.util

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat

object NotificationUtil {


    /** The Constant NOTIFICATION_DOWNLOAD_PROGRESS_ID.  */
    const val NOTIFICATION_DOWNLOAD_PROGRESS_ID = 10001

    private const val DOWNLOAD_CHANNEL_ID = "download"

    /** The notification manager.  */
    private var notificationManager: NotificationManager? = null //通知管理器
    private var preProgress = 0

    /**
     * Show download notification.
     *
     * @param context the context
     * @param appIcon the app icon
     * @param ticker the ticker
     * @param title the title
     * @param content the content
     * @return the notification. builder
     */
    fun showDownloadNotification(context: Context, appIcon: Int, ticker: String, title: String, content: String): NotificationCompat.Builder {
        return showNotification(context, NOTIFICATION_DOWNLOAD_PROGRESS_ID, appIcon, ticker, title, content, false, null, null, true)
    }

    /**
     * Show notification.
     *
     * @param context the context
     * @param notificationID the notification id
     * @param appIcon the app icon
     * @param ticker the ticker
     * @param title the title
     * @param content the content
     * @param needShowActivity the need show activity
     * @param showActivity the show activity
     * @param mainContext the main context
     * @param showProgress the show progress
     * @return the notification. builder
     */
    private fun showNotification(context: Context, notificationID: Int, appIcon: Int, ticker: String, title: String, content: String, needShowActivity: Boolean, showActivity: Class<out Activity>?, mainContext: Context?, showProgress: Boolean): NotificationCompat.Builder {
        if (notificationManager == null) {
            notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        cancelNotification(notificationID)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager?.createNotificationChannel(
                    NotificationChannel(DOWNLOAD_CHANNEL_ID, "Download", NotificationManager.IMPORTANCE_DEFAULT))
        }

        val builder = NotificationCompat.Builder(context, DOWNLOAD_CHANNEL_ID)
        builder.setContentText(content) //message
        builder.setContentTitle(title) //title
        builder.setSmallIcon(appIcon) //small icon
        builder.setTicker(ticker)  //to show for a little while in the silent mode
        builder.setAutoCancel(true)
        builder.setWhen(System.currentTimeMillis()) //时间
        if (showProgress) {
            builder.setProgress(100, 0, false)
        }

        if (needShowActivity) {
            val intent = Intent(Intent.ACTION_MAIN)
            if (mainContext != null) {
                if (showActivity != null) {
                    intent.setClass(context, showActivity) //以javacontext自身对象为当前的新界面的上下文环境，然后创建一个新意图对象，参数为意图上下文环境，和新界面对象
                }
                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            }

            val pi = PendingIntent
                    .getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT)

            builder.setContentIntent(pi)
        }
        val notification = builder.build()
        //设置通知的提醒方式： 声音
        notification.defaults = notification.defaults or Notification.DEFAULT_SOUND
        //设置通知的提醒方式： 震动
        notification.defaults = notification.defaults or Notification.DEFAULT_VIBRATE
        //设置通知的提醒方式： 声音
        notification.defaults = notification.defaults or Notification.DEFAULT_SOUND
        if (!Util.isScreenOn(context)) Util.screenOn(context)

        if (notificationManager != null) {
            notificationManager!!.notify(notificationID, notification)
        }
        return builder
    }

    fun updateProgressNotification(progress: Int,
                                   netSpeed: String,
                                   downloadLength: String,
                                   totalLength: String,
                                   builder: NotificationCompat.Builder) {

        if (preProgress < progress) {
            builder.setContentText("$progress%  $downloadLength/$totalLength  $netSpeed/s")
            builder.setProgress(100, progress, false)
            notificationManager?.notify(NOTIFICATION_DOWNLOAD_PROGRESS_ID, builder.build())
        }
        preProgress = progress
    }

    /**
     * Cancel notification.
     *
     * @param id the id
     */
    fun cancelNotification(id: Int) {
        if (notificationManager != null) {
            if (notificationManager != null) {
                notificationManager!!.cancel(id)
            }
        }
    }
}
