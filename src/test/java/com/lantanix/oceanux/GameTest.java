package com.lantanix.oceanux;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lantanix.oceanux.desktop.DesktopActionResolver;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.mockito.stubbing.Answer;

/**
 * Starts the real Game as the backend does, under the headless backend with a GL that compiles
 * every shader, and works it as a player would.
 */
abstract class GameTest {
    Game game;
    String prefs;
    List<String> texts = new ArrayList<>();

    @BeforeEach
    void startFresh() {
        prefs = "prefs-" + System.nanoTime();
        start(true);
    }

    /**
     * A start of the game on the same preferences; fresh also drops the saved pause time.
     */
    void start(boolean fresh) {
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.preferencesDirectory = prefs;
        config.updatesPerSecond = -1;
        new HeadlessApplication(new ApplicationAdapter() {}, config);
        GL20 gl = mock(GL20.class, withSettings().stubOnly());
        Answer<Void> ok = inv -> { ((IntBuffer) inv.getArgument(2)).put(0, 1); return null; };
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        org.mockito.Mockito.doAnswer(ok).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
        org.mockito.Mockito.doAnswer(ok).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
        Gdx.gl = Gdx.gl20 = gl;
        // A window of 1024x768, as the desktop start opens.
        Graphics graphics = org.mockito.Mockito.spy(Gdx.graphics);
        when(graphics.getWidth()).thenReturn(1024);
        when(graphics.getBackBufferWidth()).thenReturn(1024);
        when(graphics.getHeight()).thenReturn(768);
        when(graphics.getBackBufferHeight()).thenReturn(768);
        Gdx.graphics = graphics;
        if (fresh) Gdx.files.local(Assets.path_local + "time.state").delete();
        game = new Game(new DesktopActionResolver());
        game.create();
        game.resize(1024, 768);
        BitmapFont font = Global.font;
        Global.font = mock(BitmapFont.class, withSettings().spiedInstance(font).defaultAnswer(inv -> {
            if (inv.getMethod().getName().equals("draw") && inv.getArgument(1) instanceof CharSequence)
                texts.add(inv.getArgument(1).toString());
            return inv.callRealMethod();
        }));
    }

    /**
     * Runs the game for the given seconds at 30 frames a second, drawing every frame.
     */
    void step(float seconds) {
        for (float t = 0; t < seconds; t += 1 / 30f) {
            Global.stage.act(1 / 30f);
            Global.stage.draw();
        }
    }

    /**
     * The texts drawn in one frame.
     */
    List<String> drawn() {
        texts.clear();
        Global.stage.draw();
        return new ArrayList<>(texts);
    }

    <T extends Actor> T find(String name) {
        return Global.stage.getRoot().findActor(name);
    }

    boolean shown(String window) {
        return find(window).isVisible() && find(window).getX() == 0 && find(window).getY() == 0;
    }

    /**
     * Clicks a button of a window, as a tap on it does, and lets the windows move.
     */
    void click(String window, String button) {
        step(0.1f);
        ((UI.IButton) ((com.badlogic.gdx.scenes.scene2d.Group) find(window)).findActor(button)).onClick();
        step(0.5f);
    }

    /**
     * A touch down and up at the middle of the actor, through the stage's input.
     */
    void tap(Actor actor) {
        Vector2 v = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        Global.stage.stageToScreenCoordinates(v);
        Global.stage.touchDown((int) v.x, (int) v.y, 0, 0);
        Global.stage.touchUp((int) v.x, (int) v.y, 0, 0);
        step(0.5f);
    }

    /**
     * From the main menu to the map, as Play and the captain's OK do.
     */
    void toMap() {
        click("window_mainmenu", "button_start");
        click("window_captain", "button_begin");
    }

    /**
     * Taps shell n on the map, scrolled to it as the map does for the selected level.
     */
    void openShell(int n) {
        Global.map.sel = n;
        Global.map.reMap("reset");
        step(0.1f);
        tap(find("shell" + n));
    }

    /**
     * Opens level n from the map and plays it in until the full field has settled.
     */
    void playLevel(int n) {
        openShell(n);
        click("window_level", "button_play");
        settle();
    }

    /**
     * A player who has reached level n plays it from the map.
     */
    void play(int n) {
        reach(n);
        toMap();
        playLevel(n);
    }

    /**
     * Runs the game until no gem falls and the field takes input again.
     */
    void settle() {
        for (int i = 0; i < 60; i++) {
            step(0.5f);
            if (!Global.level.move && Global.level.gems.getChildren().size >= Global.level.ldata.maxnum
                    && find("window_game").isTouchable()) return;
        }
    }

    /**
     * The player has reached level n, with a best score of 0 on each level up to it.
     */
    void reach(int n) {
        Global.player.level = n;
        for (int a = 1; a <= n; a++) Global.player.score.put(a, 0);
    }

    /**
     * The gem in board cell x, y, with y counted from the bottom.
     */
    Level.Gem gem(int x, int y) {
        for (Actor a : Global.level.gems.getChildren())
            if (a.getX() == x * 64 && Math.round(a.getY() / 64) == y) return (Level.Gem) a;
        return null;
    }

    Vector2 screen(Actor actor) {
        return Global.stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(32, 32)));
    }

    /**
     * A finger put down on the first gem, dragged over the others and lifted.
     */
    void drag(Level.Gem... chain) {
        Vector2 v = screen(chain[0]);
        Global.stage.touchDown((int) v.x, (int) v.y, 0, 0);
        Global.stage.act(0);
        for (Level.Gem g : chain) {
            v = screen(g);
            Global.stage.touchDragged((int) v.x, (int) v.y, 0);
            Global.stage.act(0);
        }
        Global.stage.touchUp((int) v.x, (int) v.y, 0, 0);
        step(0.1f);
    }
}
