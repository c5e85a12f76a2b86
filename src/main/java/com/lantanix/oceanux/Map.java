/*
 * Builds and runs a scrollable level-select map for one world at a time: reMap picks the world and
 * level range, then adds a background, a layer of level shells, and a light overlay. The single
 * scroll field is shared by every inner class. The gesture listener writes to it, MapObjects and
 * MapBackground clamp it and turn it into their own positions, and Sub overwrites it to follow its
 * own movement. MapObjects builds the shells first and then feeds their centres to the Spline
 * path. Setting move before calling reMap makes the sub start one level back, so it animates
 * forward to the player's level.
 */
package com.lantanix.oceanux;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

import java.util.Comparator;

public class Map extends Group {
    /**
     * scroll is the vertical offset of the level layer and is kept at or below -10; scroll_bg is
     * the slower parallax offset derived from it for the background.
     */
    float scroll, scroll_bg;
    /**
     * When true at rebuild time, the sub is placed one level behind and the view centres on it;
     * MapObjects clears it once it has been read.
     */
    boolean move;
    String world="map";
    int pics=0;
    int levelMin=0, levelMax=0;
    /**
     * Selected level number, 1-based across all worlds; it also decides the world on a "reset"
     * rebuild.
     */
    int sel;
    /**
     * inertia holds the last pan delta for the fling, and limit is the top of the level layer
     * (last shell y plus 400).
     */
    float inertia, limit;
    /**
     * True only when the player's current level lies inside this world's range, so the sub is
     * shown.
     */
    boolean hassub=true;

    public Map() {
        setName("map");
    }

    //reload map based on current player level
    public void reMap(String worldname) {
        setBounds(0, 0, Global.stage.getWidth(), Global.stage.getHeight());
        // Group.clear also removes actions and listeners, so adding the gesture listener again
        // below does not stack listeners across rebuilds.
        clear();
        //choose world map
        if(worldname.equals("reset")) { if(sel>=1&&sel<=200) world="map"; if(sel>=201&&sel<=Global.LMAX) world="deep"; }
        //or switch to the given world, "resize" keeps the current one
        else if(!worldname.equals("resize")) world =worldname;
        //adjust
        if(world.equals("map")) { pics=21; levelMin=1; levelMax=200; }
        if(world.equals("deep")) { pics=10; levelMin=201; levelMax=Global.LMAX; }


        // Outside this world's range there is no shell for the player's level, and resetSub would
        // have nothing to stand on.
        if(Global.player.level>=levelMin&&Global.player.level<=levelMax) hassub=true;
        else hassub=false;

        addListener(new ActorGestureListener() {
            @Override
            public void pan(InputEvent event, float x, float y, float dx, float dy) {
                clearActions();
                // Each drag step scrolls by the vertical delta directly, and clearing actions
                // first cancels any fling still running.
                inertia =dy;
                scroll+= inertia;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if(inertia !=0) {
                    clearActions();
                    // Flings ten times the last drag delta, for example a final dy of 12 glides
                    // 120 pixels further, moved each frame by Utils.upto with a step of 4*delta.
                    final float dist = scroll+ inertia *10f;
                    inertia =0;
                    addAction(new Action() {
                        @Override
                        public boolean act(float delta) {
                            scroll = Utils.upto(scroll, dist, 4f*delta);
                            // The glide action ends once scroll and target round to the same whole
                            // number.
                            return Math.round(scroll)==Math.round(dist);
                        }
                    });
                }
            }
        });
        scroll = 0;

        // Child order is draw order: background first, then shells and sub, then the light on top.
        addActor(new MapBackground());
        addActor(new MapObjects());
        addActor(new UI.ILight());

        Global.stage.getRoot().findActor("window_map").setTouchable(Touchable.enabled);

    }

    public class MapObjects extends Group {

        /**
         * Holds one entry per level plus a repeated first and last point, which serve as the
         * Catmull-Rom end controls. In the "map" world with levels 1..200, levels go to indexes
         * 1..200, and indexes 0 and 201 repeat levels 1 and 200.
         */
        Vector2 [] dataSet = new Vector2[levelMax-levelMin+1+1+1];

