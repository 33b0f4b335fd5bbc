/*
 * Replacement for the app's backend: the server's TLS certificate. One self-signed certificate
 * names every host of the hosts file (subject alternative names), so a client that trusts
 * truststore.p12 (password "changeit", type PKCS12) accepts the server under any of them.
 * The build runs main() after compiling; the server makes the files itself when they are missing.
 */
package com.beldalin.backend;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Tls {
	public static final String PASSWORD = "changeit";

	/** args: hosts file, server key store to write, trust store to write */
	public static void main(String[] args) throws Exception {
		make(new File(args[0]), new File(args[1]), new File(args[2]));
	}

	/** Makes the key store and the trust store for the hosts of hostsFile, unless both are newer. */
	public static void make(File hostsFile, File keyStore, File trustStore) throws IOException, InterruptedException {
		if (keyStore.isFile() && trustStore.isFile() && keyStore.lastModified() >= hostsFile.lastModified()
				&& trustStore.lastModified() >= hostsFile.lastModified()) {
			return;
		}
		Set<String> names = new LinkedHashSet<>();
		for (String line : Files.readAllLines(hostsFile.toPath())) {
			String[] words = line.replaceAll("#.*", "").trim().split("\\s+");
			for (int i = 1; i < words.length; i++) {
				names.add("dns:" + words[i]);
			}
		}
		keyStore.getAbsoluteFile().getParentFile().mkdirs();
		trustStore.getAbsoluteFile().getParentFile().mkdirs();
		Files.deleteIfExists(keyStore.toPath());
		Files.deleteIfExists(trustStore.toPath());
		File cert = new File(trustStore.getAbsoluteFile().getParentFile(), "server.crt");
		keytool("-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
				"-dname", "CN=backend replacement", "-ext", "SAN=" + String.join(",", names) + ",ip:127.0.0.1",
				"-keystore", keyStore.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD);
		keytool("-exportcert", "-rfc", "-alias", "backend", "-file", cert.getPath(),
				"-keystore", keyStore.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD);
		keytool("-importcert", "-noprompt", "-alias", "backend", "-file", cert.getPath(),
				"-keystore", trustStore.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD);
	}

	private static void keytool(String... args) throws IOException, InterruptedException {
		List<String> command = new ArrayList<>();
		command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool");
		command.addAll(List.of(args));
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		if (p.waitFor() != 0) {
			throw new IOException("keytool failed: " + out);
		}
	}

	/** The server's SSL context from a PKCS12 key store. */
	public static SSLContext context(InputStream keyStore) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = keyStore) {
			ks.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASSWORD.toCharArray());
		// the first provider's: under Robolectric that is Conscrypt, and the JDK's own engine then
		// fails (its EC parameters come from Conscrypt, which lacks the binary curves)
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		// sets up the engine's classes now, while the providers are still the ones it was made under
		ctx.createSSLEngine();
		return ctx;
	}
}
