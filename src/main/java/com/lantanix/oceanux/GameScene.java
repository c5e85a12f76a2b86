/*
 * Builds the game's root scene. It is one group that holds a music actor, every window as a named
 * child and a shared spinner, and each window starts hidden except the main menu. Windows reach
 * each other by name through the stage root. They pass state by writing fields on one another,
 * such as WindowMap.again and move, WindowLevel.number and booster, and WindowBooster.number,
 * before asking UI to show or switch windows. Player progress lives in Global.player, and
 * GameScene.act advances its life and boss timers every frame whichever window is open. Coin
 * prices go through player.buy, and store items go through Pay.
 */
package com.lantanix.oceanux;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;
import com.lantanix.oceanux.UI.Aquarium;
import com.lantanix.oceanux.UI.IButton;
import com.lantanix.oceanux.UI.ISM;
import com.lantanix.oceanux.UI.ISpark;
import com.lantanix.oceanux.UI.ISpinner;
import com.lantanix.oceanux.UI.Window;

import java.util.ArrayList;

/**
 * Acts as the root group that every window lives in. Its act override drives the player's life and
 * boss timers each frame, so they keep running whichever window is showing.
 */
public class GameScene extends Group
{

	@Override
	public void act(float delta) {
		// The parent update runs first. The timers then add delta seconds times 1000, so lifeTime
		// and bossTime stay in milliseconds; at 60 frames a second each frame adds about 16.7 ms.
		super.act(delta);
		
		// one life is restored every 30 minutes, up to 5
		if(Global.player.lifes<Global.max_lifes) Global.player.lifeTime+=delta*1000;
		else Global.player.lifeTime=0;
		// r_interval is 30 minutes in ms. Only one life is added per frame, and the timer restarts
		// from 0, so any time past the mark is discarded rather than carried over.
		if(Global.player.lifeTime>=Global.r_interval)
		{
			Global.player.lifeTime=0;
			Global.player.lifes++; if(Global.player.lifes>=Global.max_lifes)Global.player.lifes=Global.max_lifes;
		}
		
		// boss timer runs once started and stops at 24 hours
		if(Global.player.bossTime>0) Global.player.bossTime+=delta*1000;
		// b_interval is 24 hours in ms. Clamping holds bossTime at that exact value, so the "<
		// 24h" checks in WindowBoss stay false from then on. A value of 0 means the timer is
		// stopped, because only positive values advance.
		if(Global.player.bossTime>=Global.b_interval) Global.player.bossTime=Global.b_interval;
		
	}

	public GameScene()
	{
		// Listens on the scene itself, so a tap on any window or button also reaches it as the
		// event bubbles up. Each tap gets a spark burst at the tap position in scene coordinates.
		addListener(new ActorGestureListener() {
			@Override
			public void tap (InputEvent event, float x, float y, int count, int button) {

				// The 20 sparks share one group, so a single delay-then-removeActor action clears
				// the whole burst after half a second.
				final Group g=new Group();

				for(int a=0;a<20;a++)
					g.addActor(new UI.ISpark(x,y));

				g.addAction(Actions.sequence(Actions.delay(0.5f),Actions.removeActor()));

				addActor(g);
			}
		});

		setName("scene");

		addActor(new UI.IBGM());

		// Children draw in the order they are added, so a later window draws over an earlier one
		// when both are visible. For example, window_buylife draws above window_level and
		// window_map.
		addActor(new WindowMainMenu());
		addActor(new WindowCaptain());
		addActor(new WindowMap());
		addActor(new WindowHelp());
		addActor(new WindowLevel());
		addActor(new WindowGame());
		addActor(new WindowPause());
		addActor(new WindowBooster());
		addActor(new WindowBuyLife());
		addActor(new WindowBuyGold());
		addActor(new WindowEndMoves());
		addActor(new WindowFail());
		addActor(new WindowWin());
		addActor(new WindowBoss());
		addActor(new WindowEnd());
		addActor(new WindowRed());

		// Stored in Global so other code can reach the one spinner. Because it is added after
		// every window, it draws above all of them.
		Global.spinner=new ISpinner();
		addActor(Global.spinner);

		// Each window constructor hides itself, so after this only the main menu shows. The lookup
		// works because every constructor names its window first.
		findActor("window_mainmenu").setVisible(true);

	}

	/**
	 * Offers to unlock every level up to 201. Besides its panel, it runs its own 20-cell face
	 * animation in act, and the content actor reads the current cell through dfx and dfy.
	 */
	class WindowRed extends Window
	{
		float frame;
		WindowRed() {
			setName("window_red");
			setVisible(false);

			addActor(new Actor()
			{
				@Override
				public void draw(Batch batch, float parentAlpha) {

					// Layout is recomputed from the stage size on every draw, so the 640-pixel
					// panel stays centred after a resize. Every window in this scene follows the
					// same pattern.
					Assets.draw(batch,"il",Global.stage.getWidth()/2f-320,Global.stage.getHeight()/2f-320,640,640,false,false);

					Global.font.setColor(1f,0.13f,0.66f,1f);

					// Global.font is shared by all windows, so each draw sets its own colour and
					// scale before writing text rather than inheriting what the previous draw
					// left.
					Global.font.getData().setScale(0.7f);

					Global.font.draw(batch,Global.loc.get("unlocknew"),Global.stage.getWidth()/2f-200,Global.stage.getHeight()/2f+190-16,400,1,true);

					Assets.draw(batch,"il3",Global.stage.getWidth()/2f-100,Global.stage.getHeight()/2f-100-128-20+100-30,200,200,false,false);

					// dfx and dfy resolve to the enclosing WindowRed's fields and pick a 128-pixel
					// cell in a sheet 4 cells wide. For example, dfx 2 and dfy 3 crop the region
					// starting at 256, 384.
					Assets.draw(batch,"face2",Global.stage.getWidth()/2f-80,Global.stage.getHeight()/2f-80-128-20+100-30,160,160,dfx*128,dfy*128,128,128,false,false);



				}
			});

			addActor(new UI.IButton("button_ured",null,Color.valueOf("559900FF"),Global.loc.get("unlock"),Color.GOLD,0.7f)
			{
				@Override
				public void setSize() {
					setBounds(Global.stage.getWidth()/2f-135-5, Global.stage.getHeight()/2f+10-80+20-20-100-50, 280,80);
				}

				@Override
				public void onClick() {
					
					// On desktop the unlock is applied at once with no payment. On other platforms
					// the store item is requested through Pay. In both cases the window is hidden
					// right after.
					if (Gdx.app.getType().equals(Application.ApplicationType.Desktop))
					{
						// Seeds a zero score for each level past the current frontier up to 201.
						// For example, from level 40 it adds entries 41 through 201, so every
						// level below the new frontier has a score entry.
						for(int a=Global.player.level+1;a<=201;a++)
						{
							Global.player.score.put(a,0);
						}
						
						Global.player.level=201;
						Global.player.Save();

						// Selecting the new frontier and rebuilding the map with reset lets the
						// map show the newly opened levels.
						Global.map.sel=Global.player.level;
						Global.map.reMap("reset");
					}
					else
					{
						Pay.purchase("oceanix.red");
					}

					UI.hideWindow("window_red");

				}
			});

			addActor(new IButton("button_closered", null, Color.valueOf("AA0000FF"), "x",  Color.GOLD,1f)
			{
				@Override
				public void setSize() {
					setBounds(Global.stage.getWidth()/2f+200, Global.stage.getHeight()/2f+200-80, 80,80);
				}

				@Override
				public void onClick() {
					UI.hideWindow("window_red");
				}
			});

		}

		/**
		 * Advances frame at 10 cells a second and maps it to a sheet cell. For example, frame 9.6
		 * rounds to 10, giving dfx 10 % 4 = 2 and dfy 10 / 4 = 2.
		 */
		public void anima(float delta)
		{
			frame+=10*delta;
			// The wrap happens before rounding, so frame is at most 19 when rounded and r stays
			// within the 20 cells of a 4-by-5 sheet. A step to 19.2 wraps straight to 0.
			if(frame>19) frame=0;

			int r=Math.round(frame);
			dfx=r%4;
			dfy=r/4;
		}
		int dfx=0; int dfy=0;

		@Override
		public void act(float delta) {
			super.act(delta);
			// The animation advances after the group's own children and actions have acted.
			anima(delta);
		}
		
	}

	/**
	 * A closing panel with a heading, a message and a close button; it reads no game state and
	 * changes none.
	 */
	class WindowEnd extends Window
	{
		WindowEnd() {
			setName("window_end");
			setVisible(false);

			addActor(new Actor()
			{
				@Override
				public void draw(Batch batch, float parentAlpha) {

					Assets.draw(batch,"il",Global.stage.getWidth()/2f-320,Global.stage.getHeight()/2f-320,640,640,false,false);

					Global.font.setColor(1f,0.13f,0.66f,1f);
					Global.font.getData().setScale(1f);
					Global.font.draw(batch,Global.loc.get("congrats"),Global.stage.getWidth()/2f,Global.stage.getHeight()/2f+195-16,0,1,false);

					Global.font.setColor(0.66f,0.13f,1f,1f);
					Global.font.getData().setScale(0.8f);
					Global.font.draw(batch,Global.loc.get("comingsoon"),Global.stage.getWidth()/2f-200,Global.stage.getHeight()/2f+130-16,400,1,true);

					Assets.draw(batch,"smile",Global.stage.getWidth()/2f-128,Global.stage.getHeight()/2f-128-128,256,256,false,false);

				}
			});

			addActor(new IButton("button_closeend", null, Color.valueOf("AA0000FF"), "x",  Color.GOLD,1f)
			{
				@Override
				public void setSize() {
					setBounds(Global.stage.getWidth()/2f+200, Global.stage.getHeight()/2f+200-80, 80,80);
				}

				@Override
				public void onClick() {
					UI.hideWindow("window_end");
				}
			});

		}



	}