        public MapObjects() {
            float x, y;
            x=Global.stage.getWidth()/2+Global.stage.getWidth()/4;
            y=200;
            //create shells
            //create dataset
            float p=0;
            float range=Global.stage.getWidth()/4;
            for(int i=levelMin; i<=levelMax; i++) {
                p++;
                // The angle stays within pi/2 plus or minus 1.5 rad, so its sine is positive and
                // the path always climbs while swinging left and right. At p=1 the angle is about
                // 2.83, so the step moves about 0.95 of range left and 0.30 of range up.
                float angle = (float) (Math.PI/2+Math.sin(p)*1.5);
                y+= Math.sin(angle)*range;
                x+= Math.cos(angle)*range;
                addActor(new Shell(i, x, y, x>Global.stage.getWidth()/2));
                Vector2 vt = new Vector2(x, y);
                // The first level is written twice, filling index 0 and index 1.
                if(i==levelMin) { dataSet[0] = vt; dataSet[1] = vt; }
                else dataSet[i-levelMin+1]=vt;
                if(i==levelMax) { dataSet[levelMax-levelMin+1] = vt; dataSet[levelMax-levelMin+1+1] = vt; }
            }
            // At this point every child is a Shell, so the cast holds. Higher numbers sort first
            // and are drawn underneath lower ones.
            getChildren().sort(new Comparator<Actor>() {
                @Override
                public int compare(Actor o1, Actor o2) {
                    return ((Shell) o2).number-((Shell) o1).number;
                }
            });

            // Uses the final y, the topmost shell, so scrolling can reach 400 pixels past the last
            // level.
            limit = 400+y;
            addActor(new Spline());
            findActor("spline").toBack();
            if(hassub) addActor(new Sub());
            // With move set, the sub starts one shell back; Sub.act then notices that it is behind
            // the player's level and animates it forward.
            resetSub(move?1:0);

            if(move) {
                Actor t = findActor("sub");
                scroll = -t.getY()+Global.stage.getHeight()/2-128;
            }

            if(!move) {
                //scroll to selected level
                focusOnSel();
            }

            move=false;
        }

        public void focusOnSel() {
            if(sel>=levelMin&&sel<=levelMax) {
                Actor t = findActor("shell"+sel);
                // Places the shell's bottom edge at half the screen height minus 128.
                scroll = -t.getY()+Global.stage.getHeight()/2-128;
            }
        }

        public void resetSub(int t) {
            if(hassub) {
                Sub sub = (Sub) findActor("sub");
                // When the player is on this world's first level there is no shell at level-1, so
                // the code falls back to the current level.
                Actor tsh = findActor("shell"+(Global.player.level-t));
                if(tsh==null) {
                    t=0;
                    tsh = findActor("shell"+(Global.player.level-t));
                }
                sub.clearActions();
                sub.setPosition(tsh.getX(), tsh.getY());
                sub.lev = Global.player.level-t;
                sub.flip=false;
            }
        }

        public void showLev() {
            // Levels are 1-based while the parser data is 0-based, hence sel-1. The boss window
            // only opens for the player's current timed level.
            if(Global.player.level==sel&&Global.lparser.data.get(sel-1).timed)
            {
                if(Global.player.bossTime==0) Global.player.bossTime =1;
                UI.showWindow("window_boss");
            }
            else
            if(sel==Global.LMAX) {
                //WIN
                UI.showWindow("window_end");
            }
            else UI.showWindow("window_level");
        }

        @Override
        public void act(float delta) {
            super.act(delta);

            if(scroll>-10) {
                scroll = -10;
            }

            if(scroll<-limit+Global.stage.getHeight()) {
                scroll = -limit+Global.stage.getHeight();
            }

            //scroll moves
            setPosition(0, scroll);

        }

        public class Shell extends Actor {

            int number;
            boolean flip;
            float phase;
            int type;

            public Shell(int n, float x, float y, boolean d) {
                setName("shell"+n);
                number = n;
                flip = d;
                // A random phase keeps the shells from bobbing in step.
                phase = (float) Math.random()*100;
                type = Global.lparser.data.get(n-1).type;

                setPosition(x-64, y-64);
                setSize(128, 128);
                addListener(new ActorGestureListener() {
                    public void tap(InputEvent event, float x, float y, int count, int button) {
                        // Level 201 above the player's level opens "window_red" instead. Other
                        // shells above the player's level ignore taps.
                        if(number==201&&number>Global.player.level) {
                            UI.showWindow("window_red");
                        }
                        else
                        if(number<=Global.player.level) {
                            //show window
                            ((GameScene.WindowLevel) Global.stage.getRoot().findActor("window_level")).number = number;
                            sel=number;
                            showLev();
                            Assets.audio("sfx/select").play();
                        }
                    }
                });
            }

