/*
 * Declares a callback with no arguments and no result, run through execute().
 */
package com.quavitec.bzframeworkcomponent.listview;

public interface Callback {
    void execute();
}
