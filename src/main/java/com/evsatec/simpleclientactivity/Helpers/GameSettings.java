package com.evsatec.simpleclientactivity.Helpers;

public class GameSettings {
    //true if the game is paused by the player via the menu bar
    public static boolean gamePaused = false;
    /**
     * Not used by the shown menu toggle, which keeps its state in touchOverlay.
     */
    public static boolean energySavingMode = false;
    //true if connected to the server/ Game
    public static boolean gameConnected = false;
}
