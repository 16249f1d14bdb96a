/*
 * Shared constants: the EventBus message for connectivity changes, the intent extra key for embed
 * code, the marker package for the More Apps card, system intent action strings for package and
 * media events, a base URL, an HTML page template and a query URL template.
 */
package com.dalvetro.ridaexleanback.util;

public class Constants {
    /**
     * Not an installed package; MainFragment compares card package names against it to open the
     * app drawer.
     */
    public static final String MORE_APPS = "com.moreapps";
    /**
     * Query URL template whose text holds a {CITY} placeholder.
     */
    public static final String YAHOO = "https://query.yahooapis.com/v1/public/yql?" + "u=celsius&" + "q=select%20*%20from%20weather.forecast%20where%20" + "woeid%20in%20(select%20woeid%20from%20geo.places" + "(1)%20where%20text%3D%22{CITY}%22)&format=json&" + "env=store%3A%2F%2Fdatatables.org%2Falltableswithkeys";
    public static final int YAHOO_LIMIT = 20000;
    public static final String BASE_URL = "http://www.tvportal.example/";
    /**
     * Page template centered both ways by table display; its body text is the single character @.
     */
    public static final String HTML_CONTENT = "<!DOCTYPE html>\n" +
            "<html>\n" +
            "<style>html,body{height:100%}\n" +
            "html{display: table;margin:auto;}\n" +
            "body{display: table-cell;vertical-align: middle;}\n" +
            "</style><head>\n" +
            "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n" +
            "</head>\n" +
            "<body>\n" +
            "@" +
            "</body>\n" +
            "</html>\n";
    /**
     * Both subscribers compare posted strings to this case-insensitively.
     */
    public static final String MESSAGE_INTERNET_STATE_CHANGED = "network_changed";
    public static final String IFRAME_EXTRAS = "iframe";
    public static final String PACKAGE_ADDED = "android.intent.action.PACKAGE_ADDED";
    public static final String PACKAGE_FULLY_REMOVED = "android.intent.action.PACKAGE_FULLY_REMOVED";
    public static final String USB_EJECT = "android.intent.action.MEDIA_EJECT";
    public static final String USB_UNMOUNTED = "android.intent.action.MEDIA_UNMOUNTED";
    public static final String USB_MOUNTED = "android.intent.action.MEDIA_MOUNTED";
}
