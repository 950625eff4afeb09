/*
 * Callback contract with a single method that receives one string.
 */
package com.appsflyer.ad;

public interface c
{

    public abstract void a(String s);
}
