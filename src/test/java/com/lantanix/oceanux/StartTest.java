/*
 * Checks the first screen after one second. The scene group is on the stage, the main menu is the
 * only UI.Window shown, and the localized play label is drawn.
 */
package com.lantanix.oceanux;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import org.junit.jupiter.api.Test;

class StartTest extends GameTest {
    @Test
    void startShowsTheMainMenuAlone() {
        step(1);
        Group scene = find("scene");
        assertTrue(Global.stage.getActors().contains(scene, true));
        for (Actor a : scene.getChildren())
            if (a instanceof UI.Window)
                assertEquals(a.getName().equals("window_mainmenu"), a.isVisible(), a.getName());
        assertTrue(drawn().contains(Global.loc.get("play")));
    }
}
