// Stand-in for the Xinyi SDK's video info (the project reads none of it).
package com.shenshi.sdk.video;

public class VideoInfo {
}
