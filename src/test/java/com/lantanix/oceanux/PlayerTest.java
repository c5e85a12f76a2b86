/*
 * Checks Player's starting values and that its fields survive a pause and restart. Also checks
 * that buy spends coins only when they cover the price, and how reTime turns time away into lives
 * and caps the boss wait. Tests change Global.player directly and read Global.player again after
 * start(true).
 */
package com.lantanix.oceanux;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

class PlayerTest extends GameTest {
    @Test
    void aNewPlayerStartsAtLevelOneWithFullLives() {
        Player p = Global.player;
        assertEquals(1, p.level);
        assertEquals(Global.max_lifes, p.lifes);
        assertEquals(0, p.coins);
        assertEquals(0, p.lifeTime);
        assertEquals(0, p.bossTime);
        // The score map starts with one entry: level 1 at 0.
        assertEquals(new HashMap<>(java.util.Map.of(1, 0)), p.score);
    }

    @Test
    void progressIsLoadedAtTheNextStart() {
        Player p = Global.player;
        p.level = 3;
        p.lifes = 2;
        p.coins = 40;
        p.lifeTime = 1000;
        p.bossTime = 5000;
        p.score.put(2, 1200);
        p.score.put(3, 0);
        // The test relies on pause storing the player, since start(true) then loads what was
        // stored.
        game.pause();
        start(true);
        p = Global.player;
        assertEquals(3, p.level);
        assertEquals(2, p.lifes);
        assertEquals(40, p.coins);
        assertEquals(1000, p.lifeTime);
        assertEquals(5000, p.bossTime);
        assertEquals(new HashMap<>(java.util.Map.of(1, 0, 2, 1200, 3, 0)), p.score);
    }

    @Test
    void buyTakesThePriceOnlyWhenTheCoinsCoverIt() {
        Player p = Global.player;
        p.coins = 11;
        // 12 against 11 coins fails and takes nothing. An exact 11 succeeds and leaves 0, which a
        // restart loads too.
        assertFalse(p.buy(12));
        assertEquals(11, p.coins);
        assertTrue(p.buy(11));
        assertEquals(0, p.coins);
        start(true);
        assertEquals(0, Global.player.coins);
    }

    @Test
    void timeAwayGivesALifeEachIntervalUpToFiveAndCapsTheBossWait() {
        Player p = Global.player;
        p.lifes = 1;
        p.lifeTime = 10 * 60 * 1000;
        // From 1 life with 10 minutes banked, three whole intervals add three lives, giving 4. The
        // leftover 5 minutes join the 10, giving 15. Ten more intervals would pass five, so lives
        // stop at 5 and the banked time resets to 0.
        p.reTime(3 * Global.r_interval + 5 * 60 * 1000);
        assertEquals(4, p.lifes);
        assertEquals(15 * 60 * 1000, p.lifeTime);
        p.reTime(10 * Global.r_interval);
        assertEquals(5, p.lifes);
        assertEquals(0, p.lifeTime);
        p.bossTime = 1;
        // A bossTime of 1 plus a full interval comes out as exactly b_interval, not one more.
        p.reTime(Global.b_interval);
        assertEquals(Global.b_interval, p.bossTime);
    }
}
