/*
 * Loads the shipped levels through the game's parser. It checks chosen fields of levels 1, 3, 4, 5
 * and 7, then rules that every level keeps.
 */
package com.lantanix.oceanux;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LevelParserTest extends GameTest {
    LevelParser.LevelData level(int n) {
        // Levels are numbered from 1, while data is a list indexed from 0.
        return Global.lparser.data.get(n - 1);
    }

    @Test
    void theShippedLevelsFollowTheParsersRules() {
        assertEquals(Global.LMAX, Global.lparser.data.size());
        LevelParser.LevelData l = level(1);
        assertEquals(0, l.type);
        assertEquals(81, l.maxnum);
        assertEquals(3, l.unames.size());

        l = level(7);
        assertEquals(1, l.type);
        assertEquals(12, l.maxplit);
        assertEquals(2, l.cells[3][3]);

        l = level(3);
        assertEquals(3, l.type);
        assertEquals(8, l.maxstone);
        assertEquals(63, l.maxnum);
        assertEquals(1, l.stones[1][2]);
        assertEquals(1, l.stones[1][0]);
        assertEquals(0, l.stones[1][6]);

        l = level(4);
        assertEquals(2, l.type);
        assertEquals(2, l.maxdiam);
        assertEquals(3, l.unames.size());

        l = level(5);
        assertEquals(4, l.type);
        assertEquals("gem", l.unames.get(0).name);
        assertEquals(17, l.unames.get(0).number);
        assertEquals(0, l.unames.get(1).number);

        // Each level before the last carries its own number, is timed exactly when its number is a
        // multiple of ten, has a maxnum of at least 3 and three or more unames.
        for (int n = 1; n < Global.LMAX; n++) {
            assertEquals(n, level(n).number);
            assertEquals(n % 10 == 0, level(n).timed);
            assertTrue(level(n).maxnum / 3 > 0 && level(n).unames.size() >= 3);
        }
        // The last level has type 100; the loop stops short of it.
        assertEquals(100, level(Global.LMAX).type);
    }
}
