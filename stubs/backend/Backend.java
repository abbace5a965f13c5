// Stand-in for the app's backend API server, which cannot be had: a plain JDK HTTP server on this machine.
// A request for /a/b answers the data file data/a/b.json beside this file, with "{server}" read as the
// server's own address; a write (POST, PUT, DELETE) without a data file is recorded (printed and kept
// in order) and acknowledged with code 200; anything else is 404.
// Run: java stubs/backend/Backend.java [port] [data folder]
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Backend {
    /** The writes heard so far, as "METHOD /path body". */
    public static final List<String> writes = new CopyOnWriteArrayList<>();

    public static HttpServer start(int port, Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String self = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", exchange -> answer(exchange, data, self));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, Path data, String self) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        Path file = data.resolve(path + ".json").normalize();
        byte[] body;
        int code = 200;
        if (file.startsWith(data) && Files.isRegularFile(file)) {
            body = Files.readString(file).replace("{server}", self).getBytes(StandardCharsets.UTF_8);
        } else if (!method.equals("GET")) {
            String sent = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            writes.add(method + " /" + path + " " + sent);
            System.out.println("backend write: " + method + " /" + path + " " + sent);
            body = "{\"code\":200,\"msg\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
        } else {
            code = 404;
            body = "{\"code\":404,\"msg\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/backend/data").toAbsolutePath().normalize();
        start(port, data);
        System.out.println("backend on http://127.0.0.1:" + port + "/ serving " + data);
    }
}
