/*
 * Plays a level in through GameTest's helpers, forces its goal or its move count, and then runs
 * the stage until the expected end window slides in. Each test checks what that end leads to:
 * which level is saved, how many fish fly, where the Next and Retry buttons go, and what happens
 * to coins and lives when the moves run out.
 */
package com.lantanix.oceanux;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.jupiter.api.Test;

/**
 * How a level ends: won, out of moves or time, continued or failed.
 */
class EndTest extends GameTest {
    /**
     * Runs until the window shows, at most the given seconds, and tells the most fish seen at once.
     */
    int runTo(String window, float seconds) {
        // The fish count is sampled after each tenth of a second, so fish that appear and vanish
        // within one step are not counted.
        int fish = 0;
        for (float t = 0; t < seconds && !shown(window); t += 0.1f) {
            step(0.1f);
            int n = 0;
            for (Actor a : Global.level.effects.getChildren()) if (a.getName().equals("bonus4")) n++;
            fish = Math.max(fish, n);
        }
        // The assertion message is the window name, so a window that never shows within the time
        // is named in the failure.
        assertTrue(shown(window), window);
        return fish;
    }

    @Test
    void meetingTheGoalWinsEachTypeOfLevel() {
        play(3);
        // Level 3 is a stone level; renaming every stone to gem leaves no stones to clear.
        for (Actor a : Global.level.gems.getChildren()) if (a.getName().equals("stone")) a.setName("gem");
        runTo("window_win", 30);
        play(4);
        // Level 4 asks for two diamonds, the maxdiam its data holds, so setting diam to 2 meets
        // the goal.
        Global.level.diam = 2;
        runTo("window_win", 30);
        play(5);
        // Level 5 counts down named gems; zeroing every count meets the goal.
        for (LevelParser.UName u : Global.level.tnames) u.number = 0;
        runTo("window_win", 30);
    }

    @Test
    void aWonLevelSendsAFishPerUnusedMoveSavesAndMovesTheSubOn() {
        play(7);
        // moves counts the moves used, so four of level 7's moves remain.
        Global.level.moves = Global.level.maxmoves - 4;
        // Setting every board cell to 1 meets level 7's goal.
        for (int[] column : Global.level.board.cells) java.util.Arrays.fill(column, 1);
        // Four unused moves send four fish at once.
        assertEquals(4, runTo("window_win", 30));
        assertEquals(8, Global.player.level);
        assertTrue(Global.level.score > 0);
        // A restart on the same preferences still has level 8 with a score of 0, so the win was
        // saved.
        start(true);
        assertEquals(8, Global.player.level);
        assertEquals(0, (int) Global.player.score.get(8));
    }

    @Test
    void nextGoesToTheMapWhereTheSubMovesToTheNewLevel() {
        play(7);
        for (int[] column : Global.level.board.cells) java.util.Arrays.fill(column, 1);
        runTo("window_win", 30);
        // Next returns to the map, moves the sub to shell 8 and opens that level's window.
        click("window_win", "button_cplay2");
        step(4);
        Actor sub = find("sub");
        assertEquals(find("shell8").getX(), sub.getX());
        assertTrue(shown("window_level"));
        assertEquals(8, ((GameScene.WindowLevel) find("window_level")).number);
    }

    @Test
    void retryAfterAWinOpensTheLevelWindowAgain() {
        play(7);
        for (int[] column : Global.level.board.cells) java.util.Arrays.fill(column, 1);
        runTo("window_win", 30);
        // Retry opens the window of the level just won, 7, and not the next one.
        click("window_win", "button_again2");
        step(0.5f);
        assertTrue(shown("window_level"));
        assertEquals(7, ((GameScene.WindowLevel) find("window_level")).number);
    }

    @Test
    void aScoreLevelBelowItsTargetOffersFiveMoreMovesForElevenCoins() {
        play(2);
        Global.player.coins = 11;
        // All moves are used on score level 2 with its score below the target, so the offer opens.
        Global.level.moves = Global.level.maxmoves;
        runTo("window_endmoves", 10);
        click("window_endmoves", "button_cplay");
        assertTrue(shown("window_game"));
        // Continuing costs all eleven coins and sets moves back by five, leaving five to play.
        assertEquals(0, Global.player.coins);
        assertEquals(Global.level.maxmoves - 5, Global.level.moves);
    }

    @Test
    void aScoreLevelAtItsTargetIsWonWhenTheMovesRunOut() {
        play(2);
        // A score equal to maxscore is enough, so the win window opens instead of the offer.
        Global.level.score = Global.level.ldata.maxscore;
        Global.level.moves = Global.level.maxmoves;
        runTo("window_win", 20);
    }

    @Test
    void closingTheOfferFailsTheLevelForALifeAndRetryOpensItsWindow() {
        play(2);
        Global.level.moves = Global.level.maxmoves;
        runTo("window_endmoves", 10);
        // Without coins set by the test, continue does nothing and the offer stays open.
        click("window_endmoves", "button_cplay");
        assertTrue(shown("window_endmoves"));
        click("window_endmoves", "button_closeendmoves");
        assertTrue(shown("window_fail"));
        // Failing costs one of the five lives the player starts with.
        assertEquals(4, Global.player.lifes);
        assertTrue(drawn().contains("Level 2"));
        click("window_fail", "button_retry2");
        step(0.5f);
        assertTrue(shown("window_level"));
        click("window_level", "button_closelevel");
        assertFalse(find("window_level").isVisible());
    }
}
