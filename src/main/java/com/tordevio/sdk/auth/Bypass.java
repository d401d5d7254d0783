package com.tordevio.sdk.auth;

/**
 * The bypass block of a user's authentication. The app only keeps whether the server sent one
 * (Authentication.getBypass() is null otherwise); it reads none of its values.
 */
public class Bypass {
}
