/*
 * Starts the game on the desktop through the LWJGL3 backend, in a 1024x768 window, and hands Game
 * the desktop ActionResolver for platform calls.
 */
package com.lantanix.oceanux.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.lantanix.oceanux.Game;

public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Chain Puzzle");
        config.setWindowedMode(1024, 768);
        new Lwjgl3Application(new Game(new DesktopActionResolver()), config);
    }
}
