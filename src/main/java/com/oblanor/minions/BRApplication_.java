/*
 * Records itself in a private static field, runs an empty push hook, then runs the parent startup.
 */
package com.oblanor.minions;

public final class BRApplication_ extends MinionsApplication {
    //单例模式声明
    private static MinionsApplication instance;

    @Override
    public void onCreate() {
        instance = this;
        initPush();
        super.onCreate();
    }

    private void initPush() {

    }

}
