/*
 * Checks a base64 CMS signature over a given text and, on success, returns the signer
 * certificate's serial number and its subject with CN first. approveCertificate checks, in order:
 * the signature against the embedded certificate, that certificate's validity period, and that it
 * was signed by the CA certificate in the file named by usbkey.ca.certificate. That file is read
 * through Config on each call. Every failure comes out as a BusinessException.
 */
package com.prirovik.common.util;

import com.prirovik.common.Config;
import com.prirovik.common.Constants;
import com.prirovik.common.exception.BusinessException;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.util.encoders.Base64;

/**
 * USB证书（PKCS#7签名）验证
 */
public class UsbKeyUtil {

	/**
	 * 配置项：受信任的CA证书文件
	 */
	public final static String CA_CERTIFICATE_FILE = "usbkey.ca.certificate";

	/**
	 * 验证USB Key的签名
	 * @param data {原文, base64的PKCS#7签名数据}
	 * @return 证书序列号、证书主题（CN在前）
	 */
	public static Map approveCertificate(Object[] data) {
		X509CertificateHolder cert;
		try {
			// The content is supplied here rather than taken from the signature, so the signer
			// must have signed exactly the UTF-8 bytes of data[0].
			byte[] original = String.valueOf(data[0]).getBytes("UTF-8");
			CMSSignedData signedData = new CMSSignedData(new CMSProcessableByteArray(original),
					Base64.decode(String.valueOf(data[1])));
			// Only the first signer is checked. An empty signer set makes next() throw, which
			// becomes the generic failure below.
			SignerInformation signer = (SignerInformation) signedData.getSignerInfos().getSigners().iterator().next();
			// Picks the embedded certificate whose issuer and serial, or key identifier, match the
			// signer.
			Collection certs = signedData.getCertificates().getMatches(signer.getSID());
			if (certs.isEmpty()) {
				throw new BusinessException("签名数据中没有证书！");
			}
			cert = (X509CertificateHolder) certs.iterator().next();
			if (!signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert))) {
				throw new BusinessException("证书签名验证失败！");
			}
			if (!cert.isValidOn(new Date())) {
				throw new BusinessException("证书不在有效期内！");
			}
			// The certificate's own signature is checked with the CA's public key. This is what
			// rejects a certificate from any other CA.
			if (!cert.isSignatureValid(new JcaContentVerifierProviderBuilder().build(getCaCertificate()))) {
				throw new BusinessException("证书不是受信任的CA颁发的！");
			}
		} catch (BusinessException e) {
			throw e;
		} catch (Exception e) {
			throw new BusinessException("证书验证失败！", e);
		}

		Map map = new HashMap();
		map.put(Constants.CASERIALNUM, cert.getSerialNumber().toString());
		map.put(Constants.CASUBJECTDN, getSubjectDN(cert.getSubject()));
		return map;
	}

	/**
	 * 证书主题，CN在前："CN=名称, O=..."
	 */
	private static String getSubjectDN(X500Name subject) {
		// Example: subject O=Test,CN=zhangsan yields CN=zhangsan, O=Test. A subject without CN is
		// refused.
		RDN[] cn = subject.getRDNs(BCStyle.CN);
		if (cn.length == 0) {
			throw new BusinessException("证书主题中没有CN！");
		}
		StringBuffer sb = new StringBuffer("CN=").append(IETFUtils.valueToString(cn[0].getFirst().getValue()));
		RDN[] rdns = subject.getRDNs();
		for (int i = 0; i < rdns.length; i++) {
			// Compared by reference, so that the RDN already written as the leading CN is skipped
			// and every other RDN follows in its original order.
			if (rdns[i] != cn[0]) {
				sb.append(", ").append(new X500Name(new RDN[] { rdns[i] }));
			}
		}
		return sb.toString();
	}

	private static X509Certificate getCaCertificate() throws Exception {
		String file = Config.getAttribute(CA_CERTIFICATE_FILE);
		// A null or empty setting is refused before any file access.
		if (file == null || "".equals(file)) {
			throw new BusinessException("没有配置受信任的CA证书[" + CA_CERTIFICATE_FILE + "]！");
		}
		// The setting is treated as a file system path, not a class path resource.
		InputStream is = new FileInputStream(file);
		try {
			return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(is);
		} finally {
			is.close();
		}
	}
}
