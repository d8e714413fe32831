/*
 * Part of the stand-in backend: its https side. The JVM proxy setting (https.proxyHost/https.proxyPort)
 * sends each https request here as a CONNECT. For the backend's own hosts the front answers with the
 * stand-in's self-signed certificate (made with the JDK's keytool when the backend starts) and passes
 * the decrypted bytes to the backend's HTTP port; any other host (the WeChat pay server) is refused,
 * so no request leaves the machine.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

class TlsFront {
    private static final String HOSTS = "app.example,images.example,api.example";
    private static final String PASSWORD = "standin";

    private final ServerSocket server;
    private final int backendPort;
    /** Holds the stand-in's key (server side) and trusts its certificate (client side). */
    final SSLContext context;

    TlsFront(int backendPort) throws Exception {
        this.backendPort = backendPort;
        context = context(keyStore());
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    thread(() -> serve(socket));
                } catch (IOException e) {
                    return;
                }
            }
        }, "backend-tls");
        accept.setDaemon(true);
        accept.start();
    }

    int port() {
        return server.getLocalPort();
    }

    /** A self-signed certificate for the backend's hosts, made by the JDK's keytool into a temp file. */
    private static KeyStore keyStore() throws Exception {
        File file = File.createTempFile("backend", ".p12");
        file.delete();
        file.deleteOnExit();
        Process keytool = new ProcessBuilder(Arrays.asList(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-keyalg", "RSA", "-keysize", "2048", "-alias", "backend", "-dname", "CN=app.example",
                "-ext", "SAN=dns:" + HOSTS.replace(",", ",dns:"), "-validity", "2", "-storetype", "PKCS12",
                "-keystore", file.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD))
                .redirectErrorStream(true).start();
        String output = new String(Backend.readAll(keytool.getInputStream()), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, PASSWORD.toCharArray());
        }
        return store;
    }

    private static SSLContext context(KeyStore store) throws Exception {
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD.toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        return context;
    }

    /** One proxy connection: "CONNECT host:port HTTP/1.1" and its headers, then the tunnel. */
    private void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            String head = readHead(in);
            String[] request = head.split("\r\n")[0].split(" ");
            String target = request.length > 1 ? request[1] : "";
            String host = target.contains(":") ? target.substring(0, target.lastIndexOf(':')) : target;
            if (!request[0].equals("CONNECT") || !Arrays.asList(HOSTS.split(",")).contains(host.toLowerCase())) {
                out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                socket.close();
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            SSLSocket tls = (SSLSocket) context.getSocketFactory().createSocket(socket, host, socket.getPort(), true);
            tls.setUseClientMode(false);
            Socket plain = new Socket(InetAddress.getByName("127.0.0.1"), backendPort);
            thread(() -> copy(tls, plain));
            thread(() -> copy(plain, tls));
        } catch (IOException e) {
            close(socket);
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int c;
        while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n") && (c = in.read()) != -1) {
            head.write(c);
        }
        return head.toString("ISO-8859-1");
    }

    /** Copies one direction of the tunnel; when either side ends, both are closed. */
    private static void copy(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        } finally {
            close(from);
            close(to);
        }
    }

    private static void thread(Runnable run) {
        Thread t = new Thread(run, "backend-tls");
        t.setDaemon(true);
        t.start();
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

}
