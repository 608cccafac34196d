// Stand-in for the Adjust SDK's log levels (the real SDK can't be had here).
package com.adjust.sdk;

public enum LogLevel {
    /**
     * Adjust defines more.
     */
    VERBOSE
}
