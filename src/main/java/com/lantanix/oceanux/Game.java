/*
 * Runs the game's lifecycle for libGDX. create fills the Global fields in order (parser, player,
 * shaders, strings, viewport and stage, font), loads the player, puts GameScene on the stage, then
 * calls resume. pause and resume write and read a timestamp file so the player is told how long
 * the app was away, and render advances the stage with a capped time step.
 */
package com.lantanix.oceanux;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

public class Game extends ApplicationAdapter {
	boolean paused = false;

	/**
	 * Stored before create runs, since resume, called at the end of create, uses it.
	 */
	public Game(ActionResolver AR) {
		Global.AR = AR;
	}

	@Override
	public void create () {
		Global.lparser = new LevelParser();
		Global.player = new Player();
		Global.shaders = new Shaders();

		Global.loc = I18NBundle.createBundle(Gdx.files.internal("text/strings"));

		// Keeps at least 640x640 world units visible and extends up to 1150 in either direction to
		// fit the screen's aspect.
		Global.viewport = new ExtendViewport(640, 640, 1150, 1150);
		Global.stage = new Stage(Global.viewport);

		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/roboto.ttf"));
		FreeTypeFontGenerator.FreeTypeFontParameter param = new FreeTypeFontGenerator.FreeTypeFontParameter();
		// Incremental generation builds glyphs when they are first drawn, so no character set
		// needs to be listed up front.
		param.incremental = true; param.size = 36; param.magFilter = Texture.TextureFilter.Linear; param.minFilter = Texture.TextureFilter.Linear;
		param.characters = "";
		param.borderColor = new Color(0.f,0.f,0.f,0.5f);
		param.borderWidth = 2.5f;
		Global.font = generator.generateFont(param);

		Global.player.Load();

		Gdx.input.setInputProcessor(Global.stage);
		Global.stage.addActor(new GameScene());

		// Any exception from payment setup is swallowed so startup continues without it.
		try { Pay.Init(); } catch (Exception e) {}

		Global.social = new Social();

		// Applies time elapsed since the last pause and asks for an ad, just as a return from
		// background does.
		resume();
	}


	@Override
	public void render () {
		// Capping at 0.05 s keeps a long stall from jumping the simulation; while paused the stage
		// still draws but does not advance.
		float delta = Math.min(Gdx.graphics.getDeltaTime(), 0.05f);
		if (paused) delta = 0.f;
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// desktop only: holding TAB speeds the game up
		if (Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
			if (Gdx.input.isKeyPressed(Input.Keys.TAB)) {
				// With the cap above, one frame can advance at most 0.2 s.
				delta *= 4.f;
			}
		}

		Global.stage.act(delta);
		Global.stage.draw();
	}

	@Override
	public void dispose() {
		Assets.manager.clear();
		Assets.emanager.clear();
		Assets.smanager.clear();
		Global.stage.dispose();
	}

	@Override
	public void pause() {
		paused = true;
		// Frees texture memory while in the background; Assets.image reloads textures on demand.
		Assets.manager.clear();
		Gdx.files.local(Assets.path_local+"time.state").writeString(TimeUtils.millis()+"", false);
		Global.player.Save();
	}

	@Override
	public void resume() {
		paused = false;
		FileHandle fh =  Gdx.files.local(Assets.path_local+"time.state");
		if (fh.exists()) {
			// Elapsed away time in ms, for example 1060000 - 1000000 = 60000; a negative value
			// from a clock set back is clamped to zero.
			long rtime = TimeUtils.millis() - Long.parseLong(fh.readString());
			if (rtime < 0) rtime = 0;
			Global.player.reTime(rtime);
		}

		Global.AR.AR_AD();
	}

	@Override
	public void resize(int width, int height) {
		Global.stage.getViewport().update(width, height, true);
		// Expects the root to hold a group named "scene" containing a GameScene.WindowMap named
		// "window_map".
		GameScene.WindowMap g = ((GameScene.WindowMap)((Group)Global.stage.getRoot().findActor("scene")).findActor("window_map"));
		if (g.isVisible()) {
			Global.map.reMap("resize");
		}

	}
}
