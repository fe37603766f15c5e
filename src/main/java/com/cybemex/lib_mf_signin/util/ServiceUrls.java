/*
 * Holds shared static URL settings. A system property can override baseUrl, and the background
 * service later replaces it from its server parameter.
 */
package com.cybemex.lib_mf_signin.util;

public final class ServiceUrls {
  public static String baseUrl = System.getProperty("signin.baseUrl", "https://signin.example/pLabSS/");
  public static String serverSuffix = "/pLabSS/";
  public  static String launchPicassaAction = "launchPicassaApp";
  public static String userSignInAction = "userSignIn";
}
