/*
 * Empty marker interface with no methods, for tagging types.
 */
package com.quavitec.bzframeworkcomponent.pupupwindow;

public interface PopupMarker {
}
