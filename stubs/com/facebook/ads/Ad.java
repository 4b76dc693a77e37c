/*
 * Ad service stand-in: no ad network is reached from this build. An ad that the app holds.
 */
package com.facebook.ads;

public interface Ad {
    boolean isAdLoaded();

    void destroy();
}
