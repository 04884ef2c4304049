package com.lorrazo.cjthesmoothdjplayer.musicplayer;

/**
 * Notified when a toggle flips; the flag carries the new state.
 */
public interface ToggleListener {

    void onToggled(boolean isSkim);
}