            public void draw(Batch batch, float parentAlpha) {
                // Culls shells well outside the visible band; the 400-pixel lower margin leaves
                // room for the boss label drawn 100 pixels above the shell.
                if(scroll+getY()>=-400&&scroll+getY()<Global.stage.getHeight()) {

                    float y = (float) (Math.cos(phase/2)*3);
                    //draw some art
                    int locked=0;
                    // locked 0 means not yet reached and in a later block of ten, 1 means not yet
                    // reached but in the player's current block, and 2 means reached. With the
                    // player at 23, levels 1-23 get 2, 24-30 get 1, and 31 and above get 0.
                    if((number-1)/10<=(Global.player.level-1)/10) locked=1;
                    if(number<=Global.player.level) locked=2;
                    //boss restrict
                    boolean isred=false;
                    if(number==201&&number>Global.player.level) { isred=true; locked=2; }

                    if(locked==0) Assets.draw(batch, "p0", 64+getX(), 64+getY()+y, 0, 1, 1, flip, false);
                    if(locked==1) Assets.draw(batch, "p1", 64+getX(), 64+getY()+y, 0, 1, 1, flip, false);
                    if(locked==2) {

                        if(number==sel||isred) {
                            // Draws a pulsing additive white halo at scale 1.1 to 1.2, then
                            // restores normal alpha blending so later draws are unaffected.
                            batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
                            batch.setColor(1, 1, 1, 0.5f);
                            batch.setShader(Global.shaders.color);
                            Global.shaders.color.setUniform3fv("color", Shaders.uni3(1, 1, 1), 0, 3);
                            float sc = (float) (1.1+Math.abs(Math.cos(phase))/10);
                            Assets.draw(batch, "p2", 64+getX(), 64+getY()+y, 0, sc, sc, flip, false);
                            batch.setShader(null);
                            batch.setColor(Color.WHITE);
                            batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
                        }

                        Assets.draw(batch, "p2", 64+getX(), 64+getY()+y, 0, 1, 1, flip, false);
                        //apply type color
                        if(type==1) batch.setColor(0, 0.66f, 1f, 1);
                        if(type==2) batch.setColor(0, 1f, 0.66f, 1);
                        if(type==3) batch.setColor(1f, 0.66f, 0, 1);
                        if(type==4) batch.setColor(0.66f, 0, 1f, 1);
                        Assets.draw(batch, "pearl", 64+getX(), 64+getY()+y, 0, 1, 1, flip, false);
                        batch.setColor(Color.WHITE);
                        if(number==sel) {
                            batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
                            float al = (float) (0.25+Math.cos(phase*3)*0.25);
                            batch.setColor(1, 1,1,al);
                            Assets.draw(batch, "p2", 64+getX(), 64+getY()+y, 0, 1, 1, flip, false);
                            batch.setColor(Color.WHITE);
                            batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
                        }

                        // The middle star sits 5 pixels lower than the outer two, and star k is
                        // filled when the int star count from Utils.calcStar is greater than k.
                        if(type!=100&&!isred) {
                            Global.font.setColor(Color.WHITE);
                            //number
                            Global.font.getData().setScale(0.8f);
                            Global.font.draw(batch, number+"", 64+getX(), 64+getY()-15+y, 0, 1, false);
                            //stars
                            Assets.draw(batch, "estari", 64+getX(), 64+getY()-55+y, 0, 1, 1, false, false);
                            Assets.draw(batch, "estari", 64+getX()-25, 64+getY()+5-55+y, 0, 1, 1, false, false);
                            Assets.draw(batch, "estari", 64+getX()+25, 64+getY()+5-55+y, 0, 1, 1, false, false);

                            float max = Global.lparser.data.get(number-1).maxscore;
                            float sco = Global.player.score.get(number);
                            float star = (int) Utils.calcStar(sco, max);

                            for(int k=0; k<3; k++) {
                                float asc=0;
                                if(k==1) asc=5;
                                Assets.draw(batch, "estari", 64+getX()+k*25-25, 64+getY()-55+5-asc+y, 0, 1, 1, false, false);
                                if(star>k) Assets.draw(batch, "ystari", 64+getX()+k*25-25, 64+getY()-55+5-asc+y, 0, 1, 1, false, false);
                            }
                        }
                    }

                    // Every tenth level gets a boss label, for example 30 becomes "boss3".
                    int boss = number/10*10;
                    if(boss==number) {
                        String ln="boss"+boss/10;
                        // Bosses already passed are drawn at half alpha, and unreached blocks get
                        // a purple shader tint; the shader and colour are reset afterwards in
                        // either case.
                        if(number<Global.player.level) batch.setColor(1, 1, 1, 0.5f);

                        //apply shader
                        if(locked==0) {
                            batch.setShader(Global.shaders.color);
                            Global.shaders.color.setUniform3fv("color", Shaders.uni3(0.66f, 0, 1), 0, 3);
                            batch.setColor(0.66f, 0, 1f, 1);
                        }
                        Assets.draw(batch, ln, 64+getX(), 64+getY()+100+(float) Math.cos(phase)*5, 0, 1, 1, flip, false);
                        batch.setShader(null);
                        batch.setColor(Color.WHITE);
                    }
                }
            }

