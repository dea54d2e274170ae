package com.sellara.iatia;

import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Initialises the Facebook SDK as Android does at start-up through the manifest's
 * FacebookInitProvider, which Robolectric does not create. Facebook can't be reached here: the
 * SDK's background work (Graph requests included) is held in {@link #HELD} and never sent. Call
 * {@link #start()} before opening a screen that uses the SDK (LoginButton, LoginManager).
 */
public final class TestFacebook {

    public static final List<Runnable> HELD = new ArrayList<>();

    public static void start() {
        FacebookSdk.setExecutor(HELD::add);
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.aml.veronica.activity.FacebookInitProvider");
    }
}
