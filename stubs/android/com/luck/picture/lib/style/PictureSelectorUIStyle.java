// Stand-in for PictureSelector 2.x (com.luck.picture.lib): the picker's look; the plain stand-in screens have one.
package com.luck.picture.lib.style;

public class PictureSelectorUIStyle {
    public static PictureSelectorUIStyle ofDefaultStyle() {
        return new PictureSelectorUIStyle();
    }
}
