package com.bravatro.assemble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.model.RuntimeData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.api.ApiLocator;
import params.Params;
import server.BackendServer;
import testsupport.AppFixture;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppFixture.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void appStartsWithTheRouterAndLogsIn() {
        assertTrue(AppFixture.router() instanceof app.navigation.AppNavigator);
        Params login = AppFixture.login("alice");
        assertEquals(login.getString("sid"), RuntimeData.getInstance().getSid());
        assertTrue(ApiLocator.user().isLoggedIn());
    }
}
