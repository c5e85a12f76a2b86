/*
 * Drives the main menu and the first screens behind it. It checks the menu music, the sound and
 * music switches and how they persist across starts, paging through help, the help shown on level
 * 1, the captain window before the map, and the sparks a tap throws.
 */
package com.lantanix.oceanux;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import org.junit.jupiter.api.Test;

class MenuTest extends GameTest {
    @Test
    void theMenuMusicIsPlayed() {
        step(1.5f);
        // Within 1.5 s the menu music is loaded by the sound manager.
        assertTrue(Assets.smanager.isLoaded("audio/music/menu.mp3"));
    }

    @Test
    void soundAndMusicTogglesFlipAndAreKeptForTheNextStart() {
        // The switches are the fourth child of the menu window, sound first and music second.
        Group toggles = (Group) ((Group) find("window_mainmenu")).getChildren().get(3);
        Actor sound = toggles.getChildren().get(0), music = toggles.getChildren().get(1);
        tap(sound);
        assertFalse(Assets.sfxEnabled);
        tap(music);
        assertFalse(Assets.musicEnabled);
        // With music off, audio returns Assets.empty for the menu track.
        assertEquals(Assets.empty, Assets.audio("music/menu"));
        // A start on the same preferences keeps both switches off, since start only deletes the
        // time file.
        start(true);
        assertFalse(Assets.sfxEnabled);
        assertFalse(Assets.musicEnabled);
        tap(((Group) ((Group) find("window_mainmenu")).getChildren().get(3)).getChildren().get(0));
        assertTrue(Assets.sfxEnabled);
    }

    @Test
    void howToPlayHasFivePages() {
        click("window_mainmenu", "button_help");
        assertTrue(shown("window_help"));
        GameScene.WindowHelp help = find("window_help");
        // Next steps through pages 1 to 5, closes from the last, and reopening starts again at
        // page 1.
        for (int page = 1; page <= 5; page++) {
            assertEquals(page, help.how);
            click("window_help", "button_next");
        }
        assertFalse(help.isVisible());
        click("window_mainmenu", "button_help");
        assertEquals(1, help.how);
        click("window_help", "button_closehelp");
        assertFalse(help.isVisible());
    }

    @Test
    void levelOneStartsWithTheHelp() {
        toMap();
        openShell(1);
        click("window_level", "button_play");
        // Eight seconds after Play on level 1, the help window is up.
        step(8);
        assertTrue(shown("window_help"));
    }

    @Test
    void playShowsTheCaptainAndOkTheMap() {
        click("window_mainmenu", "button_start");
        assertTrue(shown("window_captain"));
        click("window_captain", "button_begin");
        assertTrue(shown("window_map"));
    }

    @Test
    void aTapThrowsSparks() {
        Group scene = find("scene");
        int before = scene.getChildren().size;
        // A tap adds one group of 20 sparks to the scene, removed again within a second.
        Global.stage.touchDown(100, 700, 0, 0);
        Global.stage.touchUp(100, 700, 0, 0);
        Actor sparks = scene.getChildren().peek();
        assertEquals(before + 1, scene.getChildren().size);
        assertEquals(20, ((Group) sparks).getChildren().size);
        step(1);
        assertEquals(before, scene.getChildren().size);
    }
}
