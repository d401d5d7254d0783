package com.tordevio.app;

/**
 * How the app runs: APP for drivers, TEST for short tracking intervals and GPS fixes in tests.
 */
public enum AppMode {
    APP,
    TEST
}
