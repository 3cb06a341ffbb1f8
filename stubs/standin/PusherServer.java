// Stand-in for the Pusher channel service (ws-<cluster>.pusher.com) that carries the live unread
// count: a loopback websocket server speaking the Pusher protocol (connect, subscribe, ping, events).
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class PusherServer {

    private final Map<WebSocket, Set<String>> channels = new ConcurrentHashMap<>();
    private final AtomicInteger sockets = new AtomicInteger(100);
    private final CountDownLatch started = new CountDownLatch(1);
    private final WebSocketServer ws = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            channels.put(conn, ConcurrentHashMap.newKeySet());
            int id = sockets.incrementAndGet();
            conn.send(event("pusher:connection_established", null, "{\"socket_id\":\"" + id + "." + id * 7 + "\",\"activity_timeout\":120}"));
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            channels.remove(conn);
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            JsonObject m = JsonParser.parseString(message).getAsJsonObject();
            String event = m.get("event").getAsString();
            if (event.equals("pusher:subscribe")) {
                String channel = m.getAsJsonObject("data").get("channel").getAsString();
                channels.get(conn).add(channel);
                conn.send(event("pusher_internal:subscription_succeeded", channel, "{}"));
            } else if (event.equals("pusher:ping")) {
                conn.send(event("pusher:pong", null, "{}"));
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            if (conn == null) started.countDown();
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    };

    public static PusherServer start() throws InterruptedException {
        PusherServer p = new PusherServer();
        p.ws.start();
        p.started.await(10, TimeUnit.SECONDS);
        return p;
    }

    public int port() {
        return ws.getPort();
    }

    public boolean isSubscribed(String channel) {
        for (Set<String> s : channels.values()) if (s.contains(channel)) return true;
        return false;
    }

    /** Sends the event, with data (a JSON text) as a string, to the channel's subscribers. */
    public void publish(String channel, String event, String data) {
        String m = event(event, channel, data);
        channels.forEach((conn, s) -> {
            if (s.contains(channel)) conn.send(m);
        });
    }

    public void stop() throws InterruptedException {
        ws.stop(1000);
    }

    private static String event(String event, String channel, String data) {
        JsonObject o = new JsonObject();
        o.addProperty("event", event);
        if (channel != null) o.addProperty("channel", channel);
        o.addProperty("data", data);
        return o.toString();
    }
}
