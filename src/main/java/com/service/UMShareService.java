/*
 * Wraps the social sharing library imported here. ushareInit sets the app key and the per-platform
 * credentials, all read from string resources, and must run before any share call. Each share
 * method builds a ShareAction with text or media, limits the platform panel to chosen targets,
 * attaches the caller's listener and opens the panel. release frees the library's resources for
 * the given context.
 */
package com.service;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import notL.ushare.library.R;

/**
 * 友盟分享
 */

public class UMShareService {

    /**
     * 初始化友盟分享
     * @param context
     */
    public static void ushareInit(Context context){

        // Library logging is on for every build that calls this.
        UMConfigure.setLogEnabled(true);  //开启友盟日志
        // Passes a channel label and an empty push secret alongside the app key.
        UMConfigure.init( context,context.getString(R.string.ushare_appkey),"umeng"
                ,1,"");//初始化

        // Weibo, QQ and WeChat keys come from resources, so changing them needs no code change.
        PlatformConfig.setSinaWeibo(context.getString(R.string.sina_appkey)
                ,context.getString(R.string.sina_secret)
                ,"https://api.weibo.com/oauth2/default.html");
        PlatformConfig.setQQZone(context.getString(R.string.qq_appid)
                ,context.getString(R.string.qq_appkey));
        PlatformConfig.setWeixin(context.getString(R.string.wx_appid)
                ,context.getString(R.string.wx_secret));

        // The same content provider authority is given for WeChat and Weibo file sharing.
        PlatformConfig.setWXFileProvider("com.rennotia.jszt.fileprovider");
        PlatformConfig.setSinaFileProvider("com.rennotia.jszt.fileprovider");

    }


    /**
     * 分享文字
     * @param title
     */
    public static void shareWithText(Activity activity,String title
    ,UMShareListener umShareListener){

        // Text only, offered to Weibo, WeChat and WeChat Moments.
        new ShareAction(activity)
                .withText(title)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(umShareListener)
                .open();
    }

    /**
     * 分享图片
     * @param title
     *      用户输入的文字内容
     * @param imageurl
     *      当前图片的链接地址
     * @param umShareListener
     *      监听接口
     */
    public static void shareWithImage(Activity activity,String title,String imageurl
    ,UMShareListener umShareListener){

        // The same URL builds both the image and its thumbnail, as two separate objects.
        UMImage image = new UMImage(activity, imageurl);//网络图片
        UMImage thumb = new UMImage(activity,imageurl);
        image.setThumb(thumb);

        // Offers Weibo, QQ, WeChat and QZone.
        new ShareAction(activity)
                .withText(title)
                .withMedia(image)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN
                        ,SHARE_MEDIA.QZONE)
                .setCallback(umShareListener)
                .open();

    }
    /**
     * The bitmap overload offers only WeChat and Moments.
     */
    public static void shareWithImage(Activity activity,String title,Bitmap bitmap
    ,UMShareListener umShareListener){

        UMImage image = new UMImage(activity, bitmap);//位图
        UMImage thumb = new UMImage(activity,bitmap);
        image.setThumb(thumb);

        new ShareAction(activity)
                .withText(title)
                .withMedia(image)
                .setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(umShareListener)
                .open();

    }

    /**
     * 分享链接
     * @param httpUrl
     *      网络地址，点击分享后获取到的连接
     * @param title
     *      标题
     * @param description
     *      信息
     * @param imageUrl
     *      图片地址
     * @param umShareListener
     *      分享监听
     */
    public static void shareWithWeb(Activity activity,String httpUrl,String title,String description,
                                    String imageUrl, UMShareListener umShareListener){

        //创建链接
        UMWeb web = new UMWeb(httpUrl);
        // Shares a link card; the title is also sent as the share text.
        web.setTitle(title);//标题
        web.setDescription(description);//描述
        UMImage thumb = new UMImage(activity, imageUrl);
        web.setThumb(thumb);  //缩略图

        new ShareAction(activity)
                .withText(title)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(umShareListener)
                .open();
    }
    /**
     * The resource-thumbnail overload sends no separate text and offers a wider panel than the URL
     * overload.
     */
    public static void shareWithWeb(Activity activity,String httpUrl,String title,String description
    ,int resId,UMShareListener umShareListener){

        UMWeb web = new UMWeb(httpUrl);
        web.setTitle(title);//标题
        web.setDescription(description);//描述
        UMImage thumb = new UMImage(activity, resId);//资源文件
        web.setThumb(thumb);  //缩略图

        new ShareAction(activity)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN
                        ,SHARE_MEDIA.QZONE)
                .setCallback(umShareListener)
                .open();

    }

    /**
     * 释放友盟分享资源
     * @param context
     */
    public static void release(Context context){
        // Frees resources held for this context by the share API.
        UMShareAPI.get(context).release();
    }


}
