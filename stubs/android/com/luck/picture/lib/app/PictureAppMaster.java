// Stand-in for PictureSelector 2.x (com.luck.picture.lib): holds the application's IApp.
package com.luck.picture.lib.app;

public class PictureAppMaster {
    private static final PictureAppMaster INSTANCE = new PictureAppMaster();

    private IApp app;

    public static PictureAppMaster getInstance() {
        return INSTANCE;
    }

    public IApp getApp() {
        return app;
    }

    public void setApp(IApp app) {
        this.app = app;
    }
}
