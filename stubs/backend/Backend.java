/*
 * Stand-in for the game's back end (its server is not here): a one-file program on Java's own HTTP
 * server. It takes the SDK's form posts to /pub?topic=NAME, prints the topic and each field, and
 * answers with a JSON string, as HttpService expects.
 * Run: java stubs/backend/Backend.java 8080
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class Backend {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/pub", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String topic = query != null && query.startsWith("topic=") ? query.substring(6) : null;
            int status = 200;
            String answer;
            if (!"POST".equals(exchange.getRequestMethod()) || topic == null) {
                status = 400;
                answer = "\"expected POST /pub?topic=NAME\"";
            } else {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                StringBuilder printed = new StringBuilder("topic " + topic);
                int fields = 0;
                for (String field : body.split("&")) {
                    if (!field.isEmpty()) {
                        String[] pair = field.split("=", 2);
                        printed.append("\n  ").append(URLDecoder.decode(pair[0], StandardCharsets.UTF_8)).append(" = ")
                                .append(pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
                        fields++;
                    }
                }
                System.out.println(printed);
                answer = "\"" + topic + ": " + fields + " fields received\"";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.out.println("back end listening on http://127.0.0.1:" + port + "/");
    }
}
