/*
 * Checks the countdown texts drawn on the map and in the boss window, and the whole stars the win
 * window counts up to.
 */
package com.lantanix.oceanux;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CountdownTest extends GameTest {
    @Test
    void theMapShowsTheTimeToTheNextLife() {
        Global.player.lifes = 4;
        toMap();
        // One minute into refilling the fifth life, the map draws 29:01.
        Global.player.lifeTime = 60 * 1000;
        assertTrue(drawn().contains("29:01"));
    }

    @Test
    void theBossWindowShowsTheWaitInHours() {
        Global.player.level = 10;
        for (int n = 2; n <= 10; n++) Global.player.score.put(n, 0);
        toMap();
        openShell(10);
        assertTrue(shown("window_boss"));
        // One minute into the boss wait the window shows 23:59:00, so the wait is a day long and
        // msToStr switches to the h:mm:ss form.
        Global.player.bossTime = 60 * 1000;
        assertTrue(drawn().contains("Wait 23:59:00 or"));
    }

    @Test
    void theWinWindowCountsWholeStars() throws Exception {
        toMap();
        playLevel(1);
        // Two and a half times maxscore gives calcStar 2.5, and the counter settles on 2 whole
        // stars; c1 is private, so it is read by reflection.
        Global.level.score = Global.level.ldata.maxscore * 5 / 2;
        UI.switchWindow("window_win");
        step(5);
        Object counter = ((GameScene.WindowWin) find("window_win")).getChildren().get(1);
        java.lang.reflect.Field c1 = counter.getClass().getDeclaredField("c1");
        c1.setAccessible(true);
        assertEquals(2, c1.get(counter));
    }
}
