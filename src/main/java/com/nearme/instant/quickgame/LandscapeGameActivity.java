/*
 * Declares landscape subclasses of GameActivity with no added behavior. Each nested class inherits
 * everything unchanged, giving eight distinct activity classes in two groups of four.
 */
package com.nearme.instant.quickgame;

public class LandscapeGameActivity extends GameActivity {

    public static class LandscapeGameLauncher0 extends LandscapeGameActivity {}
    public static class LandscapeGameLauncher1 extends LandscapeGameActivity {}
    public static class LandscapeGameLauncher2 extends LandscapeGameActivity {}
    public static class LandscapeGameLauncher3 extends LandscapeGameActivity {}

    public static class LandscapeGameOneLauncher0 extends LandscapeGameActivity {}
    public static class LandscapeGameOneLauncher1 extends LandscapeGameActivity {}
    public static class LandscapeGameOneLauncher2 extends LandscapeGameActivity {}
    public static class LandscapeGameOneLauncher3 extends LandscapeGameActivity {}

}
