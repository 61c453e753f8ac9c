/*
 * Stand-in for the pictures web service at pics.example, which can't be had here: on 127.0.0.1:80,
 * ShowPic.asmx/ShowPicture names the newest file of the folder, images/<name> serves it.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class PicServer {

    public static HttpServer start(File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/ShowPic.asmx/ShowPicture", exchange -> {
            File newest = null;
            for (File file : folder.listFiles()) {
                if (newest == null || file.lastModified() > newest.lastModified()) {
                    newest = file;
                }
            }
            reply(exchange, 200, ("{\"d\":\"" + (newest == null ? "" : newest.getName()) + "\"}").getBytes());
        });
        server.createContext("/images/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath().substring("/images/".length()));
            if (file.isFile()) {
                reply(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                reply(exchange, 404, new byte[0]);
            }
        });
        server.start();
        return server;
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
