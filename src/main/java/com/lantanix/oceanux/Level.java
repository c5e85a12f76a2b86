/*
 * Runs one level of a drag-to-chain gem puzzle on a 9×9 grid as a scene2d group. Its field holds
 * the board, falling gems, selection arrows and short-lived effects, with popup texts layered
 * above. A chain of actions built in the constructor rides on the opening popup: it slides the
 * field in, fills it with gems, places stones and boosters, and then, every frame, refills free
 * top cells, checks for an ending and runs idle-time move checks. Dragging across touching gems of
 * one kind fills selector; on release delSel scores the chain, expands bombs and lightning, chips
 * plates and stones, and flags gems to vanish on their next act. Board, Gem and Effect are inner
 * classes that read and write the level's shared fields such as score, moves, checktime, move and
 * ldata.
 */
package com.lantanix.oceanux;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

import java.util.ArrayList;
import java.util.Random;

public class Level extends Group{
	
	/**
	 * Grid of playable cells. Its constructor also loads ldata, so it must be built before
	 * anything reads ldata.
	 */
	Board board;
	
	/**
	 * Container for every Gem. Its act clears move before the gems act, so afterwards move is true
	 * only if some gem changed Y this frame; pass1a reads this to wait until the field settles.
	 */
	@SuppressWarnings("serial")
	Group gems = new Group(){
		@Override
		public void act(float delta) {
			move = false;
			super.act(delta);
		}
	};
	Group effects = new Group();
	/**
	 * Holds board, gems, arrows and effects in that draw order. It is created in the constructor
	 * because its draw override calls reCalc, which needs board.
	 */
	Group field;
	Group popup = new Group();
	/**
	 * Level definition taken from LevelParser. It is assigned by the Board constructor, not here.
	 */
	LevelParser.LevelData ldata;
	/**
	 * Gems of the current drag in the order they were entered; a new gem must touch the last
	 * element.
	 */
	ArrayList<Gem> selector = new ArrayList<Gem>();
	/**
	 * Per-level copies of the collect targets that have a positive count. They are decremented as
	 * matching gems clear, so the counts in ldata stay untouched.
	 */
	ArrayList<LevelParser.UName> tnames = new ArrayList<LevelParser.UName>();
	final int SIZE = 9;
	boolean move = false;
	boolean canSelect = false;
	/**
	 * Index 0 places a bomb bonus gem, index 1 a lightning bonus gem, and index 2 adds five moves.
	 */
	boolean booster[] = new boolean[3];
	/**
	 * Seconds since the last touch or gem movement. pass2 compares it with 1 and 10 seconds to
	 * call checkMoves, and checked1/checked2 limit each of those calls to once per idle stretch.
	 */
	float checktime = 0;
	boolean checked1 = false, checked2 = false;
	/**
	 * Vertical slide-in offset in pixels, starting at the stage height. reCalc subtracts it from
	 * the field's Y, and pass1 brings it down to 0.
	 */
	float shiftY = Global.stage.getHeight();
	/**
	 * bonus is the paid tool armed for the next tap: 0 means none, otherwise it is a 1-based index
	 * into Global.value_bonus and a runBonus mode. diam counts diamonds whose fly-out finished;
	 * diam_add counts diamonds spawned.
	 */
	int bonus = 0, score = 0, number = 1, moves = 0, maxmoves = 0, diam = 0, diam_add = 0;
	/**
	 * Seconds of play on a timed level. It is only counted while the level's parent sits at the
	 * origin and is touchable, and it is capped at 61.
	 */
	float time = 0;
	/**
	 * Gate for checkWin. It is cleared when an end condition is met and set again only after the
	 * bonus phase finishes.
	 */
	boolean canCheck = true;
	/**
	 * Set once the end-of-level bonus phase has started, so the next time checkWin ends the level
	 * it skips straight to the win popup.
	 */
	boolean bonused = false;
	
	public Level(int n, boolean boo[]) {
		// Input to the game window stays off until pass1a has placed stones and boosters on a
		// settled field. boo must have at least three entries.
		Global.stage.getRoot().findActor("window_game").setTouchable(Touchable.disabled);
		number = n;
		setName("level");
		board = new Board(n);
		// This needs ldata, which the Board constructor on the line above assigns.
		maxmoves = ldata.maxmoves;
		for (int a=0; a<3; a++)
			booster[a] = boo[a];
		if (booster[2])
			maxmoves += 5;
		// The field recomputes its position on every draw, so a stage resize and the shrinking
		// shiftY take effect without any explicit call.
		field = new Group(){
			{
				setName("field");
			}
			@Override
			public void draw(Batch batch, float parentAlpha) {
				reCalc();
				super.draw(batch, parentAlpha);
			}
		};
		field.addActor(board);
		field.addActor(gems);
		field.addActor(arrows);
		field.addActor(effects);
		addActor(field);
		addActor(popup);
		// Positions the field once before the first frame, so the opening popup is laid out
		// against the slid-down field.
		reCalc();
		// Once shiftY, stepped each frame by Utils.upto, truncates to 0 or below, it is pinned at
		// 0. From then on one gem per free top cell is added each frame, and the action finishes
		// when the gem count reaches ldata.maxnum. Passing first=true keeps diamonds out of the
		// initial fill.
		Action pass1 = new Action(){
			@Override
			public boolean act(float delta) {
				shiftY = Utils.upto(shiftY, 0, 5*delta);
				if ((int)shiftY<=0) {
					shiftY = 0;
					addGems(true);
					if (gems.getChildren().size >= ldata.maxnum)
						return true;
					return false;
				}
				return false;
			}
		};
		
		// Runs every frame for the rest of the level. It never returns true, so the popup carrying
		// the chain is never removed.
		Action pass2 = new Action(){
			@Override
			public boolean act(float delta) {
				if ((int)shiftY<=0) {
					
					addGems(false);
					checkWin();
					
					// The timed-level clock only runs while the game screen is in place and
					// touchable. While it is not, the idle timer is held at 0.
					if (getParent()!=null && getParent().getX()==0 && getParent().getY()==0 && getParent().getTouchable().equals(Touchable.enabled))
						time += delta;
					else
						checktime = 0;
					if (time>61)
						time = 61;
					
					checktime += delta;
					// Flags reset only when checktime is exactly 0 after the increment, which a
					// touch produces. A moving gem zeroes checktime in Gem.act before this adds
					// delta, so movement restarts the count without clearing the flags.
					if (Gdx.input.isTouched())
						checktime = 0;
					if (checktime==0) {
						checked1 = false;
						checked2 = false;
					}
					// After 1 idle second the check can raise the no-moves popup. At 10 seconds
					// checked2 is also set, which lets the same check show a hint.
					if (checktime>1 && !checked1) {
						checked1 = true;
						checkMoves();
					}
					if (checktime>10 && !checked2) {
						checked2 = true;
						checkMoves();
					}
					
				}
				return false;
			}
		};
		
		// Finishes on the first frame in which no gem moved. It then places stones and boosters
		// and gives input back to the game window.
		Action pass1a = new Action(){
			@Override
			public boolean act(float delta) {
				boolean ret = false;
				if (!move){
					replaceStones();
					Global.stage.getRoot().findActor("window_game").setTouchable(Touchable.enabled);
					ret = true;
				}
				return ret;
			}
		};
		
		Action pass1b = new Action(){
			@Override
			public boolean act(float delta) {
				// The help window opens on level 1 only.
				if (number==1)
					UI.showWindow("window_help");
				return true;
			}
		};
		
		// The popup text is the Global.loc entry "target" plus type+1, with the required score
		// appended on score levels (type 0). The start chain runs only after this popup has scaled
		// in, held for 2 s and scaled out.
		popup.addActor(new PopupText(Global.loc.get("target"+(ldata.type+1))+(ldata.type==0?" "+ldata.maxscore:""), Color.WHITE, 0, 2, Actions.sequence(pass1, Actions.delay(0), pass1a, pass1b, pass2)));
		
		Assets.audio("sfx/good").play();
		
	}
	
