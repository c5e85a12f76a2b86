/*
 * Plays level 2 by dragging and checks scoring, the move count, bonus gems left by long chains,
 * the pause menu and the HUD layout. Each test starts in the game window from the BeforeEach hook.
 * row builds a straight run of same-named gems so drag forms a matching chain, and settle lets the
 * board refill before further checks.
 */
package com.lantanix.oceanux;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PlayTest extends GameTest {
    @BeforeEach
    void playLevelTwo() {
        play(2);
    }

    /**
     * Returns count gems on row y from column from onward, all renamed to name so they match one
     * another.
     */
    Level.Gem[] row(int y, int from, int count, String name) {
        Level.Gem[] gems = new Level.Gem[count];
        for (int i = 0; i < count; i++) {
            gems[i] = gem(from + i, y);
            gems[i].setName(name);
        }
        return gems;
    }

    @Test
    void aDraggedChainOfThreeClearsForPointsAndAMove() {
        assertTrue(shown("window_game"));
        // Level 2's board holds 49 gems, and the count is back at 49 after settle, so cleared
        // cells are refilled.
        assertEquals(49, Global.level.gems.getChildren().size);
        Level.Gem[] chain = row(1, 1, 3, "gem");
        drag(chain);
        // Three gems at 100 each give 300 and use one move. The cleared gems are off the board
        // before settling.
        assertEquals(300, Global.level.score);
        assertEquals(1, Global.level.moves);
        for (Level.Gem g : chain) assertNull(g.getParent());
        settle();
        assertEquals(49, Global.level.gems.getChildren().size);
        assertTrue(drawn().contains("300"));
        // The HUD shows the moves left, maxmoves minus the one used.
        assertTrue(texts.contains("" + (Global.level.maxmoves - 1)));
    }

    @Test
    void aChainOfTwoIsNoMove() {
        // Two gems are too short a chain: no score, no move.
        drag(row(1, 1, 2, "gem"));
        assertEquals(0, Global.level.score);
        assertEquals(0, Global.level.moves);
    }

    @Test
    void longChainsLeaveABombOrALightningGem() {
        Level.Gem[] four = row(1, 1, 4, "gem");
        // A chain of four leaves a bomb in place of its last gem, which stays on the board with
        // the chain's kind as its name's prefix. A chain of six leaves a lightning gem the same
        // way.
        drag(four);
        assertEquals("gem_bomb_bonus", four[3].getName());
        assertTrue(four[3].hasParent());
        settle();
        Level.Gem[] six = row(3, 1, 6, "izm");
        drag(six);
        assertEquals("izm_litt_bonus", six[5].getName());
    }

    @Test
    void pauseOffersContinueHowToPlayAndQuit() {
        click("window_game", "button_pause");
        assertTrue(shown("window_pause"));
        click("window_pause", "button_help");
        assertTrue(shown("window_help"));
        click("window_help", "button_closehelp");
        // button_ret resumes the game. button_nextta quits to the fail window and costs a life,
        // leaving 4.
        click("window_pause", "button_ret");
        assertTrue(shown("window_game"));
        click("window_game", "button_pause");
        click("window_pause", "button_nextta");
        assertTrue(shown("window_fail"));
        assertEquals(4, Global.player.lifes);
    }

    @Test
    void theHudFollowsTheWindowShape() {
        GameScene.WindowGame w = find("window_game");
        step(0.1f);
        // In the default window the pause button's offset is -25. In a 600 by 1000 portrait window
        // it follows the stage height, height minus 75.
        assertEquals(-25, w.pause_shifty);
        game.resize(600, 1000);
        step(0.1f);
        assertEquals(Global.stage.getHeight() - 75, w.pause_shifty);
        assertFalse(Global.stage.getWidth() > Global.stage.getHeight());
        // At three times the target, each of the three stars is drawn full and no taller.
        Global.level.score = Global.level.ldata.maxscore * 3;
        Batch batch = mock(Batch.class);
        ((Actor) w.findActor("lmain")).draw(batch, 1);
        verify(batch, times(3)).draw(eq(Assets.image("ystar")), anyFloat(), anyFloat(), eq(30f), eq(30f), eq(0), eq(0), eq(64), eq(64), eq(false), eq(false));
    }
}
