// Stand-in for Sceneform's PlaneDiscoveryController (the "move your phone" hint; shows nothing).
package com.google.ar.sceneform.ux;

import android.view.View;

public class PlaneDiscoveryController {
    public void hide() {}
    public void setInstructionView(View view) {}
}