	/**
	 * Gives the settled initial gems their special roles. A gem over a cell whose ldata.stones
	 * value is above 0 becomes a stone, a type 2 level gets one diamond in a random top cell, and
	 * each active booster marks one random plain gem as a bonus.
	 */
	public void replaceStones(){
		for (Actor ac: gems.getChildren()) {
			Gem g = (Gem)ac;
			// Converts pixel position to grid index. Gems sit at board X plus column*64, so for
			// column 3, (x-1-bx)/64 is 2.98, which rounds to 3.
			int xx = Math.round((g.getX()-1-board.getX())/64);
			int yy = Math.round((g.getY()-1-board.getY())/64);
			if (ldata.stones[xx][yy]>0) {
				g.setName("stone");
				effects.addActor(new Effect("effect_ring","ring", g.getX()+g.getWidth()/2, g.getY()+g.getHeight()/2, g.getWidth(), g.getHeight()));
			}
		}
		if (ldata.type==2) {
			// Retries with another random top cell until a diamond exists, because a top cell that
			// holds a stone is skipped.
			do {
				int diampos = Utils.random.nextInt(board.top.size());
				for (Actor ac: gems.getChildren()) {
					Gem g = (Gem)ac;
					int xx = Math.round((g.getX()-1-board.getX())/64);
					int yy = Math.round((g.getY()-1-board.getY())/64);
					if (xx==board.top.get(diampos).x && yy==board.top.get(diampos).y && !g.getName().equals("stone")) {
						g.setName("diam");
						effects.addActor(new Effect("effect_ring","ring", g.getX()+g.getWidth()/2, g.getY()+g.getHeight()/2, g.getWidth(), g.getHeight()));
					}
				}}
			while (gems.findActor("diam")==null);
			// Counts this diamond toward ldata.maxdiam, which also caps how many addGems spawns
			// later.
			diam_add ++;
		}
		if (booster[0]) {
			boolean b0 = false;
			do {
				// The random child index is stored as a float; the int index below widens to float
				// in the comparison, so exactly one gem matches. The loop repeats until the chosen
				// gem is a plain one.
				float rpos = Utils.random.nextInt(gems.getChildren().size);
				for (Actor ac: gems.getChildren()) {
					Gem g = (Gem)ac;
					if (gems.getChildren().indexOf(g, true)==rpos) {
						if (booster[0] && !b0 && !g.getName().contains("bonus") && !g.getName().contains("diam") && !g.getName().contains("stone")) {
							// Bonus names take the form base name plus "_bomb_bonus" or
							// "_litt_bonus". Gem.draw splits them on "_", and canUse still matches
							// the base kind by substring.
							g.setName(g.getName()+"_bomb_bonus");
							effects.addActor(new Effect("effect_ring","ring", g.getX()+g.getWidth()/2, g.getY()+g.getHeight()/2, g.getWidth(), g.getHeight()));
							b0 = true;
						}
					}
				}
			}
			while (b0==false);
		}	
		if (booster[1]) {
			boolean b1 = false;
			do {
				float rpos = Utils.random.nextInt(gems.getChildren().size);
				for (Actor ac: gems.getChildren()) {
					Gem g = (Gem)ac;
					if (gems.getChildren().indexOf(g, true)==rpos) {
						if (booster[1] && !b1 && !g.getName().contains("bonus") && !g.getName().contains("diam") && !g.getName().contains("stone")) {
							g.setName(g.getName()+"_litt_bonus");
							effects.addActor(new Effect("effect_ring","ring", g.getX()+g.getWidth()/2, g.getY()+g.getHeight()/2, g.getWidth(), g.getHeight()));
							b1 = true;
						}
					}
				}
			}
			while (b1==false);
		}
	}
	
	/**
	 * Clears every gem's selection flag and empties the drag list. It leaves del alone, so gems
	 * already flagged by delSel still vanish.
	 */
	public void unSel() {
		for (Actor ac: gems.getChildren()) {
			Gem g = (Gem)ac;
			g.sel = false;
		}
		selector.clear();
	}
	
	/**
	 * Resolves the current selection: it expands bombs and lightning until nothing new fires,
	 * pulls in stones next to cleared gems, chips plates, scores, and flags every selected gem for
	 * removal. With limit true each gem scores a flat 100, as the fish bonus uses.
	 */
	public void delSel(boolean limit) {
		// col marks a bonus gem whose effect has already fired. Resetting it for the selected gems
		// lets each bonus in this selection fire once.
		for (Actor ac: gems.getChildren()) {
			Gem g = (Gem)ac;
			if (g.sel)
				g.col = false;
		}
		boolean again;
		// Both sweeps repeat until a pass triggers nothing new, so a bomb that catches a lightning
		// gem, or the reverse, chains.
		do {
			again = false;
			for (int a=0; a<gems.getChildren().size; a++) {
				Gem g = (Gem)gems.getChildren().get(a);
				if (g.getName().contains("bomb") && g.sel && !g.col) {
					g.col = true;
					again = true;
					Assets.audio("sfx/bomb").play();
					for (int b=0; b<gems.getChildren().size; b++) {
						Gem g2 = (Gem)gems.getChildren().get(b);
						// 1.5 cells (96 px) reaches all eight surrounding cells: a diagonal is
						// about 90.5 px, while two cells away is 128. Diamonds are never caught.
						if (Utils.dist(g.getX(), g.getY(), g2.getX(), g2.getY())<=64*1.5f && !g2.getName().equals("diam") && !g2.sel) {
							g2.sel = true;
							effects.addActor(new Effect("effect_bomb","ring", g2.getX()+g2.getWidth()/2, g2.getY()+g2.getHeight()/2, g2.getWidth(), g2.getHeight()));
						}
					}
				}
				
			}
			for (int a=0; a<gems.getChildren().size; a++) {
				Gem g = (Gem)gems.getChildren().get(a);
				if (g.getName().contains("litt") && g.sel && !g.col) {
					g.col = true;
					Assets.audio("sfx/lit").play();
					for (int c=1; c<=4; c++) {
						effects.addActor(new Effect("effect_mol"+c,"mol", g.getX()+g.getWidth()/2, g.getY()+g.getHeight()/2, g.getWidth(), g.getHeight()));
						effects.addActor(new Effect("effect_ringmol","ring", g.getX()+g.getWidth()/2, g.getY()+g.getHeight()/2, g.getWidth(), g.getHeight()));
					}
					again = true;
					for (int b=0; b<gems.getChildren().size; b++) {
						Gem g2 = (Gem)gems.getChildren().get(b);
						// Same column or same row means the whole cross through the lightning gem
						// is caught, again skipping diamonds.
						if ( (g.getX()==g2.getX() || g.getY()==g2.getY()) && !g2.getName().equals("diam") ) {
							g2.sel = true;
						}
					}
				}
				
			}
		}
		while (again);
		
		boolean st = false;
		for (int a=0; a<gems.getChildren().size; a++) {
			Gem g = (Gem)gems.getChildren().get(a);
			if (g.getName().equals("stone")) {
				for (int b=0; b<gems.getChildren().size; b++) {
					Gem g2 = (Gem)gems.getChildren().get(b);
					// Within 64 px means orthogonal neighbours only. This is a single pass, so a
					// stone selected here does not pull in further stones.
					if (Utils.dist(g.getX(), g.getY(), g2.getX(), g2.getY())<=64 && g2.sel && !g2.getName().equals("stone"))
					{
						g.sel = true;
						st = true;
					}
				}
			}
		}
		if (st)
			Assets.audio("sfx/plit").play();
		
		boolean pl = false;
		for (Actor ac: gems.getChildren()){
			Gem g = (Gem)ac;
			if (g.sel) {
				int xx = Math.round((g.getX()-board.getX())/64);
				int yy = Math.round((g.getY()-board.getY())/64);
				// Cell values above 1 carry plate layers. Each clear over such a cell removes one
				// layer and scores 1000, and plitNumber counts the remaining layers for type 1
				// goals.
				if (board.cells[xx][yy]>1){
					pl = true;
					board.cells[xx][yy]--;
					score +=1000;
					effects.addActor(new Effect("plit","plit"+board.cells[xx][yy], g.getX()+g.getWidth()/2, g.getY()+g.getHeight()/2, g.getWidth(), g.getHeight()));
					effects.addActor(new Effect("text_score_plit","1000", g.getX(), g.getY(), g.getWidth(), g.getHeight()));
				}
			}
		}
		if (pl)
			Assets.audio("sfx/plit").play();
		
		// all counts the selected gems in child order, not in drag order.
		int all = 0;
		for (Actor ac: gems.getChildren()) {
			Gem g = (Gem)ac;
			if (g.sel) {
				g.del = true;
				// Collect targets are decremented through Global.level's tnames and floored at 0,
				// so extra matches do nothing.
				if (Global.level.ldata.type==4){
					for (LevelParser.UName u: Global.level.tnames) {
						if (g.getName().equals(u.name)) {
							u.number--;
							if (u.number<0)
								u.number = 0;
						}
					}
				}
				all++;
				// The first three gems score 100 each, then each further gem scores 50 more,
				// capped at 900. The 4th scores 150, the 6th 250, and the 19th and later 900.
				int pts = 100;
				if (all<4) {
					pts = 100;
				}
				else {
					pts = (all-3)*50+100;
				}
				if (pts>900)
					pts = 900;
				if (limit)
					pts = 100;
				score +=pts;
				// Bonus gems skip the flying-gem effect but still get the ring and score text.
				if (!g.getName().contains("bonus"))
					effects.addActor(new Effect("gem",g.getName(), g.getX()+g.getWidth()/2, g.getY()+g.getHeight()/2, g.getWidth(), g.getHeight()));
				effects.addActor(new Effect("effect_ring","ring", g.getX()+g.getWidth()/2, g.getY()+g.getHeight()/2, g.getWidth(), g.getHeight()));
				effects.addActor(new Effect("text_score",""+pts, g.getX(), g.getY(), g.getWidth(), g.getHeight()));
				
			}
		}
		
		if (all>0)
			Assets.audio("sfx/gexp").play();
		
		// Praise tiers by total gems cleared: 6–9 is good, 10–13 great, and 14 or more excellent.
		// Each tier also sets the game window's anim to 1.
		if (all>5 && all<=9) {
			popup.addActor(new PopupText(Global.loc.get("good"),Color.YELLOW, 0, 0.5f, null));
			Assets.audio("sfx/good").play();
			((GameScene.WindowGame)Global.stage.getRoot().findActor("window_game")).anim = 1;
		}
		
		if (all>9 && all<=13) {
			popup.addActor(new PopupText(Global.loc.get("great"),Color.YELLOW, 0, 0.5f, null));
			Assets.audio("sfx/good").play();
			((GameScene.WindowGame)Global.stage.getRoot().findActor("window_game")).anim = 1;
		}
		
		if (all>13) {
			popup.addActor(new PopupText(Global.loc.get("excellent"),Color.YELLOW, 0, 0.5f, null));
			Assets.audio("sfx/good").play();
			((GameScene.WindowGame)Global.stage.getRoot().findActor("window_game")).anim = 1;
		}
		 
	}
	
