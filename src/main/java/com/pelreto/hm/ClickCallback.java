/*
 * Callback interface with one method that takes no arguments and returns nothing.
 */
package com.pelreto.hm;

public interface ClickCallback {
    void callback();
}