	/**
	 * Boss panel: fight opens the level card and banish skips one level. While bossTime is below
	 * b_interval, the panel also shows the wait left and the coin price of banishing.
	 */
	class WindowBoss extends Window
	{
		WindowBoss() {
			setName("window_boss");
			setVisible(false);

			addActor(new Actor()
			{
				@Override
				public void draw(Batch batch, float parentAlpha) {

					Assets.draw(batch,"il",Global.stage.getWidth()/2f-320,Global.stage.getHeight()/2f-320,640,640,false,false);

					Global.font.setColor(1f,0.13f,0.66f,1f);
					Global.font.getData().setScale(1f);
					Global.font.draw(batch,Global.loc.get("boss"),Global.stage.getWidth()/2f,195+Global.stage.getHeight()/2f,0,1,false);

					Global.font.setColor(0.66f,0.13f,1f,1f);
					Global.font.getData().setScale(0.8f);
					Global.font.draw(batch,Global.loc.get("pirates"),Global.stage.getWidth()/2f-200,130+Global.stage.getHeight()/2f,400,1,true);

					// Once bossTime has been clamped to b_interval, the wait line and price are no
					// longer drawn, which matches the free banish branch below.
					if(Global.player.bossTime<Global.b_interval)
					{
						Global.font.setColor(Color.WHITE);
						// Shows the time still to wait, b_interval minus bossTime. With 20 hours
						// elapsed of the 24-hour interval, this formats 4 hours.
						Global.font.draw(batch,Global.loc.get("wait")+" "+Utils.msToStr(Global.b_interval-Global.player.bossTime)+" "+Global.loc.get("or"),Global.stage.getWidth()/2f,40+Global.stage.getHeight()/2f,0,1,false);

						Assets.draw(batch,"coin",Global.stage.getWidth()/2f-190,Global.stage.getHeight()/2f-60,60,60);
						Global.font.setColor(Color.GOLD);
						Global.font.getData().setScale(1);
						// Alignment 8 is Align.left, so the price starts just right of the coin
						// icon drawn 60 pixels to its left.
						Global.font.draw(batch,""+Global.value_boss,Global.stage.getWidth()/2f-130,Global.stage.getHeight()/2f-20,0,8,false);


					}

				}
			});

			addActor(new IButton("button_fight", null, Color.valueOf("AA0000FF"), Global.loc.get("fight"),  Color.GOLD,1f)
			{
				@Override
				public void setSize() {
					setBounds(Global.stage.getWidth()/2f-160, Global.stage.getHeight()/2f-80-100, 320,100);
				}

				@Override
				public void onClick() {
					// Fight hides this panel and opens the level card, which shows whichever level
					// WindowLevel.number was last set to.
					UI.hideWindow("window_boss");
					UI.showWindow("window_level");
				}

			});

			addActor(new IButton("button_banish", null, Color.valueOf("559900FF"), Global.loc.get("banish"),  Color.GOLD,0.8f)
			{
				@Override
				public void setSize() {
					setBounds(Global.stage.getWidth()/2f-80, Global.stage.getHeight()/2f+10-80, 270,80);
				}

				@Override
				public void onClick() {
					// Before the cap, skipping the boss costs value_boss coins, the price drawn
					// above. If buy fails, nothing changes and the window stays open. Once the cap
					// is reached, skipping is free.
					if(Global.player.bossTime<Global.b_interval)
					{
						if(Global.player.buy(Global.value_boss))
						{
							// Skipping takes the same steps WindowWin.onShow takes when the
							// frontier level is won: level goes up by one, is selected on the map,
							// gets score 0 and is saved. Both branches here repeat those steps.
							Global.player.level++;
							Global.map.sel=Global.player.level;
							Global.player.score.put(Global.player.level,0);
							Global.player.Save();
							UI.hideWindow("window_boss");
						}
					}
					else
					{
						Global.player.level++;
						Global.map.sel=Global.player.level;
						Global.player.score.put(Global.player.level,0);
						Global.player.Save();
						UI.hideWindow("window_boss");
					}
				}
			});

			addActor(new IButton("button_closeboss", null, Color.valueOf("AA0000FF"), "x",  Color.GOLD,1f)
			{
				@Override
				public void setSize() {
					setBounds(Global.stage.getWidth()/2f+200, Global.stage.getHeight()/2f+200-80, 80,80);
				}

				@Override
				public void onClick() {
					UI.hideWindow("window_boss");
				}
			});

		}



	}

	/**
	 * Offered when a level runs out of moves or time. Paying value_continue coins grants more and
	 * returns to the game, while closing leads to the fail window. The heading and icon follow
	 * ldata.timed.
	 */
	class WindowEndMoves extends Window
	{
		/**
		 * Reused on each draw to measure the coin total, so the coin icon can be placed just left
		 * of the number.
		 */
		GlyphLayout layout = new GlyphLayout();	

		WindowEndMoves() {
			setName("window_endmoves");
			setVisible(false);

			addActor(new Aquarium());

			addActor(new Actor()
			{
				@Override
				public void draw(Batch batch, float parentAlpha) {

					Assets.draw(batch,"il",Global.stage.getWidth()/2f-320,Global.stage.getHeight()/2f-320,640,640,false,false);

					// Timed levels get the hourglass icon and endtime text; move-limited levels
					// get the moves icon and endmoves text.
					if(Global.level.ldata.timed)
					{
						Assets.draw(batch,"hgl",Global.stage.getWidth()/2f-50,Global.stage.getHeight()/2f+110-100,100,100);
						Global.font.setColor(Color.WHITE);
						Global.font.getData().setScale(0.8f);
						Global.font.draw(batch,Global.loc.get("endtime"),Global.stage.getWidth()/2f,150+Global.stage.getHeight()/2f,0,1,false);
					}
					else
					{
						Assets.draw(batch,"moves",Global.stage.getWidth()/2f-50,Global.stage.getHeight()/2f+110-100,100,100);
						Global.font.setColor(Color.WHITE);
						Global.font.getData().setScale(0.8f);
						Global.font.draw(batch,Global.loc.get("endmoves"),Global.stage.getWidth()/2f,150+Global.stage.getHeight()/2f,0,1,false);
					}



					Assets.draw(batch,"coin",Global.stage.getWidth()/2f-60,Global.stage.getHeight()/2f+20-60,60,60);
					Global.font.setColor(Color.GOLD);
					Global.font.getData().setScale(1);
					Global.font.draw(batch,""+Global.value_continue,Global.stage.getWidth()/2f,Global.stage.getHeight()/2f,0,8,false);

					Global.font.getData().setScale(0.8f);
					Global.font.draw(batch,Global.loc.get("total"),Global.stage.getWidth()/2f,Global.stage.getHeight()/2f-160,0,1,false);


					Global.font.setColor(Color.WHITE);
					Global.font.getData().setScale(0.8f);
					// Say the total is 40 pixels wide: centred at width/2 + 20, it spans width/2
					// to width/2 + 40. The 50-pixel coin, placed at width/2 - 25 - 20 - 5, ends
					// exactly at width/2. So the pair sits side by side whatever the width of the
					// total.
					layout.setText(Global.font,""+Global.player.coins,Color.WHITE,0,1,false);
					Global.font.draw(batch,layout,Global.stage.getWidth()/2f+25-5,Global.stage.getHeight()/2f-195);
					Assets.draw(batch,"coin",Global.stage.getWidth()/2f-25-layout.width/2-5,Global.stage.getHeight()/2f-180-50,50,50);

				}
			});
			
			addActor(new IButton("button_cplay", null, Color.valueOf("559900FF"), Global.loc.get("continue"), Color.GOLD,0.8f)
			{
				@Override
				public void setSize() {
					setBounds(Global.stage.getWidth()/2f-180, Global.stage.getHeight()/2f-80-100+30, 360,100);
				}

				@Override
				public void onClick() {
			
					// A paid continue lowers whichever counter counts up, giving 10 more units of
					// time or 5 more moves. For example, with maxmoves 20 and moves 20 the game
					// shows 0 left; after paying, moves is 15, so it shows 5. If buy returns
					// false, nothing changes and the window stays.
					if(Global.player.buy(Global.value_continue))
						{
							if(Global.level.ldata.timed)
							Global.level.time=Global.level.time-10;
							else
							Global.level.moves=Global.level.moves-5;
							UI.switchWindow("window_game");
						}
					

				}
			});


			addActor(new IButton("button_closeendmoves", null, Color.valueOf("AA0000FF"), "x",  Color.GOLD,1f)
			{
				@Override
				public void setSize() {
					setBounds(Global.stage.getWidth()/2f+200, Global.stage.getHeight()/2f+200-80, 80,80);
				}

				@Override
				public void onClick() {
					// Closing does not end the level quietly: it moves to the fail window, whose
					// onShow takes a life.
					UI.switchWindow("window_fail");
				}
			});

		}

		@Override
		public void onShow() {
			Assets.audio("sfx/good").play();
		}


	}

