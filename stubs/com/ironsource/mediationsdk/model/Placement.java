// Stand-in for ironSource's Placement: the placement a rewarded video was shown in.
package com.ironsource.mediationsdk.model;

public final class Placement {
}
