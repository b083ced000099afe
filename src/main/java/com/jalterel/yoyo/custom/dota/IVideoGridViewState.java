/*
 * Lets a caller ask an implementer whether its grid view is shown.
 */
package com.jalterel.yoyo.custom.dota;

public interface IVideoGridViewState {
    boolean isGridViewShow();
}