	/**
	 * Result screen for a won level. The content actor counts the score and stars up over four
	 * seconds. onShow records the result, unlocks the next level when this one was the frontier,
	 * and saves.
	 */
	class WindowWin extends Window
	{
		WindowWin() {
			setName("window_win");
			setVisible(false);
			addActor(new Aquarium());

			addActor(new Actor()
			{
				// Counts the stars already celebrated during this showing. A star fires its sound
				// and sparks only when c1 equals its index, so each star fires once per showing,
				// in order.
				int c1=0;
				
				@Override
				public void act(float delta) {
					
					// t rises from 0 to 1 over 4 seconds. The shown score and the stars count up
					// with it. onShow sets t to 0, and each win celebrates its stars anew.
					if(t==0) c1=0;
					t+=delta/4f;
					if(t>1) t=1;
				}

				@Override
				public void draw(Batch batch, float parentAlpha) {

					Assets.draw(batch,"il",Global.stage.getWidth()/2f-320,Global.stage.getHeight()/2f-320,640,640,false,false);

					Assets.draw(batch,"smile",Global.stage.getWidth()/2f-220,Global.stage.getHeight()/2f+100-180,180,180);

					Global.font.setColor(Color.WHITE);
					Global.font.getData().setScale(0.8f);
					Global.font.draw(batch,Global.loc.get("level")+" "+Global.level.number,Global.stage.getWidth()/2f,195+Global.stage.getHeight()/2f,0,1,false);

					Global.font.setColor(0.66f,0.13f,1f,1f);
					Global.font.getData().setScale(1.5f);
					// The shown score rises with t. With score 3000 and t at 0.5, it shows 1500,
					// and it reaches the real score after four seconds.
					Global.font.draw(batch,""+(int)(Global.level.score*t),90+Global.stage.getWidth()/2f,75+Global.stage.getHeight()/2f,0,1,false);

					for(int a=0;a<3;a++)
					{
						Assets.draw(batch,"estar",a*64+(Global.stage.getWidth()/2f-64*3/2),Global.stage.getHeight()/2f+160-64,64,64,false,false);

						// calcStar gets the counted-up score, so stars light as the shown number
						// passes each threshold. The cast to int keeps whole stars only.
						float c= (int) Utils.calcStar(Global.level.score*t, Global.level.ldata.maxscore);
						if(c>a && c1==a)
						{
							// Stopping first restarts the coin sound when stars light in quick
							// succession, instead of stacking several plays.
							Assets.audio("sfx/coin").stop();
							Assets.audio("sfx/coin").play();

							c1++;
							
							Group g=new Group();
							
							// The 100 sparks start at the star's centre: its left edge plus 32
							// pixels across, and the row's base plus 32 pixels up.
							for(int b=0;b<100;b++)
								g.addActor(new ISpark(Global.stage.getWidth()/2f-64*3/2+a*64+32,Global.stage.getHeight()/2f+160-64+32));
								
							g.addAction(Actions.sequence(Actions.delay(0.5f),Actions.removeActor()));
							
							// A plain Actor has no addActor, so this call resolves to the
							// enclosing WindowWin. The group removes itself after half a second.
							addActor(g);
						}
						
						if(c>a) Assets.draw(batch,"ystar",a*64+(Global.stage.getWidth()/2f-64*3/2),Global.stage.getHeight()/2f+160-64,64,64,false,false);

					}


				}
			});

			addActor(new IButton("button_cplay2", null, Color.valueOf("559900FF"), Global.loc.get("next"),  Color.GOLD,1f)
			{
				@Override
				public void setSize() {
					setBounds(Global.stage.getWidth()/2f-160, Global.stage.getHeight()/2f-80-100, 320,100);
				}

				@Override
				public void onClick() {

					UI.switchWindow("window_map");

				}

			});
			
			addActor(new IButton("button_again2", null, Color.CLEAR, Global.loc.get("retry"),  Color.GOLD,0.8f)
			{
				@Override
				public void setSize() {
					setBounds(Global.stage.getWidth()/2f-30, Global.stage.getHeight()/2f-80+10, 240,80);
				}

				// Setting again makes WindowMap.onShowed reopen the level card for this level
				// right after the map shows. It also stops WindowMap.onShow from handing the move
				// step to the map.
				@Override
				public void onClick() {
					((WindowMap) Global.stage.getRoot().findActor("window_map")).again=true;
					UI.switchWindow("window_map");
				}
			});
			


			addActor(new IButton("button_closewin", null, Color.valueOf("AA0000FF"), "x",  Color.GOLD,1f)
			{
				@Override
				public void setSize() {
					setBounds(Global.stage.getWidth()/2f+200, Global.stage.getHeight()/2f+200-80, 80,80);
				}

				@Override
				public void onClick() {
					UI.switchWindow("window_map");
				}
			});

		}

		/**
		 * Progress of the count-up from 0 to 1. It is kept on the window so onShow can restart it
		 * and the content actor can read it.
		 */
		float t=0;
		
		@Override
		public void onShow() {
			t=0;
			// Only a better result replaces the stored best. For example, a stored 2000 and a new
			// 1800 keep 2000.
			if(Global.player.score.get(Global.level.number)<Global.level.score) Global.player.score.put(Global.level.number, Global.level.score);

			// Progress moves on only when the won level is the frontier; replaying an earlier
			// level changes only its best score. The new frontier gets score 0, and WindowMap.move
			// is set so the map gets its move step when shown.
			if(Global.level.number==Global.player.level)
			{
				Global.player.level++;
				Global.map.sel=Global.player.level;
				Global.player.score.put(Global.player.level,0);
				((WindowMap) Global.stage.getRoot().findActor("window_map")).move=true;
			}

			// Winning a timed level sets bossTime to 0, which GameScene.act treats as a stopped
			// timer.
			if(Global.level.ldata.timed) Global.player.bossTime=0;

			// One save covers the best score, the frontier change and the boss timer reset above.
			Global.player.Save();

			Assets.audio("sfx/endlevel").play();
		}

		@Override
		public void onShowed() {
				// Clears any actions still queued on the level actor once this window has finished
				// showing.
				Global.level.clearActions();
		}
	
	}

	/**
	 * Result screen for a lost level. Showing it costs a life, so every route here is a loss,
	 * including quitting from pause and closing the out-of-moves window.
	 */
	class WindowFail extends Window
	{

		WindowFail() {
			setName("window_fail");
			setVisible(false);
			addActor(new Aquarium());

			addActor(new Actor()
			{
				@Override
				public void draw(Batch batch, float parentAlpha) {

					Assets.draw(batch,"il",Global.stage.getWidth()/2f-320,Global.stage.getHeight()/2f-320,640,640,false,false);

					Assets.draw(batch,"angry",Global.stage.getWidth()/2f-220,Global.stage.getHeight()/2f+100-180,180,180);

					Assets.draw(batch,"bheart",Global.stage.getWidth()/2f+20,Global.stage.getHeight()/2f+130-128,128,128);

					Global.font.setColor(Color.WHITE);
					Global.font.getData().setScale(0.8f);
					Global.font.draw(batch,Global.loc.get("level")+" "+Global.level.number,Global.stage.getWidth()/2f,195+Global.stage.getHeight()/2f,0,1,false);

					Global.font.setColor(Color.GOLD);
					Global.font.getData().setScale(0.8f);
					Global.font.draw(batch,Global.loc.get("fail"),Global.stage.getWidth()/2f,140+Global.stage.getHeight()/2f,0,1,false);

					Global.font.setColor(0.66f,0.13f,1f,1f);
					Global.font.getData().setScale(1.5f);
					Global.font.draw(batch,""+Global.level.score,90+Global.stage.getWidth()/2f,Global.stage.getHeight()/2f,0,1,false);

				}
			});

			addActor(new IButton("button_retry2", null, Color.valueOf("559900FF"), Global.loc.get("retry"),  Color.GOLD,1f)
			{
				@Override
				public void setSize() {
					setBounds(Global.stage.getWidth()/2f-160, Global.stage.getHeight()/2f-80-100, 320,100);
				}

				// Retry goes through the map with again set, so the map reopens the level card for
				// this level.
				@Override
				public void onClick() {
					
					((WindowMap) Global.stage.getRoot().findActor("window_map")).again=true;
					UI.switchWindow("window_map");


				}

			});

			addActor(new IButton("button_closefail", null, Color.valueOf("AA0000FF"), "x",  Color.GOLD,1f)
			{
				@Override
				public void setSize() {
					setBounds(Global.stage.getWidth()/2f+200, Global.stage.getHeight()/2f+200-80, 80,80);
				}

				@Override
				public void onClick() {
					UI.switchWindow("window_map");
				}
			});

		}

		@Override
		public void onShow() {
			// Lives drop by one and are floored at 0, so a failure with no lives left stays at 0.
			// The level card's play button then sends the player to window_buylife.
			Global.player.lifes--;
			if(Global.player.lifes<0) Global.player.lifes=0;
			Assets.audio("sfx/fail").play();
		}

		@Override
		public void onShowed() {
			Global.level.clearActions();
		}


	}

	/**
	 * Pause overlay: continue returns to the game, the help button opens the help window, and quit
	 * goes to the fail window.
	 */
	class WindowPause extends Window
	{

		WindowPause() {
			setVisible(false);
			setName("window_pause");
			addActor(new Aquarium());


			addActor(new Actor()
			{
				@Override
				public void draw(Batch batch, float parentAlpha) {


					UI.drawFrame(batch);

					Assets.draw(batch,"tt",Global.stage.getWidth()/2f-400,Global.stage.getHeight()/2f+350-256-30,800,256);

				}
			});

			addActor(new ISM(-70f));

			addActor(new IButton("button_ret", null, Color.valueOf("559900FF"), Global.loc.get("continue"),  Color.GOLD,0.8f)
			{
				@Override
				public void setSize() {
					setBounds(Global.stage.getWidth()/2f-180, Global.stage.getHeight()/2f+80-100+20, 360,100);
				}

				@Override
				public void onClick() {

					UI.switchWindow("window_game");

				}

			});

			addActor(new IButton("button_help", null, Color.valueOf("005599FF"), Global.loc.get("howtoplay"),  Color.GOLD,0.8f)
			{
				@Override
				public void setSize() {
					setBounds(Global.stage.getWidth()/2f-150, Global.stage.getHeight()/2f-30-80+20, 300,80);
				}

				@Override
				public void onClick() {
					UI.showWindow("window_help");
				}

			});

			addActor(new IButton("button_nextta", null, Color.CLEAR, Global.loc.get("quit"),  Color.GOLD,0.8f)
			{
				@Override
				public void setSize() {
					setBounds(Global.stage.getWidth()/2f-135, Global.stage.getHeight()/2f-30-90-80+20, 270,80);
				}

				@Override
				public void onClick() {
					// Quitting is treated as a failure, so it costs a life through
					// WindowFail.onShow.
					UI.switchWindow("window_fail");
				}
			});


		}

		@Override
		public void act(float delta) {
			super.act(delta);
			this.delta=delta;
		}
		
		float delta;

	}

	/**
	 * In-game HUD. The content actor lays out and draws the face, the score, moves and target
	 * panels and the star meter, and refreshes the bonus buttons each frame. The buttons take
	 * their positions from the shift fields that actor computes.
	 */
	class WindowGame extends Window
	{
		/**
		 * Reused to measure each goal's text so the text and icon of a goal can be centred
		 * together.
		 */
		GlyphLayout layout = new GlyphLayout();

