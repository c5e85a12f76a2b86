/*
 * Uses the four in-game tools on level 2 with 20 coins, checking what each clears or changes and
 * what it costs. A tool button sets Global.level.bonus. The next touch on a gem applies the tool
 * and charges coins, and the X button clears the choice.
 */
package com.lantanix.oceanux;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ToolsTest extends GameTest {
    @BeforeEach
    void playLevelTwo() {
        play(2);
        Global.player.coins = 20;
    }

    @Test
    void toolOneClearsTheTappedGemForItsPrice() {
        click("window_game", "button_bonus1");
        // Tool 1 stays chosen until used. The tapped gem is cleared for 100, the tool costs 10 of
        // the 20 coins, and bonus returns to 0.
        assertEquals(1, Global.level.bonus);
        Level.Gem g = gem(3, 3);
        tap(g);
        assertNull(g.getParent());
        assertEquals(100, Global.level.score);
        assertEquals(10, Global.player.coins);
        assertEquals(0, Global.level.bonus);
    }

    @Test
    void toolThreeTurnsEveryGemOfTheKindIntoABomb() {
        click("window_game", "button_bonus3");
        Level.Gem g = gem(3, 3);
        String kind = g.getName();
        int same = 0;
        for (Actor a : Global.level.gems.getChildren()) if (a.getName().equals(kind)) same++;
        tap(g);
        int bombs = 0;
        for (Actor a : Global.level.gems.getChildren()) {
            assertFalse(a.getName().equals(kind));
            if (a.getName().equals(kind + "_bomb_bonus")) bombs++;
        }
        // Every gem of the tapped kind, counted before the tap, becomes a bomb of that kind, for
        // 15 coins.
        assertEquals(same, bombs);
        assertEquals(5, Global.player.coins);
    }

    @Test
    void toolFourSendsTenFishThatClearWhatTheyCross() {
        click("window_game", "button_bonus4");
        com.badlogic.gdx.math.Vector2 v = screen(gem(3, 3));
        // Presses and releases at the gem's screen point. Ten bonus4 fish start at once, and the
        // game window ignores touches until they finish.
        Global.stage.touchDown((int) v.x, (int) v.y, 0, 0);
        Global.stage.touchUp((int) v.x, (int) v.y, 0, 0);
        int fish = 0;
        for (Actor a : Global.level.effects.getChildren()) if (a.getName().equals("bonus4")) fish++;
        assertEquals(10, fish);
        assertFalse(find("window_game").isTouchable());
        step(3);
        assertTrue(find("window_game").isTouchable());
        // Each gem crossed scores 100, so the total is a positive multiple of 100. The tool takes
        // all 20 coins.
        assertTrue(Global.level.score > 0 && Global.level.score % 100 == 0);
        assertEquals(0, Global.player.coins);
    }

    @Test
    void xCancelsTheChosenTool() {
        click("window_game", "button_bonus1");
        assertTrue(find("button_bonusx").isVisible());
        click("window_game", "button_bonusx");
        assertEquals(0, Global.level.bonus);
        tap(gem(3, 3));
        // After cancelling, the tap charges nothing and coins stay at 20.
        assertEquals(20, Global.player.coins);
    }
}
