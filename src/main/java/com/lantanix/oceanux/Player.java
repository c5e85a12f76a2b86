package com.lantanix.oceanux;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.HashMap;

public class Player {
    int level, lifes, coins;
    float lifeTime, bossTime;
    /**
     * Best score by level number, with an entry for every level up to level.
     */
    HashMap<Integer, Integer> score = new HashMap<>();

    /**
     * A player with nothing saved starts at level 1 with full lives and no coins.
     */
    public void Load() {
        Preferences prefs = Gdx.app.getPreferences("oceanux-player");
        level = prefs.getInteger("level", 1);
        lifes = prefs.getInteger("lifes", Global.max_lifes);
        coins = prefs.getInteger("coins", 0);
        lifeTime = prefs.getFloat("lifeTime", 0);
        bossTime = prefs.getFloat("bossTime", 0);
        score.clear();
        for (int n = 1; n <= level; n++)
            score.put(n, prefs.getInteger("score" + n, 0));
    }

    public void Save() {
        Preferences prefs = Gdx.app.getPreferences("oceanux-player");
        prefs.putInteger("level", level);
        prefs.putInteger("lifes", lifes);
        prefs.putInteger("coins", coins);
        prefs.putFloat("lifeTime", lifeTime);
        prefs.putFloat("bossTime", bossTime);
        for (java.util.Map.Entry<Integer, Integer> e : score.entrySet())
            prefs.putInteger("score" + e.getKey(), e.getValue());
        prefs.flush();
    }

    /**
     * Takes the price when the coins suffice; otherwise nothing changes.
     */
    public boolean buy(int price) {
        if (coins < price) return false;
        coins -= price;
        Save();
        return true;
    }

    /**
     * Applies ms that passed while the game was away: a life for each whole r_interval below
     * max_lifes, and the boss wait up to b_interval.
     */
    public void reTime(long ms) {
        if (lifes < Global.max_lifes) {
            lifeTime += ms;
            int n = (int) (lifeTime / Global.r_interval);
            lifes = Math.min(lifes + n, Global.max_lifes);
            lifeTime -= n * (float) Global.r_interval;
        }
        if (lifes >= Global.max_lifes) lifeTime = 0;
        if (bossTime > 0) bossTime = Math.min(bossTime + ms, Global.b_interval);
        Save();
    }
}
