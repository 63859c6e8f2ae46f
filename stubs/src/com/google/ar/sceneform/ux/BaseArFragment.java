// Stand-in for Sceneform's BaseArFragment (only its class name is used).
package com.google.ar.sceneform.ux;

public class BaseArFragment {}
