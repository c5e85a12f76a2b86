/*
 * Builds the table of level data once at construction by reading two text files joined together.
 * For each number it finds the "level-<n>" header and reads the next twelve lines: nine rows of
 * nine grid characters, a move count, a score and a line of goals. The rows fill cell and stone
 * arrays and running counts, and the row contents and goal line decide a level type. The list ends
 * with an extra entry of type 100.
 */
package com.lantanix.oceanux;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;

public class LevelParser {
    final int SIZE = 9;

    ArrayList<LevelData> data;

    private String lfile;

    public LevelParser() {
        data = new ArrayList<>();
        lfile = Gdx.files.internal("levels/map.txt").readString();
        lfile = lfile.concat(Gdx.files.internal("levels/deep.txt").readString());

        // Entry n-1 of data holds level n.
        for (int n=1; n<Global.LMAX; n++) {
            LevelData ldata = new LevelData();
            ldata.number = n; if (n % 10 == 0) { ldata.timed = true; }
            String ln = "level-"+n;
            // l1 starts just past the header text; each pass then moves it to the next newline and
            // reads the text between two newlines.
            int l0, l1 = lfile.indexOf(ln)+ln.length();
            ldata.maxnum = 0;

            for (int i=0; i<12; i++) {
                l0 = l1; l1 = lfile.indexOf("\n",l1+1);
                String lline = lfile.substring(l0+1, l1);
                // Only the first nine of the twelve lines are grid rows.
                if (i >= 0 && i < SIZE) {
                    for (int x = 0; x < SIZE; x++) {
                        char s = lline.charAt(x);

                        int c = 0, d = 0;
                        // 'o' and 's' both give 1, 'x' 2 and 'y' 3; any other character leaves an
                        // empty cell of 0.
                        if (s == 'o') { c=1; }
                        if (s == 's') { c=1; }
                        if (s == 'x') { c=2; }
                        if (s == 'y') { c=3; }
                        if (c>1) ldata.maxplit ++;
                        if (c>0) ldata.maxnum ++;
                        ldata.cells[x][i] = c;
                        if (s == 's') { d=1; ldata.maxstone ++; }
                        // Stones are stored flipped vertically, so the top text row goes to index
                        // 8, while cells keep text order.
                        ldata.stones[x][8 - i] = d;

                    }
                }
                // Checked row by row, so the last grid row holding an x, y or s sets the type,
                // with s winning within a row; the goal line can override it.
                if (i < SIZE && (lline.contains("x") || lline.contains("y"))) { ldata.type = 1; }
                if (i < SIZE && lline.contains("s")) { ldata.type = 3; }
                if (i == 9) ldata.maxmoves = Integer.parseInt(lline);
                if (i == 10) ldata.maxscore = Integer.parseInt(lline);
                if (i == 11) {
                    if (lline.contains(":")) {
                        ldata.type = 4;
                        // In the coloned form each letter is followed by its count up to the next
                        // colon; for example "a12:c5:" adds gem 12 and grb 5.
                        int l = lline.indexOf("a"); if (l>=0) { ldata.unames.add(new UName(Global.names[0], Integer.parseInt(lline.substring(l+1, lline.indexOf(":", l))))); }
                        l = lline.indexOf("b"); if (l>=0) { ldata.unames.add(new UName(Global.names[1], Integer.parseInt(lline.substring(l+1, lline.indexOf(":", l))))); }
                        l = lline.indexOf("c"); if (l>=0) { ldata.unames.add(new UName(Global.names[2], Integer.parseInt(lline.substring(l+1, lline.indexOf(":", l))))); }
                        l = lline.indexOf("d"); if (l>=0) { ldata.unames.add(new UName(Global.names[3], Integer.parseInt(lline.substring(l+1, lline.indexOf(":", l))))); }
                        l = lline.indexOf("e"); if (l>=0) { ldata.unames.add(new UName(Global.names[4], Integer.parseInt(lline.substring(l+1, lline.indexOf(":", l))))); }
                        l = lline.indexOf("f"); if (l>=0) { ldata.unames.add(new UName(Global.names[5], Integer.parseInt(lline.substring(l+1, lline.indexOf(":", l))))); }
                    } else {
                        if (lline.contains("a")) { ldata.unames.add(new UName(Global.names[0], 0)); }
                        if (lline.contains("b")) { ldata.unames.add(new UName(Global.names[1], 0)); }
                        if (lline.contains("c")) { ldata.unames.add(new UName(Global.names[2], 0)); }
                        if (lline.contains("d")) { ldata.unames.add(new UName(Global.names[3], 0)); }
                        if (lline.contains("e")) { ldata.unames.add(new UName(Global.names[4], 0)); }
                        if (lline.contains("f")) { ldata.unames.add(new UName(Global.names[5], 0)); }
                        // Without colons each letter adds a name with count 0, and any digits,
                        // taken together, give maxdiam; "ab30" gives gem, str and maxdiam 30.
                        if (lline.matches(".*\\d+.*") && !lline.contains("x")) {
                            ldata.type = 2;
                            ldata.maxdiam = Integer.parseInt(lline.replaceAll("[\\D]", ""));
                        }
                    }
                }

            }

            data.add(ldata);
        }
        LevelData ld = new LevelData(); ld.number = Global.LMAX; ld.type = 100; data.add(ld);
    }

    /**
     * Pairs one entry of Global.names with a count read from a level's goal line.
     */
    static class UName {
        String name; int number;

        public UName(String name, int number) {
            this.name = name;
            this.number = number;
        }
    }

    /**
     * Declared as an inner class so its arrays can be sized from the parser's SIZE.
     */
    class LevelData {
        int number; boolean timed;
        int maxnum = 0, maxdiam = 0, maxplit = 0, maxmoves = 0, maxscore = 0; int maxstone = 0;
        int[][] cells = new int[SIZE][SIZE];
        int[][] stones = new int[SIZE][SIZE];
        ArrayList<UName> unames; int type;

        LevelData() {
            unames = new ArrayList<>();
            type = 0;
        }
    }
}
