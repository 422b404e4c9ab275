/*
 * Stand-in for the ads SDK's AdView: a plain type with no members, since the app only
 * declares a field of it and shows no ads.
 */
package com.google.android.gms.ads;

public class AdView {
}
