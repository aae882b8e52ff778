package com.pritedex.app;

/**
 * This is the root module of all the URL's
 *
 */
public class AppConfiguration {
	  public static  String   APP_URL = AppConfiguration.PRD_URL_BASE;
	public static final String PRD_URL_BASE = "https://api.maternity-app.example:5000/";
}
