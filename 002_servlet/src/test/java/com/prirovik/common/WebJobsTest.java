/*
 * Tests the web application's HTTP jobs end to end: password and certificate login, the /framework
 * answer, changing year and set, login by key, refusal by rights, routing to other servers, and
 * the end of a session. Each test uses fresh Browser instances against the server from
 * TestWeb.start. Helpers here build form bodies, extract tag content and recognise error answers,
 * and AttachmentAndAuditTest uses login and assertError too.
 */
package com.prirovik.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.prirovik.common.TestWeb.Browser;
import com.prirovik.common.TestWeb.RecordingSessionOperator;
import com.prirovik.common.util.TestCertificates;

import java.io.File;
import java.net.URLEncoder;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

public class WebJobsTest {

	@BeforeClass
	public static void start() throws Exception {
		TestWeb.start();
	}

	/**
	 * Takes name, value pairs. Only the values are URL-encoded, so names must already be safe in a
	 * URL.
	 */
	static String form(String... pairs) throws Exception {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < pairs.length; i += 2) {
			sb.append(i > 0 ? "&" : "").append(pairs[i]).append("=").append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
		}
		return sb.toString();
	}

	static String tag(String xml, String name) {
		// Non-greedy and DOTALL, so it returns the first element's inner text even across lines,
		// including nested markup as raw text, or null if the tag is absent.
		Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	static String login(Browser browser, String code) throws Exception {
		// Every test user is assumed to share the password 123456. A login counts as successful
		// when the answer contains a key.
		String result = browser.post("/login", form("operatorCode", code, "password", "123456"));
		assertNotNull(result, tag(result, "key"));
		return result;
	}

	/**
	 * An error answer is XML with an exception element that contains the given text.
	 */
	static void assertError(String xml, String message) {
		assertTrue(xml, xml.startsWith("<?xml") && xml.contains("<exception>") && xml.contains(message));
	}

	@Test
	public void passwordLogin() throws Exception {
		Browser browser = new Browser();
		String result = login(browser, "admin");
		// The login key is expected to be 32 characters long.
		assertEquals(32, tag(result, "key").length());
		assertEquals("admin", RecordingSessionOperator.lastLogin);
		// The server lists each online session as sessionId@DEMO.
		assertTrue(TestPlatform.start().getServices().getOnlineSessions().contains(tag(result, "sessionId") + "@DEMO"));

		assertError(browser.post("/login", form("operatorCode", " ")), "用户帐号不能为空");
		assertError(browser.post("/login", form("operatorCode", "nobody", "password", "1")), "此帐号[nobody]不存在");
		assertError(browser.post("/login", form("operatorCode", "admin")), "密码不能为空");
		assertError(browser.post("/login", form("operatorCode", "admin", "password", "654321")), "密码不正确");
		// A user set up for USB login is refused a password login.
		assertError(browser.post("/login", form("operatorCode", "usbuser", "password", "123456")), "采用USB登录模式");

		String sessionId = tag(result, "sessionId");
		String again = tag(login(browser, "admin"), "sessionId");
		// Logging in again in the same browser gives a new session id, and the old one leaves the
		// online list.
		assertFalse("a login renews the session", sessionId.equals(again));
		assertFalse(TestPlatform.start().getServices().getOnlineSessions().contains(sessionId + "@DEMO"));
	}

	private String certificateLogin(String code, String password, String serialAndCn, long serial) throws Exception {
		// Each call makes a new CA and overwrites the configured CA file, so only certificates
		// issued in this call pass.
		KeyPair ca = TestCertificates.trustedCa(Config.getAttribute("usbkey.ca.certificate"), "CN=Test CA");
		KeyPair user = TestCertificates.keyPair();
		X509Certificate cert = TestCertificates.certificate("CN=" + serialAndCn + ",O=Test", user.getPublic(), "CN=Test CA",
				ca.getPrivate(), serial);
		// The signed text goes in ORIGINAL_DATA_KEY and its signature in signed, next to the usual
		// login fields.
		return new Browser().post("/login", form("operatorCode", code, "password", password, "ORIGINAL_DATA_KEY",
				"random-42", "signed", TestCertificates.sign("random-42", cert, user.getPrivate())));
	}

	@Test
	public void certificateLoginThroughTheGateway() throws Exception {
		// usbuser passes with an empty password, mixed needs both the certificate and the right
		// password, a certificate of another user is refused for admin, and a certificate for an
		// unknown account is refused.
		assertNotNull(tag(certificateLogin("usbuser", "", "usbuser", 4711), "key"));
		assertNotNull(tag(certificateLogin("mixed", "123456", "mixed", 4712), "key"));
		assertError(certificateLogin("mixed", "654321", "mixed", 4712), "混合登录模式");
		assertError(certificateLogin("admin", "", "usbuser", 4711), "证书不正确");
		assertError(certificateLogin("plain", "123456", "plain", 4713), "此帐号[plain]不存在");
	}

	@Test
	public void certificateLoginByUserToken() throws Exception {
		// With the gateway setting off, the test sends signed=x and the serial in
		// ORIGINAL_DATA_KEY: 4711 logs usbuser in and 4712 is refused.
		TestWeb.setConfig("application.UsbGateWay", "false");
		try {
			Browser browser = new Browser();
			assertNotNull(tag(browser.post("/login", form("operatorCode", "usbuser", "signed", "x", "ORIGINAL_DATA_KEY", "4711")), "key"));
			assertError(browser.post("/login", form("operatorCode", "usbuser", "signed", "x", "ORIGINAL_DATA_KEY", "4712")), "请选择正确的证书");
			assertEquals("0", tag(browser.get("/framework"), "usbMode"));
		} finally {
			// Restored in finally because the setting is shared by every test in this JVM.
			TestWeb.setConfig("application.UsbGateWay", "true");
		}
	}

	@Test
	public void frameworkAfterLogin() throws Exception {
		Browser browser = new Browser();
		login(browser, "admin");
		String xml = browser.get("/framework");
		// usbMode is 1 while the gateway setting is on, against 0 in the test above.
		assertEquals("1", tag(xml, "usbMode"));
		assertEquals("1", tag(xml, "log"));
		assertEquals("<guid>101</guid><code>admin</code><name>管理员</name>", tag(xml, "operator"));
		assertEquals("<id>2026</id><name>2026年度</name>", tag(xml, "year"));
		assertEquals("<id>1</id><name>主账套</name>", tag(xml, "set"));
		assertEquals("<code>DEMO</code><name>演示应用</name><guid>1</guid><bySet>1</bySet>", tag(xml, "application"));
		assertTrue(xml, tag(xml, "treeData").contains("<item code=\"ATTACHMENT\""));
		assertTrue(xml, tag(xml, "rights").contains("CHANGE_YEAR"));
	}

	@Test
	public void changeYearAndSet() throws Exception {
		Browser browser = new Browser();
		login(browser, "admin");
		try {
			// The set name contains an ampersand to check that it comes back escaped.
			String xml = browser.post("/changeYear", form("year", "2027", "yearName", "2027年度", "setId", "2",
					"setName", "收入&支出", "checkboxStatus", "true"));
			assertEquals("<id>2</id><name>收入&amp;支出</name>", tag(xml, "set"));
			assertEquals("<id>2</id><name>收入&amp;支出</name>", tag(browser.get("/framework"), "set"));
			assertTrue(xml, tag(xml, "treeData").contains("REPORT"));
			assertTrue(tag(browser.get("/framework"), "rights").contains("REPORT"));
			// The recording operator saw the change from 2026 to 2027.
			assertEquals("admin:2026->2027", RecordingSessionOperator.lastChange);

			Browser next = new Browser();
			login(next, "admin");
			// A new login starts in 2027, so the chosen year is stored for the operator, which is
			// why finally switches back.
			assertEquals("<id>2027</id><name>2027年度</name>", tag(next.get("/framework"), "year"));
		} finally {
			browser.post("/changeYear", form("year", "2026", "setId", "1", "checkboxStatus", "true"));
		}
	}

	@Test
	public void autoLoginByKey() throws Exception {
		String key = tag(login(new Browser(), "admin"), "key");
		// The key from one browser, sent as the _key header, logs a fresh browser in as the same
		// operator.
		assertEquals("admin", tag(tag(new Browser().get("/framework", "_key", key), "operator"), "code"));

		String noKey = new Browser().get("/framework");
		assertError(noKey, "获取自动登录令牌失败");
		assertEquals("1", tag(noKey, "relogin"));
		// Splitting on the tag gives two parts only if the relogin element appears exactly once.
		assertEquals("one set of flags", 2, noKey.split("<relogin>").length);
		String unknown = new Browser().get("/framework", "_key", "unknown");
		assertError(unknown, "请重新登录");
		assertEquals("1", tag(unknown, "relogin"));
	}

	@Test
	public void pathWithoutTheUsersRightIsRefused() throws Exception {
		Browser browser = new Browser();
		login(browser, "guest");
		assertNotNull(tag(browser.get("/framework"), "operator"));
		// guest lacks the right for /changeYear. The refusal is an error with relogin 0, not a
		// demand to log in again.
		String refused = browser.post("/changeYear", form("setId", "2"));
		assertError(refused, "没有此操作[/changeYear]的权限");
		assertEquals("0", tag(refused, "relogin"));
	}

	@Test
	public void routingAndProxy() throws Exception {
		Browser browser = new Browser();
		login(browser, "admin");
		// A path starting with this application's own code, DEMO, is handled here.
		assertEquals("admin", tag(tag(browser.get("/DEMO/framework"), "operator"), "code"));

		String get = browser.get("/ECHO/hello?name=a");
		// ECHO is proxied: the query stays, and the flag and client IP headers are added.
		assertTrue(get, get.startsWith("GET /echo/hello?name=a flag=true realIp=127.0.0.1"));
		String xml = "<Request>\n<Param><Name>name</Name><Value>b</Value></Param>\n</Request>";
		String post = browser.post("/ECHO/hello", xml, "REQUEST-TYPE", "xmlhttp");
		assertTrue(post, post.startsWith("POST /echo/hello?null flag=true realIp=127.0.0.1 type=xmlhttp"));
		// The XML body reaches the proxied server unchanged.
		assertTrue(post, post.trim().endsWith("body=" + xml));

		String forwarded = browser.post("/SIBLING/hello", xml, "REQUEST-TYPE", "xmlhttp");
		// SIBLING is forwarded without the client IP header, and name=b is read out of the XML
		// request body.
		assertTrue(forwarded, forwarded.startsWith("POST /echo/hello?null flag=true realIp=null type=xmlhttp name=b"));

		// Login also accepts its fields as an XML request body when REQUEST-TYPE is xmlhttp.
		String login = new Browser().post("/login", "<Request><Param><Name>operatorCode</Name><Value>admin</Value></Param>"
				+ "<Param><Name>password</Name><Value>123456</Value></Param></Request>", "REQUEST-TYPE", "xmlhttp");
		assertNotNull(login, tag(login, "key"));
	}

	@Test
	public void endedSessionLeavesTheOnlineUsers() throws Exception {
		String sessionId = tag(login(new Browser(), "admin"), "sessionId");
		// A logged-in session times out after 1800 seconds of inactivity.
		assertEquals(1800, TestWeb.session(sessionId).getMaxInactiveInterval());
		// Ending the session directly must also take it off the online list.
		TestWeb.session(sessionId).invalidate();
		assertFalse(TestPlatform.start().getServices().getOnlineSessions().contains(sessionId + "@DEMO"));
	}

	@Test
	public void versionUploadedAtStartIsListed() throws Exception {
		// Expects the version.xml that TestWeb.start wrote to be gone while its action is still
		// listed.
		assertFalse(new File(TestWeb.WEBROOT, "version.xml").exists());
		assertEquals("<actionSet><action name=\"framework\" version=\"1.2\"/></actionSet>",
				new Browser().get("/listVersion").trim());
	}
}
