/*
 * Callback for showing a prompt, with or without text, flagged by isVision.
 */
package com.torrerio.ar.arcartograph;

public interface ArRulerCallBack {
    void showPrompt(boolean isVision);
    void showPrompt(boolean isVision, String text);
}
