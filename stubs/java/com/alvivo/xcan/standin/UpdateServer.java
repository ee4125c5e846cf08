/*
 * Stand-in for the app-update web server (not part of the app). A small HTTP server on 127.0.0.1
 * that serves what UpdateCheckUtil and UpdateDialogFragment read under <server URL><corp name>/:
 *   version.html  JSON {"version": <version offered>, "filename": <name of the update file>}
 *   update.html   a page that names the version on offer
 *   <filename>    the update file itself, sent with its length
 * Usage: java -cp target/classes com.alvivo.xcan.standin.UpdateServer <port> <corp name> <version> <update file>
 * e.g.   java -cp target/classes com.alvivo.xcan.standin.UpdateServer 8081 App/Xcan 0.1.1.41 /tmp/xcan-mobile.apk
 * The app then needs UpdateCheckUtil.mServerURL = "http://127.0.0.1:8081/".
 */
package com.alvivo.xcan.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class UpdateServer {
    private final HttpServer mServer;
    private final String mVersion;
    private final File mUpdateFile;

    public UpdateServer(int port, String corpName, String version, File updateFile) throws IOException {
        mVersion = version;
        mUpdateFile = updateFile;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/" + corpName + "/", this::handle);
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.equals("version.html")) {
            String json = "{\"version\":\"" + mVersion + "\",\"filename\":\"" + mUpdateFile.getName() + "\"}";
            send(exchange, "application/json", json.getBytes(StandardCharsets.UTF_8));
        } else if (name.equals("update.html")) {
            String page = "<html><body><h3>Update " + mVersion + "</h3><p>" + mUpdateFile.getName()
                    + " (" + mUpdateFile.length() + " bytes)</p></body></html>";
            send(exchange, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        } else if (name.equals(mUpdateFile.getName()) && mUpdateFile.isFile()) {
            send(exchange, "application/vnd.android.package-archive", Files.readAllBytes(mUpdateFile.toPath()));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        UpdateServer server = new UpdateServer(Integer.parseInt(args[0]), args[1], args[2], new File(args[3]));
        server.start();
        System.out.println("update server on http://127.0.0.1:" + server.getPort() + "/" + args[1] + "/");
    }
}
