/*
 * Builds the scene2d pieces of the game's interface on top of the shared Global.stage, Global.font
 * and Assets drawing calls. These include a tiled decorative border, slide transitions between
 * Window groups kept inside the actor named "scene", textured buttons, a music switcher, audio
 * toggles stored in preferences, and animated underwater backdrops. The transition helpers find
 * the current window with getUnderWindow. They lock its touch input while a 0.35 s move runs, and
 * the Window class fires its onShow and onShowed hooks from the visibility and position those
 * moves produce.
 */
package com.lantanix.oceanux;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Align;

import java.util.Random;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class UI {
    /**
     * Draws the border with whole 64-pixel tiles along each edge, one partial tile to fill the gap
     * left before the corner, and the four 64x64 corner pieces. All sizes are read from the stage
     * on every call, so the border follows a resize.
     */
    public static void drawFrame(Batch batch) {
        // The number of top and bottom tiles is count+1. For a width of 1000, (1000-160)/64 =
        // 13.125 rounds to 13, so 14 tiles are drawn at x = 32 to 864, ending at 928.
        int count = Math.round((Global.stage.getWidth() - 64*2 - 32)/64f);
        int j = 0;
        for (int a = 0; a <= count; a ++)
            Assets.draw(batch,"uzor",a*64+32,26,64,32);
        for (j = 0; j <= count; j ++)
            Assets.draw(batch,"uzor",j*64+32,Global.stage.getHeight()-32-16-6,64,32,false,true);
        // After the second loop j is count+1, so (j-1)*64+32+32 is the right end of the last tile.
        // For a width of 1000 this is 1000-72-(832+64) = 32, so a 32-wide piece covers x = 928 to
        // 960, under the corner drawn at 920.
        float segment = Global.stage.getWidth()-64+8-16-((j-1)*64+32+32);
        Assets.draw(batch,"uzor",j*64+32,26,segment,32);
        Assets.draw(batch,"uzor",j*64+32,Global.stage.getHeight()-32-16-6,segment,32,false,true);

        // The vertical count leaves room for the corners and the 16-pixel vertical offset. For a
        // height of 768, (768-176)/64 = 9.25 rounds to 9, giving 10 tiles from y = 48.
        count = Math.round((Global.stage.getHeight()-64*2-32-16)/64f);
        for (j = 0; j <= count; j ++)
            Assets.draw(batch,"uzorh",32,j*64+32+16,32,64,true,false);
        for (j = 0; j <= count; j ++)
            Assets.draw(batch,"uzorh",16+Global.stage.getWidth()-32-32-16,j*64+32+16,32,64);
        // For a height of 768 this is 696-(576+80) = 40, so the filler piece runs from y = 688 to
        // 728, just above the last whole tile.
        segment = Global.stage.getHeight()-64+8-16-((j-1)*64+32+16+32);
        Assets.draw(batch,"uzorh",32,count*64+32+16+64,32,segment,true,false);
        Assets.draw(batch,"uzorh",Global.stage.getWidth()-32-32-16+16,count*64+32+16+64,32,segment);

        Assets.draw(batch,"ugl",16,8,64,64);
        Assets.draw(batch,"ugl",Global.stage.getWidth()-32-32-16,8,64,64);

        Assets.draw(batch,"ugl",16,Global.stage.getHeight()-64+8-16,64,64);
        Assets.draw(batch,"ugl",Global.stage.getWidth()-32-32-16,Global.stage.getHeight()-64+8-16,64,64);
    }

    /**
     * Slides the current window off to the left and the named window in from the right. Input is
     * locked on the outgoing window at once and enabled on the incoming one only after its move
     * ends. Precondition: getUnderWindow must find a visible window and findActor must find
     * windowName, because either null is dereferenced straight away.
     */
    public static void switchWindow(final String windowName) {
        Actor w = getUnderWindow("");
        w.setTouchable(Touchable.disabled);
        // The old window stays visible while it slides out and is hidden only when the move ends,
        // so both windows are drawn during the transition.
        w.addAction(sequence(moveTo(-Global.stage.getWidth(), 0, 0.35f), visible(false)));

        w = Global.stage.getRoot().findActor(windowName);
        // Only X is reset here, so the move to (0,0) also animates any leftover Y offset.
        w.setX(Global.stage.getWidth());
        // toFront makes this window the last child, which is where getUnderWindow looks first, so
        // later calls see it as the current window.
        w.toFront();
        w.setVisible(true);
        w.addAction(sequence(moveTo(0, 0, 0.35f), touchable(Touchable.enabled)));
    }

    //Like switchWindow, but leaves the new window's touchability unchanged
    public static void switchWindow2(final String windowName) {
        Actor w = getUnderWindow("");
        w.setTouchable(Touchable.disabled);
        w.addAction(sequence(moveTo(-Global.stage.getWidth(), 0, 0.35f), visible(false)));

        w = Global.stage.getRoot().findActor(windowName);
        w.setX(Global.stage.getWidth());
        w.toFront();
        w.setVisible(true);
        w.addAction(sequence(moveTo(0, 0, 0.35f)));
    }

    /**
     * Opens the named window over the current one as an overlay. The window rises from one stage
     * height below, and the window underneath keeps its place and visibility but stops taking
     * touches until hideWindow runs.
     */
    public static void showWindow(final String windowName) {
        Actor w = getUnderWindow("");
        w.setTouchable(Touchable.disabled);

        w = Global.stage.getRoot().findActor(windowName);
        w.setY(-Global.stage.getHeight());
        w.toFront();
        w.setVisible(true);
        w.addAction(sequence(moveTo(0, 0, 0.35f), touchable(Touchable.enabled)));
    }

    /**
     * Reverses showWindow. The window slides up off the top, the window below it gets touch input
     * back, and only then is it hidden.
     */
    public static void hideWindow(String windowName) {
        final Actor w = Global.stage.getRoot().findActor(windowName);
        w.setTouchable(Touchable.disabled);
        w.addAction(sequence(
                moveTo(0, Global.stage.getHeight(), 0.35f),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        getUnderWindow(windowName).setTouchable(Touchable.enabled);
                        return true;
                    }
                },
                visible(false)));
    }

    /**
     * Returns the front-most visible Window child of "scene" whose name contains "window" and is
     * not the given name, or null if there is none. Every Window child must have a name, because
     * getName() is dereferenced.
     */
    public static Actor getUnderWindow(String name) {
        Group sc = (Group)Global.stage.getRoot().findActor("scene");
        // Walks from the last child back, since later children are drawn on top and the first
        // match is therefore the top window.
        for (int i = sc.getChildren().size-1; i>=0; i--) {
            Actor actor = sc.getChildren().get(i);
            if (actor instanceof Window)
                if (actor.isVisible() && !actor.getName().equals(name) && actor.getName().contains("window"))
                    return actor;
        }
        return null;
    }

    /**
     * Full-stage group used as a screen. act turns visibility changes and arrival at the origin
     * into the onShow and onShowed callbacks, and draw clips the window to its own rectangle while
     * it is off the origin.
     */
    public static class Window extends Group {
        /**
         * shown is set on the first act while visible, and showed once the window also sits
         * exactly at (0,0). Both are cleared while hidden, so each later showing fires both hooks
         * again.
         */
        boolean shown = false;
        boolean showed = false;
        public Window() {
            setBounds(0, 0, Global.stage.getWidth(), Global.stage.getHeight());
        }

        public void onShow() {

        }

        public void onShowed() {

        }

        @Override
        public void act(float delta) {
            // A hidden window skips super.act, so its own actions and its children's actions are
            // paused until it is visible again.
            if (!isVisible()) {
                shown = false;
                showed = false;
            }
            else {
                if (!shown) {
                    shown = true;
                    onShow();
                }
                // The exact comparison works because moveTo finishes on its target values. A
                // window that stops anywhere else never calls onShowed.
                if (!showed && shown && getX() == 0 && getY() == 0) {
                    showed = true;
                    onShowed();
                }

                super.act(delta);
            }
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            // At rest at the origin no clipping is needed and the window draws normally.
            if (!isVisible() || (getX() == 0 && getY() == 0)) {
                super.draw(batch, parentAlpha);
                return;
            }

            // The size is re-read from the stage so the clip rectangle covers the whole window
            // after a resize.
            setSize(Global.stage.getWidth(), Global.stage.getHeight());

            // The window's stage rectangle is turned into screen-space scissors through the camera
            // and the batch transform.
            Rectangle scissors = new Rectangle();
            Rectangle clipBounds = new Rectangle(getX(), getY(), getWidth(), getHeight());
            ScissorStack.calculateScissors(Global.stage.getCamera(), batch.getTransformMatrix(), clipBounds, scissors);
            // What is queued beneath the window is drawn before the clip starts.
            batch.flush();
            ScissorStack.pushScissors(scissors);

            super.draw(batch, parentAlpha);

            // Children are still queued in the batch at this point. Flushing before the pop makes
            // them render while the scissor is active; otherwise they would draw unclipped later.
            batch.flush();

            ScissorStack.popScissors();
        }
    }

    /**
     * Button drawn as layered textures plus optional centered text. It lights up while a pointer
     * is over it and calls onClick on a tap.
     */
    public static class IButton extends Actor {
        int align = Align.center;
        boolean select = false;
        float fontSize;
        String fontText;
        Color fontColor;
        String tex;
        String tex2;
        String tex3;

        /**
         * Hook for subclasses to set the size. It runs at the start of the constructor and again
         * before every draw. Because it is called from the super constructor, an override runs
         * before the subclass's own field initializers.
         */
        public void setSize() { }

        public void constructed() { }

        /**
         * name becomes the actor name, t the icon texture, color the tint of the back texture,
         * text the label, and fcolor and fsize the label color and scale. A null color, fcolor or
         * fsize falls back to white, white or 1.
         */
        public IButton(String name, String t, Color color, String text, Color fcolor, Float fsize) {
            setTouchable(Touchable.enabled);
            setSize();

            fontSize = 1;
            fontText = text;
            fontColor = Color.WHITE;
            if (fsize != null)
                fontSize = fsize;
            if (fcolor != null)
                fontColor = fcolor;

            if (color == null)
                setColor(Color.WHITE);
            else
                setColor(color);

            // The texture choice depends on the size set by setSize() just above. If the hook is
            // not overridden, width and height are both 0, so the square variants "gbut2" and
            // "gcol2" are picked.
            tex2 = "gbut";
            if (getWidth() == getHeight())
                tex2 = "gbut2";
            tex = "gcol";
            if (getWidth() == getHeight())
                tex = "gcol2";
            tex3 = t;

            setName(name);


            addListener(new InputListener() {
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    // scene2d reports pure mouse movement with pointer -1, so the highlight and
                    // click sound come only from a touch or a pressed pointer entering. Leaving
                    // clears the highlight for any pointer.
                    if (pointer >= 0) {
                        select = true;
                        Assets.audio("sfx/click").play();
                    }
                }

                public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                    select = false;
                }
            });

            addListener(new ActorGestureListener() {
                @Override
                public void tap(InputEvent event, float x, float y, int count, int button) {
                    Assets.audio("sfx/select").play();
                    onClick();
                }
            });

            constructed();
        }

        public void onClick() { }

        /**
         * Draws in this order: the tinted back texture, the untinted icon, the frame, and then an
         * additive yellow pass of the frame. The label goes on top. Blend mode and batch color are
         * reset to normal alpha and white before returning.
         */
        public void draw(Batch batch, float parentAlpha) {
            setSize();

            batch.setColor(getColor());

            if (tex != null)
                Assets.draw(batch, tex, getX(), getY(), getWidth(), getHeight());

            batch.setColor(Color.WHITE);
            if (tex3 != null)
                Assets.draw(batch, tex3, getX(), getY(), getWidth(), getHeight());

            // While highlighted the frame is inset 4 pixels on every side. For a 100x50 button it
            // is drawn 92x42 at an offset of (4,4).
            float f = (select ? 4 : 0);
            if (tex2 != null)
                Assets.draw(batch, tex2, getX() + f, getY()+f, getWidth()-f*2, getHeight()-f*2);

            batch.setColor(Color.YELLOW);
            batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
            if (tex2 != null)
                Assets.draw(batch, tex2, getX(), getY(), getWidth(), getHeight());
            batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            batch.setColor(Color.WHITE);

            if (fontText != null) {
                Color c = fontColor;
                if (select)
                    c = Color.WHITE;

                Global.font.setColor(c);
                // This sets the scale on the shared Global.font and leaves it there, so other code
                // that draws with the font has to set its own scale.
                Global.font.getData().setScale(fontSize);
                // The limit -1 keeps trailing empty strings, so "A\n" counts as 2 lines.
                int l = fontText.split("\n", -1).length;
                // Block height is cap height per line plus the gap between lines. With cap 20,
                // line height 30 and 2 lines, h = 40+10 = 50, and the top line is placed 25 above
                // the button's center so the block is centered vertically.
                float h = l * Global.font.getCapHeight() + (l - 1) * (Global.font.getLineHeight() - Global.font.getCapHeight());

                Global.font.draw(batch, fontText, getX(), (h / 2) + (getY() + (getHeight() / 2)), getWidth(), align, false);
            }
        }
    }

    /**
     * Invisible actor that switches between the menu track and one of the game tracks music/game1
     * to game3. The choice depends on whether the sibling "window_game" is visible.
     */
    public static class IBGM extends Actor {
        Random r = new Random();
        int n = 1;
        public IBGM() {
            setName("bgm");
            // The check runs, then waits one second, forever. The actor must already be in a
            // parent that contains "window_game" when it first acts.
            addAction(forever(sequence(new Action() {
                @Override
                public boolean act(float delta) {
                    // While the game window is visible, a finished game track is started again
                    // with the same n. While it is hidden, a stopped menu track restarts and a new
                    // game track is chosen.
                    boolean vis = getParent().findActor("window_game").isVisible();

                    if (vis)
                        if (!Assets.audio("music/game"+n).isPlaying()) {
                            Assets.audio("music/game"+n).play();
                            Assets.audio("music/menu").stop();
                        }

                    if (!vis)
                        if (!Assets.audio("music/menu").isPlaying()) {
                            Assets.audio("music/game"+n).stop();
                            // n is drawn from 1 to 3 each time the menu music is started, so every
                            // return to the game may use a different track.
                            n = r.nextInt(3) + 1;
                            Assets.audio("music/menu").play();
                        }

                    return true;
                }
            }, delay(1))));
        }
    }

    /**
     * Panel with two icons that toggle sound effects and music. Taps update the flags in Assets
     * and save them to the "oceanux-audio" preferences at once.
     */
    public static class ISM extends Group {
        Preferences prefs = Gdx.app.getPreferences("oceanux-audio");
        public void Save() {
            prefs.putBoolean("sfx", s);
            prefs.putBoolean("music", m);
            prefs.flush();
        }

        /**
         * Static, so all panels share the same two flags. Each constructor reloads them from
         * preferences, which default to true when nothing is stored.
         */
        static boolean m, s;
        /**
         * shift moves the whole panel vertically. The icon positions are relative to the stage
         * center.
         */
        public ISM(float shift) {

            s = prefs.getBoolean("sfx", true);
            m = prefs.getBoolean("music", true);
            Assets.sfxEnabled = s;
            Assets.musicEnabled = m;

            addActor(new Actor() {
                {
                    // The two 64-pixel icons sit side by side with a 32-pixel gap centered on the
                    // stage, the sound icon from W/2-80 and the music icon from W/2+16, both at
                    // H/2-184.
                    setBounds(Global.stage.getWidth()/2-64-16,Global.stage.getHeight()/2-120-64,64,64);
                    addListener(new ActorGestureListener(){
                        @Override
                        public void tap(InputEvent event, float x, float y, int count, int button) {
                            Assets.audio("sfx/select").play();
                            s = !s;
                            Assets.sfxEnabled = s;
                            Save();
                        }
                    });
                }

                @Override
                public void draw(Batch batch, float parentAlpha) {
                    // Bounds are applied again on every draw so the icon follows a stage resize. A
                    // disabled setting draws gray.
                    setBounds(Global.stage.getWidth()/2-64-16,Global.stage.getHeight()/2-120-64,64,64);
                    if (s)
                        batch.setColor(Color.WHITE);
                    else
                        batch.setColor(Color.GRAY);
                    Assets.draw(batch, "sound", getX(), getY(), getWidth(), getHeight());
                    batch.setColor(Color.WHITE);
                }
            });
            addActor(new Actor() {
                {
                    setBounds(Global.stage.getWidth()/2+16,Global.stage.getHeight()/2-120-64,64,64);
                    addListener(new ActorGestureListener(){
                        @Override
                        public void tap(InputEvent event, float x, float y, int count, int button) {
                            Assets.audio("sfx/select").play();
                            m = !m;
                            Assets.musicEnabled = m;
                            Save();
                        }
                    });
                }

                @Override
                public void draw(Batch batch, float parentAlpha) {
                    setBounds(Global.stage.getWidth()/2+16,Global.stage.getHeight()/2-120-64,64,64);
                    if (m)
                        batch.setColor(Color.WHITE);
                    else
                        batch.setColor(Color.GRAY);
                    Assets.draw(batch, "music", getX(), getY(), getWidth(), getHeight());
                    batch.setColor(Color.WHITE);
                }
            });

            setY(shift);
        }
    }

    /**
     * Background scene: a panning, wobbling backdrop texture drawn through a 2x8 vertex grid,
     * timed spawns of fish, jellyfish and bubbles into the fishes group, and the light rays drawn
     * above them.
     */
    public static class Aquarium extends Group {
        float wave;
        /**
         * Decorative actor whose movement and look depend on its name. Names containing "fish"
         * cross the screen, while "meduza1" and "bubble" rise off the top. Each is removed once
         * its move ends.
         */
        public class Fish extends Actor {
            boolean flipX = false;
            public Fish(String name, float x, float y, float scale, boolean flipX) {
                setTouchable(Touchable.disabled);
                setPosition(x,y);
                setScale(scale);
                this.flipX = flipX;
                setName(name);
                // Move time is divided by scale, so bigger fish are faster. At scale 0.5 a
                // crossing takes 16 to 26 seconds, and at scale 1.5 it takes about 5.3 to 8.7.
                if (getName().contains("fish"))
                    addAction(sequence(moveTo(flipX?(-100):(Global.stage.getWidth()+100), getY()+Utils.rndsign()*100,(float)(8+5*Math.random())/getScaleX()),Actions.removeActor()));
                if (getName().equals("meduza1"))
                    addAction(sequence(moveTo(getX()+Utils.rndsign()*100, Global.stage.getHeight()+100,(float)(15+5*Math.random())/getScaleX()),Actions.removeActor()));
                if (getName().equals("bubble")) {
                    setColor(1,1,1,0.5f);
                    addAction(sequence(moveTo(getX()+Utils.rndsign()*100, Global.stage.getHeight()+100,(float)(8+5*Math.random())/getScaleX()),Actions.removeActor()));
                }
            }
            float sy = 0;
            float ssy = 0;
            @Override
            public void act(float delta) {
                super.act(delta);
                // Fish and jellyfish bob with amplitude 10*scale pixels and frequency 2*scale, so
                // larger ones swing wider and faster. Other names get no offset.
                if (getName().contains("fish") || getName().equals("meduza1")) {
                    sy+=delta;
                    ssy = (float)Math.cos(sy*getScaleX()*2)*10*getScaleX();
                }
                else
                    ssy = 0;
            }

            @Override
            public void draw(Batch batch, float parentAlpha) {
                boolean add = false;
                float scaleadd = 0;
                batch.setColor(getColor());
                if (getName().equals("bubble"))
                    add = true;
                // The jellyfish stretches vertically with the bob, adding at most 0.2*scale to its
                // Y scale. Bubbles are drawn additively.
                if (getName().equals("meduza1"))
                    scaleadd = ssy/50;
                if (add)
                    batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
                Assets.draw(batch, getName(), getX(), getY()+ssy, getRotation(), getScaleX(), getScaleY()+scaleadd, flipX, false);
                if (add)
                    batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
                batch.setColor(Color.WHITE);
            }
        }

        final int Cols = 2;
        final int Rows = 8;
        float shift = 0;
        Vector2[][] grid = new Vector2[Cols][Rows];
        /**
         * fishes is usable here because instance field initializers run before the constructor
         * body. ILight is added after it, so the light rays are drawn over the fish.
         */
        public Aquarium() {
            setName("aquarium");
            addActor(fishes);
            addActor(new ILight());

            for (int i=0; i<=Cols-1; i++)
                for (int j=0; j<=Rows-1; j++) {
                    grid[i][j] = new Vector2();
                }
            t = 0;
            t2 = 0;
            r = new Random();
        }

        float t;
        float t2;
        Random r;
        Group fishes = new Group();

        @Override
        public void act(float delta) {
            super.act(delta);
            t+=delta;
            t2+=delta;
            if (t2 > 5) {
                t2 = 0;
                // The bound r.nextInt(5) is drawn again on every pass of the loop, so the bubble
                // count is not uniform over 0 to 4. A first draw of 0 spawns none.
                for (int k = 0; k < r.nextInt(5); k++)
                    fishes.addActor(new Fish("bubble",(float)(Math.random()*Global.stage.getWidth()),-100,(float)(0.5f+Math.random()*1f), false));

            }
            if (t > 2) {
                t = 0;
                // Spawn side: when f is 1, x = W+100 and flipX is true, so the fish heads to -100.
                // When f is -1, it starts at -100 and heads to W+100.
                int f = (int)Utils.rndsign();
                int g = r.nextInt(4)+1;
                if (g == 4) { fishes.addActor(new Fish("meduza1",(float)(Math.random()*Global.stage.getWidth()),-100,(float)(0.5f+Math.random()*1f), false)); }
                // A g of 1 to 3 picks fish1 to fish3, and a g of 4 picks a jellyfish, so a
                // jellyfish appears on a quarter of the two-second ticks.
                if (g < 4) { fishes.addActor(new Fish("fish"+g,Global.stage.getWidth()/2+f*((Global.stage.getWidth())/2+100),(float)(Math.random()*Global.stage.getHeight()),(float)(0.5f+Math.random()*1f), f >= 0)); }

            }


            wave+=5*delta;
            float sz = 1600;
            float fx = sz/(Cols-1);
            // The backdrop is treated as 1600 pixels wide, which makes one column span it. The 8
            // rows divide the stage height plus 4 pixels.
            float fy = (Global.stage.getHeight()+4.0f)/(Rows-1);

            for (int i=0; i<=Cols-1; i++)
            for (int j=0; j<=Rows-1; j++) {
                // Each row gets a different phase, so the mesh ripples by up to 4 pixels in x and
                // 2 in y.
                float f = (float)Math.cos(wave/2.5f + j);
                grid[i][j].x = (i * fx + 4*f);
                grid[i][j].y = (j*fy + 2*f);
            }

            // With d = (1600-W)/2, shift swings between -d-0.9d and -d+0.9d. For W = 1000 that is
            // -570 to -30, so both edges of the backdrop stay 30 pixels past the screen at the
            // extremes.
            shift = (float)Math.cos(wave/50f)*0.9f*(sz-Global.stage.getWidth())/2-(sz-Global.stage.getWidth())/2;
        }

        public void draw(Batch batch, float parentAlpha) {
            // Levels 1 to 10 use map_bg1, 11 to 20 map_bg2, 21 to 30 map_bg3, and 31 starts over
            // at map_bg1. The "deep" world always uses deep_bg1.
            String tex = "map_bg"+(((Global.level.number-1)/10) % 3 + 1);
            if (Global.map.world.equals("deep"))
                tex = "deep_bg1";
            Assets.drawGrid(batch, tex, grid, shift, -2, Color.WHITE);
            super.draw(batch, parentAlpha);
        }
    }

    /**
     * Full-stage loading overlay with a rotating sprite at the center.
     */
    public static class ISpinner extends Actor {
        public ISpinner() {
            setName("waiter");
            // Visible, in front and touchable across the whole stage, it takes the touches in
            // front of the actors behind it. hide sends it to the back and makes it invisible
            // again.
            setTouchable(Touchable.enabled);
            setBounds(0,0,Global.stage.getWidth(),Global.stage.getHeight());
            setVisible(false);
        }

        public void show() {
            toFront();
            setVisible(true);
        }

        public void hide() {
            toBack();
            setVisible(false);
        }

        float rot;

        @Override
        public void act(float delta) {
            // The angle falls by 200 degrees per second, giving a clockwise turn.
            rot-=200*delta;
        }

        public void draw(Batch batch, float parentAlpha) {
            Assets.draw(batch, "spinner", Global.stage.getWidth()/2, Global.stage.getHeight()/2, rot, 1, 1, false, false);
        }
    }

    /**
     * Eight additive light rays along the top edge. Four drift right from the left side, and four
     * mirrored ones drift left from the right side.
     */
    public static class ILight extends Actor {
        float shiftx = 0;

        public void draw(Batch batch, float parentAlpha) {
            batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
            Assets.draw(batch,"lightw",shiftx-512,Global.stage.getHeight()-128+32,-10,2,1,false,false);
            Assets.draw(batch,"lightw",shiftx,Global.stage.getHeight()-128+32,-10,2,1,false,false);
            Assets.draw(batch,"lightw",512+shiftx,Global.stage.getHeight()-128+32,-10,2,1,false,false);
            Assets.draw(batch,"lightw",512+shiftx+512,Global.stage.getHeight()-128+32,-10,2,1,false,false);
            Assets.draw(batch,"lightw",Global.stage.getWidth()-(shiftx-512),Global.stage.getHeight()-128+32,-10,2,1,false,false);
            Assets.draw(batch,"lightw",Global.stage.getWidth()-shiftx,Global.stage.getHeight()-128+32,-10,2,1,false,false);
            Assets.draw(batch,"lightw",Global.stage.getWidth()-(shiftx+512),Global.stage.getHeight()-128+32,-10,2,1,false,false);
            Assets.draw(batch,"lightw",Global.stage.getWidth()-(shiftx+512+512),Global.stage.getHeight()-128+32,-10,2,1,false,false);
            batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        }

        public void act(float delta) {
            // shiftx moves 20 pixels per second and wraps at 512, the ray spacing, so each ray
            // lands where its neighbour started and the loop has no visible jump, taking 25.6
            // seconds.
            shiftx+=20*delta;
            if (shiftx > 512)
                shiftx = 0;
        }
    }

    /**
     * One-off colored additive flash, removed after half a second.
     */
    public static class ISpark extends Actor {
        public ISpark(float x, float y) {
            setPosition(x,y);
            setScale((float)(0.5f+ Math.random()*0.5f));
            setRotation((float)(Math.random()*360));
            setColor(new Color((float)Math.random(),(float)Math.random(),(float)Math.random(),1));

            // The moveBy calls are relative and run together, so they add up. There is a 10-pixel
            // rise in the first 0.25 s, a 50-pixel fall over 0.5 s, and a random drift of up to 51
            // pixels per axis. The fade to alpha 0 takes 0.5 s, and removeActor runs once the
            // longest part ends.
            addAction(sequence(parallel(
                    Actions.rotateBy(Utils.rndsign()*10,0.5f),
                    Actions.moveBy(0,10,0.25f,Interpolation.circleOut),
                    Actions.moveBy(0,-50,0.5f,Interpolation.circleIn),
                    Actions.moveBy((float)(Utils.rndsign()*(1+Math.random()*50)),(float)(Utils.rndsign()*(1+Math.random()*50)),0.5f),
                    sequence(alpha(0, 0.5f))
                    ),removeActor()));
        }

        public void draw(Batch batch, float parentAlpha) {
            batch.setColor(getColor());
            batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
            Assets.draw(batch,"flash",getX(),getY(),getRotation(),getScaleX(),getScaleY(),false,false);
            batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            batch.setColor(Color.WHITE);
        }
    }

    /**
     * Sea surface drawn as a 64x16 mesh that fans out toward the viewer and ripples over time.
     * Sizes are scaled from a 768-pixel-high reference.
     */
    public static class Waves extends Actor {
        float wave;

        final int Cols = 64;
        final int Rows = 16;
        Vector2[][] grid = new Vector2[Cols][Rows];
        public Waves() {
            for (int i=0; i<=Cols-1; i++) {
                for (int j = 0; j <= Rows - 1; j++) {
                    grid[i][j] = new Vector2();
                }
            }
        }

        @Override
        public void act(float delta) {
            wave+=5*delta;
            float fx = Global.stage.getWidth()/(Cols-1);
            // At a height of 768 the mesh spans 15*fy, which is 286 to 336 pixels and swells with
            // cos(wave/10).
            float fy = (float)(Global.stage.getHeight()/768f*((286+Math.abs((Math.cos(wave/10)*50)))/(Rows-1)));

            for (int i=0; i<=Cols-1; i++)
            for (int j=0; j<=Rows-1; j++) {
                // Rows are filled from the back, index Rows-1 first. Horizontal spread grows with
                // j/2, so the j = 0 row collapses onto x = 0 and the j = 15 row is 7.5 times as
                // wide as a row of 64 columns at fx spacing. Ripple size also grows with j.
                grid[i][Rows-1-j].x = (float)((i-32)*fx*(j/2f) + Math.cos((wave+i+j))*(j/2f));
                grid[i][Rows-1-j].y = 160*(Global.stage.getHeight()/768f) - (float)(j*fy + Math.sin(wave+j+i)*j);
            }
        }

        public void draw(Batch batch, float parentAlpha) {
            // The mesh is drawn offset to the stage center horizontally and 300 reference pixels
            // up, so the x = 0 point of the fan sits mid-screen.
            Assets.drawGrid(batch, "waves", grid, Global.stage.getWidth()/2, Global.stage.getHeight()/768f*300, Color.WHITE);
        }
    }
}
