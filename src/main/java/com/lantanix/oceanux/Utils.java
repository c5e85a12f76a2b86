package com.lantanix.oceanux;

import java.util.Random;

public class Utils {
    public static Random random = new Random();

    /**
     * -1 or +1 at random.
     */
    public static float rndsign() {
        return random.nextBoolean() ? 1f : -1f;
    }

    public static float dist(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * The direction from the first point to the second, in radians.
     */
    public static float ang(float x1, float y1, float x2, float y2) {
        return (float) Math.atan2(y2 - y1, x2 - x1);
    }

    /**
     * Moves value toward target by the fraction k of what is left; k of 1 or more arrives.
     */
    public static float upto(float value, float target, float k) {
        if (k >= 1) return target;
        return value + (target - value) * k;
    }

    /**
     * Stars earned, from 0 to 3: reaching max is one star.
     */
    public static float calcStar(float score, float max) {
        return Math.min(score / max, 3f);
    }

    /**
     * A countdown in milliseconds as h:mm:ss, or m:ss below an hour.
     */
    public static String msToStr(float ms) {
        int s = (int) (ms / 1000);
        if (s >= 3600) return String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        return String.format("%d:%02d", s / 60, s % 60);
    }

    /**
     * Seconds as m:ss; below 0 shows 0:00.
     */
    public static String floatTime(float seconds) {
        return msToStr(Math.max(seconds, 0) * 1000);
    }

    public static class int2 {
        int x, y;

        public int2(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }
}
