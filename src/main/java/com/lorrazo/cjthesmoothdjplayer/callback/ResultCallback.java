package com.lorrazo.cjthesmoothdjplayer.callback;

/**
 * Two-outcome result of some request; exactly which outcome is reported depends on the caller.
 */
public interface ResultCallback {

    void onAccepted();

    void onRejected();
}