            @Override
            public void act(float delta) {
                // Advances the bob phase at 3 radians per second.
                phase = phase+3*delta;
            }

        }

        public class Sub extends Actor {
            boolean flip;
            float phase=0.5f;
            int lev=1;
            public Sub() {
                // Keeps taps passing through to the shells underneath.
                setTouchable(Touchable.disabled);
                setName("sub");
            }

            public void draw(Batch batch, float parentAlpha) {
                if(scroll+getY()>=-200&&scroll+getY()<=Global.stage.getHeight()) {
                    float y = (float) (Math.cos(phase)*5);
                    Assets.draw(batch, "sub", 64+getX(), 64+getY()+100+y, 0, 0.6f, 0.6f, flip, false);
                }
            }

            public void act(float delta) {
                super.act(delta);
                //face the next shell
                final Actor a = getParent().findActor("shell"+(lev+1));
                if(a!=null) {
                    flip = !(a.getX() > getX());
                }
                // Animates only when the map has no parent, or when the Map's own parent is
                // visible and sits at x 0.
                if(!getParent().hasParent()||getParent().getParent().getParent().isVisible()&&getParent().getParent().getParent().getX()==0) {
                    phase = phase + 3 * delta;
                    if(lev<Global.player.level) {
                        if(a==null) {
                            // The next level lies beyond this world, so the rebuild chooses the
                            // world from sel.
                            reMap("reset"); //next world
                        } else {
                            // While the move runs, the view follows the sub and the map window
                            // stays untouchable.
                            if(getActions().size>0)
                            {
                                scroll = -getY()+Global.stage.getHeight()/2-128;
                                Global.stage.getRoot().findActor("window_map").setTouchable(Touchable.disabled);
                            }
                            // Starts at most one hop at a time. Once it ends, lev has advanced and
                            // the next frame starts the next hop, until lev reaches the player's
                            // level.
                            if(getActions().size==0&&(getX()!=a.getX()||getY()!=a.getY()))
                            {
                                Assets.audio("sfx/newl").play();
                                // First disables touches, then glides to the next shell over 3
                                // seconds, then advances lev and restores touches.
                                addAction(Actions.sequence(new Action() {
                                    public boolean act(float delta) {
                                        Global.stage.getRoot().findActor("window_map").setTouchable(Touchable.disabled);
                                        return true;
                                    }
                                }, Actions.moveTo(a.getX(), a.getY(), 3), new Action() {
                                    public boolean act(float delta) {
                                        lev++;
                                        //select the reached level unless the level window is already open
                                        if(!Global.stage.getRoot().findActor("window_level").isVisible())
                                        {
                                            sel = lev;
                                            ((GameScene.WindowLevel) Global.stage.getRoot().findActor("window_level")).number = sel;
                                            showLev();
                                        }
                                        Global.stage.getRoot().findActor("window_map").setTouchable(Touchable.enabled);
                                        return true;
                                    }
                                }));
                            }
                        }
                    }
                }
            }
        }

        public class Spline extends Actor {
            /**
             * Samples 13 points per gap between consecutive shells plus one end point; with 200
             * levels that gives 199*13+1 = 2588 points.
             */
            Vector2 [] points = new Vector2[(dataSet.length-3)*13+1];
            public Spline() {
                setName("spline");
                CatmullRomSpline<Vector2> myCatmull = new CatmullRomSpline<Vector2>(dataSet, false);
                int count = points.length;
                // t runs from 0 to 1 inclusive, and the repeated end entries make the curve pass
                // through the first and last shells.
                for(int i=0; i<count; i++) {
                    points[i] = new Vector2();

                    // Interpolate the value
                    myCatmull.valueAt(points[i], i/(count-1f));
                }
            }

