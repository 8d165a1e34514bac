/*
 * Sends one UDP datagram off the UI thread. The params are the text, target address, port and
 * socket, in the order Network.sendData passes them. A null text sends nothing, and a failed send
 * is only printed.
 */
package com.evsatec.simpleclientactivity.Helpers;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class SendData extends AsyncTask<Object, Void, String> {
    @Override
    public String doInBackground(Object...  params) {
        try{
            if (params[0] != null) {
                byte[] sendData = ((String) params[0]).getBytes();
                DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, (InetAddress)params[1], (int)params[2]);
                ((DatagramSocket)params[3]).send(sendPacket);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
}
