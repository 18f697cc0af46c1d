package com.dradetor.library.adhelper;

/**
 * Holder of the app's banner ads, kept as a field of ApplicationShare. The app shows no ads, so it
 * has no members.
 */
public class ADHelper {
}