		WindowGame() {
			setVisible(false);
			setName("window_game");

			addActor(new Aquarium());

			addActor(new Actor()
			{
				{
					setName("lmain");
				}
				
				// The face sheet is a 4-column grid of 128-pixel cells, and dfx and dfy hold the
				// column and row anima last chose.
				int dfx;
				int dfy;
				// dir is +1 or -1 and sets whether the idle face plays forward or backward. ctime
				// is the number of seconds until the next flip, and cdelay is the pause after a
				// flip before frames advance.
				float dir=1;
				float frame=0;
				float ctime=1;
				float cdelay=0.5f;
				
				// ct times the idle flips, fct drives the bob, and fl holds the current bob offset
				// in pixels.
				float ct=0; float fl=0; float fct=0;
				
				// ast is the face sheet being played once, with 0 meaning the idle sheet. The
				// sheet name is face plus ast + 1.
				int ast=0;
				
				public void anima(float delta)
				{
					// A positive anim, written on WindowGame, is taken over here and cleared, and
					// the one-off sheet starts from frame 0.
					if(anim>0){ ast=anim; frame=0;anim=0; }
					
					ct+=delta;
					
					fct+=delta;
					// The face bobs up and down by one pixel with a period of about 1.57 seconds,
					// since cos(4t) repeats every 2π/4.
					fl=(float)Math.cos(fct*4);
					
					// Idle only: after 1 to 3 seconds the direction flips and a new pause of 0 to
					// 1 second is drawn, so the idle face wanders back and forth.
					if(ast==0 && ct>ctime)
					{
						ct=0;
						ctime=(float)Math.random()*2f+1f;
						dir=-dir;
						cdelay=(float)Math.random();
					}
					
					// A one-off sheet always plays forward.
					if(ast>0) dir=1;
					
					if(ct>cdelay) frame+=10*delta*dir;
					
					// Going past 19 ends a one-off sheet and returns to the idle face. Going below
					// 0 while idle wraps to the last cell.
					if(frame>19) 
					{
						frame=0;
						if(ast>0) ast=0;
					}
					if(frame<0) frame=19;
					
					int r=Math.round(frame);
					dfx=r%4;
					dfy=r/4;				
				}
				
				
				@Override
				public void act(float delta) {
					anima(delta);					
				}

				@Override
				public void draw(Batch batch, float parentAlpha) {

					// When the stage is wider than tall, the HUD goes in columns at the left edge
					// with the face low down. Otherwise it runs along the top, with the panels at
					// the right. Every position is recomputed each frame from the stage size.
					if(Global.stage.getWidth()>Global.stage.getHeight())
					{
						pause_shiftx=-25;
						pause_shifty=-25;
						
						bonus1_shiftx=115;
						bonus1_shifty=0;
						
						bonus3_shiftx=115;
						bonus3_shifty=80;

						bonus4_shiftx=115;
						bonus4_shifty=160;
						
						face_shiftx=0;
						face_shifty=250;
						
						score_shiftx=10;
						score_shifty=Global.stage.getHeight()-70;
						
						moves_shiftx=10;
						moves_shifty=Global.stage.getHeight()-70-70+5;
						
						target_shiftx=10;
						target_shifty=Global.stage.getHeight()-70-70-70+20+5+3;
					
						// The star meter sits inside the score panel, 35 pixels right of and 29
						// pixels above its origin.
						stars_shiftx=score_shiftx+35;
						stars_shifty=score_shifty+29;
						
					}
					else
					{
						bonus1_shiftx=0;
						bonus1_shifty=Global.stage.getHeight()-80+5-80-60+40-20;

						bonus3_shiftx=80;
						bonus3_shifty=Global.stage.getHeight()-80+5-80-60+40-20;
						
						bonus4_shiftx=160;
						bonus4_shifty=Global.stage.getHeight()-80+5-80-60+40-20;

						target_shiftx=Global.stage.getWidth()-160-10;
						target_shifty=Global.stage.getHeight()-70-70-70+20+5+3;
					
						score_shiftx=Global.stage.getWidth()-160-10;
						score_shifty=Global.stage.getHeight()-70;
						
						moves_shiftx=Global.stage.getWidth()-160-10;
						moves_shifty=Global.stage.getHeight()-70-70+5;
						
						face_shiftx=240;
						face_shifty=Global.stage.getHeight()-200;
						
						stars_shiftx=score_shiftx+35;
						stars_shifty=score_shifty+29;		
						
						pause_shiftx=-25;
						pause_shifty=Global.stage.getHeight()-75;
					
					}
					
					
					
					
					// il3 is drawn under the face as its backing in both cases.
					Assets.draw(batch,"il3",face_shiftx,face_shifty,200,200);
					
					if(Global.level.ldata.timed)
					{
						// Timed levels show a boss chosen by integer division of the level number,
						// so level 37 draws boss3. It bobs with the same offset but is not
						// animated.
						String s="boss"+(Global.level.ldata.number/10);						
						Assets.draw(batch,s,face_shiftx,face_shifty+fl,200,200);
					}
					else
					{					
						// Other levels show a 160-pixel face inset 20 pixels into the 200-pixel
						// backing, cropping the cell anima chose from the current sheet.
						String s="face"+(ast+1);
						Assets.draw(batch,s,face_shiftx+20,face_shifty+20+fl,160,160,dfx*128,dfy*128,128,128,false,false);
					}


					float ex=60;
					// ex widens each panel by 60 pixels, and the minus ex/2 shift keeps the panel
					// centred on its 160-pixel slot.
					Assets.draw(batch,"gcol3",score_shiftx-ex/2,score_shifty-5-5,160+ex,80);		
					batch.setColor(Color.WHITE);
					Assets.draw(batch,"gbut",score_shiftx-ex/2,score_shifty-5-5,160+ex,80);
					batch.setColor(Color.YELLOW);
					// The second gbut pass, tinted yellow with additive blending, brightens the
					// button drawn just before it.
					batch.setBlendFunction(GL20.GL_SRC_ALPHA,GL20.GL_ONE);
					Assets.draw(batch,"gbut",score_shiftx-ex/2,score_shifty-5-5,160+ex,80);
					// The normal alpha blend and white tint are restored right after; otherwise
					// every later sprite in this batch would be drawn additively or tinted.
					batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
					batch.setColor(Color.WHITE);
					
					
					batch.setColor(Color.WHITE);
					Global.font.setColor(Color.ORANGE);
					Global.font.getData().setScale(0.6f);
					
					Global.font.getData().setScale(0.8f);		
					Global.font.setColor(Color.GOLD);
					Global.font.draw(batch,""+Global.level.score,score_shiftx+80,score_shifty+33-5,0,1,false);

					
					Assets.draw(batch,"gcol3",moves_shiftx-ex/2,moves_shifty-5-5,160+ex,80);
					batch.setColor(Color.WHITE);
					Assets.draw(batch,"gbut",moves_shiftx-ex/2,moves_shifty-5-5,160+ex,80);
					batch.setColor(Color.YELLOW);
					batch.setBlendFunction(GL20.GL_SRC_ALPHA,GL20.GL_ONE);
					Assets.draw(batch,"gbut",moves_shiftx-ex/2,moves_shifty-5-5,160+ex,80);
					batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
					batch.setColor(Color.WHITE);
					
					batch.setColor(Color.WHITE);
					Global.font.setColor(Color.ORANGE);
					Global.font.getData().setScale(0.6f);
					// The label above the counter reads time on timed levels and moves otherwise.
					Global.font.draw(batch,Global.loc.get(Global.level.ldata.timed?"time":"moves"),moves_shiftx+80,moves_shifty-20+73-2,0,1,false);
					
					// c stays fractional here, unlike on the win and level screens, so the meter
					// can fill stars partly.
					float c= Utils.calcStar(Global.level.score, Global.level.ldata.maxscore);
					
					Global.font.getData().setScale(0.8f);
					
					Global.font.setColor(Color.GOLD);					
					// Both counters are shown as what remains. Timed levels show boss_time - time;
					// other levels show maxmoves - moves. So time and moves count up from 0.
					Global.font.draw(batch,Global.level.ldata.timed?Utils.floatTime(Global.boss_time-Global.level.time):""+(Global.level.maxmoves-Global.level.moves),moves_shiftx+80,moves_shifty-5+33,0,1,false);
					
					
					
					int a;
					float size=30f;
					for(a=0;a<=2;a++)
					{
						Assets.draw(batch,"estar",stars_shiftx+a*size,stars_shifty,size,size);

						// fill each star from the bottom by the part of the score it covers
						float s= 64f*c-a*64;
						// Stars beyond the reached part get no fill; a reached star fills to full.
						if(s<0) s=0;
						if(s>64) s=64;
						
						// Say c is 1.5. Star 0 gets s = 96, clamped to 64, and fills. Star 1 gets
						// 32 and shows its lower half. Star 2 gets -32, clamped to 0. The source
						// region starts 64 - s pixels down and is s pixels high, and the drawn
						// height is s/64 of the 30-pixel star.
						Assets.draw(batch,"ystar", stars_shiftx+a*size, stars_shifty, size, s/64f*size, 0, 64-(int)s, 64, (int)s, false, false);	
					}		
										
					float x1=target_shiftx;
					float y1=target_shifty;
					float w1=160;
					// The target panel is 60 pixels high rather than 80 and gets the same glow
					// pass.
					Assets.draw(batch,"gcol3",x1-ex/2,y1-5-5,160+ex,60);
					batch.setColor(Color.WHITE);
					Assets.draw(batch,"gbut",x1-ex/2,y1-5-5,160+ex,60);
					batch.setColor(Color.YELLOW);
					batch.setBlendFunction(GL20.GL_SRC_ALPHA,GL20.GL_ONE);
					Assets.draw(batch,"gbut",x1-ex/2,y1-5-5,160+ex,60);
					batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
					batch.setColor(Color.WHITE);
		
					// tt holds each goal's text and ii its icon name at the same index. Types 0 to
					// 3 add one pair each, and type 4 adds one pair per entry in tnames.
					ArrayList<String> tt=new ArrayList<String>();
					ArrayList<String> ii=new ArrayList<String>();
					
					if(Global.level.ldata.type==0) //star
					{
						tt.add(""+Global.level.ldata.maxscore); ii.add("ystar");	
					}
					if(Global.level.ldata.type==1) //plits
					{
						tt.add(""+Global.level.board.plitNumber()); ii.add("plit1");	
					}				
					if(Global.level.ldata.type==2) //diamonds
					{
						tt.add(""+Global.level.diam+"/"+Global.level.ldata.maxdiam); ii.add("diam");	
					}
					if(Global.level.ldata.type==3) //stones
					{
						tt.add(""+Global.level.board.stoneNumber()); ii.add("stone");	
					}
					if(Global.level.ldata.type==4) //letters
					{
						for(int m=0;m<Global.level.tnames.size();m++)
						{
							int nn=Global.level.tnames.get(m).number;
							String ss;
							// A letter goal whose count is 0 shows v instead of a number, drawn in
							// lime below.
							if(nn==0) ss="v"; else ss=""+nn;
							tt.add(ss); ii.add(Global.level.tnames.get(m).name);	
						}
					}
					
					
					Global.font.getData().setScale(0.8f);
					
					for(int m=0;m<tt.size();m++)
					{
						String t=tt.get(m);
						String i=ii.get(m);
						
						// Alignment 8 is Align.left. layout.width is measured here so the shift
						// below can centre the text and icon block.
						layout.setText(Global.font,t,t.equals("v")?Color.LIME:Color.GOLD,0,8,false);
						// Each goal gets an equal slot of w1 / count pixels, and its block of 45
						// pixels plus the text width is centred in that slot. With one goal and a
						// 30-pixel text, shift = 80 - 37.5 = 42.5, so the icon starts 42.5 pixels
						// into the panel and the text 40 pixels after it.
						float shift=w1/tt.size()/2+m*(w1/tt.size())-(45+layout.width)/2;

						Global.font.draw(batch,layout,shift+x1+45-5,-30+target_shifty+75-5-10);
						Assets.draw(batch,i,x1+shift,-65+target_shifty+75+5-5-10,40,40,0,0,64,64,false,false);

					}
					
					
						for(int b=0;b<=3;b++)
						{
							// findActor resolves to WindowGame, since a plain Actor has none. All
							// four bonus buttons are refreshed, including button_bonus2, which
							// hides itself in its setSize.
							IButton ib=(IButton) findActor("button_bonus"+(b+1));
							ib.fontSize=0.8f;	
							ib.fontColor=Color.GOLD;
							ib.align=Align.right;
							// The chosen bonus gets a brighter green than the others.
							if(Global.level.bonus==b+1)
							ib.setColor(0.33f,0.9f,0,1f);
							else
							ib.setColor(0.33f,0.6f,0,1f);
							
							// The caption shows by integer division how many uses the coins cover.
							// With 250 coins and a price of 100 it reads 2; with fewer coins than
							// one price it shows a plus.
							String s=""+Global.player.coins/Global.value_bonus[b];
							if(s.equals("0")) ib.fontText="\n+  "; else ib.fontText="\n"+s+"  ";
						}
						// The x that cancels a chosen tool shows while one is chosen.
						WindowGame.this.findActor("button_bonusx").setVisible(Global.level.bonus>0);

				}
			});


			addActor(new IButton("button_pause", null, Color.valueOf("005599FF"), "II", Color.GOLD,1f)
			{
				@Override
				public void setSize() {
					// pause_shiftx and pause_shifty are filled in by the content actor's draw, so
					// this button follows the orientation chosen there.
					setBounds(pause_shiftx,pause_shifty, 100,100);
				}

				@Override
				public void onClick() {

					UI.switchWindow("window_pause");

				}
			});


			addActor(new IButton("button_bonusx", null, Color.valueOf("AA0000FF"), "x",  Color.GOLD,1f)
			{
				{
					setVisible(false);
				}
				
				@Override
				public void setSize() {
					setBounds(Global.stage.getWidth()-80-280, Global.stage.getHeight()-80, 80, 80);
				}

				@Override
				public void onClick() {
					
					// Cancelling clears the chosen bonus and shows bonus 1, 3 and 4 again; bonus 2
					// is left as it is.
					Global.level.bonus=0;
					WindowGame.this.findActor("button_bonus1").setVisible(true);
					WindowGame.this.findActor("button_bonus3").setVisible(true);
					WindowGame.this.findActor("button_bonus4").setVisible(true);
					WindowGame.this.findActor("button_bonusx").setVisible(false);
				}
			});
			
			addActor(new IButton("button_bonus1", "bonus1", Color.valueOf("559900FF"), null,  null,null)
			{
				@Override
				public void setSize() {
					setBounds(bonus1_shiftx, bonus1_shifty, 90,90);
				}

				@Override
				public void onClick() {
					// Tapping the chosen bonus again deselects it. Choosing a bonus shows a popup
					// built with its price, value_bonus[0], the same entry the button caption
					// divides by.
					if(Global.level.bonus==1) 
						{
							Global.level.bonus=0;
						}
					else 
						{
							Global.level.bonus=1;
							Global.level.popup.addActor(Global.level.new PopupText(Global.loc.format("useit",Global.value_bonus[0]), Color.WHITE,220,2f,null));
						}

				}
			});
			
			addActor(new IButton("button_bonus2", "bonus2", Color.valueOf("559900FF"), null,  null,null)
			{
				@Override
				public void setSize() {
					// Hidden each time its bounds are set, so this button stays out of view.
					setVisible(false);
					setBounds(bonus2_shiftx, bonus2_shifty, 90,90);
				}

				@Override
				public void onClick() {
					if(Global.level.bonus==2) 
						{
							Global.level.bonus=0;
						}
					else 
						{
							Global.level.bonus=2;
							Global.level.popup.addActor(Global.level.new PopupText(Global.loc.format("useit",Global.value_bonus[1]), Color.WHITE,220,2f,null));
						}

				}
			});
			
			addActor(new IButton("button_bonus3", "bonus3", Color.valueOf("559900FF"), null,  null,null)
			{
				@Override
				public void setSize() {
					setBounds(bonus3_shiftx, bonus3_shifty, 90,90);
				}

				@Override
				public void onClick() {
					if(Global.level.bonus==3) 
						{
							Global.level.bonus=0;
						}
					else 
						{
							Global.level.bonus=3;
							Global.level.popup.addActor(Global.level.new PopupText(Global.loc.format("useit",Global.value_bonus[2]), Color.WHITE,220,2f,null));
						}

				}
			});
			
			addActor(new IButton("button_bonus4", "bonus4", Color.valueOf("559900FF"), null,  null,null)
			{
				@Override
				public void setSize() {
					setBounds(bonus4_shiftx, bonus4_shifty, 90,90);
				}

				@Override
				public void onClick() {
					if(Global.level.bonus==4) 
						{
							Global.level.bonus=0;
						}
					else 
						{
							Global.level.bonus=4;
							Global.level.popup.addActor(Global.level.new PopupText(Global.loc.format("useit",Global.value_bonus[3]), Color.WHITE,220,2f,null));
						}

				}
			});
			
			
			
		}

		
		/**
		 * Running the cancel button's click in code clears any bonus left chosen from an earlier
		 * game and restores the bonus buttons.
		 */
		@Override
		public void onShow() {
			
			((IButton)findActor("button_bonusx")).onClick();
			
		}
		
