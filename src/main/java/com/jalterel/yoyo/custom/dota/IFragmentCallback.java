package com.jalterel.yoyo.custom.dota;

public interface IFragmentCallback {
    /**
     * Every implementer must provide both resume and pause; neither returns a result.
     */
    void resume();
    void pause();
}
