// Stand-in for Sceneform's FootprintSelectionVisualizer (shows nothing).
package com.google.ar.sceneform.ux;

public class FootprintSelectionVisualizer {}
