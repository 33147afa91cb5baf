/*
 * Two log modes, FULL and NONE. LogConfig starts in FULL.
 */
package com.quavitec.bzframeworkpublic.log;

enum LogLevel {
    FULL,
    NONE
}
