package com.vellanix.controller;

import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1: the host starts the application that the manifest names. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void hostStartsTheManifestApplication() {
        assertTrue(ApplicationProvider.getApplicationContext() instanceof IPPBApplication);
    }
}
