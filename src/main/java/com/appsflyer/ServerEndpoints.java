package com.appsflyer;

/** The app's server base addresses (SettingsStore's entries); none is given in this code. */
public class ServerEndpoints {

    /**
     * An empty array, not null, so loops over it do nothing.
     */
    public static String[] urls = new String[0];
}
