// Stand-in for the Sigmob reward info handed over on close (the project reads none of it).
package com.sigmob.windad.rewardedVideo;

public class WindRewardInfo {
}
