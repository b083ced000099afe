/*
 * Contract for objects told to resume or pause, with no arguments or results.
 */
package com.jalterel.yoyo.custom.dota;

public interface IFragmentCallback {
    void resume();
    void pause();
}
