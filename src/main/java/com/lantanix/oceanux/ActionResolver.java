/*
 * Platform hooks the shared game code calls, passed into Game and stored in Global.AR.
 */
package com.lantanix.oceanux;

public interface ActionResolver {
    public void AR_Rate();
    public void AR_AD();
}
