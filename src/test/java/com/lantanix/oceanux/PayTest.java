/*
 * Checks the purchase windows against Store, where the paid flag decides each purchase. Gold packs
 * and the deep-map unlock change the player only after a test sets Pay.store.paid. Restore with
 * nothing owned changes nothing.
 */
package com.lantanix.oceanux;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PayTest extends GameTest {
    /**
     * Goes from the map through the more-money button to the gold shop and checks it is on screen,
     * so each test starts from that window.
     */
    void openGoldShop() {
        toMap();
        click("window_map", "button_moremoney");
        assertTrue(shown("window_buygold"));
    }

    @Test
    void packsReadPlusWithNoStorePrices() {
        openGoldShop();
        // Store.price answers null, so all five pack buttons fall back to the plus label.
        for (int a = 1; a <= 5; a++)
            assertEquals("+", ((UI.IButton) find("button_buygold" + a)).fontText);
    }

    @Test
    void aPackAddsItsCoinsOnlyWhenPaid() {
        openGoldShop();
        // While unpaid, the click leaves coins at 0. After paid is set, the same pack gives 220
        // and the busy spinner is gone.
        click("window_buygold", "button_buygold3");
        assertEquals(0, Global.player.coins);
        Pay.store.paid = true;
        click("window_buygold", "button_buygold3");
        assertEquals(220, Global.player.coins);
        assertTrue(!Global.spinner.isVisible());
    }

    @Test
    void restoreWithNothingOwnedChangesNothing() {
        openGoldShop();
        click("window_buygold", "button_rp");
        assertEquals(0, Global.player.coins);
        assertEquals(1, Global.player.level);
    }

    @Test
    void unlockMovesThePlayerToTheDeepMapOnlyWhenPaid() {
        toMap();
        // Shell 201 opens the red unlock window. Unpaid, the unlock leaves level 1 and the window
        // can be closed. Paid, level, world and selection all move to 201, with a zero score entry
        // for it.
        openShell(201);
        assertTrue(shown("window_red"));
        click("window_red", "button_ured");
        assertEquals(1, Global.player.level);
        openShell(201);
        click("window_red", "button_closered");
        assertTrue(!find("window_red").isVisible());
        openShell(201);
        Pay.store.paid = true;
        click("window_red", "button_ured");
        assertEquals(201, Global.player.level);
        assertEquals("deep", Global.map.world);
        assertEquals(201, Global.map.sel);
        assertEquals(0, (int) Global.player.score.get(201));
    }
}
