package com.vellanix.controller;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1: the host starts the application that the manifest names. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void hostStartsTheManifestApplication() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof IPPBApplication);
    }
}