		/**
		 * These positions are written by the content actor's draw every frame and read by the
		 * buttons' setSize. The bonus2 pair is never written and stays at 0.
		 */
		float bonus1_shiftx=0;
		float bonus1_shifty=0;
		
		float bonus2_shiftx=0;
		float bonus2_shifty=0;
		
		float bonus3_shiftx=0;
		float bonus3_shifty=0;
		
		float bonus4_shiftx=0;
		float bonus4_shifty=0;

		
		float target_shiftx=0;
		float target_shifty=0;
		
		float score_shiftx=0;
		float score_shifty=0;
		
		float moves_shiftx=0;
		float moves_shifty=0;
		
		float stars_shiftx=0;
		float stars_shifty=0;
		
		float face_shiftx=0;
		float face_shifty=0;
		
		
		float pause_shiftx=0;
		float pause_shifty=0;

		@Override
		public void onShowed() {
			Global.level.canCheck=true;
		}

		/**
		 * Writing a positive value here plays face sheet anim + 1 once; the face actor copies it
		 * into ast and resets this field to 0.
		 */
		public int anim=0;

	}

	/**
	 * Gold shop: five coin packs whose store prices are filled in on show, plus a restore button.
	 * On desktop each pack button adds 100 coins directly instead.
	 */
	class WindowBuyGold extends Window
	{

		WindowBuyGold() {
			setVisible(false);
			setName("window_buygold");

			addActor(new Actor()
			{
				@Override
				public void draw(Batch batch, float parentAlpha) {

					Assets.draw(batch,"hmenu",Global.stage.getWidth()/2f-600/2,Global.stage.getHeight()/2f-600/2,600,600,false,false);

					Global.font.setColor(Color.GOLD);
					Global.font.getData().setScale(1f);
					Global.font.draw(batch,Global.loc.get("get_gold"),Global.stage.getWidth()/2f,250+Global.stage.getHeight()/2f,0,1,false);

					// Row a sits 90 pixels below the one before and shows a pile of 2a coins, each
					// offset 5 pixels right and 2 pixels down, so the fifth row has 10 coins.
					for(int a=1;a<=5;a++) //coins
					{
						for(int b=1;b<=a*2;b++)
						{
							Assets.draw(batch,"coin",Global.stage.getWidth()/2f-200+b*5-40,Global.stage.getHeight()/2f-(90*(a-1)-210+b*2)-60,60,60);
						}
					}

					for(int a=1;a<=5;a++)
					{
						// Row 3 gets a larger amount and the pop badge with its label in place of
						// the arrow.
						if(a==3)
						{
							Global.font.setColor(Color.GOLD);
							Global.font.getData().setScale(1.25f);						
							Global.font.draw(batch,""+Global.value_gold[a-1],Global.stage.getWidth()/2f-200-40-10,15+(Global.stage.getHeight()/2f-(90*(a-1)-210+60)),90,8,true);

							Assets.draw(batch,"pop",Global.stage.getWidth()/2f-60-40-20-30-10,Global.stage.getHeight()/2f-(90*(a-1)-210+60)-35,110,110,false,false);

							Global.font.setColor(Color.WHITE);
							Global.font.getData().setScale(0.5f);
							Global.font.draw(batch,Global.loc.get("pop"),Global.stage.getWidth()/2f-60-40-20-30,40+(Global.stage.getHeight()/2f-(90*(a-1)-210+60)),90,1,true);
						}
						else
						{
							String sig="";
							String ct="";

							int c=0;
							// Rows 4 and 5 add a ! after the amount and draw a red number with a
							// line of underscores 12 pixels above it.
							if(a>3) 
							{
								sig="!"; 
								
								if(a==4)
								{	
									c=560; ct="___";
								}
								
								if(a==5) 
								{
									ct="____";
									c=1300;
								}
								
								Global.font.setColor(Color.RED);
								Global.font.getData().setScale(0.75f);
								Global.font.draw(batch,""+c,Global.stage.getWidth()/2f-200-40-10,Global.stage.getHeight()/2f-(90*(a-1)-210+60-30)+15);
								Global.font.draw(batch,ct,Global.stage.getWidth()/2f-200-40-10,Global.stage.getHeight()/2f-(90*(a-1)-210+60-30)+15+12);
							}
							Global.font.setColor(Color.WHITE);
							Global.font.getData().setScale(1f);
							Global.font.draw(batch,Global.value_gold[a-1]+sig,Global.stage.getWidth()/2f-200-40-10,Global.stage.getHeight()/2f-(90*(a-1)-210+60)+15);
							Assets.draw(batch,"arr",Global.stage.getWidth()/2f-60-40-20,Global.stage.getHeight()/2f-(90*(a-1)-210+10)-60,60,60,true,false);
						}
					}

				}
			});

			addActor(new IButton("button_rp", null, Color.TEAL, Global.loc.get("restore"),  Color.WHITE,0.6f)
			{
				@Override
				public void setSize() {
					setBounds(Global.stage.getWidth()/2f-130, Global.stage.getHeight()/2f-300-20, 260,80);
				}

				@Override
				public void onClick() {
					Pay.restore();
				}
			});


			// finalA copies the loop counter so each anonymous button keeps its own row number for
			// layout and for its store id.
			for(int a=1;a<=5;a++)
			{
				final int finalA = a;
				addActor(new IButton("button_buygold"+a, null, Color.valueOf("559900FF"), "+",  Color.GOLD,0.8f)
				{
					@Override
					public void setSize() {
						// Buttons line up with the drawn piles: for finalA 1 the button's bottom
						// is at height/2 + 130, and each later row is 90 pixels lower.
						setBounds(Global.stage.getWidth()/2f-60, Global.stage.getHeight()/2f-(90*(finalA -1)-220+10)-80, 320,80);
					}

					@Override
					public void onClick() {

						if (Gdx.app.getType().equals(Application.ApplicationType.Desktop))
						{
							Global.player.coins+=100;
						}
						else
						{
							// On other platforms the purchase goes to Pay with the store id built
							// from the row number, the same ids whose prices onShow loads.
							Pay.purchase("oceanix.gold" + finalA);
						}

					}
				});
			}


			addActor(new IButton("button_closebuygold", null, Color.valueOf("AA0000FF"), "x",  Color.GOLD,1f)
			{
				@Override
				public void setSize() {
					setBounds(Global.stage.getWidth()/2f+200+40-10, Global.stage.getHeight()/2f+200+80+40-10-80, 80,80);
				}

				@Override
				public void onClick() {
					UI.hideWindow("window_buygold");
				}
			});

		}

