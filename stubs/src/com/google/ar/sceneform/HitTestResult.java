// Stand-in for Sceneform's HitTestResult (nothing is drawn, so no node is ever hit).
package com.google.ar.sceneform;

public class HitTestResult {}
