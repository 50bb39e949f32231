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

    private final HttpServer server;
    public final JsonObject registry;
    public final DfgaCollector dfga;
    public final GatewayBackend gateway;
    public final HotUpdateBackend lebian;
    public final PwBackend pw;

    private StandInServer(int port) throws IOException {
        try (Reader reader = new FileReader(REGISTRY, StandardCharsets.UTF_8)) {
            registry = new Gson().fromJson(reader, JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        dfga = new DfgaCollector(registry);
        server.createContext("/dfga", dfga);
        gateway = new GatewayBackend(registry);
        server.createContext("/gateway", gateway);
        lebian = new HotUpdateBackend(registry);
        server.createContext("/lebian", lebian);
        pw = new PwBackend(registry, gateway);
        server.createContext("/pw", pw);
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer standIn = new StandInServer(port);
        standIn.server.start();
        return standIn;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("stand-in server on 127.0.0.1:" + port);
    }
}
