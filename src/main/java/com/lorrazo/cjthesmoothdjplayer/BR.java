package com.lorrazo.cjthesmoothdjplayer;

/**
 * Ids of the bindable properties: 0 stands for all of them, and viewModel is every layout's variable.
 */
public class BR {
    /**
     * Id 0 is taken by all properties, so named properties start at 1.
     */
    public static final int _all = 0;
    public static final int viewModel = 1;
}
