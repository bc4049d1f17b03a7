// Stand-in for CameraX's androidx.camera.core.CameraXConfig and its Provider (CameraX 1.6.1 does not fit
// the build's androidx set); it configures nothing.
package androidx.camera.core;

public final class CameraXConfig {

    public interface Provider {
        CameraXConfig getCameraXConfig();
    }
}
