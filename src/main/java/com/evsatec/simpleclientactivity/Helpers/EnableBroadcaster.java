package com.evsatec.simpleclientactivity.Helpers;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.TimerTask;

/**
 * Broadcasts "0000" on the Wi-Fi network to port 4443, the game's first port; a game that hears it
 * answers "0000" and its name on port 4442.
 */
public class EnableBroadcaster extends TimerTask {

    @Override
    public void run() {
        WifiManager wifiManager = (WifiManager) Network.main.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifiManager.getDhcpInfo();
        // DhcpInfo keeps the lowest byte first, so byte k of the int is the k-th part of the address.
        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++) {
            quads[k] = (byte) (broadcast >> k * 8);
        }
        try {
            DatagramSocket socket = new DatagramSocket();
            // A send to a broadcast address needs SO_BROADCAST set on the socket first.
            socket.setBroadcast(true);
            byte[] sendData = "0000".getBytes();
            socket.send(new DatagramPacket(sendData, sendData.length, InetAddress.getByAddress(quads), 4443));
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
