/*
 * Buys boosters from the level window, refills lives and opens and closes the gold shop. It checks
 * coins, which windows are visible and what a bought booster changes in the next game. named
 * counts gems whose name holds a given part, which is how the bomb and lightning gems placed by
 * boosters are found.
 */
package com.lantanix.oceanux;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.jupiter.api.Test;

/**
 * Boosters, lives and the gold shop's window.
 */
class ShopTest extends GameTest {
    int named(String part) {
        int n = 0;
        for (Actor a : Global.level.gems.getChildren()) if (a.getName().contains(part)) n++;
        return n;
    }

    @Test
    void aBoughtBoosterReachesTheNextLevelStartedAndNoOther() {
        reach(2);
        // 41 for the three boosters and 5 to spare, so the later check of 5 left shows each
        // booster was charged once.
        Global.player.coins = 10 + 12 + 19 + 5;
        toMap();
        openShell(2);
        for (int b = 1; b <= 3; b++) {
            click("window_level", "button_booster" + b);
            assertTrue(shown("window_booster"));
            // Each booster button opens the same booster window, set to that button's number.
            assertEquals(b, ((GameScene.WindowBooster) find("window_booster")).number);
            click("window_booster", "button_boosterok");
            assertFalse(find("window_booster").isVisible());
        }
        assertEquals(5, Global.player.coins);
        click("window_level", "button_play");
        settle();
        // The boosters give the next game 5 extra moves, one bomb and one lightning gem. Data
        // index 1 is the entry compared for level 2.
        assertEquals(Global.lparser.data.get(1).maxmoves + 5, Global.level.maxmoves);
        assertEquals(1, named("_bomb_bonus"));
        assertEquals(1, named("_litt_bonus"));
        click("window_game", "button_pause");
        // Quitting, retrying and playing again starts the level with its own move count and no
        // bonus gems, so boosters last one game.
        click("window_pause", "button_nextta");
        click("window_fail", "button_retry2");
        step(0.5f);
        click("window_level", "button_play");
        settle();
        assertEquals(Global.lparser.data.get(1).maxmoves, Global.level.maxmoves);
        assertEquals(0, named("bonus"));
    }

    @Test
    void aBoosterIsNotBoughtWithTooFewCoins() {
        Global.player.coins = 9;
        toMap();
        openShell(1);
        click("window_level", "button_booster1");
        // 9 coins are too few for booster 1, so OK leaves the window open and booster[0], the
        // first booster's flag, unset.
        click("window_booster", "button_boosterok");
        assertTrue(shown("window_booster"));
        assertFalse(((GameScene.WindowLevel) find("window_level")).booster[0]);
        click("window_booster", "button_closebooster");
        assertFalse(find("window_booster").isVisible());
    }

    @Test
    void withNoLivesPlayOpensTheLifeShop() {
        Global.player.lifes = 0;
        toMap();
        openShell(1);
        click("window_level", "button_play");
        // With 0 lives, play shows the life shop and the game window stays hidden.
        assertTrue(shown("window_buylife"));
        assertFalse(find("window_game").isVisible());
    }

    @Test
    void twelveCoinsRefillTheLives() {
        Global.player.lifes = 2;
        Global.player.coins = 12;
        toMap();
        click("window_map", "button_morelife");
        assertTrue(shown("window_buylife"));
        click("window_buylife", "button_lifeok");
        // 12 coins refill 2 lives to 5 and leave none.
        assertEquals(5, Global.player.lifes);
        assertEquals(0, Global.player.coins);
        assertFalse(find("window_buylife").isVisible());
    }

    @Test
    void theGoldShopCloses() {
        toMap();
        click("window_map", "button_moremoney");
        click("window_buygold", "button_closebuygold");
        assertFalse(find("window_buygold").isVisible());
        // Closing the gold shop leaves the map showing.
        assertTrue(shown("window_map"));
    }
}
