// Stand-in for the Bullhorn REST API and OAuth server, used by the tests and for local runs.
package standin;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Bullhorn REST API and its OAuth server. It is an HTTP proxy on localhost that
 * accepts {@code CONNECT *.bullhornstaffing.com:443}, terminates TLS itself with a self-signed
 * certificate generated at start (written to a PKCS12 trust store, password {@code changeit}), and
 * answers the HTTP/1.1 requests inside the tunnel: hosts starting with {@code auth} are the OAuth
 * server, hosts starting with {@code rest} the REST server.
 */
public final class StandIn {
    static final String TRUST_STORE_PASSWORD = "changeit";
    private static final int IDLE_TIMEOUT_MS = 60_000;

    private static KeyPair sharedKeyPair;
    private static X509Certificate sharedCertificate;

    private final ServerSocket serverSocket;
    private final SSLContext sslContext;
    private final OAuthServer oauth;
    private final RestServer rest;
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin-connection");
        t.setDaemon(true);
        return t;
    });
    private volatile boolean stopped;

    private StandIn(ServerSocket serverSocket, SSLContext sslContext, Store store) {
        this.serverSocket = serverSocket;
        this.sslContext = sslContext;
        this.oauth = new OAuthServer(store);
        this.rest = new RestServer(store, oauth);
    }

    /**
     * Starts the stand-in on localhost.
     *
     * @param port       the proxy port, 0 for any free port
     * @param trustStore where to write the PKCS12 trust store (password changeit) holding the certificate
     * @param dataFile   the seed data (stubs/data.json)
     */
    public static StandIn start(int port, Path trustStore, Path dataFile) {
        try {
            Store store = Store.load(dataFile);
            KeyPair keyPair;
            X509Certificate cert;
            synchronized (StandIn.class) {
                // One key pair and certificate per JVM: the JVM reads javax.net.ssl.trustStore only once,
                // so stand-ins started later in the same JVM must present the certificate already trusted.
                if (sharedCertificate == null) {
                    KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
                    kpg.initialize(2048);
                    sharedKeyPair = kpg.generateKeyPair();
                    sharedCertificate = certificate(sharedKeyPair);
                }
                keyPair = sharedKeyPair;
                cert = sharedCertificate;
            }

            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry("bullhornstaffing", cert);
            Path parent = trustStore.toAbsolutePath().getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
            try (OutputStream out = Files.newOutputStream(trustStore)) {
                trust.store(out, TRUST_STORE_PASSWORD.toCharArray());
            }

            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(null, null);
            char[] keyPassword = TRUST_STORE_PASSWORD.toCharArray();
            keys.setKeyEntry("server", keyPair.getPrivate(), keyPassword, new Certificate[] {cert});
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, keyPassword);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);

            ServerSocket ss = new ServerSocket();
            ss.setReuseAddress(true);
            ss.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
            StandIn standIn = new StandIn(ss, ssl, store);
            Thread accept = new Thread(standIn::acceptLoop, "standin-accept");
            accept.setDaemon(true);
            accept.start();
            return standIn;
        } catch (IOException e) {
            throw new IllegalStateException("Could not start the Bullhorn stand-in: " + e, e);
        } catch (Exception e) {
            throw new IllegalStateException("Could not set up TLS for the Bullhorn stand-in: " + e, e);
        }
    }

    private static X509Certificate certificate(KeyPair keyPair) throws Exception {
        X500Name name = new X500Name("CN=bullhornstaffing.com");
        long now = System.currentTimeMillis();
        X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now),
                new Date(now - 24L * 3600_000L), new Date(now + 3650L * 24 * 3600_000L), name, keyPair.getPublic());
        builder.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName[] {
                new GeneralName(GeneralName.dNSName, "*.bullhornstaffing.com"),
                new GeneralName(GeneralName.dNSName, "bullhornstaffing.com")}));
        return new JcaX509CertificateConverter()
                .getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate())));
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        stopped = true;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        for (Socket s : open) {
            try {
                s.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
        workers.shutdownNow();
    }

    /** Arguments (all optional): port (8443), trust store path, data file path. Runs until killed. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
        Path trustStore = Paths.get(args.length > 1 ? args[1] : "stubs/target/standin-truststore.p12");
        Path data = Paths.get(args.length > 2 ? args[2] : "stubs/data.json");
        StandIn s = start(port, trustStore, data);
        System.out.println("Bullhorn stand-in proxy listening on localhost:" + s.getPort()
                + ", trust store " + trustStore.toAbsolutePath() + " (PKCS12, password " + TRUST_STORE_PASSWORD + ")");
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ connections

    private void acceptLoop() {
        while (!stopped) {
            try {
                Socket s = serverSocket.accept();
                open.add(s);
                workers.execute(() -> serve(s));
            } catch (IOException e) {
                if (!stopped) {
                    System.err.println("stand-in: accept failed: " + e);
                }
            } catch (RuntimeException e) {
                // executor shut down while stopping
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(IDLE_TIMEOUT_MS);
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            String requestLine = readLine(in);
            if (requestLine == null) {
                return;
            }
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                // proxy request headers are not needed
            }
            String[] parts = requestLine.split(" ");
            if (parts.length < 2 || !parts[0].equalsIgnoreCase("CONNECT")) {
                writeRaw(out, 405, "Only CONNECT is supported by this proxy.");
                return;
            }
            String target = parts[1];
            int colon = target.lastIndexOf(':');
            String host = (colon > 0 ? target.substring(0, colon) : target).toLowerCase(Locale.ROOT);
            int port = colon > 0 ? Integer.parseInt(target.substring(colon + 1)) : 443;
            if (!host.endsWith("bullhornstaffing.com")) {
                writeRaw(out, 403, "Only *.bullhornstaffing.com hosts are served.");
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();

            try (SSLSocket ssl = (SSLSocket) sslContext.getSocketFactory().createSocket(s, host, port, true)) {
                ssl.setUseClientMode(false);
                ssl.startHandshake();
                InputStream sin = new BufferedInputStream(ssl.getInputStream());
                OutputStream sout = new BufferedOutputStream(ssl.getOutputStream());
                while (!stopped) {
                    Http.Request req = readRequest(sin, sout, host);
                    if (req == null) {
                        return;
                    }
                    boolean close = "close".equalsIgnoreCase(req.header("Connection"));
                    write(sout, dispatch(req), close);
                    if (close) {
                        return;
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            // the client went away, timed out or spoke something else; drop the connection
        } finally {
            open.remove(socket);
        }
    }

    private Http.Response dispatch(Http.Request req) {
        String host = req.hostName();
        try {
            if (host.startsWith("auth")) {
                return oauth.handle(req);
            }
            if (host.startsWith("rest")) {
                return rest.handle(req);
            }
            return RestServer.error(404, "Unknown host '" + host + "'.");
        } catch (RuntimeException e) {
            e.printStackTrace();
            return RestServer.error(500, "Stand-in failure: " + e);
        }
    }

    /** Reads one request; null at end of stream. Answers "Expect: 100-continue" before reading the body. */
    private static Http.Request readRequest(InputStream in, OutputStream out, String tunnelHost) throws IOException {
        String line = readLine(in);
        while (line != null && line.isEmpty()) {
            line = readLine(in);
        }
        if (line == null) {
            return null;
        }
        String[] parts = line.split(" ");
        if (parts.length < 2) {
            throw new IOException("Bad request line: " + line);
        }
        Map<String, String> headers = new LinkedHashMap<>();
        for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
            int colon = h.indexOf(':');
            if (colon > 0) {
                headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
            }
        }
        if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
            out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        }
        // A request body is read only by Content-Length, so a request sent with Transfer-Encoding:
        // chunked and no Content-Length is treated here as having an empty body; an HTTP/1.1
        // server must accept chunked request bodies.
        int length = headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0;
        byte[] body = in.readNBytes(length);
        String target = parts[1];
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        Map<String, String> params = Http.parseForm(q < 0 ? null : target.substring(q + 1), new HashMap<>());
        String host = headers.getOrDefault("host", tunnelHost);
        return new Http.Request(parts[0].toUpperCase(Locale.ROOT), path, host, headers, params, body);
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            buf.write(c);
        }
        if (c == -1 && buf.size() == 0) {
            return null;
        }
        String s = buf.toString(StandardCharsets.ISO_8859_1);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    private static void write(OutputStream out, Http.Response r, boolean close) throws IOException {
        StringBuilder head = new StringBuilder();
        head.append("HTTP/1.1 ").append(r.status).append(' ').append(Http.reason(r.status)).append("\r\n");
        head.append("Content-Type: ").append(r.contentType).append("\r\n");
        head.append("Content-Length: ").append(r.body.length).append("\r\n");
        r.headers.forEach((k, v) -> head.append(k).append(": ").append(v).append("\r\n"));
        if (close) {
            head.append("Connection: close\r\n");
        }
        head.append("\r\n");
        // The response is always sent with a Content-Length and is never compressed, whatever
        // Accept-Encoding the client sends.
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
        out.write(r.body);
        out.flush();
    }

    private static void writeRaw(OutputStream out, int status, String message) throws IOException {
        byte[] body = message.getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + status + " " + Http.reason(status) + "\r\nContent-Type: text/plain;charset=UTF-8\r\n"
                + "Content-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }
}
