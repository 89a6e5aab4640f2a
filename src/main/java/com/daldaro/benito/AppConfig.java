/*
 * Static settings read across the app; tests reassign apiUrl and buildType before launching the
 * activity.
 */
package com.daldaro.benito;

public class AppConfig {
    public static String apiUrl = "http://localhost:8080";
    public static boolean bottomMenuShow = true;
    public static boolean bottomMenuAni;
    public static String buildType = "DEV";
}
