package com.lantanix.oceanux;

/**
 * The sign-in service of the platform. There is none here: nobody is logged in, and a platform
 * that has one would subclass this.
 */
public class Social {
    public boolean isLogged() {
        return false;
    }

    public static class FBFriend {
        public String name, id;
        public int score;

        public FBFriend(String name, String id) {
            this.name = name;
            this.id = id;
        }
    }
}
