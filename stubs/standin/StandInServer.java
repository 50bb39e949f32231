package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the game's servers, on 127.0.0.1: each backend under its own path, state in
 * memory, the app registry read from stubs/standin/registry.json.
 * Run alone: java -cp ... standin.StandInServer [port]
 */
public class StandInServer {
    public static final int DEFAULT_PORT = 18621;
    public static final String REGISTRY = "stubs/standin/registry.json";

    private final int port;
    private HttpServer server;
    public final JsonObject registry;
    public final DfgaCollector dfga;
    public final GatewayBackend gateway;
    public final HotUpdateBackend lebian;
    public final PwBackend pw;
    public final MobyBackend moby;

    private StandInServer(int port) throws IOException {
        try (Reader reader = new FileReader(REGISTRY, StandardCharsets.UTF_8)) {
            registry = new Gson().fromJson(reader, JsonObject.class);
        }
        this.port = port;
        dfga = new DfgaCollector(registry);
        gateway = new GatewayBackend(registry);
        lebian = new HotUpdateBackend(registry);
        pw = new PwBackend(registry, gateway);
        moby = new MobyBackend(registry, pw);
        restart();
    }

    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    /** Listens (again, after stop) on the port; the backends keep their state. */
    public synchronized void restart() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/dfga", dfga);
        server.createContext("/gateway", gateway);
        server.createContext("/lebian", lebian);
        server.createContext("/pw", pw);
        server.createContext("/moby", moby);
        server.start();
    }

    public synchronized void stop() {
        server.stop(0);
    }
}
