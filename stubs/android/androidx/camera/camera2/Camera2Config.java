// Stand-in for CameraX's androidx.camera.camera2.Camera2Config (CameraX 1.6.1 does not fit the build's
// androidx set).
package androidx.camera.camera2;

import androidx.camera.core.CameraXConfig;

public final class Camera2Config {

    public static CameraXConfig defaultConfig() {
        return new CameraXConfig();
    }
}
