package com.vellanix.controller;

import static org.junit.Assert.assertTrue;

import com.vellanix.ippbpsp.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** J1: the launcher starts through its safety gate and, with no mobile number stored, routes to the tour. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final AppHost host = new AppHost();

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void launcherRoutesANewUserToTheTour() throws Exception {
        assertTrue(host.app instanceof IPPBApplication);
        host.serve().grant().launch();
        host.settle(Duration.ofSeconds(5));
        System.out.println(host.screen());
        assertTrue(host.screen(), host.current instanceof TourPage);
    }
}
