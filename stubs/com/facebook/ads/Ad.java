// Stand-in for the Facebook Audience Network SDK: no ad server is reachable here.
package com.facebook.ads;

/** Something that loads as an ad. */
public interface Ad {
    String getPlacementId();

    boolean isAdInvalidated();

    void destroy();
}