		@Override
		public void onShow() {

			for(int a=1;a<=5;a++)
			{
				IButton ib=(IButton) findActor("button_buygold"+a);

				Gdx.app.log("PRICE","PRICE");
				// Each time the shop opens, every pack button's caption is replaced by the price
				// Pay reports for that row's store id.
				ib.fontText = Pay.getPrice("oceanix.gold"+a);
			}

		}


	}

	/**
	 * Offers to refill lives for value_life coins. It is opened from the map's plus button and
	 * from the level card when no lives are left.
	 */
	class WindowBuyLife extends Window
	{

		WindowBuyLife() {
			setName("window_buylife");
			setVisible(false);


			addActor(new Actor()
			{
				@Override
				public void draw(Batch batch, float parentAlpha) {

					Assets.draw(batch,"il",Global.stage.getWidth()/2f-320,Global.stage.getHeight()/2f-320,640,640,false,false);

					Global.font.setColor(Color.WHITE);
					Global.font.getData().setScale(0.8f);
					Global.font.draw(batch,Global.loc.get("recharge"),Global.stage.getWidth()/2f-192,Global.stage.getHeight()/2f+100,384,1,true);

					Assets.draw(batch,"heart",Global.stage.getWidth()/2f-50,Global.stage.getHeight()/2f+220-100,100,100);

					Assets.draw(batch,"coin",Global.stage.getWidth()/2f-60,Global.stage.getHeight()/2f-5-60,60,60);

					Global.font.setColor(Color.GOLD);
					Global.font.getData().setScale(1f);
					Global.font.draw(batch,""+Global.value_life,Global.stage.getWidth()/2f+5,Global.stage.getHeight()/2f-24);

				}
			});

			addActor(new IButton("button_lifeok", null, Color.valueOf("559900FF"), Global.loc.get("ok"),  Color.GOLD,1f)
			{
				@Override
				public void setSize() {
					setBounds(Global.stage.getWidth()/2f-160, Global.stage.getHeight()/2f-80-100, 320,100);
				}

				@Override
				public void onClick() {

					// A successful buy refills lives to max_lifes, not just by one.
					if(Global.player.buy(Global.value_life))
					{
						Global.player.lifes=Global.max_lifes;
						UI.hideWindow("window_buylife");
					}

				}

			});


			addActor(new IButton("button_closebuylife", null, Color.valueOf("AA0000FF"), "x",  Color.GOLD,1f)
			{
				@Override
				public void setSize() {
					setBounds(Global.stage.getWidth()/2f+200, Global.stage.getHeight()/2f+200-80, 80,80);
				}

				@Override
				public void onClick() {
					UI.hideWindow("window_buylife");
				}
			});

		}

	}

	/**
	 * Confirm panel for one booster. WindowLevel sets number before showing it, and a paid confirm
	 * marks that booster for the next level.
	 */
	class WindowBooster extends Window
	{
		public int number=1; //bomb,litt,moves

		WindowBooster() {
			setName("window_booster");
			setVisible(false);

			addActor(new Actor()
			{

				@Override
				public void draw(Batch batch, float parentAlpha) {

					Assets.draw(batch,"il",Global.stage.getWidth()/2f-320,Global.stage.getHeight()/2f-320,640,640,false,false);

					String s="";
					// number, from 1 to 3, selects the sprite here, the loc key booster plus
					// number, and the price value_booster[number - 1].
					if(number==1) s="bomb";
					if(number==2) s="litt";
					if(number==3) s="moves";

					Global.font.setColor(Color.WHITE);
					Global.font.getData().setScale(0.8f);
					Global.font.draw(batch,Global.loc.get("booster"+number),Global.stage.getWidth()/2f-192,100+Global.stage.getHeight()/2f,384,1,true);

					Assets.draw(batch,s,Global.stage.getWidth()/2f-50,Global.stage.getHeight()/2f+220-100,100,100);

					Assets.draw(batch,"coin",Global.stage.getWidth()/2f-60,Global.stage.getHeight()/2f-5-60,60,60);

					Global.font.setColor(Color.GOLD);
					Global.font.getData().setScale(1f);
					Global.font.draw(batch,""+Global.value_booster[number-1],Global.stage.getWidth()/2f+5,Global.stage.getHeight()/2f-24);

				}
			});

			addActor(new IButton("button_boosterok", null, Color.valueOf("559900FF"), Global.loc.get("ok"),  Color.GOLD,1f)
			{
				@Override
				public void setSize() {
					setBounds(Global.stage.getWidth()/2f-160, Global.stage.getHeight()/2f-80-100, 320,100);
				}

				@Override
				public void onClick() {

					// A successful buy sets the matching flag on the level card. The card then
					// shows a green v on that booster's button and passes the flags into the next
					// Level.
					if(Global.player.buy(Global.value_booster[number-1]))
					{
						((WindowLevel)Global.stage.getRoot().findActor("window_level")).booster[number-1]=true;
						UI.hideWindow("window_booster");
					}

				}

			});


			addActor(new IButton("button_closebooster", null, Color.valueOf("AA0000FF"), "x",  Color.GOLD,1f)
			{
				@Override
				public void setSize() {
					setBounds(Global.stage.getWidth()/2f+200, Global.stage.getHeight()/2f+200-80, 80,80);
				}

				@Override
				public void onClick() {
					UI.hideWindow("window_booster");
				}
			});

		}

	}


	/**
	 * Level card: shows the level number, its stars from the saved score, boosters to buy and the
	 * player's score strip. Play builds the Level and switches to the game.
	 */
	class WindowLevel extends Window
	{

		/**
		 * WindowMap.onShowed sets this for a retry. It is read for the title, the stars, the score
		 * strip and the Level that play builds.
		 */
		int number=1;
		/**
		 * One flag per booster, in the order WindowBooster numbers them. A paid confirm sets a
		 * flag, and building a level clears them all.
		 */
		boolean booster[]=new boolean[3];

