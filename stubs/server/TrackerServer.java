// Test replacement for the tracker server (the real one is not part of this repository): on
// loopback, it keeps each event that GSNTracker posts, as its decoded form fields.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class TrackerServer extends LoopbackServer {
    public final LinkedBlockingQueue<Map<String, String>> events = new LinkedBlockingQueue<>();

    public TrackerServer() throws IOException {
        http.createContext("/track", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                events.add(decode(new String(readAll(exchange.getRequestBody()), "UTF-8")));
                answer(exchange, 200, new byte[0]);
            }
        });
    }
}