	/**
	 * Spawns a random kind half a cell above each top cell whose slot is free, so the gem falls
	 * into place. The maxnum check runs once before the loop, so a single call may add one gem per
	 * column even past maxnum.
	 */
	public void addGems(boolean first) {
		if (gems.getChildren().size<ldata.maxnum)
		for (int r=0; r<board.top.size(); r++) {
				int x = board.top.get(r).x;
				int y = board.top.get(r).y;
				boolean can = true;
				for (Actor ac: gems.getChildren()) {
					Gem g = (Gem)ac;
					// A slot is taken when a gem in that column has its Y in (cellY-32, cellY+32],
					// meaning a gem is sitting in the top cell or at the spawn point.
					if (g.getX()==board.getX()+x*64 && g.getY()+64>board.getY()+y*64+32 && g.getY()+64<=board.getY()+y*64+64+32) {
						can = false;
						break;
					}
				}
				if (can) {
					String gn = ldata.unames.get(Utils.random.nextInt(ldata.unames.size())).name;
					if (ldata.type==2 && diam_add<ldata.maxdiam && !first) {
						// During play every (maxnum/3)-th spawn overall becomes a diamond until
						// maxdiam exist. With maxnum 60 that happens when total+1 is 20, 40 or 60.
						if (((board.total+1)%(ldata.maxnum/3))==0) {
							gn = "diam";
							diam_add++;
						}
					}
					gems.addActor(new Gem(gn, board.getX()+x*64, board.getY()+y*64+32));
					board.total++;
				}
			}
		
	}
	
	/**
	 * Looks for any legal chain, but only on a full field. For each gem it collects other gems
	 * that touch and match it, and succeeds at two such gems, or at one when both are bonus gems.
	 */
	public void checkMoves() {
		if (gems.getChildren().size<ldata.maxnum)
			return;
		ArrayList<Gem> al = new ArrayList<Gem>();
		for (Actor gg: gems.getChildren()) {
			((Gem)gg).hint = false;
		}
		boolean found = false;
		outex:
		for (int a=0; a<gems.getChildren().size; a++) {
			Gem g = (Gem)gems.getChildren().get(a);
			al.clear();
			al.add(g);
			int c=0;
			for (int b=0; b<gems.getChildren().size; b++){
				Gem g2 = (Gem)gems.getChildren().get(b);
				if (!g.equals(g2))
					if (g2.canUse(al)) {
						// Inserting at index 0 keeps the start gem last in al, so canUse always
						// tests against the start gem. The two partners need not touch each other.
						al.add(0, g2);
						c++;
						if (c==2 || (c==1 && al.get(0).getName().contains("bonus") && al.get(1).getName().contains("bonus"))){
							found = true;
							break outex;
						}
					}
			}
		}
		
		// After 10 idle seconds the found gems become hints and one finger effect is added, if
		// none is showing.
		if (found && checked2) {
			for (Gem g3: al) {
				g3.hint = true;
			}
			if (effects.findActor("hint")==null)
				effects.addActor(new Effect("hint", "finger",0,0,0,0));
		}
		
		// When no chain exists, input is blocked; after the popup a free shuffle (runBonus 2)
		// runs, and it re-enables input when its hand effect ends.
		if (!found && checked1){
			Global.stage.getRoot().findActor("window_game").setTouchable(Touchable.disabled);
			popup.addActor(new PopupText(Global.loc.get("nomoves"), Color.WHITE, 0, 2, new Action(){
				@Override
				public boolean act(float delta) {
					runBonus(2, null);
					return true;
				}
			}));
		}
		
	}
	