		WindowLevel() {
			setName("window_level");
			setVisible(false);

			addActor(new Actor()
			{
				@Override
				public void draw(Batch batch, float parentAlpha) {

					Assets.draw(batch,"il",Global.stage.getWidth()/2f-320,Global.stage.getHeight()/2f-320,640,640,false,false);

					Global.font.setColor(Color.WHITE);
					Global.font.getData().setScale(1f);

					Global.font.draw(batch,Global.loc.get("level")+" "+number,Global.stage.getWidth()/2f,195+Global.stage.getHeight()/2f,0,1,false);

					// Level data is held zero-based, so level n's maxscore is at index n - 1,
					// while player.score is keyed by the level number itself.
					float max = Global.lparser.data.get(number - 1).maxscore;
					float sco = Global.player.score.get(number);
					float c = (int) Utils.calcStar(sco, max);

					for(int a=0;a<3;a++)
					{
						Assets.draw(batch,"estar",a*64+(Global.stage.getWidth()/2f-64*3/2),Global.stage.getHeight()/2f+160-64,64,64,false,false);
						
						if(c>a) Assets.draw(batch,"ystar",a*64+(Global.stage.getWidth()/2f-64*3/2),Global.stage.getHeight()/2f+160-64,64,64,false,false);
					}

					Global.font.setColor(0.66f,0.13f,1f,1f);
					Global.font.getData().setScale(0.8f);
					Global.font.draw(batch,Global.loc.get("boosters"),Global.stage.getWidth()/2f,80+Global.stage.getHeight()/2f,0,1,false);


					Assets.draw(batch,"bomb",Global.stage.getWidth()/2f-100-60,Global.stage.getHeight()/2f+60-100,80,80);
					Assets.draw(batch,"litt",Global.stage.getWidth()/2f-100-60+120,Global.stage.getHeight()/2f+60-100,80,80);
					Assets.draw(batch,"moves",Global.stage.getWidth()/2f-100-60+120+120,Global.stage.getHeight()/2f+60-100,80,80);

					// Button captions are refreshed on every draw from the flags, so a booster
					// bought in WindowBooster shows its v as soon as the card is drawn again.
					for(int a=0;a<3;a++)
					{
						IButton ib= (IButton) WindowLevel.this.findActor("button_booster"+(a+1));
						if(booster[a])
						{
							ib.fontText="\n      v";
							ib.fontColor=Color.GREEN;
						}
						else
						{
							ib.fontText="\n      +";
							ib.fontColor=Color.GOLD;
						}
					}
				}
			});

			addActor(new IButton("button_play", null, Color.valueOf("559900FF"), Global.loc.get("play"),  Color.GOLD,1f)
			{
				@Override
				public void setSize() {
					setBounds(Global.stage.getWidth()/2f-160, Global.stage.getHeight()/2f-80-100, 320,100);
				}

				@Override
				public void onClick() {

					// With no lives, the card opens the life shop instead of starting.
					if(Global.player.lifes==0){
						UI.showWindow("window_buylife");
					}
					else{
						// hide this window first, then start the level once it is gone
						addAction(Actions.sequence(
								new Action() {
									@Override
									public boolean act(float delta) {
										UI.hideWindow("window_level");

										return true;
									}
								},
								new Action() {
									@Override
									public boolean act(float delta) {

										// Returns false each frame while the card is still
										// visible, so the sequence waits on this step until the
										// hide has finished. It then builds the level once and
										// returns true.
										if(!Global.stage.getRoot().findActor("window_level").isVisible())
										{
											Group wg=(Group)Global.stage.getRoot().findActor("window_game");

											Actor ac=wg.findActor("level");
											// Any level actor from an earlier game is removed
											// before the new one is added, so only one sits in the
											// game window.
											if(ac!=null) ac.remove();

											Global.level=new Level(number,booster);
											// Boosters are consumed: the flags are cleared right
											// after the Level is built with them, so the next
											// level starts with none.
											for(int a=0;a<3;a++) booster[a]=false;

											// Inserting right after the aquarium puts the level
											// above the background and under the HUD actor and
											// buttons, which were added later.
											wg.addActorAfter(wg.findActor("aquarium"),Global.level);

											UI.switchWindow2("window_game");
											return true;
										}
										else return false;
									}
								}
						));
					}

				}
			});


			addActor(new IButton("button_booster1", null, Color.CLEAR, "\n      +",  Color.GOLD,1f)
			{
				@Override
				public void setSize() {
					setBounds(Global.stage.getWidth()/2f-120-60, Global.stage.getHeight()/2f+60-120, 120,120);
				}

				@Override
				public void onClick() {

					// A booster already bought cannot be opened again. Otherwise the booster panel
					// is told which booster to offer before it is shown.
					if(!booster[0]){
						((WindowBooster) Global.stage.getRoot().findActor("window_booster")).number=1;
						UI.showWindow("window_booster");
					}

				}
			});

			addActor(new IButton("button_booster2", null, Color.CLEAR, "\n      +",  Color.GOLD,1f)
			{
				@Override
				public void setSize() {
					setBounds(Global.stage.getWidth()/2f-60, Global.stage.getHeight()/2f+60-120, 120,120);
				}

				@Override
				public void onClick() {

					if(!booster[1]){
						((WindowBooster) Global.stage.getRoot().findActor("window_booster")).number=2;
						UI.showWindow("window_booster");
					}

				}
			});

			addActor(new IButton("button_booster3", null, Color.CLEAR, "\n      +",  Color.GOLD,1f)
			{
				@Override
				public void setSize() {
					setBounds(Global.stage.getWidth()/2f+60, Global.stage.getHeight()/2f+60-120, 120,120);
				}

				@Override
				public void onClick() {

					if(!booster[2]){
						((WindowBooster) Global.stage.getRoot().findActor("window_booster")).number=3;
						UI.showWindow("window_booster");
					}

				}
			});

			addActor(new IButton("button_closelevel", null, Color.valueOf("AA0000FF"), "x",  Color.GOLD,1f)
			{
				@Override
				public void setSize() {
					setBounds(Global.stage.getWidth()/2f+200, Global.stage.getHeight()/2f+200-80, 80,80);
				}

				@Override
				public void onClick() {
					UI.hideWindow("window_level");
				}
			});

			// Horizontal strip of scores at the bottom. The inner actor draws the entries offset
			// by its own x, and panning the group moves that x within bounds.
			addActor(new Group()
			{
				{
					setName("list_score");

					final Actor scroll=new Actor()
					{
						@Override
						public void draw(Batch batch, float parentAlpha) {

							Assets.draw(batch,"panel",0,0,Global.stage.getWidth(),100,false,true);

							float pos=0;

							int num=1;
							if(flist!=null){
								for(Social.FBFriend fb : flist)
								{
									// Entries with score 0 are skipped and take no slot; each
									// drawn entry takes 210 pixels.
									if(fb.score==0) continue;

									Assets.draw(batch,"icon",getX()+pos,20,96,96);

									// Id 0 marks the local player entry, which has no external
									// picture, so only the icon frame is drawn for it.
									if(!fb.id.equals("0"))
										Assets.drawExternal(batch,Assets.path_local+fb.id,getX()+pos+16,36,64,64);

									Global.font.setColor(Color.WHITE);
									Global.font.getData().setScale(0.6f);
									// Names longer than 13 characters are cut to their first 13.
									Global.font.draw(batch,num+". "+fb.name.substring(0, fb.name.length()<13?fb.name.length():13),getX()+pos+5,20);
									Global.font.setColor(Color.GOLD);
									Global.font.getData().setScale(0.8f);
									Global.font.draw(batch,""+fb.score+"\n",getX()+pos+100-5,70);

									pos+=210; num++;
								}
							}

						}
					};

					addActor(scroll);
					setTouchable(Touchable.enabled);
					setBounds(0,0,Global.stage.getWidth(),120);

					addListener(new ActorGestureListener()
					{
						@Override
						public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
							scroll.setX(scroll.getX()+deltaX);
							// x is kept between width minus 210 per entry, and 0. With three
							// entries on a 480-wide stage, x may go as low as -150. When the
							// entries fit on screen, the lower bound is above 0 and the second
							// check pins x to 0.
							if(scroll.getX()<-flist.size()*210+Global.stage.getWidth()) scroll.setX(-flist.size()*210+Global.stage.getWidth());
							if(scroll.getX()>0) scroll.setX(0);
						}
					});

				}

			});

		}

		/**
		 * Entries for the score strip. onShow fills it only when Global.social reports no login,
		 * and then with a single entry for the player.
		 */
		ArrayList<Social.FBFriend> flist;

