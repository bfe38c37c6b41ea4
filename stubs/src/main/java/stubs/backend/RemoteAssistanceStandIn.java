/*
 * Stand-in for the back end's socket.io remote-assistance server (the server the app reaches through
 * com.brimevia.services.SocketIoServices at R.string.socket_io_remote_services_url). It speaks the
 * protocol of the app's io.socket:socket.io-client 2.x (Engine.IO v4) through netty-socketio.
 *
 * A device connects with the handshake query key (the bootstrap's remote secret key), mac and serial;
 * when a secret key is set here, a device with another key is turned away. A device counts as
 * connected once it has sent something (the app sends a heartbeat as soon as it is connected):
 * an event sent earlier could reach a client still finishing its connection. The stand-in sends a
 * command to the connected device on "remote_assistance_command_request", answers the device's
 * "heartbeat" acknowledgement, and keeps and prints every answer the device sends on
 * "remote_assistance_command_response".
 */
package stubs.backend;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public final class RemoteAssistanceStandIn {

    public static final int DEFAULT_PORT = 18081;
    public static final String REQUEST_EVENT = "remote_assistance_command_request";
    public static final String RESPONSE_EVENT = "remote_assistance_command_response";

    /** A device that connected: its handshake query. */
    public record Device(String key, String mac, String serial) { }

    private final SocketIOServer server;
    private final String secretKey;
    private final Gson gson = new Gson();
    private final List<Device> devices = new CopyOnWriteArrayList<>();
    private final List<JsonObject> responses = new CopyOnWriteArrayList<>();
    private volatile SocketIOClient client;

    /** secretKey: the key a device must present, or null to take any device. */
    public RemoteAssistanceStandIn(int port, String secretKey) {
        this.secretKey = secretKey;
        Configuration configuration = new Configuration();
        configuration.setHostname("127.0.0.1");
        configuration.setPort(port);
        // A stand-in started again on the same port, while its last connections are still closing.
        configuration.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(configuration);
        server.addConnectListener(this::onConnect);
        server.addDisconnectListener(disconnected -> {
            if (disconnected == client) client = null;
            System.out.println("[socket.io] device disconnected");
        });
        server.addEventListener("heartbeat", Object.class, (from, data, ack) -> {
            if (ack.isAckRequested()) ack.sendAckData();
            ready(from);
        });
        server.addEventListener(RESPONSE_EVENT, Map.class, (from, data, ack) -> {
            ready(from);
            JsonObject response = gson.toJsonTree(data).getAsJsonObject();
            synchronized (responses) {
                responses.add(response);
                responses.notifyAll();
            }
            System.out.println("[socket.io] answer " + abridged(response));
        });
    }

    public RemoteAssistanceStandIn start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop();
    }

    private void onConnect(SocketIOClient connected) {
        Device device = new Device(connected.getHandshakeData().getSingleUrlParam("key"),
                connected.getHandshakeData().getSingleUrlParam("mac"),
                connected.getHandshakeData().getSingleUrlParam("serial"));
        if (secretKey != null && !secretKey.equals(device.key())) {
            System.out.println("[socket.io] refused a device with a wrong key: " + device.serial());
            connected.disconnect();
            return;
        }
        devices.add(device);
        System.out.println("[socket.io] device connected: " + device);
    }

    private void ready(SocketIOClient from) {
        synchronized (responses) {
            client = from;
            responses.notifyAll();
        }
    }

    /** Every device that connected, oldest first. */
    public List<Device> devices() {
        return new ArrayList<>(devices);
    }

    public boolean isConnected() {
        return client != null;
    }

    /** Waits until a connected device has spoken; false when none did within the time. */
    public boolean awaitConnection(long timeout, TimeUnit unit) throws InterruptedException {
        long end = System.nanoTime() + unit.toNanos(timeout);
        synchronized (responses) {
            while (client == null && System.nanoTime() < end) {
                responses.wait(Math.max(1, TimeUnit.NANOSECONDS.toMillis(end - System.nanoTime())));
            }
        }
        return client != null;
    }

    /**
     * Sends a command of actionType to the connected device, with the request's other fields
     * (such as key_code, volume_index). Returns its remote_action_id.
     */
    public String send(int actionType, JsonObject fields) {
        SocketIOClient target = client;
        if (target == null) throw new IllegalStateException("No device is connected");
        JsonObject command = fields == null ? new JsonObject() : fields.deepCopy();
        String actionId = command.has("remote_action_id")
                ? command.get("remote_action_id").getAsString() : UUID.randomUUID().toString();
        command.addProperty("remote_action_id", actionId);
        command.addProperty("remote_action_type", actionType);
        target.sendEvent(REQUEST_EVENT, gson.fromJson(command, Map.class));
        System.out.println("[socket.io] sent " + command);
        return actionId;
    }

    /** Every answer the device sent, oldest first. */
    public List<JsonObject> responses() {
        return new ArrayList<>(responses);
    }

    /** The first answer to actionId, waiting for it up to the time given; null when none came. */
    public JsonObject awaitResponse(String actionId, long timeout, TimeUnit unit) throws InterruptedException {
        long end = System.nanoTime() + unit.toNanos(timeout);
        synchronized (responses) {
            while (true) {
                for (JsonObject response : responses) {
                    if (response.has("remote_action_id")
                            && actionId.equals(response.get("remote_action_id").getAsString())) {
                        return response;
                    }
                }
                long left = TimeUnit.NANOSECONDS.toMillis(end - System.nanoTime());
                if (left <= 0) return null;
                responses.wait(left);
            }
        }
    }

    /** Long fields (images, logs, status) are cut for printing. */
    private static String abridged(JsonObject response) {
        String text = response.toString();
        return text.length() > 600 ? text.substring(0, 600) + "…" : text;
    }

    /**
     * Arguments: [port] [secret key]. Then each line read is a command to send: an action type and
     * optionally the request's other fields as JSON, e.g. `3 {"key_code": 22}`.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        RemoteAssistanceStandIn standIn = new RemoteAssistanceStandIn(port, args.length > 1 ? args[1] : null).start();
        System.out.println("[socket.io] stand-in on http://127.0.0.1:" + port + "/");
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = input.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) continue;
            try {
                String[] parts = line.split("\\s+", 2);
                JsonObject fields = parts.length > 1 ? JsonParser.parseString(parts[1]).getAsJsonObject() : null;
                String actionId = standIn.send(Integer.parseInt(parts[0]), fields);
                JsonObject answer = standIn.awaitResponse(actionId, 60, TimeUnit.SECONDS);
                if (answer == null) System.out.println("[socket.io] no answer to " + actionId);
            } catch (RuntimeException exception) {
                System.out.println("[socket.io] " + exception.getMessage());
            }
        }
    }
}