	/**
	 * Evaluates the goal every frame while canCheck holds. Type 4 needs every collect counter at
	 * 0, type 3 no stones, type 1 no plate layers, and type 2 enough delivered diamonds. Type 0
	 * has no goal flag, so it ends only on moves or time.
	 */
	public void checkWin() {
		boolean win = true;
		if (canCheck) {
			if ((ldata.type==4 && board.uNumber()) || (ldata.type==3 && board.stoneNumber()==0) || (ldata.type==1 && board.plitNumber()==0) || (ldata.type==2 && diam>=ldata.maxdiam));
			else win = false;
			
			// Untimed levels end when moves run out or the goal is met. Timed levels end only when
			// time passes Global.boss_time.
			if ((ldata.timed==false && (moves>=maxmoves || win)) || (ldata.timed==true && time>Global.boss_time)) {
				canCheck = false;
				unSel();
				for (Actor gg: gems.getChildren()) {
					((Gem)gg).hint = false;
				}
				
				Actor aa = effects.findActor("hint");
				if (aa!=null)
					aa.remove();
				
				Global.stage.getRoot().findActor("window_game").setTouchable(Touchable.disabled);
				// Captures the goal result now. The delayed check uses this value even if later
				// clearing changes the board.
				final boolean z = win;
				addAction(Actions.sequence(Actions.delay(2), new Action(){
					@Override
					public boolean act(float delta) {
						// Score levels fail below ldata.maxscore; every other type fails when the
						// goal was not met.
						boolean fail = false;
						if (ldata.type==0 && score<ldata.maxscore)
							fail = true;
						if (ldata.type>0 && !z)
							fail = true;
						if (fail) {
							((GameScene.WindowGame)Global.stage.getRoot().findActor("window_game")).anim = 2;
							popup.addActor(new PopupText(Global.loc.get("fail"),Color.WHITE, 0, 2, new Action(){
								@Override
								public boolean act(float delta) {
									UI.switchWindow("window_endmoves");
									return true;
								}
							}));
						}
						else {
							// This local flag shadows the int field bonus and only decides whether
							// the bonus phase runs.
							boolean bonus = false;
							// The bonus phase runs once per level, when an untimed level has moves
							// left or any bonus gem is still on the field.
							if (!bonused) {
								if (ldata.timed==false && moves<maxmoves)
									bonus = true;
								for (Actor ac: gems.getChildren()) {
									if (ac.getName().contains("bonus"))
										bonus = true;
								}
							}
							if (bonus) {
								bonused = true;
								// Bonus phase: fire all remaining bonus gems, wait a second, then
								// spend leftover moves as fish. Re-enabling canCheck, either
								// directly or after the fish, lets checkWin run again, and with
								// bonused set it ends in the win popup.
								popup.addActor(new PopupText(Global.loc.get("bonus"), Color.YELLOW, 0, 2, Actions.sequence(new Action(){
									@Override
									public boolean act(float delta) {
										for (Actor ac: gems.getChildren()) {
											if (ac.getName().contains("bonus"))
												((Gem)ac).sel = true;
										}
										delSel(false);
										return true;
									}
								},Actions.delay(1), new Action(){
								
									@Override
									public boolean act(float delta) {
										if (ldata.timed==false && moves<maxmoves)
											runBonus(5, null);
										else
											canCheck = true;
										return true;
									}
								})));
							}
							else {
								((GameScene.WindowGame)Global.stage.getRoot().findActor("window_game")).anim = 1;
								popup.addActor(new PopupText(Global.loc.get("win"),Color.WHITE, 0, 2, new Action(){
									@Override
									public boolean act(float delta) {
										UI.switchWindow("window_win");
										return true;
									}
								}));
							}
						}
						return true;
					}
				}));
			}
		}
	}
	
	/**
	 * Applies a bonus. Mode 1 clears the tapped gem alone, 2 rerolls gem kinds through a hand
	 * effect, 3 turns every gem with the tapped gem's name into a bomb bonus, 4 sends 10 fish, and
	 * 5 sends one fish per move left. Modes 1 and 3 need a non-null g.
	 */
	public void runBonus(int n, Gem g) {
		switch (n) {
		case 1:
			Assets.audio("sfx/plit").play();
			g.sel = true;
			delSel(false);
			break;
		case 2:
			Assets.audio("sfx/cap").play();
			Global.stage.getRoot().findActor("window_game").setTouchable(Touchable.disabled);
			effects.addActor(new Effect("bonus2","hand",64*SIZE, -512, 512, 512));
			// Input returns only after the bonus2 effect, which does the renaming, has removed
			// itself.
			addAction(new Action(){
				@Override
				public boolean act(float delta) {
					boolean ret = false;
					if (effects.findActor("bonus2")==null) {
						Global.stage.getRoot().findActor("window_game").setTouchable(Touchable.enabled);
						ret = true;
					}
					return ret;
				}
			});
			break;
		case 3:
			Assets.audio("sfx/cap").play();
			// Uses an exact name match, so only gems of that plain kind convert; touchDown refuses
			// mode 3 on bonus gems.
			String gn = g.getName();
			for (Actor ac: gems.getChildren()) {
				if (ac.getName().equals(gn)) {
					ac.setName(ac.getName()+"_bomb_bonus");
					effects.addActor(new Effect("effect_ring","ring", ac.getX()+ac.getWidth()/2, ac.getY()+ac.getHeight()/2, ac.getWidth(), ac.getHeight()));
				}
			}
			break;
		case 4:
		case 5:
			Assets.audio("sfx/cap").play();
			Global.stage.getRoot().findActor("window_game").setTouchable(Touchable.disabled);
			int m=10;
			if (n==5)
				m = maxmoves-moves;
			for (int a=0; a<m; a++) {
				float dist = (float) Math.random()*128;
				// Fish start 32–160 px beyond the left or right edge of the 576 px grid, at a
				// random height within it.
				float cx = (Utils.rndsign()>0)?-32-dist:(32+64*SIZE+dist);
				float cy = (float) Math.random()*576;
				effects.addActor(new Effect("bonus4","bfish",cx,cy,64,64));
			}
			// Once every fish has gone, the gems they swept clear at a flat 100 points each. Mode
			// 4 then gives input back, and mode 5 re-arms checkWin to close the bonus phase.
			addAction(new Action(){
				@Override
				public boolean act(float delta) {
					boolean ret = false;
					if (effects.findActor("bonus4")==null) {
						delSel(true);
						if (n==4)
							Global.stage.getRoot().findActor("window_game").setTouchable(Touchable.enabled);
						if (n==5)
							canCheck = true;
						ret = true;
					}
					return ret;
				}
			});
			break;
		}
	}
	
	/**
	 * Centred message banner: it grows in, holds for delay seconds, shrinks, runs act, then
	 * removes itself. Touch is disabled so it never blocks drags.
	 */
	public class PopupText extends Actor{
	
		GlyphLayout glayout = new GlyphLayout();
		Color col = Color.WHITE;
		float delay = 2;
		float y;
		
