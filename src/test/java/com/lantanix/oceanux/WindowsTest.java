/*
 * Checks UI's window stack. getUnderWindow with an empty name gives the top window, and with a
 * name gives the one below it. A shown window leaves the one below visible but untouchable until
 * hidden, and switchWindow replaces the current window.
 */
package com.lantanix.oceanux;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class WindowsTest extends GameTest {
    @Test
    void aShownWindowCoversTheOneBelowUntilItHides() {
        toMap();
        assertEquals(find("window_map"), UI.getUnderWindow(""));
        UI.showWindow("window_buylife");
        step(0.5f);
        assertEquals(find("window_buylife"), UI.getUnderWindow(""));
        assertEquals(find("window_map"), UI.getUnderWindow("window_buylife"));
        assertTrue(find("window_map").isVisible());
        assertFalse(find("window_map").isTouchable());
        UI.hideWindow("window_buylife");
        step(0.5f);
        assertFalse(find("window_buylife").isVisible());
        assertTrue(find("window_map").isTouchable());
        // switchWindow hides the map itself, where showWindow only covered it.
        UI.switchWindow("window_mainmenu");
        step(0.5f);
        assertFalse(find("window_map").isVisible());
        assertTrue(shown("window_mainmenu"));
    }
}
