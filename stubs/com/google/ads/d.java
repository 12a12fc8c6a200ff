/*
 * Stand-in for the AdMob ad request; it carries nothing here.
 */
package com.google.ads;

public class d {
}
