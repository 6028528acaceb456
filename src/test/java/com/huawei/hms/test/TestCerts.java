package com.huawei.hms.test;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Makes a root CA, an intermediate CA and a leaf for 127.0.0.1 (RSA) with the JDK's keytool, once per run.
 * keys.p12 holds all three key entries, trust.p12 only the root as a trusted certificate (password "secret").
 */
public final class TestCerts {
    public static final String PASSWORD = "secret";
    private static File dir;

    /**
     * Synchronized so two threads cannot both generate. A failure before the property is set
     * leaves it unset, so the next call starts over in a new folder.
     */
    public static synchronized File dir() throws Exception {
        String made = System.getProperty("test.certs.dir");
        if (made != null) {
            return new File(made);
        }
        dir = Files.createTempDirectory("certs").toFile();
        keytool("-genkeypair", "-alias", "root", "-dname", "CN=Test Root,O=Test", "-ext", "bc:c", "-ext", "ku:c=keyCertSign,cRLSign");
        keytool("-genkeypair", "-alias", "inter", "-dname", "CN=Test Inter,O=Test");
        keytool("-genkeypair", "-alias", "leaf", "-dname", "CN=127.0.0.1,O=Test");
        // The intermediate must be signed before the leaf: sign exports the issuer's certificate
        // into the leaf's chain, so the other order would chain the leaf to the intermediate's
        // self-signed certificate.
        sign("inter", "root", "-ext", "bc:c=ca:true", "-ext", "ku:c=keyCertSign,cRLSign");
        sign("leaf", "inter", "-ext", "san=ip:127.0.0.1");
        keytool("-exportcert", "-alias", "root", "-file", new File(dir, "root.cer").getPath());
        // This goes through run directly, since keytool would add keys.p12 as the keystore;
        // trust.p12 ends up holding only the root, as a trusted entry.
        run("-importcert", "-noprompt", "-alias", "root", "-file", new File(dir, "root.cer").getPath(),
                "-keystore", new File(dir, "trust.p12").getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD);
        System.setProperty("test.certs.dir", dir.getPath());
        return dir;
    }

    private static void sign(String alias, String issuer, String... ext) throws Exception {
        String req = new File(dir, alias + ".csr").getPath();
        String cer = new File(dir, alias + ".cer").getPath();
        keytool("-certreq", "-alias", alias, "-file", req);
        List<String> args = new ArrayList<>(Arrays.asList("-gencert", "-alias", issuer, "-infile", req, "-outfile", cer, "-rfc", "-validity", "3650"));
        args.addAll(Arrays.asList(ext));
        keytool(args.toArray(new String[0]));
        // For a non-root issuer, the issuer's PEM is appended, so the imported reply carries the
        // chain up to the root already held in keys.p12.
        if (!"root".equals(issuer)) {
            keytool("-exportcert", "-alias", issuer, "-rfc", "-file", new File(dir, issuer + ".pem").getPath());
            String chain = new String(Files.readAllBytes(new File(cer).toPath())) + "\n"
                    + new String(Files.readAllBytes(new File(dir, issuer + ".pem").toPath()));
            Files.write(new File(cer).toPath(), chain.getBytes());
        }
        keytool("-importcert", "-noprompt", "-alias", alias, "-file", cer);
    }

    private static void keytool(String... args) throws Exception {
        List<String> all = new ArrayList<>(Arrays.asList(args));
        all.addAll(Arrays.asList("-keystore", new File(dir, "keys.p12").getPath(), "-storetype", "PKCS12",
                "-storepass", PASSWORD, "-keypass", PASSWORD));
        // Only key generation gets the RSA algorithm, size and validity options, and args must not
        // be empty.
        if ("-genkeypair".equals(args[0])) {
            all.addAll(Arrays.asList("-keyalg", "RSA", "-keysize", "2048", "-validity", "3650"));
        }
        run(all.toArray(new String[0]));
    }

    private static void run(String... args) throws Exception {
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool");
        command.addAll(Arrays.asList(args));
        // Merging stderr into stdout and reading all of it before waitFor keeps the child from
        // blocking on a full pipe, and puts keytool's message into the exception.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        byte[] out = process.getInputStream().readAllBytes();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("keytool failed: " + new String(out));
        }
    }

    public static KeyStore keys() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir(), "keys.p12"))) {
            store.load(in, PASSWORD.toCharArray());
        }
        return store;
    }

    public static X509Certificate cert(String alias) throws Exception {
        return (X509Certificate) keys().getCertificate(alias);
    }

    public static PrivateKey key(String alias) throws Exception {
        return (PrivateKey) keys().getKey(alias, PASSWORD.toCharArray());
    }

    // Server side TLS with the leaf's key (RSA, as Robolectric's Conscrypt serves it) for 127.0.0.1.
    public static SSLContext serverTls() throws Exception {
        KeyStore leaf = KeyStore.getInstance("PKCS12");
        // load(null, null) creates an empty store, which must happen before setKeyEntry. Because
        // the store holds only the leaf, the key manager offers no other key.
        leaf.load(null, null);
        leaf.setKeyEntry("leaf", key("leaf"), PASSWORD.toCharArray(), keys().getCertificateChain("leaf"));
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(leaf, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // Passing null trust managers and a null random source leaves the JSSE defaults in place.
        tls.init(factory.getKeyManagers(), null, null);
        return tls;
    }

    private TestCerts() {
    }
}
