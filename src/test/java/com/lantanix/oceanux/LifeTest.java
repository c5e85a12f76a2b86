/*
 * Checks how lives come back: over the steps of a running game, over the time between pause and
 * resume, and four times faster with Tab held on the desktop.
 */
package com.lantanix.oceanux;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.utils.TimeUtils;

import org.junit.jupiter.api.Test;

class LifeTest extends GameTest {
    @Test
    void aLifeComesEveryThirtyMinutesUpToFive() {
        Global.player.lifes = 4;
        // The clock is 100 ms short of a life, so 0.2 s of steps brings the fifth.
        Global.player.lifeTime = Global.r_interval - 100;
        step(0.2f);
        assertEquals(5, Global.player.lifes);
        step(0.2f);
        // At full lives lifeTime is held at 0.
        assertEquals(0, Global.player.lifeTime);
        assertEquals(5, Global.player.lifes);
    }

    @Test
    void theTimeAwayCountsOnResumeAndEachResumeAsksForAnAd() {
        Global.AR = mock(ActionResolver.class);
        Global.player.lifes = 1;
        game.pause();
        // Time away is two refill intervals plus a minute. Resuming adds two lives, 1 to 3, and
        // keeps about 60000 ms toward the next, as reTime subtracts 2 * r_interval.
        Gdx.files.local(Assets.path_local + "time.state").writeString("" + (TimeUtils.millis() - 2 * Global.r_interval - 60000), false);
        game.resume();
        assertEquals(3, Global.player.lifes);
        assertEquals(60000, Global.player.lifeTime, 1000);
        game.pause();
        game.resume();
        // Each of the two resumes asks for one ad.
        verify(Global.AR, times(2)).AR_AD();
        // A restart that keeps the time file keeps the three lives.
        start(false);
        assertEquals(3, Global.player.lifes);
        // Thirty days away, more ms than an int holds, refill every life.
        Global.player.lifes = 0;
        game.pause();
        Gdx.files.local(Assets.path_local + "time.state").writeString("" + (TimeUtils.millis() - 30L * 24 * 60 * 60 * 1000), false);
        game.resume();
        // reTime's min caps the refill at max_lifes.
        assertEquals(5, Global.player.lifes);
    }

    @Test
    void holdingTabOnTheDesktopRunsFourTimesFaster() {
        Gdx.app = spy(Gdx.app);
        when(Gdx.app.getType()).thenReturn(Application.ApplicationType.Desktop);
        Gdx.input = spy(Gdx.input);
        when(Gdx.input.isKeyPressed(Input.Keys.TAB)).thenReturn(true);
        // With a 0.01 s frame and Tab held, 40 ms are counted, four times the 10 ms that passed.
        when(Gdx.graphics.getDeltaTime()).thenReturn(0.01f);
        Global.player.lifes = 4;
        game.render();
        assertEquals(40, Global.player.lifeTime, 0.01f);
    }
}
