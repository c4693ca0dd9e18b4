package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The push server's stand-in: the app's SocketService connects, sends {"type":"LOGIN","data":
 * "{\"accountId\":\"..\"}"} (no delimiter); the server sends frames {"type":..,"data":..}
 * ending with "&&&&&" to the nurse they concern when the store changes.
 */
public class PushServer {

	public static final String SEPARATOR = "&&&&&";

	private final int port;
	private ServerSocket server;
	/** account id -> connection */
	final Map<String, Socket> clients = new ConcurrentHashMap<>();

	PushServer(int port) {
		this.port = port;
	}

	void start() throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket socket = server.accept();
					new Thread(() -> read(socket), "push-client").start();
				} catch (IOException e) {
					return;
				}
			}
		}, "push-accept");
		accept.setDaemon(true);
		accept.start();
	}

	/** Reads the client's JSON messages (sent without a delimiter) and records LOGIN. */
	private void read(Socket socket) {
		try (InputStream in = socket.getInputStream()) {
			byte[] buffer = new byte[4096];
			StringBuilder pending = new StringBuilder();
			int n;
			while ((n = in.read(buffer)) > 0) {
				pending.append(new String(buffer, 0, n, StandardCharsets.UTF_8));
				try {
					JSONObject message = JSON.parseObject(pending.toString());
					pending.setLength(0);
					if ("LOGIN".equals(message.getString("type"))) {
						String accountId = JSON.parseObject(message.getString("data")).getString("accountId");
						clients.put(accountId, socket);
						System.out.println("[stand-in] push LOGIN " + accountId);
					}
				} catch (Exception incomplete) {
					// wait for the rest of the message
				}
			}
		} catch (IOException ignored) {
			// connection closed
		}
		clients.values().remove(socket);
	}

	/** Sends one frame to a nurse if connected; returns whether it was sent. */
	public boolean send(String accountId, String type, Object data) {
		Socket socket = clients.get(String.valueOf(accountId));
		if (socket == null) {
			return false;
		}
		JSONObject frame = new JSONObject(true);
		frame.put("type", type);
		frame.put("data", data instanceof String ? data : JSON.toJSONString(data));
		try {
			OutputStream out = socket.getOutputStream();
			out.write((frame.toJSONString() + SEPARATOR).getBytes(StandardCharsets.UTF_8));
			out.flush();
			return true;
		} catch (IOException e) {
			clients.remove(String.valueOf(accountId));
			return false;
		}
	}

	void stop() {
		try {
			if (server != null) {
				server.close();
			}
			for (Socket socket : clients.values()) {
				socket.close();
			}
		} catch (IOException ignored) {
			// closing anyway
		}
	}
}
