/*
 * Builds the URIs for the store and Instagram pages the app opens; each target comes as a pair, a
 * first form and a plain https web address for the same page.
 */
package app.core.common.util;

import android.net.Uri;

/**
 * Store and Instagram addresses; the developer and profile names are placeholders.
 */
public class Links {

    public static final Uri DEVELOPER_MARKET_URI = Uri.parse("market://dev?id=example_developer");
    public static final Uri DEVELOPER_WEB_URI = Uri.parse("https://play.google.com/store/apps/dev?id=example_developer");

    /**
     * The package name is appended as it is, without encoding, so both store methods expect a
     * plain package id.
     */
    public static Uri appStoreUri(String packageName) {
        return Uri.parse("market://details?id=" + packageName);
    }

    public static Uri appWebUri(String packageName) {
        return Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
    }

    public static Uri instagramUri(String profile) {
        return Uri.parse("http://instagram.com/_u/" + profile);
    }

    public static Uri instagramWebUri(String profile) {
        return Uri.parse("https://instagram.com/" + profile);
    }
}
