// Stand-in for Google Mobile Ads' InitializationStatus: the result of initialisation (the stand-in has no mediation adapters to list).
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
}
