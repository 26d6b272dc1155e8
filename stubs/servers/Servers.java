/*
 * Creates one HttpServer on localhost, lets both services add their contexts, then starts it.
 */
package servers;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * Starts the replacement servers of the web services that the app names (weather, gallery) on one
 * port of this machine. The app reaches them when the system property makeyourclock.services
 * names that address.
 */
public class Servers {

    public static HttpServer start(int port) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        WeatherServer.register(server);
        GalleryServer.register(server);
        server.start();
        return server;
    }

    /**
     * Runs the servers on the port given, 8080 without one, until the process ends.
     */
    public static void main(String[] args) throws IOException {
        final int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("Replacement servers on http://localhost:" + port);
    }
}
