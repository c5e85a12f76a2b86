/*
 * Works the map screen through taps, drags and button clicks. It checks the shells and counters
 * shown, scrolling and fling, the switch between worlds, the final shell, the rate and menu
 * buttons, and a rebuild of the shells on resize.
 */
package com.lantanix.oceanux;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.jupiter.api.Test;

class MapTest extends GameTest {
    /**
     * Counts the shell actors on the stage numbered 1 to LMAX, so only the shells of the world
     * shown add to it.
     */
    int shells() {
        int n = 0;
        for (int s = 1; s <= Global.LMAX; s++) if (find("shell" + s) != null) n++;
        return n;
    }

    @Test
    void theMapShowsTwoHundredShellsLivesCoinsAndTheSub() {
        Global.player.coins = 37;
        reach(3);
        toMap();
        assertTrue(shown("window_map"));
        assertEquals(200, shells());
        // The sub sits at the height of shell 3, the level reached.
        assertEquals(find("shell3").getY(), find("sub").getY());
        java.util.List<String> texts = drawn();
        // Five lives and the 37 coins are drawn.
        assertTrue(texts.contains("5") && texts.contains("37"));
    }

    @Test
    void aReachedShellOpensItsLevelAndAnUnreachedOneNothing() {
        toMap();
        // Shell 2 lies past the reached level 1, so tapping it opens no window.
        openShell(2);
        assertFalse(find("window_level").isVisible());
        openShell(1);
        assertTrue(shown("window_level"));
        assertTrue(drawn().contains("Level 1"));
    }

    @Test
    void aDragScrollsTheMapAndAFlingCarriesOn() {
        toMap();
        Actor objects = find("shell1").getParent();
        // Ten drag steps of 20 screen pixels each pull the shell layer more than 100 below its
        // start.
        Vector2 v = Global.stage.stageToScreenCoordinates(new Vector2(400, 200));
        Global.stage.touchDown((int) v.x, (int) v.y, 0, 0);
        for (int i = 1; i <= 10; i++) {
            Global.stage.touchDragged((int) v.x, (int) v.y + i * 20, 0);
            Global.stage.act(1 / 30f);
        }
        float dragged = objects.getY();
        assertTrue(dragged < -100, "" + dragged);
        Global.stage.touchUp((int) v.x, (int) v.y + 200, 0, 0);
        // After release the layer keeps moving the same way over two seconds of steps.
        step(2);
        assertTrue(objects.getY() < dragged);
    }

    @Test
    void theMapButtonSwitchesToTheDeepWorldAndBack() {
        toMap();
        click("window_map", "button_map");
        assertEquals("deep", Global.map.world);
        // The deep world has shells 201 and 251 but not 200.
        assertTrue(find("shell201") != null && find("shell251") != null && find("shell200") == null);
        click("window_map", "button_map");
        assertEquals("map", Global.map.world);
    }

    @Test
    void shellTwoHundredFiftyOneCongratulates() {
        reach(251);
        toMap();
        // Shell 251, once reached, opens the end window instead of a level.
        openShell(251);
        assertTrue(shown("window_end"));
        click("window_end", "button_closeend");
        assertFalse(find("window_end").isVisible());
    }

    @Test
    void theLikeButtonAsksForARatingAndMenuGoesBack() {
        // A mock resolver records the rating call.
        Global.AR = mock(ActionResolver.class);
        toMap();
        click("window_map", "button_rate");
        verify(Global.AR).AR_Rate();
        click("window_map", "button_gomenu");
        assertTrue(shown("window_mainmenu"));
    }

    @Test
    void aResizeRebuildsTheMap() {
        toMap();
        Actor before = find("shell1");
        // A portrait size builds new shell actors at other positions.
        game.resize(768, 1024);
        assertNotSame(before, find("shell1"));
        assertNotEquals(before.getX(), find("shell1").getX());
    }
}
