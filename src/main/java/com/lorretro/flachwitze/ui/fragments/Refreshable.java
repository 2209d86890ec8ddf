/*
 * Implemented by fragments whose content can be reloaded on request.
 */
package com.lorretro.flachwitze.ui.fragments;

public interface Refreshable {
    void refresh();
}
