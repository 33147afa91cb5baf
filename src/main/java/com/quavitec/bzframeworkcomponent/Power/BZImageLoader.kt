/*
 * Enumerates three image sources; the empty companion object can host companion extensions.
 */
package com.quavitec.bzframeworkcomponent.Power

enum class BZImageLoader {
    /**
     * URL
     */
    HTTP,
    /**
     * 资源
     */
    DRAWABLE,
    /**
     * 外部存储器
     */
    STORAGE;

    companion object
}
