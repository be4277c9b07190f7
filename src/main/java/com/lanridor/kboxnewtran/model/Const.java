/*
 * Collects compile-time string constants used across the app: a base server address, several short
 * key names, ad unit identifiers, a token key, a version string and page addresses. The class is
 * final and has no methods. Companion is an empty nested class with a single shared instance.
 */
package com.lanridor.kboxnewtran.model;

public final class Const {

    /**
     * The only instance of the empty nested class. It carries no state or behaviour.
     */
    public static final Companion Companion = new Companion();


    public static final class Companion {
        public Companion() {
        }
    }

    /**
     * Ends with a trailing slash.
     */
    public static final String url = "https://app.app-site.example/";

    /**
     * The three names above and below are plain string keys and are not validated anywhere here.
     */
    public static final String sp_context = "videospp";
    public static final String timesp = "kboxtime";
    public static final String noticesp = "noticespp";

    public static final String usercode = "usercode";
    public static final String emailcode = "emailcode";

    // Ad unit ids
    public static final String cy_play = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static final String cy_jl = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static final String cy_xz = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    public static final String ys_exit = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static final String hf_ls = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static final String hf_sc = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static final String hf_xz = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    /**
     * Kept as a plain string constant alongside the ad unit ids.
     */
    public static final String token_tk = "YOUR_TOKEN_KEY";

    /**
     * Stored as a String, so callers compare or parse it as text.
     */
    public static final String version_url = "4";
    public static final String contectus = "http://www.app-site.example/lxwm.html";
    public static final String yssuurl = "http://www.app-site.example/pri.html";
    public static final String askhtml = "http://www.app-site.example/ask.html";
    /**
     * Built as the store page address with the application id as a query parameter.
     */
    public static final String playstoreurl =
            "https://play.google.com/store/apps/details?id=YOUR_APP_ID";


}
