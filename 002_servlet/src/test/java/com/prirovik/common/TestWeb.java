/*
 * Starts, once per JVM, the server from TestPlatform and an embedded Jetty that holds this web
 * application, with its real web.xml, plus an /echo context. It also gives tests an HTTP client
 * that keeps its own cookies. start writes version.xml to a scratch web root and changes settings
 * in Config's cached Properties before Jetty starts, so the application sees them on first read.
 * EchoServlet reports what a routed request carried, and RecordingSessionOperator keeps its last
 * calls in static fields that tests read afterwards.
 */
package com.prirovik.common;

import com.prirovik.common.dto.OperatorDTO;
import com.prirovik.common.www.ISessionOperator;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.CookieManager;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.Properties;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The platform stand-in and this web application (the real web.xml in embedded Jetty), started once
 * for all the tests of this JVM, beside an echo context that proxied and forwarded requests reach.
 */
public class TestWeb {
	/**
	 * The port here must match the one bound in start.
	 */
	public static final String URL = "http://127.0.0.1:18080";
	public static final File WEBROOT = new File("target/test-webroot");

	public static WebAppContext app;

	public static synchronized void start() throws Exception {
		// Synchronized with an early return so that test classes calling start in turn reuse one
		// server.
		if (app != null) {
			return;
		}
		TestPlatform.start();
		WEBROOT.mkdirs();
		// Written to WEBROOT, which the resource collection searches first.
		Files.write(new File(WEBROOT, "version.xml").toPath(),
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<action name=\"framework\" version=\"1.2\"/>".getBytes("UTF-8"));
		// ECHO gets a full URL and SIBLING only a path. The routing test expects the first to be
		// proxied with the proxy headers and the second to be forwarded inside this server.
		setConfig("application.servers.ECHO", URL + "/echo");
		setConfig("application.servers.SIBLING", "/echo");
		// The application builds its session operator from this setting, so tests can read what it
		// recorded.
		setConfig("sessionOperator.class.name", RecordingSessionOperator.class.getName());

		Server server = new Server(new InetSocketAddress("127.0.0.1", 18080));
		app = new WebAppContext();
		app.setContextPath("/");
		app.setDescriptor("src/main/webapp/WEB-INF/web.xml");
		// WEBROOT is listed first, so its files are found before those under src/main/webapp.
		app.setBaseResource(new ResourceCollection(new String[] { WEBROOT.getPath(), "src/main/webapp" }));
		// The application loads classes from the test class path first, so it shares the Config
		// class, and with it the Properties that setConfig changes.
		app.setParentLoaderPriority(true);
		ServletContextHandler echo = new ServletContextHandler();
		echo.setContextPath("/echo");
		echo.addServlet(EchoServlet.class, "/*");
		server.setHandler(new ContextHandlerCollection(app, echo));
		server.start();
	}

	/** Changes a setting of the running program. */
	public static void setConfig(String key, String value) throws Exception {
		// Forces the lazy load first, so the private field is filled before it is read by
		// reflection.
		Config.getAttribute(key);
		Field field = Config.class.getDeclaredField("properties");
		field.setAccessible(true);
		((Properties) field.get(null)).setProperty(key, value);
	}

	public static HttpSession session(String id) {
		// Looks up a live session by id in the application's session handler, so tests can inspect
		// or end it directly.
		return app.getSessionHandler().getSession(id);
	}

	/** One user agent, with its own cookies. */
	public static class Browser {
		/**
		 * Each Browser has its own CookieManager, so each instance keeps its own server session.
		 */
		private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

		public String get(String path, String... headers) throws Exception {
			return send(HttpRequest.newBuilder(URI.create(URL + path)).GET(), headers).body();
		}

		public String post(String path, String form, String... headers) throws Exception {
			return send(HttpRequest.newBuilder(URI.create(URL + path)).POST(HttpRequest.BodyPublishers.ofString(form))
					.header("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8"), headers).body();
		}

		public HttpResponse<String> send(HttpRequest.Builder request, String... headers) throws Exception {
			// Extra headers come as name, value pairs. An odd count runs past the end of the
			// array.
			for (int i = 0; i < headers.length; i += 2) {
				request.header(headers[i], headers[i + 1]);
			}
			return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
		}
	}

	/** Answers what reached it. */
	public static class EchoServlet extends HttpServlet {
		protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			// A missing query string prints as null, which the routing tests match on.
			resp.getWriter().print(req.getMethod() + " " + req.getRequestURI() + "?" + req.getQueryString()
					+ " flag=" + req.getHeader("_proxy_request_flag") + " realIp=" + req.getHeader("_real_client_ip")
					+ " type=" + req.getHeader("REQUEST-TYPE") + " name=" + req.getParameter("name") + " body="
					+ new String(req.getInputStream().readAllBytes(), "UTF-8"));
		}
	}

	/** The session operator the settings name in the tests: it records its last calls. */
	public static class RecordingSessionOperator implements ISessionOperator {
		/**
		 * Static and shared by all tests, so each value holds only the most recent call.
		 */
		public static String lastLogin;
		public static String lastChange;

		public void excute(HttpSession session, OperatorDTO operatorDto) {
			lastLogin = operatorDto.getCode();
		}

		public void excuteByChangeYear(HttpSession session, OperatorDTO operatorDto, Integer oldYear, Integer year) {
			lastChange = operatorDto.getCode() + ":" + oldYear + "->" + year;
		}
	}
}
