// Stand-in: the game's own server, its CDN and its Parse remote-config server. Serves all three on one free loopback port (REST, CDN and Parse over HTTP, multiplayer over socket.io).
package standin.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIOServer;

import io.netty.channel.ChannelPipeline;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Map;

/**
 * Start it with {@link #ensureStarted()} before the app reads its settings: it sets the system
 * properties standin.port and standin.url, which the settings file's ${standin.port} placeholders
 * take. The server runs once per JVM (the properties say whether it runs, so app code loaded by
 * another class loader sees the same server).
 */
public final class GameServer {

    public static final String PORT_PROPERTY = "standin.port";
    public static final String URL_PROPERTY = "standin.url";

    private static SocketIOServer server;
    private static Multiplayer multiplayer;

    private GameServer() {}

    /** Starts the stand-in on a free loopback port unless it already runs in this JVM. */
    public static void ensureStarted() {
        synchronized (System.getProperties()) {
            if (System.getProperty(PORT_PROPERTY) != null) return;
            RuntimeException failure = null;
            for (int attempt = 0; attempt < 5; attempt++) {
                int port = freePort();
                try {
                    start(port);
                    System.setProperty(PORT_PROPERTY, String.valueOf(port));
                    System.setProperty(URL_PROPERTY, "http://127.0.0.1:" + port + "/");
                    return;
                } catch (RuntimeException e) {
                    failure = e;
                    stopServer();
                }
            }
            throw new IllegalStateException("The stand-in server could not start", failure);
        }
    }

    private static void start(int port) {
        String base = "http://127.0.0.1:" + port + "/";
        World world = new World(base + "cdn/");
        Multiplayer mp = new Multiplayer(world);

        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.setMaxHttpContentLength(16 * 1024 * 1024);
        config.setMaxFramePayloadLength(16 * 1024 * 1024);
        config.getSocketConfig().setReuseAddress(true);

        SocketIOServer io = new SocketIOServer(config);
        io.setPipelineFactory(new Pipeline(world, mp));
        io.addConnectListener(mp::onConnect);
        io.addDisconnectListener(mp::onDisconnect);
        io.addEventListener("userEvent", Map.class, (client, data, ack) -> mp.onUserEvent(client, cast(data)));
        server = io;
        multiplayer = mp;
        io.start();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Map<?, ?> data) {
        return (Map<String, Object>) data;
    }

    private static void stopServer() {
        if (multiplayer != null) multiplayer.shutdown();
        if (server != null) {
            try {
                server.stop();
            } catch (RuntimeException ignored) {
            }
        }
        server = null;
        multiplayer = null;
    }

    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException("No free loopback port", e);
        }
    }

    /** socket.io's pipeline with the HTTP routes ahead of it, so REST, CDN and Parse share the port. */
    private static final class Pipeline extends SocketIOChannelInitializer {
        private final World world;
        private final Multiplayer multiplayer;

        Pipeline(World world, Multiplayer multiplayer) {
            this.world = world;
            this.multiplayer = multiplayer;
        }

        @Override
        protected void addSocketioHandlers(ChannelPipeline pipeline) {
            super.addSocketioHandlers(pipeline);
            pipeline.addBefore(AUTHORIZE_HANDLER, "standinHttp", new HttpRoutes(world, multiplayer));
        }
    }
}
