package com.tl.tlbandlib.sdk;

/**
 * Manager of the SDK, handed to the JavaScript bridges it creates.
 */
public class TLBandSdkManager {
}
