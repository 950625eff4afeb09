// Stand-in for Unity's com.unity3d.player.UnityPlayer (the engine is the host program, not part of this code).
// Only the member the bridge reads: the game's activity, null unless a caller (the engine, a test) sets it.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
