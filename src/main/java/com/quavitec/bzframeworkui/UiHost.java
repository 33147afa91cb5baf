package com.quavitec.bzframeworkui;

/**
 * Adds nothing beyond UiCallbacks.
 */
public interface UiHost extends UiCallbacks{
}