		@Override
		public void onShow() {

			// Logged out, the list holds only the player: named by the me text, with id 0, and
			// scored with the saved score for this card's level. When logged in, the list is left
			// unchanged.
			if(!Global.social.isLogged())
			{
				flist=new ArrayList<Social.FBFriend>();
				flist.add(new Social.FBFriend(Global.loc.get("me"),"0"));
				flist.get(flist.size() - 1).score = Global.player.score.get(number);
			}

		}
	}


	/**
	 * Five-page help: how picks both the image, help1 to help5, and the text, how1 to how5.
	 */
	class WindowHelp extends Window
	{
		int how=1;

		WindowHelp() {
			setVisible(false);
			setName("window_help");

			addActor(new Actor()
			{
				@Override
				public void draw(Batch batch, float parentAlpha) {

					Assets.draw(batch,"hmenu",Global.stage.getWidth()/2f-600/2,Global.stage.getHeight()/2f-600/2,600,600,false,false);

					Global.font.setColor(Color.GOLD);
					Global.font.getData().setScale(1f);
					Global.font.draw(batch,Global.loc.get("howtoplay"),Global.stage.getWidth()/2f,250+Global.stage.getHeight()/2f,0,1,false);

					Assets.draw(batch,"help"+how,Global.stage.getWidth()/2f-460.8f/2,Global.stage.getHeight()/2f-20f,460.8f,230.4f,false,false);

					Global.font.setColor(Color.WHITE);
					Global.font.getData().setScale(0.8f);
					Global.font.draw(batch,Global.loc.get("how"+how),Global.stage.getWidth()/2f-460.8f/2,Global.stage.getHeight()/2f-80,460.8f,1,true);

				}
			});

			addActor(new IButton("button_next", null, Color.valueOf("559900FF"), Global.loc.get("next"),  Color.GOLD,1f)
			{
				@Override
				public void setSize() {
					setBounds(Global.stage.getWidth()/2f-160, Global.stage.getHeight()/2f-200-20-100, 320,100);
				}

				@Override
				public void onClick() {

					// Next steps through pages 1 to 5 and closes the window from page 5. onShow
					// resets to page 1, so help always reopens at the start.
					if(how<5) how++; else UI.hideWindow("window_help");
				}
			});


			addActor(new IButton("button_closehelp", null, Color.valueOf("AA0000FF"), "x",  Color.GOLD,1f)
			{
				@Override
				public void setSize() {
					setBounds(Global.stage.getWidth()/2f+200+40-10, Global.stage.getHeight()/2f+200+80+40-10-80, 80,80);
				}

				@Override
				public void onClick() {
					UI.hideWindow("window_help");
				}
			});





		}

		@Override
		public void onShow() {
			how=1;
		}
	}



	/**
	 * Map screen: owns Global.map and draws lives, coins and the refill countdown. Two flags set
	 * by other windows decide what happens when it opens.
	 */
	class WindowMap extends Window
	{
		/**
		 * again is set by the retry buttons so that onShowed reopens the level card. move is set
		 * by WindowWin when the frontier advanced, so that onShow passes the move step to the map.
		 */
		boolean again=false;
		boolean move=false;

		public WindowMap() {
			setVisible(false);
			setName("window_map");

			// The map is created here and published through Global so other windows can set sel
			// and call reMap.
			Global.map=new Map();
			addActor(Global.map);

			addActor(new Actor()
			{
				@Override
				public void draw(Batch batch, float parentAlpha) {

					Assets.draw(batch,"heart",75,Global.stage.getHeight()-10-60,60,60);

					Assets.draw(batch,"coin",Global.stage.getWidth()-60-75,Global.stage.getHeight()-10-60,60,60);

					Global.font.setColor(Color.GOLD);
					Global.font.getData().setScale(1f);
					Global.font.draw(batch,""+Global.player.lifes,60+75,Global.stage.getHeight()-10-30+Global.font.getCapHeight()/2f);

					// Alignment 16 is Align.right, so the coin total ends at the coin icon's left
					// edge and grows leftwards. The life count is drawn from x 135, just right of
					// the heart.
					Global.font.draw(batch,""+Global.player.coins,Global.stage.getWidth()-60-75,Global.stage.getHeight()-10-30+Global.font.getCapHeight()/2f,0,16,false);

					Global.font.setColor(Color.WHITE);

					IButton ib= (IButton) findActor("button_morelife");

					// The refill button's look and touchability are set on each draw: blue and
					// usable below max_lifes, grey and untouchable at the cap.
					if(Global.player.lifes<Global.max_lifes) {
						ib.setColor(0,0.33f,0.6f,1f);
						ib.setTouchable(Touchable.enabled);
						// One second is added before formatting the wait. For example, with
						// 1,799,500 of 1,800,000 ms gone, it formats 1,500 ms, not 500.
						Global.font.draw(batch,Utils.msToStr(Global.r_interval-Global.player.lifeTime+1000),60+75+40,Global.stage.getHeight()-10-30+Global.font.getCapHeight()/2f);
					}
					else
					{
						ib.setColor(Color.GRAY);
						ib.setTouchable(Touchable.disabled);
					}

				}
			});

			addActor(new IButton("button_morelife", null, Color.valueOf("005599FF"), "+",  Color.GOLD,1f)
			{
				@Override
				public void setSize() {
					setBounds(0,Global.stage.getHeight()-80, 80,80);
				}
				@Override
				public void onClick() {
					if(Global.player.lifes<Global.max_lifes) UI.showWindow("window_buylife");
				}
			});

			addActor(new IButton("button_moremoney", null, Color.valueOf("005599FF"), "+",  Color.GOLD,1f)
			{
				@Override
				public void setSize() {
					setBounds(Global.stage.getWidth()-80,Global.stage.getHeight()-80, 80,80);
				}
				@Override
				public void onClick() {
					UI.showWindow("window_buygold");
				}
			});

			addActor(new IButton("button_rate", "like", Color.CLEAR, null,  null,null)
			{
				@Override
				public void setSize() {
					setBounds(Global.stage.getWidth()-90, -5, 90, 90);
				}

				@Override
				public void onClick() {

					Global.AR.AR_Rate();

				}
			});

			addActor(new IButton("button_map", "", Color.WHITE, null,  null,null)
			{
				// Sets the button's textures and default caption; setSize then replaces the
				// caption and icon with those of the other world.
				@Override
				public void constructed() {
					tex3="icon_map";
					tex2="il4";
					tex="il3";
					fontText="Deep";
					fontSize=0.6f;
				}

				@Override
				public void setSize() {
					setBounds(Global.stage.getWidth()-150, 95, 150, 150);

					// the button shows the other world
					String d=Global.map.world;
					// Only map and deep swap; any other world name is used as it is.
					if(d.equals("map")) d="deep"; else if(d.equals("deep")) d="map";

					fontText=Global.loc.get("ocean_"+d);
					fontColor=Color.GOLD;
					tex3="icon_"+d;
				}

				@Override
				public void onClick() {
					String d=Global.map.world;
					if(d.equals("map")) d="deep"; else if(d.equals("deep")) d="map";

					// Rebuilds the map for the other world, using the same swap setSize uses for
					// the label.
					Global.map.reMap(d);

				}
			});


			addActor(new IButton("button_gomenu", null, Color.valueOf("005599FF"), Global.loc.get("menu"),  Color.GOLD,0.8f)
			{

				@Override
				public void setSize() {
					setBounds(0, 0, 230, 80);
				}

				@Override
				public void onClick() {
					UI.switchWindow("window_mainmenu");
				}


			});

			addActor(new IButton("button_connectp", null, Color.CLEAR, "",  Color.GOLD,0.6f)
			{
				@Override
				public void constructed() {
					// All textures are cleared and touch is off, so this button carries only a
					// caption, and its setSize leaves the bounds as they are.
					tex3=null;
					tex2=null;
					tex=null;
					setTouchable(Touchable.disabled);
				}

				@Override
				public void setSize() {

				}


			});

			addActor(new IButton("button_fb2", "facebook", null, Global.loc.get("connect"),  null,0.8f)
			{
				@Override
				public void setSize() {
					setBounds(-2000, 0, 300, 80);
				}

				@Override
				public void onClick() {

				}
			});

		}


		@Override
		public void onShow() {

			// Map.move is set only after a frontier win that did not also ask for a retry. The
			// window's flag is cleared on every show, so the move is handed over once.
			if(move&&!again) Global.map.move=true;
			Global.map.reMap("reset");

			move=false;

		}

		@Override
		public void onShowed() {
			// Handles a retry request once the map is fully shown. It clears the flag, selects the
			// level just played on the map, points the level card at that level and opens the
			// card.
			if(again){
				again=false;

				Global.map.sel=Global.level.number;
				((WindowLevel)Global.stage.getRoot().findActor("window_level")).number=Global.level.number;
				UI.showWindow("window_level");
			}
		}


	}


	/**
	 * Intro screen with the captain's message; its OK button leads to the map, and a sound plays
	 * on show.
	 */
	class WindowCaptain extends Window
	{

		WindowCaptain() {
			setVisible(false);
			setName("window_captain");

			addActor(new Actor()
			{
				@Override
				public void draw(Batch batch, float parentAlpha) {

					Assets.draw(batch,"cap",0,0,Global.stage.getWidth(),Global.stage.getHeight());

					Assets.draw(batch,"chf",Global.stage.getWidth()/2f-150,Global.stage.getHeight()/2f+250-300+10,300,300);

					Global.font.setColor(Color.GOLD);
					Global.font.getData().setScale(0.8f);
					Global.font.draw(batch,Global.loc.get("captain"),0,Global.stage.getHeight()/2f+260+Global.font.getCapHeight()/2f-10,Global.stage.getWidth(),1,true);

					// A blue tint at quarter opacity sits behind the message. The tint is reset to
					// white right after so later sprites are not tinted.
					batch.setColor(0,0,1f,0.25f);
					Assets.draw(batch,"circle",Global.stage.getWidth()/2f-256-20,Global.stage.getHeight()/2f-200,552,200);
					batch.setColor(Color.WHITE);

					Global.font.setColor(Color.WHITE);
					Global.font.getData().setScale(0.7f);
					Global.font.draw(batch,Global.loc.get("hello"),Global.stage.getWidth()/2f-256,Global.stage.getHeight()/2f-40+30,512,1,true);

					UI.drawFrame(batch);

				}
			});

			addActor(new IButton("button_begin", null, Color.valueOf("559900FF"), Global.loc.get("ok"),  Color.GOLD,1f)
			{
				@Override
				public void setSize() {
					setBounds(Global.stage.getWidth()/2f-160, Global.stage.getHeight()/2f-220-100+50, 320,100);
				}

				@Override
				public void onClick() {

					UI.switchWindow("window_map");

				}
			});

		}

		@Override
		public void onShow() {
			Assets.audio("sfx/cap").play();
		}

	}

	/**
	 * Title screen: a water background, waves, the title and a row of six pieces where a random
	 * one shines, with play and help buttons.
	 */
	class WindowMainMenu extends Window
	{
		WindowMainMenu() {
			setVisible(false);
			setName("window_mainmenu");

			addActor(new Actor()
			{
				@Override
				public void draw(Batch batch, float parentAlpha) {
					Assets.draw(batch,"water2",0,0,Global.stage.getWidth(),Global.stage.getHeight());
				}
			});

			addActor(new UI.Waves());


			addActor(new Actor()
			{
				float t1=0;
				float t2=0;
				// sn_c is the piece now shining, or -1 for none; sn_frame is its current shine
				// frame, from 1 to 7.
				int sn_c=-1;
				int sn_frame =1;

				@Override
				public void draw(Batch batch, float parentAlpha) {

					UI.drawFrame(batch);

					Assets.draw(batch,"tt",Global.stage.getWidth()/2f-400,Global.stage.getHeight()/2f+300-256,800,256);


					// every second pick a random piece to shine
					t1+=delta;
					if(t1>=1)
					{
						// Math.random() times 6, truncated, gives 0 to 5, one of the six pieces
						// drawn below.
						sn_c= (int) (Math.random()*6);
						sn_frame =1;
						t1=0;
					}

					t2+=delta;
					// Shine frames step every 0.06 seconds, and the shine ends after frame 7. So a
					// shine lasts about 0.42 seconds, and a new one may start at the next
					// one-second pick.
					if(t2>=0.06)
					{
						sn_frame++;
						if(sn_frame>7)
						{
							sn_frame =1;
							sn_c=-1;
						}

						t2=0;
					}

					// Six 64-pixel pieces from Global.names start 192 pixels left of centre, so
					// the 384-pixel row is centred.
					for(int a=0;a<=5;a++)
					{
						Assets.draw(batch,Global.names[a],a*64+(Global.stage.getWidth()/2f-64*3),64,64,64);

						if(a==sn_c)
						{
							// The shine frame is cropped at x = sn_frame × 64 and drawn additively
							// at quarter alpha over the piece, with blending and colour restored
							// after.
							batch.setBlendFunction(GL20.GL_SRC_ALPHA,GL20.GL_ONE);
							batch.setColor(1,1,1,0.25f);
							Assets.draw(batch,"s_"+Global.names[a],a*64+(Global.stage.getWidth()/2f-64*3),64,64,64,sn_frame *64,0,64,64,false,false);
							batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
							batch.setColor(Color.WHITE);

						}

					}

				}

			});

			addActor(new ISM(0));


			addActor(new IButton("button_start", null, Color.valueOf("559900FF"), Global.loc.get("play"),  Color.GOLD,1f)
			{
				@Override
				public void setSize() {
					setBounds(Global.stage.getWidth()/2f-160, Global.stage.getHeight()/2f+80-100, 320,100);
				}

				@Override
				public void onClick() {

					// Play selects the player's frontier level on the map before the captain
					// screen, so the map opens on it.
					Global.map.sel=Global.player.level;

					UI.switchWindow("window_captain");

				}
			});

			addActor(new IButton("button_connect", "facebook", null, Global.loc.get("connect"),  null,0.8f)
			{
				@Override
				public void setSize() {
					setBounds(-2000, Global.stage.getHeight()/2f+80-180, 300, 80);
				}

				@Override
				public void onClick() {

				}


			});

			addActor(new IButton("button_help", null, Color.valueOf("005599FF"), "?",  Color.GOLD,1f)
			{
				@Override
				public void setSize() {
					setBounds(Global.stage.getWidth()/2f-160+340-10, Global.stage.getHeight()/2f+80-10-80, 80,80);
				}

				@Override
				public void onClick() {

					UI.showWindow("window_help");
				}
			});






		}

		/**
		 * Copied from act each frame because draw gets no delta; the title actor reads it to time
		 * the shine.
		 */
		float delta;

		@Override
		public void act(float delta) {
			super.act(delta);
			this.delta=delta;
		}
	}

}
