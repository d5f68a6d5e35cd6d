/*
 * Tests approveCertificate with a CA created once per class. The CA's certificate is written to
 * the file configured under usbkey.ca.certificate, and it then issues a user certificate with
 * serial 4711. Each test signs data with the user key and expects either the result map or a
 * BusinessException.
 */
package com.prirovik.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.prirovik.common.Config;
import com.prirovik.common.Constants;
import com.prirovik.common.exception.BusinessException;

import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class UsbKeyUtilTest {
	private static final String CA = "CN=Test CA,O=Test";
	private static KeyPair ca;
	private static KeyPair user;
	private static X509Certificate userCert;

	@BeforeClass
	public static void makeCa() throws Exception {
		// The configured path must be writable, since the CA certificate is written there before
		// any check reads it.
		ca = TestCertificates.trustedCa(Config.getAttribute(UsbKeyUtil.CA_CERTIFICATE_FILE), CA);
		user = TestCertificates.keyPair();
		// O is listed before CN, so the CN-first ordering shows in the expected subject.
		userCert = TestCertificates.certificate("O=Test,CN=zhangsan", user.getPublic(), CA, ca.getPrivate(), 4711);
	}

	@Test
	public void acceptsSignatureByCaIssuedCertificate() throws Exception {
		String signed = TestCertificates.sign("random-123", userCert, user.getPrivate());
		Map map = UsbKeyUtil.approveCertificate(new Object[] { "random-123", signed });
		assertEquals("4711", map.get(Constants.CASERIALNUM));
		assertEquals("CN=zhangsan, O=Test", map.get(Constants.CASUBJECTDN));
	}

	@Test
	public void refusesTamperedData() throws Exception {
		String signed = TestCertificates.sign("random-123", userCert, user.getPrivate());
		// A signature over random-123 is checked against random-124. The digest differs, so the
		// signature check fails.
		assertRefused(new Object[] { "random-124", signed });
	}

	@Test
	public void refusesCertificateOfAnotherCa() throws Exception {
		KeyPair other = TestCertificates.keyPair();
		// The user's signature with this certificate is valid, so the refusal can only come from
		// the check against the configured CA.
		X509Certificate cert = TestCertificates.certificate("CN=lisi,O=Test", user.getPublic(), "CN=Other CA",
				other.getPrivate(), 4712);
		assertRefused(new Object[] { "random-123", TestCertificates.sign("random-123", cert, user.getPrivate()) });
	}

	/**
	 * Any BusinessException counts as refused. The message is not checked.
	 */
	private void assertRefused(Object[] data) {
		try {
			UsbKeyUtil.approveCertificate(data);
			fail("accepted");
		} catch (BusinessException expected) {
		}
	}
}
