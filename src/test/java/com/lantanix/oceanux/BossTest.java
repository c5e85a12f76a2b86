/*
 * Opens the boss shell of level 10 before each test, then checks banishing the boss during and
 * after the wait, and fighting it as a timed level whose clock can be set back for coins.
 */
package com.lantanix.oceanux;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BossTest extends GameTest {
    @BeforeEach
    void openTheBossWindow() {
        reach(10);
        toMap();
        openShell(10);
        assertTrue(shown("window_boss"));
        // Opening the boss shell has already started the wait, so bossTime is above zero.
        assertTrue(Global.player.bossTime > 0);
    }

    @Test
    void banishCostsElevenCoinsDuringTheWait() {
        // Ten coins are one short, so the first click leaves the level and the window as they
        // were.
        Global.player.coins = 10;
        click("window_boss", "button_banish");
        assertEquals(10, Global.player.level);
        assertTrue(shown("window_boss"));
        Global.player.coins = 11;
        click("window_boss", "button_banish");
        assertEquals(11, Global.player.level);
        assertEquals(0, Global.player.coins);
        // Banishing adds a score entry of 0 for the new level, so the map still covers every level
        // up to level.
        assertEquals(0, (int) Global.player.score.get(11));
        assertFalse(find("window_boss").isVisible());
    }

    @Test
    void banishIsFreeOnceTheWaitIsOver() {
        step(0.1f);
        // With the wait full, the price "11" is no longer drawn, and banishing works without the
        // test giving any coins.
        Global.player.bossTime = Global.b_interval;
        assertFalse(drawn().contains("11"));
        click("window_boss", "button_banish");
        assertEquals(11, Global.player.level);
    }

    @Test
    void fightPlaysTheBossAsAMinuteWhereContinueGivesTenSeconds() {
        click("window_boss", "button_fight");
        assertTrue(shown("window_level"));
        click("window_level", "button_play");
        settle();
        assertTrue(Global.level.ldata.timed);
        assertTrue(drawn().contains(Global.loc.get("time")));
        // The clock counts up: one second of steps adds about one second.
        float time = Global.level.time;
        step(1);
        assertEquals(time + 1, Global.level.time, 0.1f);
        Global.player.coins = 11;
        // Half a second before the minute; the next six seconds pass it and open the continue
        // offer, which eleven coins pay for.
        Global.level.time = 60.5f;
        step(6);
        assertTrue(shown("window_endmoves"));
        click("window_endmoves", "button_cplay");
        // Continuing leaves the clock within half a second of 51, ten seconds short of the minute.
        assertEquals(51f, Global.level.time, 0.5f);
    }
}
