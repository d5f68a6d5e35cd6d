/*
 * Integration tests against the embedded web application. They cover uploading, listing,
 * downloading and deleting attachments over HTTP; the operation log rows written by the audited
 * save, update, delete and other methods of the hibernateTemplate bean; and the single log entry
 * that LogInstance prints. All tests share the server from TestWeb.start, and the HTTP test logs
 * in through WebJobsTest.login, so it depends on the admin user in the test data.
 */
package com.prirovik.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prirovik.common.TestWeb.Browser;
import com.prirovik.common.dto.OperatorDTO;
import com.prirovik.common.entity.MessageAttachment;
import com.prirovik.common.entity.OperationLog;
import com.prirovik.common.hibernate.LogInstance;
import com.prirovik.common.hibernate.LogSupportHibernateTemplate;

import java.io.File;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class AttachmentAndAuditTest {

	@BeforeClass
	public static void start() throws Exception {
		TestWeb.start();
	}

	/**
	 * Builds a multipart body by hand: a messageGuId field and a fileuri file part with the given
	 * name and text. The parts are separated by the fixed boundary that is also named in the
	 * Content-Type header.
	 */
	private String upload(Browser browser, String messageGuId, String fileName, String content) throws Exception {
		String boundary = "----attachment-test";
		String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"messageGuId\"\r\n\r\n" + messageGuId
				+ "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"fileuri\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: text/plain\r\n\r\n" + content + "\r\n--" + boundary + "--\r\n";
		return browser.send(HttpRequest.newBuilder(URI.create(TestWeb.URL + "/message/uploadFile.action"))
				.POST(HttpRequest.BodyPublishers.ofString(body))
				.header("Content-Type", "multipart/form-data; boundary=" + boundary)).body();
	}

	/** attachmentId to fileName, in list order */
	private List rows(String xml) {
		List rows = new ArrayList();
		Matcher m = Pattern.compile("<row attachmentId=\"(\\d+)\" fileName=\"([^\"]*)\"/>").matcher(xml);
		while (m.find()) {
			rows.add(m.group(1) + "=" + m.group(2));
		}
		return rows;
	}

	@Test
	public void uploadListDownloadAndDeleteAttachments() throws Exception {
		Browser browser = new Browser();
		WebJobsTest.login(browser, "admin");
		// A successful upload answers with a script calling parent.addAttachments, not with XML.
		assertEquals("<script>parent.addAttachments()</script>", upload(browser, "7", "plan.txt", "first file"));
		upload(browser, "7", "notes.txt", "second file");
		List rows = rows(browser.get("/message/listAttachment.action?messageGuId=7"));
		assertEquals(2, rows.size());
		// The id of the first row is taken by splitting id=name at the equals sign.
		String first = ((String) rows.get(0)).split("=")[0];
		// The list is expected in upload order, with plan.txt first.
		assertEquals(first + "=plan.txt", rows.get(0));
		assertTrue(((String) rows.get(1)).endsWith("=notes.txt"));

		HttpResponse<String> download = browser.send(HttpRequest.newBuilder(
				URI.create(TestWeb.URL + "/message/downloadAttachment.action?attachmentId=" + first)));
		assertEquals("first file", download.body());
		// The download uses the stored file name in an attachment Content-Disposition header.
		assertEquals("attachment; filename=\"plan.txt\"", download.headers().firstValue("Content-Disposition").get());

		// Deletion takes the attachmentIds parameter and answers with a success element.
		assertTrue(browser.get("/message/deleteAttachment.action?attachmentIds=" + first).startsWith("<success>"));
		List left = rows(browser.get("/message/listAttachment.action?messageGuId=7"));
		assertEquals(1, left.size());
		assertTrue(((String) left.get(0)).endsWith("=notes.txt"));

		// Names an existing local file by absolute path in a plain GET instead of uploading it.
		// The test expects the path error and no attachment stored for message 9.
		File outside = new File("target/outside.txt");
		Files.write(outside.toPath(), "not uploaded".getBytes("UTF-8"));
		WebJobsTest.assertError(browser.get("/message/uploadFile.action?messageGuId=9&fileuri=" + outside.getAbsolutePath()),
				"文件路径不正确");
		assertEquals(0, rows(browser.get("/message/listAttachment.action?messageGuId=9")).size());

		// Without messageGuId the list answers with the error XML and its CDATA message.
		String missing = browser.get("/message/listAttachment.action");
		WebJobsTest.assertError(missing, "<msg><![CDATA[消息编号不能为空！]]></msg>");
	}

	/**
	 * Takes the row with the highest guId as the newest, so it assumes ids grow with each insert.
	 */
	private OperationLog lastLog(LogSupportHibernateTemplate template) {
		List logs = template.find("from OperationLog l order by l.guId desc");
		return (OperationLog) logs.get(0);
	}

	private void assertLog(OperationLog log, int type, String entityId, String remark) {
		assertEquals(Integer.valueOf(type), log.getType());
		assertEquals(entityId, log.getEntityId());
		assertEquals(remark, log.getRemark());
		// Every log row must carry the app, year, IP and operator passed to the template call.
		assertEquals(Long.valueOf(1), log.getAppGuId());
		assertEquals(Integer.valueOf(2026), log.getYear());
		assertEquals("127.0.0.1", log.getOperationIp());
		assertEquals(Long.valueOf(101), log.getOperatorGuId());
	}

	@Test
	public void auditedWritesEachWriteTheirLog() {
		// Fetches the bean from the running web application's Spring context, so it writes to the
		// same database the HTTP tests use.
		LogSupportHibernateTemplate template = (LogSupportHibernateTemplate) WebApplicationContextUtils
				.getWebApplicationContext(TestWeb.app.getServletContext()).getBean("hibernateTemplate");
		Long app = Long.valueOf(1), operator = Long.valueOf(101);
		Integer year = Integer.valueOf(2026);
		MessageAttachment attachment = new MessageAttachment();
		attachment.setMessageGuId(Long.valueOf(99));
		attachment.setFileName("a.txt");

		// save returns the generated id, and its log row has type 0 with that id as the entity id.
		Long id = (Long) template.save(attachment, app, year, "127.0.0.1", operator, "add");
		assertLog(lastLog(template), 0, id.toString(), "add");
		attachment.setFileName("b.txt");
		template.update(attachment, app, year, "127.0.0.1", operator, "edit");
		// update and delete write types 1 and 2, and their entity id is the entity's toString
		// rather than its id.
		assertLog(lastLog(template), 1, attachment.toString(), "edit");
		assertEquals("b.txt", ((MessageAttachment) template.get(MessageAttachment.class, id)).getFileName());
		template.delete(attachment, app, year, "127.0.0.1", operator, "remove");
		assertLog(lastLog(template), 2, attachment.toString(), "remove");
		assertEquals(null, template.get(MessageAttachment.class, id));
		// other takes the log type and entity id directly, here 5 and report-3.
		template.other(app, year, "127.0.0.1", operator, "export", Integer.valueOf(5), "report-3");
		assertLog(lastLog(template), 5, "report-3", "export");
	}

	@Test
	public void logInstancePrintsItsRecordsInOneEntry() {
		final List events = new ArrayList();
		// Appender that only collects the rendered messages, so the test can count and read
		// entries.
		AppenderSkeleton appender = new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				events.add(event.getRenderedMessage());
			}

			public void close() {
			}

			public boolean requiresLayout() {
				return false;
			}
		};
		Logger.getLogger(LogInstance.class).addAppender(appender);
		try {
			OperatorDTO operator = new OperatorDTO();
			operator.setName("管理员");
			operator.setCode("admin");
			LogInstance instance = new LogInstance(operator, "127.0.0.1", "pc-1");
			instance.print();
			// Printing with no records logs nothing.
			assertEquals(0, events.size());
			instance.put(new Date(1000), "update", Long.valueOf(7), new String[] { "a", "b" }, new Object[] { "1", "2" });
			instance.put(new Date(2000), "delete", Long.valueOf(8), null, null);
			instance.print();
			assertEquals(1, events.size());
			String entry = (String) events.get(0);
			assertTrue(entry, entry.contains("帐号：admin") && entry.contains("客户端IP：127.0.0.1"));
			// Each record becomes its own line: time in milliseconds, action, id, then name=value
			// pairs joined by commas. Null names and values leave the last field empty.
			assertTrue(entry, entry.contains("\n1000\tupdate\t7\ta=1,b=2") && entry.contains("\n2000\tdelete\t8\t"));
		} finally {
			// Removed in finally so the appender cannot catch log output from other tests.
			Logger.getLogger(LogInstance.class).removeAppender(appender);
		}
	}
}
