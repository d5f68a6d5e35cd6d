/*
 * Tests RightChecker.isPass with sets of right names and paths, the prefix lookup of
 * Config.getAttributesMap, and MD5Password. The expected results depend on the rights and
 * application.servers entries in this module's test configuration.
 */
package com.prirovik.common.right;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prirovik.common.Config;
import com.prirovik.security.MD5Password;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class RightCheckerTest {

	/**
	 * Builds the unordered set of right names that isPass receives.
	 */
	private Set rights(String... names) {
		return new HashSet(Arrays.asList(names));
	}

	@Test
	public void includedRightsNeedAllListed() {
		// /changeYear needs both YEAR and SET. Either one alone is refused.
		assertTrue(RightChecker.isPass(rights("YEAR", "SET"), "/changeYear"));
		assertFalse(RightChecker.isPass(rights("YEAR"), "/changeYear"));
	}

	@Test
	public void ownEntryReplacesIncludedOne() {
		// /framework passes with FRAME but not with INCLUDED alone.
		assertTrue(RightChecker.isPass(rights("FRAME"), "/framework"));
		assertFalse(RightChecker.isPass(rights("INCLUDED"), "/framework"));
	}

	@Test
	public void pathWithoutRightsPasses() {
		// A path with no rules passes even with an empty set of rights.
		assertTrue(RightChecker.isPass(rights(), "/open"));
		assertTrue(RightChecker.isPass(rights(), "/login"));
	}

	@Test
	public void serversMapIsKeyedByAppCode() {
		assertEquals("/test", Config.getAttributesMap("application.servers").get("TEST"));
		// The count depends on exactly two application.servers entries in the test configuration,
		// so adding one breaks this test.
		assertEquals(2, Config.getAttributesMap("application.servers").size());
	}

	@Test
	public void passwordIsCheckedAgainstItsMd5() {
		// An upper-case stored digest still matches, which shows that the comparison ignores case.
		assertTrue(MD5Password.checkPassword("E1DB6F0379E148A24BE84916D1457BD0", "123456"));
		assertFalse(MD5Password.checkPassword("e14fcd72fc01736928c70c08a0328de5", "654321"));
	}
}
