// Stand-in for the Pangle SDK's PAGRewardItem: the reward the user earned.
package com.bytedance.sdk.openadsdk.api.reward;

public final class PAGRewardItem {
}
