/*
 * JUnit rule. Before each test it starts a local HttpServer with the handlers of WeatherServer,
 * makes Robolectric's AsyncTasks execute on the calling thread, and publishes the server's address
 * in the ServiceHosts system property. After the test it clears the property and stops the server.
 */
package net.garvotec.android.apps.makeyourclock;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.Executor;

import net.garvotec.android.apps.makeyourclock.utils.ServiceHosts;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import servers.WeatherServer;

/**
 * Runs the replacement weather server on a free local port for one test and points the app at it;
 * the app's background tasks run at once, their results arrive when the main looper idles.
 */
public class WeatherServerRule extends ExternalResource {

    private HttpServer server;

    @Override
    protected void before() throws Throwable {
        // Port 0 lets the system pick a free port, which is read back below through getAddress.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        WeatherServer.register(server);
        server.start();
        // Background work runs inline on the thread that submits it, so HTTP calls finish at once;
        // only the completion callbacks wait for the paused main looper.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        // Must be set before the app makes its first request; clearing it in after keeps later
        // tests from reaching a stopped server.
        System.setProperty(ServiceHosts.PROPERTY, "http://localhost:" + server.getAddress().getPort());
    }

    @Override
    protected void after() {
        System.clearProperty(ServiceHosts.PROPERTY);
        // stop(0) stops without waiting for exchanges still in progress.
        server.stop(0);
    }
}
