// Stand-in for PictureSelector 2.x (com.luck.picture.lib): the app-wide engine the application provides.
package com.luck.picture.lib.engine;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

public interface PictureSelectorEngine {
    /** The image loader used when a request sets none. */
    ImageEngine createEngine();

    OnResultCallbackListener<LocalMedia> getResultCallbackListener();
}
