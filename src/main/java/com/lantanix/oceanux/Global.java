/*
 * Static fields shared across the program, set by Game.create, with fixed tuning constants
 * alongside.
 */
package com.lantanix.oceanux;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.viewport.Viewport;

public class Global {
    public static ActionResolver AR;

    public static Stage stage;
    public static Viewport viewport;

    public static Player player;
    public static Shaders shaders;
    public static LevelParser lparser;

    public static BitmapFont font;

    public static I18NBundle loc;

    public static UI.ISpinner spinner;

    public final static float scale = 1.2f;

    public static Social social;

    public static Level level;
    public static Map map;

    public final static float boss_time = 60f;

    public static final int max_lifes = 5;

    /**
     * 30 minutes and 24 hours, in milliseconds.
     */
    public static final int r_interval = 30*60*1000;
    public static final int b_interval = 24*60*60*1000;

    public static boolean unlocked_red = false;


    /**
     * LevelParser reads levels 1 to 250 and adds one extra entry numbered 251.
     */
    public static int LMAX = 250+1;
    public final static int[] value_gold = {15, 50, 220, 860, 1900};
    public final static int[] value_booster = {10, 12, 19};
    public final static int[] value_bonus = {10, 12, 15, 20};
    /**
     * Indexed by the letters a to f in a level's last line, so a maps to index 0.
     */
    public final static String [] names = { "gem", "str", "grb", "rak", "yel", "izm" };

    public final static int value_continue = 11;
    public final static int value_life = 12;
    public final static int value_boss = 11;
}
