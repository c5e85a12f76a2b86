package com.lantanix.oceanux;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.resolvers.LocalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;

public class Assets {


    public static final String path_textures = "textures/";
    public static final String path_music = "audio/";
    public static String path_local;
    public static boolean sfxEnabled = true;
    public static boolean musicEnabled = true;

    static {
        if (Gdx.app.getType().equals(Application.ApplicationType.Desktop)) { path_local = "../../tmp/oceanux/"; }
        else { path_local = "oceanux/"; }
    }

    /**
     * Textures from internal files; Game.pause clears it, and image reloads each texture on its
     * next use.
     */
    public static AssetManager manager   = new AssetManager();
    /**
     * Resolves names against local storage, so imageExternal takes names as full local paths
     * rather than adding a folder or extension.
     */
    public static AssetManager emanager  = new AssetManager(new LocalFileHandleResolver());

    /**
     * Holds Music only, filled by audio.
     */
    public static AssetManager smanager   = new AssetManager();
    /**
     * Silent Music whose methods do nothing, handed back by audio in place of a real track so
     * callers can play, stop or loop it without checking the sound settings.
     */
    public static Music empty = new Music() {
        @Override
        public void play() {
        }

        @Override
        public void pause() {
        }

        @Override
        public void stop() {
        }

        @Override
        public boolean isPlaying() {
            return false;
        }

        @Override
        public void setLooping(boolean isLooping) {
        }

        @Override
        public boolean isLooping() {
            return false;
        }

        @Override
        public void setVolume(float volume) {
        }

        @Override
        public float getVolume() {
            return 0;
        }

        @Override
        public void setPan(float pan, float volume) {
        }

        @Override
        public void setPosition(float position) {
        }

        @Override
        public float getPosition() {
            return 0;
        }

        @Override
        public void dispose() {
        }

        @Override
        public void setOnCompletionListener(OnCompletionListener listener) {
        }
    };


    public static Music audio (String name) {
        String fname = path_music + name + ".mp3";

        Music result;
        if (smanager.isLoaded(fname)) {
            result = smanager.get(fname, Music.class);
        } else {


            smanager.load(fname, Music.class);
            // finishLoading blocks until every queued asset is loaded, so get on the next line
            // cannot miss.
            smanager.finishLoading();
            result =smanager.get(fname, Music.class);
        }
        if (name.startsWith("sfx")) { if (!sfxEnabled) { result = empty; } }
        // The real track is stopped before being swapped out so one that is already playing goes
        // quiet when music is turned off.
        if (name.startsWith("music")) { if (!musicEnabled) { result.stop(); result = empty; } }
        return result;
    }


    /**
     * Returns the texture for "textures/<name>.png", loading it with linear filtering and no
     * mipmaps on first use.
     */
    public static Texture image (String name) {
        String fname = path_textures + name + ".png";

        Texture result;
        if (manager.isLoaded(fname)) {
            result = manager.get(fname, Texture.class);
        } else {

            TextureLoader.TextureParameter param = new TextureLoader.TextureParameter();
            param.minFilter = Texture.TextureFilter.Linear;
            param.magFilter = Texture.TextureFilter.Linear;
            param.genMipMaps = false;
            manager.load(fname, Texture.class, param);

            manager.finishLoading();
            result = manager.get(fname, Texture.class);
        }

        return result;
    }


