package com.vellanix.controller;

import static org.junit.Assert.assertTrue;

import com.vellanix.ippbpsp.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J7, J9: log in with the login PIN, confirm the login OTP, reach HomePage. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final AppHost host = new AppHost();

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void newUserSignsInToHome() throws Exception {
        host.signIn();
        System.out.println(host.screen());
        assertTrue(host.screen(), host.current instanceof HomePage);
    }
}
