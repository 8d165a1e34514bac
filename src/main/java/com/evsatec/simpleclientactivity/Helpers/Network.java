/*
 * Handles the UDP traffic between this controller and a game on the local network, with all its
 * state held in shared statics. On the main screen (atMain true), packets on port 4442 announce a
 * game with "0000" or withdraw it with "0004", and these are kept in the parallel IPs and
 * HOSTNAMES lists. connectToGame then probes ports 4443 to 4446 at IP for a free slot. Once
 * connected, sendData pushes command codes through the sender socket, and incoming codes become
 * sounds and vibrations on the Joystick. As a broadcast receiver it also refreshes the wifi status
 * while the main screen is active.
 */
package com.evsatec.simpleclientactivity.Helpers;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;

import com.evsatec.simpleclientactivity.Activities.Joystick;
import com.evsatec.simpleclientactivity.Activities.Main;
import com.evsatec.simpleclientactivity.Fragments.PlayerColorBar;
import com.evsatec.simpleclientactivity.R;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;

public class Network extends BroadcastReceiver {
    public static Context context;
    public static Main main;
    public static Joystick joystick;
    public static PlayerColorBar playerColorBar;
    public static MulticastSocket s;
    private static final String TAG = "Network";
    public static DatagramSocket sender;
    public static DatagramSocket receiver;
    public static ContentResolver cResolver;
    /**
     * One index in IPs and HOSTNAMES names the same game and its row in the main screen's scroll
     * list; every add and remove touches all three together.
     */
    public static List<InetAddress> IPs = new ArrayList<>();
    public static List<String> HOSTNAMES = new ArrayList<>();
    /**
     * Target address for sendData and the connect probes; PORT stays 0 until connectToGame finds a
     * slot.
     */
    public static InetAddress IP = null;
    public static int PORT = 0;
    public static Thread communicationThread;
    static MediaPlayer mp;
    /**
     * Vibration patterns alternate off and on durations in milliseconds, starting with off:
     * pattern gives three 100 ms pulses, pattern2 two.
     */
    private static long[] pattern = { 0, 100, 100, 100, 100, 100 };
    private static long[] pattern2 = { 0, 100, 100, 100 };
    /**
     * Chooses which code table handleInputData applies: discovery codes when true, game feedback
     * codes when false.
     */
    public static boolean atMain = true;
    public static Timer timer = new Timer();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reacts only while the main screen is active.
        if(atMain) {
            main.statusWifi();
        }
    }

    public static void startGetData() {
        // Closing the old socket makes its blocked receive throw, which ends the previous receive
        // chain.
        if (receiver!= null) {
            receiver.close();
        }
        try {
            // SO_REUSEADDR lets the new socket take port 4442 while the closed one is still held by
            // getData's thread, blocked in receive until it wakes.
            receiver = new DatagramSocket(null);
            receiver.setReuseAddress(true);
            receiver.bind(new InetSocketAddress(4442));
        } catch (SocketException e) {
            e.printStackTrace();
        }
        getData();
    }

    /**
     * Closing the receiver ends the receive chain; the broadcast timer is cancelled as well.
     */
    public static void stopGetData() {
        if (receiver!= null) {
            receiver.close();
            timer.cancel();
        }
    }
    public static void enableBroadcast() {
        // A cancelled Timer cannot be rescheduled, so each enable creates a new one;
        // EnableBroadcaster runs at once and then every 2000 ms.
        timer = new Timer();
        timer.schedule(new EnableBroadcaster(), 0, 2000);
    }

    public static void disableBroadcast() {
       if (timer != null) {
           timer.cancel();
       }
    }

    /**
     * Each thread takes one datagram, handles it, then calls getData to start the next thread
     * before exiting, so only one receive is pending at a time. The chain stops when receive
     * throws, for example once the socket is closed.
     */
    public static void getData() {
        communicationThread = new Thread(new Runnable() {
            public void run() {
                try {
                    byte[] receiveData = new byte[1024];
                    final DatagramPacket fromUser = new DatagramPacket(receiveData, receiveData.length);
                    receiver.receive(fromUser);
                    // The whole 1024-byte buffer is decoded, so a packet shorter than four bytes
                    // still yields four characters padded with NUL; only these first four form the
                    // code.
                    String dataStr = new String(fromUser.getData()).substring(0, 4);
                    handleInputData(fromUser, dataStr);
                    getData();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        communicationThread.start();
    }

    public static void sendData (String str) {
        // The argument order must match the casts in SendData: text, address, port, socket. IP,
        // PORT and sender come from connectToGame.
        new SendData().execute(str, IP, PORT, sender);
    }

    /**
     * Runs on the receive thread, not the UI thread.
     */
    public static void handleInputData(DatagramPacket fromUser, String dataStr) {
        if(!atMain) {
            Context context = joystick.getApplicationContext();
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Joystick mode: each four-character code maps to an action number, and an unknown
            // code stays at -1 and does nothing.
            int control=-1;
            switch (dataStr) {
                case "1000":
                    control=1;
                    break;
                case "1001":
                    control=2;
                    break;
                case "1002":
                    control=3;
                    break;
                case "1003":
                    control=4;
                    break;
                case "1004":
                    control=5;
                    break;
                case "1005":
                    control=6;
                    break;
                case "1006":
                    control=7;
                    break;
                case "0003":
                    control=0;
                    break;
            }
            // Action 2 ("1001") gives two 100 ms pulses and 3 ("1002") three. Actions 4 and 7
            // ("1003", "1006") buzz for 900 ms, 5 for 100 ms and 6 for 500 ms. Each vibration is
            // skipped on devices without a vibrator.
            switch (control) {
                case 0:
                    joystick.returnToMain();
                    break;
                case 1:
                    // nextInt(4) yields 0 to 3, so one of four chicken sounds is picked at random,
                    // along with a 100 ms buzz.
                    Random generator = new Random();
                    int decision = generator.nextInt(4);
                    switch (decision) {
                        case 0:
                            mp = MediaPlayer.create(context, R.raw.chicken_1);
                            break;
                        case 1:
                            mp = MediaPlayer.create(context, R.raw.chicken_2);
                            break;
                        case 2:
                            mp = MediaPlayer.create(context, R.raw.chicken_3);
                            break;
                        case 3:
                            mp = MediaPlayer.create(context, R.raw.chicken_4);
                            break;
                        default:
                            mp = MediaPlayer.create(context, R.raw.chicken_1);
                            break;
                    }
                    try {
                        // Each hit's player releases itself when its sound ends; mp keeps only the
                        // latest, for releaseMediaPlayer.
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer player) {
                                player.release();
                            }
                        });
                        mp.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (v.hasVibrator()) {
                        v.vibrate(100);
                    }
                    break;
                case 2:
                    if (v.hasVibrator()) {
                        v.vibrate(pattern2, -1);
                    }
                    break;
                case 3:
                    if (v.hasVibrator()) {
                        v.vibrate(pattern, -1);
                    }
                    break;
                case 4:
                    if (v.hasVibrator()) {
                        v.vibrate(900);
                    }
                    break;
                case 5:
                    if (v.hasVibrator()) {
                        v.vibrate(100);
                    }
                    break;
                case 6:
                    if (v.hasVibrator()) {
                        v.vibrate(500);
                    }
                    break;
                case 7:
                    if (v.hasVibrator()) {
                        v.vibrate(900);
                    }
                    break;
            }
        } else {
            // Main-screen mode: "0000" announces a game, "0004" withdraws it, and other codes are
            // ignored.
            int control = -1;
            switch (dataStr) {
                case "0000":
                    control = 0;
                    break;
                case "0004":
                    control = 1;
                    break;
            }
            switch (control) {
                case 0: {
                    // Games are matched by address string, so repeated announcements from one host
                    // add it once; the list is made visible on every announcement, new or not.
                    boolean add=true;
                    for (int i=0;i<IPs.size();i++) {
                        if(IPs.get(i).toString().equals(fromUser.getAddress().toString())) {
                            add=false;
                            break;
                        }
                    }
                    if(add) {
                        IPs.add(fromUser.getAddress());
                        // The hostname is everything after the four-character code; trim strips
                        // the NUL padding from the unused buffer along with surrounding spaces.
                        HOSTNAMES.add(new String(fromUser.getData()).substring(4).trim());
                        main.addToScrollList();
                        Log.d("Netzwerk", fromUser.getAddress().toString());
                        Log.d("Netzwerk", new String(fromUser.getData()).substring(4).trim());
                    }
                    main.setGameListVisibility(true);
                    break;
                }
                case 1:
                    int i=0;
                    boolean remove = false;
                    // Finds the sender's index: with IPs [A, B], a withdrawal from B stops at i =
                    // 1 and removes index 1 from both lists and the scroll list. If the address is
                    // absent, remove stays false and nothing changes.
                    while(i<IPs.size()) {
                        if(IPs.get(i).toString().equals(fromUser.getAddress().toString())) {
                            remove=true;
                            break;
                        }
                        i++;
                    }
                    if (remove) {
                        IPs.remove(i);
                        HOSTNAMES.remove(i);
                        main.removeFromScrollList(i);
                    }
                    break;

            }
        }
    }

    /**
     *  Releases the MediaPlayer if one was created.
     */
    public static void releaseMediaPlayer (){
        if(mp!=null) {
            mp.release();
        }
    }

    /**
     * Probes game slots on a background thread; IP must already hold the chosen game.
     */
    public static void connectToGame() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Cleared so a stale port is not kept while the search runs.
                PORT = 0;
                int i=4443;
                try {
                    while (true) {
                        DatagramSocket client = new DatagramSocket();
                        // If no reply comes within 1000 ms, receive throws SocketTimeoutException,
                        // an IOException caught outside the loop, so the search ends there.
                        client.setSoTimeout(1000);
                        String deviceId = Settings.Secure.getString(main.getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        // The join request is "0001" followed by the device's ANDROID_ID.
                        String sendData = "0001" + deviceId;
                        byte[] sendDataPacket = sendData.getBytes();
                        DatagramPacket sendPacket = new DatagramPacket(sendDataPacket, sendDataPacket.length, IP, i);
                        Log.d(TAG, sendPacket.getPort() + " " + sendPacket.getAddress().toString() + " " + new String(sendPacket.getData()));
                        client.send(sendPacket);
                        Log.d("connectToGame()", "sent");
                        // With a four-byte buffer a longer reply is cut to its first four bytes,
                        // which must read "0001" for the slot to be accepted.
                        byte[] receiveData = new byte[4];
                        DatagramPacket fromUser = new DatagramPacket(receiveData, receiveData.length);
                        client.receive(fromUser);
                        client.close();
                        String answer=new String(fromUser.getData());
                        Log.d("connectToGame()", answer);
                        if (answer.equals("0001")) {
                            Log.d(TAG, "Game found, Port found");
                            if (sender != null) {
                                sender.close();
                            }
                            // A new sender socket for the session replaces any earlier one, and
                            // PORT records the accepting slot; startJoystick is posted to the UI
                            // thread.
                            sender = new DatagramSocket();
                            sender.setSoTimeout(1000);
                            PORT = i;
                            main.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    main.startJoystick();
                                }
                            });
                            break;
                        }
                        // Ports are tried from 4443 up to 4446: any answer other than "0001" moves
                        // on to the next port, and one on 4446 reports too many players.
                        if(i>=4446) {
                            main.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    main.tooManyPlayers();
                                }
                            });
                            break;
                        }
                        i++;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }
}
