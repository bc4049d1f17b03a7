// Stand-in for PictureSelector 2.x (com.luck.picture.lib): media kinds and mime type checks.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private static final String MIME_TYPE_GIF = "image/gif";

    /** Images and videos. */
    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }

    public static int ofAudio() {
        return 3;
    }

    /** The GIF mime type; openGallery(String) takes it to list GIFs only. */
    public static String ofGIF() {
        return MIME_TYPE_GIF;
    }

    public static boolean isGif(String mimeType) {
        return MIME_TYPE_GIF.equals(mimeType);
    }

    public static boolean isHasVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }

    public static boolean isHasImage(String mimeType) {
        return mimeType != null && mimeType.startsWith("image");
    }

    private PictureMimeType() {
    }
}
