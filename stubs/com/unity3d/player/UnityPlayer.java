// Stand-in for Unity's player, which is not rebuilt here: it holds only the Activity that the
// plug-in works through. In a game, Unity sets it; here the caller does.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
	public static Activity currentActivity;
}
