/*
 * Timer task that restarts MainActivity with BundleUtils.drawerArgs(9), scheduled by
 * onLoginSuccess 700 ms after a login.
 */
package com.lorretro.flachwitze.ui;

import app.core.common.util.BundleUtils;

import java.util.TimerTask;

class RestartTimerTask extends TimerTask
{
    final MainActivity activity;

    RestartTimerTask(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.restartWith(BundleUtils.drawerArgs(9));
    }
}
