// Stand-in for PictureSelector 2.x (com.luck.picture.lib): the picker's result callback.
package com.luck.picture.lib.listener;

import java.util.List;

public interface OnResultCallbackListener<T> {
    /** The items chosen in the picker. */
    void onResult(List<T> result);

    /** The picker was left without choosing. */
    void onCancel();
}
