package com.prirovik.stubs.platform;

import com.caucho.hessian.server.HessianServlet;
import com.prirovik.common.remote.RemoteApplicationService;
import com.prirovik.common.remote.RemoteFunctionService;
import com.prirovik.common.remote.RemoteMessageService;
import com.prirovik.common.remote.RemoteOnlineUserService;
import com.prirovik.common.remote.RemoteOperatorService;
import com.prirovik.common.remote.RemoteParamService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.MultipartConfigElement;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Stand-in for the platform server (stubs/platform), not the real one: embedded Jetty on this machine
 * serving the Remote*Service interfaces by Hessian under /platform/remote/, and the client versions at
 * /platform/UploadVersion and /platform/ListVersion.
 */
public class PlatformServer {

	public static final int DEFAULT_PORT = 18081;

	private final Server server;

	private final PlatformServices services;

	public PlatformServer(int port) throws Exception {
		services = new PlatformServices();
		server = new Server(new java.net.InetSocketAddress("127.0.0.1", port));
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
		context.setContextPath("/platform");
		hessian(context, "/remote/application", RemoteApplicationService.class);
		hessian(context, "/remote/operator", RemoteOperatorService.class);
		hessian(context, "/remote/online", RemoteOnlineUserService.class);
		hessian(context, "/remote/function", RemoteFunctionService.class);
		hessian(context, "/remote/param", RemoteParamService.class);
		hessian(context, "/remote/message", RemoteMessageService.class);
		ServletHolder versions = new ServletHolder(new VersionServlet());
		versions.getRegistration().setMultipartConfig(new MultipartConfigElement(System.getProperty("java.io.tmpdir")));
		context.addServlet(versions, "/UploadVersion");
		context.addServlet(versions, "/ListVersion");
		server.setHandler(context);
		server.start();
	}

	private void hessian(ServletContextHandler context, String path, Class api) {
		HessianServlet servlet = new HessianServlet();
		servlet.setHomeAPI(api);
		servlet.setHome(services);
		context.addServlet(new ServletHolder(servlet), path);
	}

	public PlatformServices getServices() {
		return services;
	}

	public void stop() throws Exception {
		server.stop();
	}

	/** version.xml posted for an application code, and listed back without its XML declaration. */
	static class VersionServlet extends HttpServlet {
		private static final long serialVersionUID = 1L;

		private final Map versions = new HashMap();

		protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			doPost(req, resp);
		}

		protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			String appCode = req.getParameter("appCode");
			if (req.getServletPath().endsWith("/UploadVersion")) {
				try {
					InputStream in = req.getPart("file").getInputStream();
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int length; (length = in.read(buffer)) != -1;) {
						bytes.write(buffer, 0, length);
					}
					synchronized (versions) {
						versions.put(appCode, bytes.toString("UTF-8").replaceFirst("^\\s*<\\?xml[^>]*\\?>\\s*", ""));
					}
				} catch (javax.servlet.ServletException e) {
					resp.sendError(HttpServletResponse.SC_BAD_REQUEST, e.getMessage());
				}
				return;
			}
			String version;
			synchronized (versions) {
				version = (String) versions.get(appCode);
			}
			resp.setContentType("text/xml;charset=UTF-8");
			resp.getOutputStream().write((version == null ? "" : version).getBytes("UTF-8"));
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		new PlatformServer(port);
		System.out.println("Platform stand-in on http://127.0.0.1:" + port + "/platform");
	}
}
