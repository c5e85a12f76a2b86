/*
 * Checks that a shell's level window lists the player's own best score as a single entry named Me,
 * drawn as "1. Me".
 */
package com.lantanix.oceanux;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LevelWindowTest extends GameTest {
    @Test
    void theScoreListHoldsThePlayersOwnBest() {
        Global.player.level = 3;
        // Level 3 is reached, and 1500 is saved as the best on level 2.
        Global.player.score.put(2, 1500);
        Global.player.score.put(3, 0);
        toMap();
        openShell(2);
        assertTrue(shown("window_level"));
        GameScene.WindowLevel w = find("window_level");
        assertEquals(1, w.flist.size());
        assertEquals("Me", w.flist.get(0).name);
        assertEquals(1500, w.flist.get(0).score);
        assertTrue(drawn().contains("1. Me"));
    }
}
