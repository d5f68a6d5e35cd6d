package com.prirovik.common;

import com.prirovik.stubs.platform.PlatformServer;

/** The platform stand-in, started once for all the tests of this JVM on the port the settings name. */
public class TestPlatform {
	private static PlatformServer server;

	public static synchronized PlatformServer start() throws Exception {
		if (server == null) {
			server = new PlatformServer(PlatformServer.DEFAULT_PORT);
		}
		return server;
	}
}
