/*
 * Interface that adds no members to UiCallbacks, only the type parameters Adapter and Data.
 */
package com.quavitec.bzframeworkui;

public interface UiHost<Adapter, Data> extends UiCallbacks{
}