    /**
     * Draws one texture stretched over a mesh of points, indexed grid[column][row], one quad per
     * cell. Texture coordinates step evenly: for a 3x3 grid u and v are 0.5, giving four quads,
     * with V flipped so row 0 takes the top of the image. Fewer than two rows or columns draws
     * nothing.
     */
    public static void drawGrid(Batch batch, String name, Vector2[][] grid, float x, float y, Color color) {
        Texture tex = image(name);

        int rows = grid[0].length;
        int cols = grid.length;

        // Packed once so every vertex carries the same tint in a single float.
        float c = color.toFloatBits();

        // iU and jV count the current column and row; iiU and ijV are the one-cell steps.
        int iU = 0, iiU = 1, jV = 0, ijV = 1; float u=1.f/(cols-1.f); float v = 1.f/(rows-1.f);

        for (int i=0; i<=cols-2; i++) {
            for (int j=0; j<=rows-2; j++) {
                // Five floats per vertex (x, y, packed colour, u, v), four vertices per quad, in
                // the layout Batch.draw with a vertex array expects.
                float [] ver = {
                        grid[i][j].x+x, grid[i][j].y+y, c, iU*u, 1-jV*v,
                        grid[i+1][j].x+x, grid[i+1][j].y+y, c, (iU+iiU)*u, 1-jV*v,
                        grid[i+1][j+1].x+x, grid[i+1][j+1].y+y, c, (iU+iiU)*u, 1-(jV+ijV)*v,
                        grid[i][j+1].x+x, grid[i][j+1].y+y, c, iU*u, 1-(jV+ijV)*v,
                };
                batch.draw(tex, ver, 0, ver.length);
                jV += ijV;
            }
            // Moving to the next column resets the row counter back to zero.
            iU += iiU; jV -= (rows-1)*ijV;
        }
    }

    public static void draw (Batch batch, String name, float x, float y, float w, float h, int sx, int sy, int sw, int sh, boolean fx, boolean fy) {
        Texture tex = image(name);
        batch.draw(tex, x, y, w, h, sx, sy, sw, sh, fx, fy);
    }

    public static void draw(Batch batch, String name, float x, float y, float w, float h, boolean fx, boolean fy) {
        Texture tex = image(name);
        batch.draw(tex, x, y, w, h, 0, 0, tex.getWidth(), tex.getHeight(), fx, fy);
    }

    public static void draw (Batch batch, String name, float x, float y, float w, float h) {
        Texture tex = image(name);
        batch.draw(tex, x, y, w, h);
    }

    /**
     * Same load-on-miss path as image, but through the local-storage manager.
     */
    public static Texture imageExternal (String name) {
        Texture result;
        if (emanager.isLoaded(name)) {
            result = emanager.get(name, Texture.class);
        } else {

            TextureLoader.TextureParameter param = new TextureLoader.TextureParameter();
            param.minFilter = Texture.TextureFilter.Linear;
            param.magFilter = Texture.TextureFilter.Linear;
            param.genMipMaps = false;
            emanager.load(name, Texture.class, param);

            emanager.finishLoading();
            result = emanager.get(name, Texture.class);
        }

        return result;
    }

    /**
     * Draws only when the texture is already loaded, so this never triggers a blocking load.
     */
    public static void drawExternal (Batch batch, String name, float x, float y, float w, float h) {
        if (emanager.isLoaded(name)) {
            Texture tex = imageExternal(name);
            batch.draw(tex, x, y, w, h);
        }
    }

    /**
     * Centres the texture on (x, y), rotating by r degrees about its middle and scaling by sx and
     * sy. Half-sizes use integer division, so an odd width of 65 gives an origin of 32.
     */
    public static void draw(Batch batch, String name, float x, float y, float r, float sx, float sy, boolean fx, boolean fy) {
        Texture tex = image(name);
        batch.draw(tex, x-tex.getWidth()/2, y-tex.getHeight()/2, tex.getWidth()/2, tex.getHeight()/2, tex.getWidth(), tex.getHeight(), sx, sy, r, 0, 0, tex.getWidth(), tex.getHeight(), fx, fy);
    }

    /**
     * Same centring and origin from the texture's own size, but with width w and height h and a
     * source region srx, sry, srw, srh.
     */
    public static void draw(Batch batch, String name, float x, float y, float w, float h, int srx, int sry, int srw, int srh, float r, float sx, float sy, boolean fx, boolean fy) {
        Texture tex = image(name);
        batch.draw(tex, x-tex.getWidth()/2, y-tex.getHeight()/2, tex.getWidth()/2, tex.getHeight()/2, w, h, sx, sy, r, srx, sry, srw, srh, fx, fy);
    }



    /**
     * Created directly rather than through a manager, so the clear calls in Game leave it alone.
     */
    public static Sound sound_drop = Gdx.audio.newSound(Gdx.files.internal(path_music+"sfx/drop.mp3"));
}
