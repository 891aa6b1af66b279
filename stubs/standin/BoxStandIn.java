package standin;

import com.lierda.udp.TCPExchanger;
import com.lierda.udp.UdpExchanger;
import com.lierda.udp.UdpSender;
import com.lierda.utils.CC3XCmd;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the wifi box, a device that is not rebuilt here. On this machine's loopback it
 * answers the app's discovery broadcast with "ip,mac,name", the "+ok" handshake and the AT
 * commands (a scan of the networks in its settings, "+ok" to SSID and key, which it remembers),
 * accepts the relay's TCP connection, and prints every bulb command it receives. It answers only
 * whoever sent to it.
 * Settings: easybulb.box.ip (the loopback address it reports and listens on), easybulb.box.mac,
 * easybulb.box.name, easybulb.box.networks ("ssid:security,..."), and the ports of com.lierda.
 */
public class BoxStandIn implements Closeable {

	public static final String IP = System.getProperty("easybulb.box.ip", "127.0.0.1");
	public static final String MAC = System.getProperty("easybulb.box.mac", "ACCF23A1B2C3");
	public static final String NAME = System.getProperty("easybulb.box.name", "easybulb");
	private static final String NETWORKS = System.getProperty("easybulb.box.networks", "HomeNet:WPA2PSK/AES,Guest:OPEN/NONE");

	/** One bulb command: the port it came to and its bytes. */
	public static class Command {
		public final int port;
		public final byte[] data;

		Command(int port, byte[] data) {
			this.port = port;
			this.data = data;
		}
	}

	public final List<Command> commands = new CopyOnWriteArrayList<Command>();
	public final List<String> atCommands = new CopyOnWriteArrayList<String>();
	public final List<String> relayMessages = new CopyOnWriteArrayList<String>();
	public volatile String ssid;
	public volatile String key;
	private final List<Closeable> sockets = new CopyOnWriteArrayList<Closeable>();

	public static BoxStandIn start() throws IOException {
		final BoxStandIn box = new BoxStandIn();
		// The discovery broadcast goes to the x.x.x.255 address of the gateway, so any address.
		final DatagramSocket discovery = new DatagramSocket(new InetSocketAddress(UdpExchanger.BOX_PORT));
		box.sockets.add(discovery);
		box.loop(new Runnable() {
			public void run() {
				box.answerDiscovery(discovery);
			}
		});
		for (int port = UdpSender.COMMAND_PORT; port <= UdpSender.COMMAND_PORT + 1; port++) {
			final DatagramSocket commands = new DatagramSocket(new InetSocketAddress(IP, port));
			box.sockets.add(commands);
			box.loop(new Runnable() {
				public void run() {
					box.receiveCommand(commands);
				}
			});
		}
		final ServerSocket relay = new ServerSocket();
		relay.bind(new InetSocketAddress(IP, TCPExchanger.PORT));
		box.sockets.add(relay);
		box.loop(new Runnable() {
			public void run() {
				box.acceptRelay(relay);
			}
		});
		return box;
	}

	private void loop(final Runnable step) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				while (!Thread.currentThread().isInterrupted()) {
					step.run();
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	private void answerDiscovery(DatagramSocket socket) {
		try {
			DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
			socket.receive(packet);
			String message = new String(packet.getData(), 0, packet.getLength());
			String answer = answer(message);
			if (answer != null) {
				byte[] data = answer.getBytes();
				socket.send(new DatagramPacket(data, data.length, packet.getSocketAddress()));
			}
		} catch (IOException e) {
			Thread.currentThread().interrupt();
		}
	}

	String answer(String message) {
		if (message.equals(CC3XCmd.DISCOVERY)) {
			return IP + "," + MAC + "," + NAME;
		} else if (message.equals("+ok")) {
			return "+ok";
		} else if (!message.startsWith("AT+")) {
			return null;
		}
		atCommands.add(message);
		System.out.println("box: " + message.trim());
		String value = message.substring(message.indexOf('=') + 1).trim();
		if (message.startsWith("AT+WSCAN")) {
			return scan();
		} else if (message.startsWith("AT+WSSSID=")) {
			ssid = value;
			return "+ok";
		} else if (message.startsWith("AT+WSKEY=")) {
			key = value;
			return "+ok";
		}
		return "+ERR=-2";
	}

	// The module's scan form: "+ok=", a header line, a line a network, an empty line.
	private String scan() {
		StringBuilder scan = new StringBuilder("+ok=\r\nCh,SSID,BSSID,Security,Indicator\r\n");
		String[] networks = NETWORKS.split(",");
		for (int i = 0; i < networks.length; i++) {
			String[] network = networks[i].split(":");
			scan.append(i + 1).append(',').append(network[0]).append(',')
					.append(String.format("02:00:00:00:00:%02x", i + 1)).append(',').append(network[1])
					.append(',').append(90 - 10 * i).append("\r\n");
		}
		return scan.append("\r\n").toString();
	}

	private void receiveCommand(DatagramSocket socket) {
		try {
			DatagramPacket packet = new DatagramPacket(new byte[64], 64);
			socket.receive(packet);
			byte[] data = new byte[packet.getLength()];
			System.arraycopy(packet.getData(), 0, data, 0, data.length);
			StringBuilder hex = new StringBuilder();
			for (byte b : data) {
				hex.append(String.format("%02x ", b));
			}
			System.out.println("box: bulb command on port " + socket.getLocalPort() + ": " + hex.toString().trim());
			commands.add(new Command(socket.getLocalPort(), data));
		} catch (IOException e) {
			Thread.currentThread().interrupt();
		}
	}

	private void acceptRelay(ServerSocket server) {
		try {
			final Socket client = server.accept();
			sockets.add(client);
			loop(new Runnable() {
				public void run() {
					answerRelay(client);
				}
			});
		} catch (IOException e) {
			Thread.currentThread().interrupt();
		}
	}

	// Reads the relay's lines until the connection closes.
	private void answerRelay(Socket client) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
			Writer out = new OutputStreamWriter(client.getOutputStream());
			String line;
			while ((line = in.readLine()) != null) {
				relayMessages.add(line);
				System.out.println("box relay: " + line);
				String[] fields = line.split(",");
				boolean mine = fields.length > 1 && fields[1].replace(":", "").equalsIgnoreCase(MAC);
				out.write(mine ? "+ok," + MAC + "," + IP + "\n" : "+ERR=-1\n");
				out.flush();
			}
		} catch (IOException e) {
			System.out.println("box relay: " + e);
		}
		Thread.currentThread().interrupt();
	}

	@Override
	public void close() throws IOException {
		for (Closeable socket : sockets) {
			socket.close();
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("box stand-in on " + IP + ": discovery port " + UdpExchanger.BOX_PORT + ", commands "
				+ UdpSender.COMMAND_PORT + "-" + (UdpSender.COMMAND_PORT + 1) + ", relay " + TCPExchanger.PORT);
		Thread.sleep(Long.MAX_VALUE);
	}
}