            public void draw(Batch batch, float parentAlpha) {
                for(int i=0; i<points.length; i++) {
                    if(scroll+points[i].y>=0&&scroll+points[i].y<=Global.stage.getHeight())
                    Assets.draw(batch, "gemi", points[i].x, points[i].y, 0, 0.6f, 0.6f, false, false);
                }
            }
        }

    }

    public class MapBackground extends Actor {
        float dfx, dfy, dfz;
        final int Cols = 20, Rows = 20; float wave;
        /**
         * One 20-by-20 warp mesh for each 512-pixel background tile, stacked bottom to top.
         */
        Vector2 [][][] grid = new Vector2[pics][Cols][Rows];

        public MapBackground() {
            super();
            for(int i=0; i<pics; i++) {
                for(int x=0; x<=Rows-1; x++) {
                    for(int y=0; y<=Cols-1; y++) {
                        grid[i][x][y] = new Vector2();
                    }
                }
            }
        }

        public void anim(float delta) {
            // dfx steps through texture columns at 15 per second and, after passing 4, moves dfy
            // to the next row, wrapping after row 3. dfz scrolls the caustic layer 50 pixels per
            // second and wraps at one tile height.
            dfx+=15*delta;
            dfz+=50*delta;
            if(dfz>512) dfz=0;
            if(dfx>4) { dfx=0; dfy=dfy+1; }
            if(dfy>3) dfy=0;
        }

        @Override
        public void act(float delta) {
            super.act(delta);

            anim(delta);

            if(scroll>-10) {
                scroll = -10;
            }

            if(scroll<-limit+Global.stage.getHeight()+10) {
                scroll = -limit+Global.stage.getHeight()+10;
            }
            // Maps the scroll range onto the tile stack height. At scroll -(limit-h), the
            // background sits at -(pics*512-h), so the top tile meets the screen top.
            scroll_bg = scroll*(((pics*512)-Global.stage.getHeight())/(limit-Global.stage.getHeight()));

            //add waves
            setPosition(0, scroll_bg);
            wave+=delta;
            float step_x = Global.stage.getWidth()/19f;
            float step_y = 27.052631f;
            float amount=0.05f;

            for(int i=0; i<pics; i++) {
                float btm = getY()+i*512;
                float top = getY()+i*512+512;
                if((top>=0&&top<=Global.stage.getHeight())||(btm>=0&&btm<=Global.stage.getHeight())) {
                    for(int x=0; x<=Rows-1; x++) {
                        for(int y=0; y<=Cols-1; y++) {
                            //wave distortion, slightly wider than the screen
                            grid[i][x][y].x = (float) (x*(1+amount)*step_x+Math.cos(wave+y)*8)-(amount/2)*Global.stage.getWidth();
                            grid[i][x][y].y = (float) (y*step_y+Math.sin(wave+x)*4);
                        }
                    }
                }
            }
        }

        public void draw(Batch batch, float parentAlpha) {

            for(int a=0; a<pics; a++) {
                float btm = getY()+a*512;
                float top = getY()+a*512+512;
                // Tile a is drawn with the image numbered pics-a, so "map_21" is at the bottom and
                // "map_1" at the top.
                if((top>=0&&top<=Global.stage.getHeight())||(btm>=0&&btm<=Global.stage.getHeight()))
                Assets.drawGrid(batch, world+"_"+(pics-a), grid[a], 0, a*512+getY(), Color.WHITE);
            }


            batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
            batch.setColor(0, 1, 1, 0.5f);
            // Draws pics+1 additive cyan strips shifted down by dfz; the extra strip covers the
            // top gap that the shift opens.
            for(int a=0; a<=pics; a++) {
                float btm = getY()+a*512-dfz;
                float top = getY()+a*512+512-dfz;
                if((top>=0&&top<=Global.stage.getHeight())||(btm>=0&&btm<=Global.stage.getHeight()))
                    Assets.draw(batch, "cau2", 0, getY()+a*512-dfz, Global.stage.getWidth(), 512, (int) dfx * 128, (int) dfy*128, 128, 128, false, false);
            }
            batch.setColor(Color.WHITE);
            batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);


        }

    }

}
