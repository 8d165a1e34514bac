// Stand-in for the game's PC server, which is not here. Run: java stubs/GameServer.java NAME
//
// Listens for UDP on 127.0.0.1 at ports 4443 to 4446, one player to a port. It answers the app's
// discovery "0000" with "0000" and NAME, sent to port 4442 of the sender; answers a join, "0001"
// and a device id, with "0001" when the port is free or held by that device, and with "0005" when
// another device holds it; frees the port on "0002" (the player left); and prints every other
// message with its port. Each line typed on standard input goes to port 4442 of every player, so
// the game's feedback codes (1000 to 1006), 0003 (back to the menu) and 0004 (game withdrawn) can
// be tried by hand.

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GameServer {
    static final Map<Integer, String> devices = new ConcurrentHashMap<>();
    static final Map<Integer, InetAddress> players = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        String name = args.length > 0 ? args[0] : "TEST";
        DatagramSocket first = null;
        for (int port = 4443; port <= 4446; port++) {
            DatagramSocket socket = new DatagramSocket(new InetSocketAddress("127.0.0.1", port));
            if (first == null) {
                first = socket;
            }
            new Thread(() -> serve(socket, name)).start();
        }
        System.out.println("Game " + name + " on 127.0.0.1, ports 4443 to 4446; type a code to send it to the players.");

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            for (InetAddress player : players.values()) {
                send(first, line.trim(), new InetSocketAddress(player, 4442));
            }
        }
    }

    static void serve(DatagramSocket socket, String name) {
        int port = socket.getLocalPort();
        byte[] buffer = new byte[1024];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
                String text = new String(packet.getData(), 0, packet.getLength());
                String code = text.length() < 4 ? text : text.substring(0, 4);
                if (code.equals("0000")) {
                    send(socket, "0000" + name, new InetSocketAddress(packet.getAddress(), 4442));
                } else if (code.equals("0001")) {
                    String device = text.substring(4);
                    String holder = devices.putIfAbsent(port, device);
                    if (holder == null || holder.equals(device)) {
                        players.put(port, packet.getAddress());
                        System.out.println(port + ": player " + device + " joined");
                        send(socket, "0001", packet.getSocketAddress());
                    } else {
                        send(socket, "0005", packet.getSocketAddress());
                    }
                } else if (code.equals("0002")) {
                    devices.remove(port);
                    players.remove(port);
                    System.out.println(port + ": player left");
                } else {
                    System.out.println(port + ": " + text);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    static void send(DatagramSocket socket, String text, SocketAddress to) throws IOException {
        byte[] data = text.getBytes();
        socket.send(new DatagramPacket(data, data.length, to));
    }
}
