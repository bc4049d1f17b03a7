// Stand-in for PictureSelector 2.x (com.luck.picture.lib): crop-screen options passed to basicUCropConfig.
package com.luck.picture.lib.config;

/** The stand-in picker does not crop, so the options have no effect. */
public class UCropOptions {
    public void setCropFrameStrokeWidth(int width) {
    }
}
