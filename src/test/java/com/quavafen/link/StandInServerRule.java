package com.quavafen.link;

import com.obraren.sceneadsdk.base.net.NetSeverUtils;
import com.quavafen.base.net.NetDataUtil;

import org.junit.rules.ExternalResource;

import standin.StandInServer;

/**
 * Starts the stand-in server for a test and points the app's and the SDK's server settings at it.
 */
public class StandInServerRule extends ExternalResource {

    private StandInServer server;

    @Override
    protected void before() throws Throwable {
        server = StandInServer.start();
        // Both keys are set, so the app's and the SDK's server settings name this one server.
        System.setProperty(NetDataUtil.KEY_SERVER_ADDRESS, server.address());
        System.setProperty(NetSeverUtils.KEY_SERVER_ADDRESS, server.address());
    }

    @Override
    protected void after() {
        server.stop();
        // The properties are cleared so that a later test cannot be pointed at a server that is no
        // longer running.
        System.clearProperty(NetDataUtil.KEY_SERVER_ADDRESS);
        System.clearProperty(NetSeverUtils.KEY_SERVER_ADDRESS);
    }

    public StandInServer server() {
        return server;
    }
}
