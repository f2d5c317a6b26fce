/*
 * Checks where the app starts. A fresh install shows the three-page intro on FirstEnterAppActivity
 * and ends at LoginActivity. A later launch skips the intro: it goes to login when nobody is
 * signed in and to MainActivity after a sign-in. The second Device in each test must see what the
 * first one left behind.
 */
package com.lanvozo.qbb.ui.activity;

import android.support.v4.view.ViewPager;

import com.lanvozo.qbb.Device;
import com.lanvozo.qbb.ui.activity.register_login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import server.StandInRunner;

import static org.junit.Assert.assertEquals;

/** The first-launch intro, and the start routing to login or home. */
@RunWith(StandInRunner.class)
public class StartTest {

    @Test
    public void freshInstallWalksTheIntroToLoginAndLaterStartsSkipIt() {
        Device d = new Device().launch();
        ViewPager pager = (ViewPager) d.top(FirstEnterAppActivity.class).findViewById(com.lanvozo.qbb.R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Page 2 is the last of the three, where enter_app is clicked.
        pager.setCurrentItem(2);
        d.settle().click("enter_app").waitFor(LoginActivity.class);

        new Device().launch().waitFor(LoginActivity.class);
    }

    @Test
    public void aLoggedInUserStartsOnTheHomeScreen() {
        new Device().signIn("13900000101", "abc123");

        new Device().launch().waitFor(MainActivity.class);
    }
}
