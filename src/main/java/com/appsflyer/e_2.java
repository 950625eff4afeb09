package com.appsflyer;

/** The app's server base addresses (SettingsStore's entries); none is given in this code. */
public class e_2 {

    public static String[] e = new String[0];
}
