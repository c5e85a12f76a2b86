package com.lantanix.oceanux.desktop;

import com.badlogic.gdx.Gdx;
import com.lantanix.oceanux.ActionResolver;

/**
 * Stand-in for the platform's ad network and app-store rating page, which the desktop does not
 * have: each request is logged and nothing else happens.
 */
public class DesktopActionResolver implements ActionResolver {
    @Override
    public void AR_Rate() {
        Gdx.app.log("ActionResolver", "rate requested");
    }

    @Override
    public void AR_AD() {
        Gdx.app.log("ActionResolver", "ad requested");
    }
}
