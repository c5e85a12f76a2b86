/*
 * Drives Level's board rules directly: select renames gems and marks them chosen, delSel clears
 * the selection as one chain, and cleared counts gems flagged del. Tests cover chain scoring, bomb
 * and lightning areas, stones, plates, diamonds, the idle hint and the new kinds given when no
 * move is left, on levels 2, 3, 4 and 7.
 */
package com.lantanix.oceanux;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.List;

import org.junit.jupiter.api.Test;

class RulesTest extends GameTest {
    int cleared() {
        int n = 0;
        // Counts the gems the last clear flagged del, so it runs before settle.
        for (Actor a : Global.level.gems.getChildren()) if (((Level.Gem) a).del) n++;
        return n;
    }

    void select(int x, int y, String name) {
        gem(x, y).setName(name);
        gem(x, y).sel = true;
    }

    @Test
    void aChainScoresMoreForEachGemFromTheFourthUpToNineHundred() {
        play(2);
        for (int x = 1; x <= 5; x++) select(x, 1, "gem");
        Global.level.delSel(false);
        // Five gems score 100 each for the first three, then 150 for the fourth and 200 for the
        // fifth: 650.
        assertEquals(650, Global.level.score);
        settle();
        for (int i = 0; i < 20; i++) select(1 + i % 7, 1 + i / 7, "gem");
        Global.level.delSel(false);
        // Twenty gems, seven to a row over rows 1 to 3. The first three give 300. The fourth to
        // nineteenth rise 150, 200, up to 900, for 8400. The twentieth stays at 900, making 9600
        // in all.
        assertEquals(650 + 9600, Global.level.score);
        settle();
        for (int x = 1; x <= 5; x++) select(x, 1, "gem");
        Global.level.delSel(true);
        // With delSel(true) the same five gems count a flat 100 each: 500.
        assertEquals(650 + 9600 + 500, Global.level.score);
    }

    @Test
    void bombsClearTheirBlockLightningItsRowAndColumnAndTheyChain() {
        play(2);
        select(3, 3, "gem_bomb_bonus");
        Global.level.delSel(false);
        // A bomb at (3,3) clears its 3 by 3 block of 9 gems. A lightning gem there clears its row
        // and column, 13 on this board.
        assertEquals(9, cleared());
        settle();
        select(3, 3, "gem_litt_bonus");
        Global.level.delSel(false);
        assertEquals(13, cleared());
        settle();
        select(3, 3, "gem_bomb_bonus");
        gem(4, 4).setName("str_litt_bonus");
        Global.level.delSel(false);
        // The bomb's block holds the lightning gem at (4,4). It adds the 4 cells of row 4 and the
        // 4 of column 4 that lie outside the block: 9 + 4 + 4 = 17.
        assertEquals(17, cleared());
    }

    @Test
    void stonesCrackOnlyBesideAClearedGem() {
        play(3);
        assertEquals(8, Global.level.board.stoneNumber());
        select(2, 1, "gem");
        // Clearing (2,1) leaves all 8 stones. Clearing (2,0) drops the count to 6, so two stones
        // stood beside that cell.
        Global.level.delSel(false);
        settle();
        assertEquals(8, Global.level.board.stoneNumber());
        select(2, 0, "gem");
        Global.level.delSel(false);
        settle();
        assertEquals(6, Global.level.board.stoneNumber());
    }

    @Test
    void aPlateLosesOneLayerForAThousand() {
        play(7);
        select(3, 3, "gem");
        Global.level.delSel(false);
        // One gem gives 100 and the plate layer under it gives 1000.
        assertEquals(1100, Global.level.score);
        assertEquals(11, Global.level.board.plitNumber());
    }

    @Test
    void aDiamondAtTheBottomDropsOut() {
        play(4);
        gem(0, 0).setName("diam");
        step(2);
        assertEquals(1, Global.level.diam);
        // The diamond set at (0,0) is collected within two seconds and scores 100.
        assertEquals(100, Global.level.score);
    }

    @Test
    void anIdleBoardHintsAMove() {
        play(2);
        // Three matching gems in a row make sure a move exists. After 11 idle seconds a hint
        // effect is present.
        for (Level.Gem g : new Level.Gem[] {gem(1, 1), gem(2, 1), gem(3, 1)}) g.setName("gem");
        step(11);
        assertNotNull(Global.level.effects.findActor("hint"));
    }

    @Test
    void withNoMoveLeftTheHandGivesTheGemsNewKinds() {
        play(2);
        String[] kinds = {"gem", "str", "grb", "rak"};
        for (Actor a : Global.level.gems.getChildren())
            a.setName(kinds[(int) (a.getX() / 64) % 2 + 2 * (Math.round(a.getY() / 64) % 2)]);
        // The board counts as just settled, so the idle checks run anew.
        Global.level.checktime = 0;
        step(1.5f);
        // The no-moves popup appears. After 6 more seconds every gem has one of the three new
        // kinds.
        assertNotNull(Global.level.popup.findActor(Global.loc.get("nomoves")));
        step(6);
        List<String> names = List.of("grb", "rak", "yel");
        for (Actor a : Global.level.gems.getChildren()) assertTrue(names.contains(a.getName()), a.getName());
    }
}
