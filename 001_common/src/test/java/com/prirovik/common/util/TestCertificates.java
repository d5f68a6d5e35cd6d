/*
 * Test helpers that create RSA key pairs, issue X.509 certificates signed by a given key, and
 * produce base64 detached CMS signatures that carry the signer's certificate. trustedCa writes a
 * self-signed CA certificate to a file. Its returned key pair is then passed to certificate as the
 * issuer key for user certificates, and those, signed through sign, are what
 * UsbKeyUtil.approveCertificate checks.
 */
package com.prirovik.common.util;

import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.util.encoders.Base64;

/** Keys, certificates and USB-key style PKCS#7 signatures made for tests. */
public class TestCertificates {

	public static KeyPair keyPair() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		// Each call generates a fresh 2048-bit pair, so keys are never shared between calls.
		generator.initialize(2048);
		return generator.generateKeyPair();
	}

	public static X509Certificate certificate(String subject, PublicKey key, String issuer, PrivateKey issuerKey,
			long serial) throws Exception {
		Date now = new Date();
		// Valid from one minute before now (60000 ms) to one day after (86400000 ms). This passes
		// a current-time check despite small clock differences and expires a day later.
		JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name(issuer),
				BigInteger.valueOf(serial), new Date(now.getTime() - 60000), new Date(now.getTime() + 86400000L),
				new X500Name(subject), key);
		// The issuer's private key signs, so passing the subject's own key and name gives a
		// self-signed certificate.
		ContentSigner signer = new JcaContentSignerBuilder("SHA256withRSA").build(issuerKey);
		return new JcaX509CertificateConverter().getCertificate(builder.build(signer));
	}

	/** Base64 detached CMS signature over data, with the signer's certificate inside. */
	public static String sign(String data, X509Certificate cert, PrivateKey key) throws Exception {
		CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
		ContentSigner signer = new JcaContentSignerBuilder("SHA256withRSA").build(key);
		generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(
				new JcaDigestCalculatorProviderBuilder().build()).build(signer, cert));
		generator.addCertificates(new JcaCertStore(Collections.singletonList(cert)));
		// false leaves the content out of the signature, so the verifier must supply the same
		// UTF-8 bytes separately.
		byte[] signed = generator.generate(new CMSProcessableByteArray(data.getBytes("UTF-8")), false).getEncoded();
		return Base64.toBase64String(signed);
	}

	/** A CA whose certificate is written to the file that usbkey.ca.certificate names. */
	public static KeyPair trustedCa(String file, String name) throws Exception {
		KeyPair ca = keyPair();
		FileOutputStream out = new FileOutputStream(file);
		// Subject and issuer are both name, signed with its own key and serial 1, and written in
		// DER form.
		out.write(certificate(name, ca.getPublic(), name, ca.getPrivate(), 1).getEncoded());
		out.close();
		return ca;
	}
}
