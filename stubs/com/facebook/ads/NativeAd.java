// Stand-in for the Facebook Audience Network SDK, which no registry here serves: the app only
// declares a field of this type and never builds or loads one.
package com.facebook.ads;

/**
 * Empty here; the Audience Network class has constructors and ad-loading methods.
 */
public class NativeAd {
}
