/*
 * Tests the Application and Params caches and the remote message service against the server from
 * TestPlatform.start. Asserted values, such as DEMO with guId 1 and JCZL with guId 2, come from
 * that server's data. Each remove() clears a cache so that the next read fetches again. The writes
 * here, parameter values and a read mark, change shared server state for later tests in the same
 * JVM.
 */
package com.prirovik.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.prirovik.common.dto.ApplicationDTO;
import com.prirovik.common.exception.BusinessException;
import com.prirovik.common.remote.Remote;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlatformCachesTest {

	@BeforeClass
	public static void startPlatform() throws Exception {
		TestPlatform.start();
	}

	@Test
	public void applicationIsLookedUpByCodeAndCachedUntilRemove() {
		ApplicationDTO app = Application.getApplicationByCode("DEMO");
		assertEquals("演示应用", app.getName());
		assertEquals(Long.valueOf(1), Application.getGuId());
		assertEquals(Long.valueOf(2), Application.getAppGuIdByCode("JCZL"));
		assertTrue(Application.isSetAuth());
		assertEquals("1", Application.getFunctionLog());
		// A repeated lookup returns the same instance until remove() is called.
		assertSame(app, Application.getApplicationByCode("DEMO"));
		Application.remove();
		ApplicationDTO fresh = Application.getApplicationByCode("DEMO");
		// After remove() a new instance is built, with the same code.
		assertNotSame(app, fresh);
		assertEquals("DEMO", fresh.getCode());
	}

	@Test
	public void unknownApplicationCodeIsAnError() {
		try {
			Application.getApplicationByCode("NONE");
			fail();
		} catch (BusinessException expected) {
			// The error message names the unknown code.
			assertTrue(expected.getMessage().contains("NONE"));
		}
	}

	@Test
	public void authTypeReadsOperAndEnterFlags() {
		Integer year = Integer.valueOf(2026), set = Integer.valueOf(1);
		// Flags expected for year 2026 and set 1 per auth type name. An unknown name gives null.
		assertEquals("1", Application.getAuthType("OperEnterprise", year, set));
		assertEquals("0", Application.getAuthType("OperAccountSection", year, set));
		assertEquals("0", Application.getAuthType("EnterAccountSection", year, set));
		assertEquals("1", Application.getAuthType("EnterFunctionSection", year, set));
		assertNull(Application.getAuthType("Unknown", year, set));
	}

	@Test
	public void paramsAreReadAndWrittenThroughThePlatform() {
		assertEquals("127.0.0.1", Params.getValue("server.ip"));
		Integer year = Integer.valueOf(2026), set = Integer.valueOf(1);
		// Multi-valued parameters come back as a set, so order does not matter.
		assertEquals(new HashSet(Arrays.asList("元", "万元")), Params.getValues("report.units", year, set));
		Params.setValue("report.title", "季报", year, set);
		Params.setValues("report.owners", new HashSet(Arrays.asList("a", "b")), year, set);
		// Clears the cache after the writes so the reads below fetch again instead of returning
		// locally held values.
		Params.remove();
		assertEquals("季报", Params.getValue("report.title", year, set));
		assertEquals(new HashSet(Arrays.asList("a", "b")), Params.getValues("report.owners", year, set));
	}

	@Test
	public void messagesComeFromThePlatform() {
		Long app = Long.valueOf(1), operator = Long.valueOf(101);
		Integer set = Integer.valueOf(1), year = Integer.valueOf(2026);
		String news = Remote.getRemoteMessageService().checkNewestMessage(app, year, set, operator,
				"2026-12-05 00:00:00", "2026-12-17 00:00:00");
		// Only messages dated between the two bounds are returned: message 2 is, message 1 is not.
		assertTrue(news, news.contains("guId=\"2\"") && !news.contains("guId=\"1\""));
		// Marks message 1 as read for this operator, and the full list then shows readed="1" for
		// it.
		Remote.getRemoteMessageService().saveMessageReaded(app, year, set, operator, Long.valueOf(1));
		String all = Remote.getRemoteMessageService().getMessages(app, year, set, operator);
		assertTrue(all, all.contains("guId=\"1\" date=\"2026-12-01 09:00:00\" title=\"系统升级通知\" readed=\"1\"")
				&& all.contains("guId=\"2\""));
	}
}
