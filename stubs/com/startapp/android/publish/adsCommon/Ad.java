/* Stand-in for the StartApp ad SDK's Ad: the ad that its listeners are told of. */
package com.startapp.android.publish.adsCommon;

public class Ad {
}
