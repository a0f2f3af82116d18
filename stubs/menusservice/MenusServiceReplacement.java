/*
 * Stand-in for the canteens' menus web service, which cannot be reached from here. It answers a GET
 * on the service's path with the JSON held by the data file it is given (an array of institutions
 * with "codigo" and "ementas"; each menu with "data" as dd-MM-yyyy, "estado" and "pratos" with
 * "descricao"), read at each request, on 127.0.0.1 at the port it is given.
 *
 * Run: java stubs/menusservice/MenusServiceReplacement.java DATA_FILE PORT
 */
package menusservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class MenusServiceReplacement {
    public static final String PATH = "/feup/pt/mob_eme_geral.cantinas";

    private final HttpServer server;

    public MenusServiceReplacement(final Path dataFile, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = Files.readAllBytes(dataFile);
                int status = exchange.getRequestMethod().equals("GET") ? 200 : 405;
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(status, status == 200 ? body.length : -1);
                OutputStream out = exchange.getResponseBody();
                if (status == 200) {
                    out.write(body);
                }
                out.close();
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new MenusServiceReplacement(Paths.get(args[0]), Integer.parseInt(args[1])).start();
        System.out.println("Menus service on http://127.0.0.1:" + args[1] + PATH);
    }
}
