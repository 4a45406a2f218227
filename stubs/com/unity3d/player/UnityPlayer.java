// Stand-in for Unity's UnityPlayer: Unity is not here, so a message to a GameObject is printed as
// one line to standard output, showing what the game would receive.
package com.unity3d.player;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
    }
}
