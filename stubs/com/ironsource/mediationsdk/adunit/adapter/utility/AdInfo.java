// Stand-in for ironSource's AdInfo: describes the ad an event is about.
package com.ironsource.mediationsdk.adunit.adapter.utility;

public final class AdInfo {
}
