// Stand-in for ARCore's session Config (settings have no effect on the stand-in device).
package com.google.ar.core;

public class Config {
    public enum UpdateMode { BLOCKING, LATEST_CAMERA_IMAGE }
    public enum PlaneFindingMode { DISABLED, HORIZONTAL, VERTICAL, HORIZONTAL_AND_VERTICAL }
    public enum FocusMode { FIXED, AUTO }

    public Config(Session session) {}
    public void setUpdateMode(UpdateMode m) {}
    public void setPlaneFindingMode(PlaneFindingMode m) {}
    public void setFocusMode(FocusMode m) {}
    public void setAugmentedImageDatabase(AugmentedImageDatabase db) {}
}
