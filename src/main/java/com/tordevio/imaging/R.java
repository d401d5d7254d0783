package com.tordevio.imaging;

public final class R {
    private R() {}
}