		public PopupText(String name, Color col, float y, float delay, Action act) {
			this.col = col;
			this.delay = delay;
			// Adding shiftY at creation cancels the -shiftY in the field's Y while shiftY is
			// unchanged. The opening text therefore lands where later banners, made with shiftY 0,
			// appear.
			this.y = shiftY+y;
			if (act==null)
				act = new Action(){
					@Override
					public boolean act(float delta) {
						return true;
					}
				};
			Assets.audio("sfx/cap").play();
			setTouchable(Touchable.disabled);
			setName(name);
			setColor(Color.PURPLE);
			setScale(0);
			// The backdrop fades to 0.75 alpha; draw doubles that alpha for the text so the text
			// is stronger than its backdrop.
			addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(1, 1, 0.5F), Actions.alpha(0.75f, 0.5F)), Actions.delay(delay), Actions.parallel(Actions.scaleTo(0, 0, 0.5F), Actions.alpha(0, 0.5F)), act, Actions.removeActor()));
		}
		
		@Override
		public void draw(Batch batch, float parentAlpha) {
			// Bounds are recomputed every frame from the field position, undoing the spanX/spanY
			// shift so the 640×100 banner stays centred on the grid.
			setBounds(field.getX()-board.spanX*32-32, field.getY()-board.spanY*32-32+y+320-50, 640, 100);
			batch.setColor(getColor());
			// The circle texture is squashed vertically by scaleY around the banner's middle.
			Assets.draw(batch, "circle", getX(), getY()-getHeight()/2*getScaleY()+getHeight()/2, getWidth(), getHeight()*getScaleY());
			batch.setColor(Color.WHITE);
			Global.font.setColor(col.r, col.g, col.b, getColor().a*2);
			// While scaleX is 0 the font keeps its previous scale.
			if (getScaleX()>0)
				Global.font.getData().setScale(getScaleX());
			glayout.setText(Global.font, getName(), Global.font.getColor(), getWidth(), 1, true);
			Global.font.draw(batch, glayout, getX(), getY()+getHeight()/2+glayout.height/2);
			Global.font.setColor(Color.WHITE);
		}
	}
	
	/**
	 * Grid of cells with goal counters; it draws tiles, plate layers and border trim.
	 */
	public class Board extends Actor{
		
		int spanY, spanX;
		/**
		 * A value of 0 means no cell, 1 a plain cell, and above 1 a cell with value-1 plate
		 * layers. The array is indexed [column][row], with row 0 drawn at the bottom.
		 */
		int cells[][] = new int[SIZE][SIZE];
		/**
		 * Count of gems ever spawned; addGems uses it to pace diamonds.
		 */
		int total = 0;
		ArrayList<Utils.int2> top = new ArrayList<Utils.int2>(); //top points of board
		/**
		 * Number of cells in the highest occupied row.
		 */
		int topwidth = 0;
		
		public Board(int n) {
			ldata = Global.lparser.data.get(n-1);
			for (int i=0; i<cells.length; i++) {
				for (int j=0; j<cells[i].length; j++) {
					// Row j of ldata becomes row SIZE-1-j, so ldata's first row is drawn at the
					// top.
					cells[i][cells[i].length-j-1] = ldata.cells[i][j];
				}
			}
			for (LevelParser.UName u: ldata.unames) {
				if (u.number>0)
					tnames.add(new LevelParser.UName(u.name, u.number));
			}
			prepare();

		}
		
		/**
		 * Computes spanX and spanY, the difference between empty columns on the right and left
		 * (and empty rows above and below). reCalc multiplies them by 32, half a cell, to centre
		 * the occupied area. It also rebuilds top.
		 */
		public void prepare(){
			int lx = 8, rx = 0, ty = 8, by = 0;
			for (int a=0; a<SIZE; a++)
				for (int b=0; b<SIZE; b++) {
					if (cells[a][b]>0 && a<lx)
						lx = a;
					if (cells[a][b]>0 && a>rx)
						rx = a;
					if (cells[a][b]>0 && b<ty)
						ty = b;
					if (cells[a][b]>0 && b>by)
						by = b;
				}
			for (int a=0; a<SIZE; a++)
				if (cells[a][by]>0)
					topwidth++;
			rx = SIZE-rx-1;
			by = SIZE-by-1;
			lx = -lx;
			ty = -ty;
			// Example: cells in columns 1..6 give 1 empty column on the left and 2 on the right.
			// spanX is 2-1 = 1, so the field shifts 32 px right.
			spanX = lx+rx;
			spanY = ty+by;
			setPosition(0,0);

			// For each column that has any cell, top holds its highest cell; columns with no cell
			// add nothing.
			top.clear(); //Generate top of board
			for (int a=0; a<SIZE; a++) {
				for (int b=SIZE-1; b>=0; b--) {
					if (cells[a][b]>0) {
						top.add(new Utils.int2(a, b));
						break;
					}
				}
			}
			
		}
		
		/**
		 * Total remaining plate layers; board here is this same instance.
		 */
		public int plitNumber(){
			int r = 0;
			for (int x=0; x<SIZE; x++)
				for (int y=0; y<SIZE; y++){
					if (board.cells[x][y]>1)
						r += board.cells[x][y]-1;
				}
			return r;
		}
		
		/**
		 * True when no collect counter is above 0, including when there are none.
		 */
		public boolean uNumber() {
			boolean r = true;
			for (LevelParser.UName u: tnames) {
				if (u.number>0)
					r = false;
			}
			return r;
		}
		
		public int stoneNumber() {
			int r = 0;
			for (Actor ac: gems.getChildren())
				if (ac.getName().equals("stone"))
					r++;
			return r;
		}
		
		@Override
		public void draw(Batch batch, float parentAlpha) {
			for (int y=0; y<SIZE; y++) {
				for (int x=0; x<SIZE; x++) {
					if (cells[x][y]>0) {
						batch.setColor(1,1,1,0.9f);
						// Each tile draws the 64×64 region of "br1" at its own grid position.
						Assets.draw(batch, "br1", x*64+getX(), y*64+getY(), 64, 64, x*64, y*64, 64, 64, false, false);
						batch.setColor(Color.WHITE);
					}
					if (cells[x][y]>1) {
						float scale = Global.scale;
						Assets.draw(batch, "plit"+(cells[x][y]-1), getX()+x*64+64/2, getY()+y*64+64/2,  64, 64, 0,0,64,64, 0, scale, scale, false,false);
					}
				}
			}
			// Edge trim goes on every side whose neighbour is empty or off-grid; 8 is SIZE-1.
			for (int y=0; y<SIZE; y++) {
				for (int x=0; x<SIZE; x++) {
					if ((y>0 && cells[x][y-1]==0 && cells[x][y]>0) || (y==0 && cells[x][y]>0))
						Assets.draw(batch, "uzor", x*64+getX(), getY()-20+y*64-6, 64, 32, false, true);
					if ((y<8 && cells[x][y+1]==0 && cells[x][y]>0) || (y==8 && cells[x][y]>0))
						Assets.draw(batch, "uzor", x*64+getX(), getY()+64+y*64-6, 64, 32, false, false);
					if ((x>0 && cells[x-1][y]==0 && cells[x][y]>0) || (x==0 && cells[x][y]>0)) 
						Assets.draw(batch, "uzorh", getX()+x*64-39+20-6-1,y*64+getY(), 32, 64, true, false);
					if ((x<8 && cells[x+1][y]==0 && cells[x][y]>0) || (x==8 && cells[x][y]>0)) 
						Assets.draw(batch, "uzorh", getX()+x*64+44+20-6,y*64+getY(), 32, 64, false, false);
				}
			}
			// Outer corners are drawn where both orthogonal neighbours are missing. Inner corners,
			// drawn smaller, are where both are present but the diagonal is missing.
			for (int y=0; y<SIZE; y++) {
				for (int x=0; x<SIZE; x++) {
					if (((y>0 && cells[x][y-1]==0)||y==0) && ((x>0 && cells[x-1][y]==0)||x==0) && cells[x][y]>0)
						Assets.draw(batch, "ugl", getX()+x*64-28-10, getY()+y*64-28-10, 64-8, 64-8);
					if (((y>0 && cells[x][y-1]==0)||y==0) && ((x<8 && cells[x+1][y]==0)||x==8) && cells[x][y]>0)
						Assets.draw(batch, "ugl", getX()+x*64-28+64+10, getY()+y*64-28-10, 64-8, 64-8);
					
					if (((y<8 && cells[x][y+1]==0)||y==8) && ((x>0 && cells[x-1][y]==0)||x==0) && cells[x][y]>0)
						Assets.draw(batch, "ugl", getX()+x*64-28-10, getY()+y*64-28+64+10, 64-8, 64-8);
					if (((y<8 && cells[x][y+1]==0)||y==8) && ((x<8 && cells[x+1][y]==0)||x==8) && cells[x][y]>0)
						Assets.draw(batch, "ugl", getX()+x*64-28+64+10, getY()+y*64+64-28+10, 64-8, 64-8);
					
					if (((y>0 && x>0 && cells[x-1][y-1]==0)||(y==0)&&(x==0)) && ((y>0 && cells[x][y-1]>0)||y==0) && ((x>0 && cells[x-1][y]>0)||x==0) && cells[x][y]>0)
						Assets.draw(batch, "ugl", getX()+x*64-24-10, getY()+y*64-24-10, 64-16, 64-16);
					if (((y>0 && x<8 && cells[x+1][y-1]==0)||(y==0)&&(x==8)) && ((y>0 && cells[x][y-1]>0)||y==0) && ((x<8 && cells[x+1][y]>0)||x==8) && cells[x][y]>0)
						Assets.draw(batch, "ugl", getX()+x*64-24+10+64, getY()+y*64-24-10, 64-16, 64-16);
					
					if (((y<8 && x>0 && cells[x-1][y+1]==0)||(y==8)&&(x==0)) && ((y<8 && cells[x][y+1]>0)||y==8) && ((x>0 && cells[x-1][y]>0)||x==0) && cells[x][y]>0)
						Assets.draw(batch, "ugl", getX()+x*64-24-10, getY()+y*64-24+64+10, 64-16, 64-16);
					if (((y<8 && x<8 && cells[x+1][y+1]==0)||(y==8)&&(x==8)) && ((y<8 && cells[x][y+1]>0)||y==8) && ((x<8 && cells[x+1][y]>0)||x==8) && cells[x][y]>0)
						Assets.draw(batch, "ugl", getX()+x*64-24+10+64, getY()+y*64-24+10+64, 64-16, 64-16);
				}
			}
		}
	}
	
	/**
	 * A gem that falls at fixed speed, stacks on gems below, and handles drag selection and tool
	 * taps.
	 */
	public class Gem extends Actor{
		
		float frameX, frameY;
		boolean isMoving;
		/**
		 * sel means the gem is in the current selection; del means it is removed on its next act.
		 */
		boolean sel = false;
		boolean del = false;
		boolean hint = false;
		/**
		 * Set when this bonus gem's effect has fired within the current delSel.
		 */
		boolean col = false;
		/**
		 * Y at the previous act, used to detect movement.
		 */
		float oldY = 0;
		/**
		 * Alpha of the selection ring, eased toward 1 while selected and toward 0 otherwise.
		 */
		float sela = 0f;
		/**
		 * moveDir is ±1 and turns angle for the bobbing; the shine fields time the glint.
		 */
		float moveDir, angle, shineDelay, shineTime, shineFrame;
		
		public Gem(String name, float x, float y) {
			setName(name);
			setPosition(x, y);
			setSize(64, 64);
			moveDir = Utils.rndsign();
			angle = (float)(Math.random()*Math.PI*2);
			shineDelay = (float)Math.random()*20;
			shineTime = 0;
			shineFrame = 0;
			addListener(new InputListener(){
				@Override
				public void enter(InputEvent event, float x, float y,
						int pointer, Actor fromActor) {
					// pointer ≥ 0 limits this to pressed pointers. Drag-select works only after a
					// touchDown on a gem set canSelect. Pitch rises with chain length as 0.7 +
					// size/8, e.g. 1.075 for the third gem.
					if (pointer>=0 && canSelect && canUse(selector)) {
						sel = true;
						selector.add(Gem.this);
						if (Assets.sfxEnabled)
							Assets.sound_drop.play(1, 0.7f+selector.size()/8f, 0);
					}
					// Re-entering a gem already in the chain drops every gem after it, so dragging
					// back shortens the chain. A gem that was just added is last and removes
					// nothing.
					if (pointer>=0 && canSelect && selector.contains(Gem.this)) {
						if (selector.size()>1)
							for (int a=selector.size()-1; a>=selector.indexOf(Gem.this)+1; a--) {
								selector.get(a).sel = false;
								selector.remove(a);
								if (Assets.sfxEnabled)
									Assets.sound_drop.play();
							}
					}
				}
			});
			addListener(new ActorGestureListener(){
				@Override
				public void touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					// While a paid tool is armed, tapping a gem spends and applies it instead of
					// starting a drag. Diamonds and stones ignore the tap, and mode 3 skips bonus
					// gems.
					if (bonus>0 && !getName().equals("diam") && !getName().equals("stone")) {
						if (bonus!=3 || !getName().contains("bonus"))
						if (Global.player.buy(Global.value_bonus[bonus-1])) {
							runBonus(bonus, Gem.this);
							((UI.IButton)((Group)Global.stage.getRoot().findActor("window_game")).findActor("button_bonusx")).onClick();
						}
					}
					else canSelect = true;
				}
				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					// Two linked bonus gems count as a move; otherwise three or more gems do.
					if (selector.size()==2 && selector.get(0).getName().contains("bonus") && selector.get(1).getName().contains("bonus")) {
						delSel(false);
						moves++;
					} 
					else {
						Gem g;
						if (selector.size()>=3) {
							delSel(false);
							moves++;
						}
						// A chain of 4–5 leaves its last gem as a bomb bonus, and 6 or more as a
						// lightning bonus. Resetting del after delSel keeps that gem on the field,
						// though it was already scored.
						if (selector.size()>=4) {
							g = selector.get(selector.size()-1);
							g.del = false;
							if (selector.size()>=4 && selector.size()<6)
								g.setName(g.getName()+"_bomb_bonus");
							if (selector.size()>=6)
								g.setName(g.getName()+"_litt_bonus");
						}
					}
					canSelect = false;
					unSel();
				}
			});
		}
		
		@Override
		public Actor hit(float x, float y, boolean touchable) {
			// Hits count only within 40 px (64*0.625) of the centre, so a diagonal drag across a
			// corner does not catch the side neighbours.
			return (Utils.dist(getWidth()/2,getHeight()/2,x,y)>64*0.625)?null:super.hit(x, y, touchable);
		}
		
		/**
		 * An empty chain accepts any resting gem that is not a diamond or stone. Otherwise the gem
		 * must also be outside the list and within 96 px of the last gem, diagonals included, and
		 * either one name contains the other or both are bonus gems.
		 */
		public boolean canUse(ArrayList<Gem> selector) {
			boolean ret = false;
			Gem g = this;
			if (!g.isMoving && !g.getName().equals("diam") && !g.getName().equals("stone") && !selector.contains(g)) {
				if (selector.size()==0) {
					ret = true;
				}
				else {
					Gem last = selector.get(selector.size()-1);
					if (Utils.dist(g.getX(), g.getY(), last.getX(), last.getY())<=64*1.5f && (last.getName().contains(g.getName()) || g.getName().contains(last.getName()) || (last.getName().contains("bonus") && g.getName().contains("bonus")))) {
						ret = true;
					}
				}
			}
			return ret;
		}
		
		/**
		 * Returns the Y to snap to, or -1 to keep falling. limit ends as the Y of the column's
		 * lowest cell, because the loop runs downward and each match overwrites it. A gem also
		 * snaps to its nearest row when its column has no more cells below it than gems.
		 */
		public float canMove(){
			float bb = Math.round((getY()-board.getY())/64)*64+board.getY();
			float limit = 0;
			int gemnum = 0;
			int cellnum = 0;
			int xx = Math.round((getX()-board.getX())/64);
			for (Actor ac: gems.getChildren()) {
				Gem g = (Gem)ac;
				if (g.getX()==getX() && g.getY()<getY())
					gemnum++;
			}
			for (int y=8; y>=0; y--) {
				if ((y>0 && board.cells[xx][y]>0 && board.cells[xx][y-1]==0) || (y==0 && board.cells[xx][y]>0))
					limit = (y*64+board.getY());
				if (board.cells[xx][y]>0 && (y*64+board.getY())<getY())
					cellnum++;
			}
			
			if (getY()<=limit){
				// A diamond reaching the bottom is flagged for removal, scores 100, and launches
				// the diamond effect, which increments diam when it finishes.
				if (getName().equals("diam")){
					del = true;
					effects.addActor(new Effect("text_score","100", getX(), getY(), getWidth(), getHeight()));
					score+=100;
					effects.addActor(new Effect("diamond","", getX(), getY(), getWidth(), getHeight()));
				}
				return limit;
			}
			// Example: with 3 cells and 3 gems below it, the gem is resting on the stack and snaps
			// to its row.
			if (cellnum<=gemnum)
				return bb;
			return -1;
		}
		
		/**
		 * Waits shineDelay seconds (0–20 at first, 10–20 later), then steps the glint at 15 frames
		 * per second until frame 7 passes, about half a second.
		 */
		public void shine(float delta) {
			shineTime += delta;
			if (shineTime>shineDelay){
				shineFrame+=15*delta;
				if (shineFrame>7){
					shineDelay = (float)Math.random()*10+10;
					shineFrame = 0;					
					shineTime = 0;
				}
			}
		}
		
		/**
		 * Cycles a 5×5 frame grid at 15 frames per second; stones and diamonds draw these frames.
		 */
		public void anim(float delta) {
			frameX += 15*delta;
			if (frameX>4) {
				frameX = 0;
				frameY+=1;
				if (frameY>4) {
					frameY = 0;
				}
			}
		}
		
		@Override
		public void act(float delta) {
			// Removal happens here, a frame after delSel, so delSel's loops never see the child
			// list shrink.
			if (del) {
				remove();
				return;
			}
			if (sel) sela += 2*delta;
			else sela -= 2*delta;
			if (sela<=0) sela=0;
			if (sela>=1) sela=1;
			anim(delta);
			shine(delta);
			angle += moveDir*delta*1.25f;
			isMoving = false;
			// Compares against last frame's Y before gravity runs. A resting gem is pushed down
			// and snapped back to the same Y, so only a real change counts. Movement zeroes the
			// idle timer and sets move for pass1a.
			if (oldY!=getY()) {
				isMoving = true;
				checktime = 0;
				move = true;
			}
			oldY = getY();
			// Falls at 500 px/s, then sits on top of any gem it overlaps in the same column, then
			// applies canMove's snap.
			setY(getY()-500*delta);
			for (Actor ac: gems.getChildren()) {
				Gem g = (Gem)ac;
				if (!equals(g) && g.getX()==getX() && getY()>g.getY()-64 && getY()<g.getY()+64) 
				{
					setY(g.getY()+64);
				}
			}
			float cm = canMove();
			if (cm>=0)
				setY(cm);
		}
		
		@Override
		public void draw(Batch batch, float parentAlpha) {
			float scale = Global.scale;
			float fx = (float) (getX()+32+Math.cos(angle)*2);
			float fy = (float) (getY()+32+Math.sin(angle)*2);
			// Selected or hinted gems pulse their scale by ±0.1.
			if (sel || hint) {
				scale = (float) (Global.scale+Math.cos(angle*8)/10);
			}
			if (getName().equals("stone"))
				Assets.draw(batch, getName(), fx+64*1.5f*scale, fy+64*2f*scale, 64, 64, (int)frameX*64, (int)frameY*64, 64, 64, 0, scale, scale, false, false);
			else if (getName().equals("diam"))
				Assets.draw(batch, getName(), fx+64*1.5f*scale, fy+64*2f*scale, 64, 64, (int)frameX*64, (int)frameY*64, 64, 64, 0, scale, scale, false, false);
			else {
				if (getName().contains("bonus")) {
					// For bonus names, part 1 (bomb or litt) is drawn at full size, and part 0,
					// the base kind, at half scale toward the upper left.
					Assets.draw(batch, getName().split("_")[1], fx, fy, 0, scale, scale, false, false);
					Assets.draw(batch, getName().split("_")[0], fx-16*scale, fy+16*scale, 0, scale/2, scale/2, false, false);
				}
				else Assets.draw(batch, getName(), fx, fy, 0, scale, scale, false, false);
				if (shineFrame>0 && !getName().contains("bonus") && !getName().contains("stone")) {
					batch.setColor(1,1,1,0.25f);
					// Shine and ring use additive blending, then blending is restored to normal
					// alpha so later draws are unaffected.
					batch.setBlendFunction(GL20.GL_SRC_ALPHA,GL20.GL_ONE);
					Assets.draw(batch, "s_"+getName(), fx+64*3.5f*scale, fy, 64, 64, Math.round(shineFrame)*64, 0, 64, 64, 0, scale, scale, false, false);
					batch.setBlendFunction(GL20.GL_SRC_ALPHA,GL20.GL_ONE_MINUS_SRC_ALPHA);
					batch.setColor(Color.WHITE);
				}
			}
			if (sela>0) {
				batch.setBlendFunction(GL20.GL_SRC_ALPHA,GL20.GL_ONE);
				batch.setColor(1,1,1,sela);
				Assets.draw(batch, "ring", fx, fy, 0, scale, scale, false, false);
				batch.setColor(Color.WHITE);
				batch.setBlendFunction(GL20.GL_SRC_ALPHA,GL20.GL_ONE_MINUS_SRC_ALPHA);
			}
		}
		
	}
	
	/**
	 * For each consecutive pair in selector, draws an arrow 32 px from the later gem's centre
	 * along Utils.ang's angle, with a ±2 px pulse driven by m.
	 */
	Actor arrows = new Actor(){
		float m;
		@Override
		public void act(float delta) {
			m+=15*delta;
		}
		
		@Override
		public void draw(Batch batch, float parentAlpha) {
			Gem last = null;
			for(Gem g: selector) {
				if (last!=null) {
					float ang = Utils.ang(g.getX(), g.getY(), last.getX(), last.getY());
					
					float t = (float)Math.cos(m)*2;
					
					Assets.draw(batch, "arr", (float) (g.getX()+64/2+Math.cos(ang)*(32+t)), (float) (g.getY()+64/2+Math.sin(ang)*(32+t)), (float)Math.toDegrees(ang), 0.75f, 0.75f, false, false);
				}
				last = g;
			}
		}
	};
	
	/**
	 * Short-lived animated actor. Its name picks the action set up in the constructor and how draw
	 * renders val, and most variants remove themselves when their action ends.
	 */
	public class Effect extends Actor{
		
		GlyphLayout glayout = new GlyphLayout();
		boolean flipX = false;
		boolean flipY = false;
		/**
		 * Random debris frame from 0 to 19 in a 4-column sheet; frame 13, for example, is column
		 * 1, row 3.
		 */
		int startFrame = Utils.random.nextInt(20);
		float s;
		String val;
		
		public Effect(final String name, String val, float x, float y, float w, float h) {
			setTouchable(Touchable.disabled);
			setBounds(x, y, w, h);
			setScaleX(1);
			
			setName(name);
			this.val = val;
			
			if (getName().equals("plit")) {
				setScale(Global.scale);
				// A chipped plate layer spins and drifts down to Y -field.getY()-100, which undoes
				// the field's offset, then removes itself.
				addAction(Actions.sequence(Actions.parallel((Actions.rotateBy((float) (Utils.rndsign()*(25+Math.random()*50)), 1.5F)),Actions.moveTo(getX()+(float)(Math.random()*100-50), -field.getY()-100, 1.5F, new Interpolation.Swing(1))), Actions.removeActor()));
			}
			
			if (getName().equals("gem")) {
				setScale(Global.scale);
				// A cleared gem drops toward the field's bottom, then after 0.75 s sweeps right to
				// twice the stage width, shedding a flash every 0.5 s. The flash action ends once
				// X reaches the stage width, and the parallel ends when all its actions have.
				addAction(Actions.sequence((Actions.parallel(new Action(){
					float t = 0;
					@Override
					public boolean act(float delta) {
						t+=delta;
						if (t>0.5){
							t=0;
							effects.addActor(new Effect("effect_flash","flash", getX(), getY(), 16, 16));
						}
						return getX()>=Global.stage.getWidth();
					}
				},Actions.rotateBy((float) (Utils.rndsign()*(25+Math.random()*50)), 1f),Actions.moveTo(getX()+(float)(Math.random()*50-25), -field.getY()+32, 1F, new Interpolation.Swing(0.5f)),Actions.sequence(Actions.delay(0.75F),Actions.moveTo(Global.stage.getWidth()*2-field.getX(), -field.getY()+32, 1f, Interpolation.circle)))), Actions.removeActor()));
			}
			
			if (getName().equals("effect_ringmol")) {
				setColor(Color.NAVY);
				setScale(0.5f);
				addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(4, 4, 0.5F),Actions.sequence(Actions.alpha(1, 0.25F), Actions.delay(0.5F), Actions.alpha(0, 0.25F))), Actions.removeActor()));
			}
			
			if (getName().equals("effect_ring")) {
				setColor(Color.YELLOW);
				setScale(0.5f);
				addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(1, 1, 0.5F),Actions.sequence(Actions.alpha(1, 0.25F), Actions.alpha(0, 0.25F))), Actions.removeActor()));
			}
			
			// Lightning beams: effect_mol1..4 fly 1000 px right, up, left and down over 2 s,
			// re-flipping at random every 0.025 s. The vertical ones are rotated 90 degrees.
			if (getName().contains("effect_mol")) {
				int dir = 0;
				if (getName().equals("effect_mol1")) dir = 0;
				if (getName().equals("effect_mol2")) dir = 1;
				if (getName().equals("effect_mol3")) dir = 2;
				if (getName().equals("effect_mol4")) dir = 3;
				
				if (dir==1 || dir==3)
					setRotation(90);
				
				float xx = (float) Math.cos(Math.toRadians(dir*90))*1000;
				float yy = (float) Math.sin(Math.toRadians(dir*90))*1000;
				final Random r = new Random();
				addAction(Actions.sequence(Actions.parallel(new Action(){
					float t = 0, t2 = 0;
					@Override
					public boolean act(float delta) {
						t+=delta;
						t2+=delta;
						boolean ret = false;
						if (t2>2)
							ret = true;
						else {
							if (t>0.025) {
								t=0;
								int i = r.nextInt(4);
								if (i==0) {flipX=true; flipY=false;}
								if (i==1) {flipX=false; flipY=true;}
								if (i==2) {flipX=false; flipY=false;}
								if (i==3) {flipX=true; flipY=true;}
							}
						}
						return ret;
					}
				},Actions.moveTo(getX()+xx, getY()+yy, 2f)),Actions.removeActor()));
			}
			
			if (getName().equals("effect_bomb")) {
				setColor(Color.RED);
				setScale(0.5f);
				addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(2, 2, 0.5F),Actions.sequence(Actions.alpha(1, 0.25F), Actions.delay(0.5F), Actions.alpha(0, 0.25F))), Actions.removeActor()));
			}
			
			if (getName().equals("effect_flash")) {
				setRotation((float)(Math.random()*360));
				setColor(new Color((float)Math.random(),(float)Math.random(),(float)Math.random(),1));
				addAction(Actions.sequence(Actions.parallel(Actions.rotateBy(Utils.rndsign()*10, 0.5f), Actions.moveBy(Utils.rndsign()*(float)(1+Math.random()*10),Utils.rndsign()*(float)(1+Math.random()*10), 0.5f, Interpolation.circleOut), Actions.sequence(Actions.alpha(0, 0.5f))), Actions.removeActor()));
			}
			
			if (getName().equals("text_score_plit")) {
				setColor(Color.MAGENTA);
				setScale(0.6f);
				addAction(Actions.sequence(Actions.moveBy(0, 40, 1), Actions.alpha(0, 0.5F), Actions.removeActor()));
			}
			
			if (getName().equals("text_score")) {
				setColor(Color.GOLD);
				setScale(0.7f);
				addAction(Actions.sequence(Actions.moveBy(0, 20, 1), Actions.alpha(0, 0.5F), Actions.removeActor()));
			}
			
			if (getName().equals("bonus2")) {
				// The hand rises 600 px and waits, then rerolls every plain gem's kind from
				// ldata.unames, leaving diamonds, stones and bonus gems alone, and exits. runBonus
				// waits for its removal.
				addAction(Actions.sequence(Actions.moveBy(-256, 600, 1), Actions.delay(0.5F), new Action(){
					@Override
					public boolean act(float delta) {
						for (Actor ac: gems.getChildren()){
							Gem g = (Gem)ac;
							if (!g.getName().equals("diam") && !g.getName().equals("stone") && !g.getName().contains("bonus")) {
								g.setName(ldata.unames.get(Utils.random.nextInt(ldata.unames.size())).name);
								effects.addActor(new Effect("effect_ring","ring", g.getX()+g.getWidth()/2, g.getY()+g.getHeight()/2, g.getWidth(), g.getHeight()));
							}
						}
						return true;
					}
				},Actions.moveBy(-128, -600, 0.5F),Actions.removeActor()));
			}
			
			// Fish fade in, swim across over 2 s and select every gem that is not a stone or
			// diamond whose centre is within 32 px of the fish; the action ends once the fish
			// passes its target.
			if (getName().equals("bonus4")) {
				setColor(1,1,1,0);
				s = 0;
				float g = 0;
				// From the left the target is |x|+576; from the right it is 576-x, so x 650 gives
				// -74. flipX faces the sprite left.
				if (getX()<0) {
					g = Math.abs(getX())+576;
					flipX = false;
				}
				if (getX()>0) {
					g = 576-getX();
					flipX = true;
				}
				final float gg = g;
				addAction(	
						Actions.sequence(
								Actions.parallel(
										Actions.sequence(
												Actions.alpha(1, 0.25F), 
												Actions.delay(1.5F), 
												Actions.alpha(0, 0.25F)
										), 
										Actions.moveTo(
												g, 
												getY(), 
												2
										),
										new Action(){
											@Override
											public boolean act(float delta) {
												boolean ret = false;
												for (Actor ac: gems.getChildren()) {
													Gem g = (Gem)ac;
													if (!g.getName().equals("stone") && !g.getName().equals("diam") && (Utils.dist(getX(), getY(), g.getX()+64/2, g.getY()+64/2)<64/2))
														g.sel = true;
												}
												if (!flipX && getX()>=gg) {
													ret = true;
												}
												if (flipX && getX()<=gg) {
													ret = true;
												}
												return ret;
											}
										}
								),
								Actions.removeActor()
						)
				);
			}
			
			if (getName().equals("diamond")) {
				setScale(Global.scale);
				// The diamond flies up past the stage top and only then counts toward diam, so
				// checkWin sees the delivery about a second after it reached the bottom.
				addAction(Actions.sequence(Actions.moveTo(getX(), -field.getY()+Global.stage.getHeight()+64, 1), new Action(){
					@Override
					public boolean act(float delta) {
						diam++;
						return true;
					}
				}, Actions.removeActor()));
			}
			
			// The finger cycles over the first, second and last hinted gems in child order, so it
			// needs at least two. Any touch clears all hints and removes it; its own actions never
			// finish.
			if (getName().equals("hint")) {
				final ArrayList<Gem> al = new ArrayList<Gem>();
				for (Actor ac: gems.getChildren()){
					Gem g = (Gem)ac;
					if (g.hint)
						al.add(g);
				}
				setPosition(al.get(0).getX(), al.get(0).getY());
				addAction(Actions.parallel(new Action(){
					@Override
					public boolean act(float delta) {
						if (Gdx.input.isTouched()) {
							for (Gem g: al)
								g.hint = false;
							remove();
						}
						return false;
					}
				}, Actions.forever(Actions.sequence(Actions.moveTo(al.get(0).getX(), al.get(0).getY(), 0.5f, Interpolation.circle),Actions.moveTo(al.get(1).getX(), al.get(1).getY(), 0.5f, Interpolation.circle),Actions.moveTo(al.get(al.size()-1).getX(), al.get(al.size()-1).getY(), 0.5f, Interpolation.circle)))));
			}
		}
		
		@Override
		public void draw(Batch batch, float parentAlpha) {
			batch.setColor(getColor());
			// Any name containing "text" draws val as wrapped, centred text, scaled by scaleX.
			if (getName().contains("text")) {
				Global.font.setColor(getColor());
				Global.font.getData().setScale(getScaleX());
				glayout.setText(Global.font, val, Global.font.getColor(), getWidth(), 1, true);
				Global.font.draw(batch, glayout, getX(), getY()+getHeight()/2+glayout.height/2);
				Global.font.setColor(Color.WHITE);
			}
			else if (getName().equals("diamond")) 
				Assets.draw(batch, "diam", 32+getX()+64*1.5f*getScaleX(), getY()+64*2f*getScaleY(), 64,64,0,0,64,64, 0, getScaleX(), getScaleY(), false, false);
			else if (getName().equals("hint"))
				Assets.draw(batch, val, 32+getX(), getY()-100, 64*2,64*2);
			else {
				// Names containing "effect" draw val additively with rotation and flips.
				if (getName().contains("effect")) {
					batch.setBlendFunction(GL20.GL_SRC_ALPHA,GL20.GL_ONE);
					Assets.draw(batch, val, getX(), getY(), getRotation(), getScaleX(), getScaleY(), flipX, flipY);
					batch.setBlendFunction(GL20.GL_SRC_ALPHA,GL20.GL_ONE_MINUS_SRC_ALPHA);
				}
				else {
					// Stone debris draws the sheet region chosen by startFrame.
					if (val.contains("stone")) {
						int dx = startFrame%4;
						int dy = startFrame/4;
						Assets.draw(batch, "stone", getX()+64*1.5f*getScaleX(), getY()+64*2f*getScaleY(), 64,64,dx*64, dy*64, 64, 64, 0, getScaleX(), getScaleY(), false, false);
					}
					else
						Assets.draw(batch, val, getX(), getY(), getRotation(), getScaleX(), getScaleY(), flipX, flipY);
				}
			}
		}
	}

	/**
	 * In landscape the field is centred along the width after a 214 px offset; in portrait it is
	 * centred along the height after the same offset. Both layouts add half-cell spanX/spanY
	 * shifts, and the field is lowered by shiftY during the slide-in.
	 */
	public void reCalc(){
		if (Global.stage.getWidth()>Global.stage.getHeight()){
			field.setPosition((Global.stage.getWidth()-214)/2 +214-64*SIZE/2+ board.spanX*32, board.spanY*32+32-shiftY);
		}
		else {
			field.setPosition(board.spanX*32+32, (Global.stage.getHeight()-214)/2 -64*SIZE/2+ board.spanY*32-shiftY);
		}
	}
	

}
