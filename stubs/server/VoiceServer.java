// Test replacement for the voice message server (the real one is not part of this repository):
// on loopback, /upload stores the posted bytes under a new name and answers that name, and
// /download?fileName=NAME serves a stored file back, or 404 for an unknown name.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class VoiceServer extends LoopbackServer {
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger count = new AtomicInteger();

    public VoiceServer() throws IOException {
        http.createContext("/upload", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = "voice_" + count.incrementAndGet();
                files.put(name, readAll(exchange.getRequestBody()));
                answer(exchange, 200, name.getBytes("UTF-8"));
            }
        });
        http.createContext("/download", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] file = files.get(decode(exchange.getRequestURI().getRawQuery()).get("fileName"));
                answer(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
            }
        });
    }
}
