package com.tormevex.sdk.nativeads;

/** Extra conditions of an ad request; the app sets none. */
public class RequestParameters {
}
