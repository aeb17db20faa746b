/*
 * Listens on a background thread for UDP broadcast datagrams on port 9098 of the broadcast address
 * derived from the device's Wi-Fi IP. It passes each message's trimmed text and the sender's IP to
 * a BroadcastMessageReceiver. run sets the shared running flag and holds a Wi-Fi multicast lock
 * for the whole listen, releasing both on exit. stopListening, called from another thread, clears
 * the flag and closes the socket to end the loop.
 */
package it.dmd.rcd.connection;

import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicBoolean;

public class BroadcastListener extends Thread
{
    public interface BroadcastMessageReceiver
    {
        void broadcastMessageReceived(String msg, String ip);
    }
    /**
     * Shared between run and stopListening; the loop checks it before each receive.
     */
    protected AtomicBoolean runStatus;
    protected WifiManager wifi;
    protected BroadcastMessageReceiver msgListener;
    /**
     * volatile so that stopListening, running on another thread, sees the socket created in run.
     */
    protected volatile DatagramSocket sock;


    public BroadcastListener(WifiManager wifiManager, BroadcastMessageReceiver broadcastMessageReceiver)
    {
        this.wifi = wifiManager;
        this.msgListener = broadcastMessageReceiver;
        runStatus = new AtomicBoolean(false);
    }

    public void stopListening()
    {
        runStatus.set(false);
        // Closing the socket ends a receive that is waiting, and frees the port for the next listener.
        if (sock != null)
            sock.close();
    }

    @Override
    public void run()
    {
        runStatus.set(true);
        WifiManager.MulticastLock lock = null;

        // Waits three seconds before binding; an interrupt only cuts the wait short.
        try {Thread.sleep(3000);} catch (InterruptedException e){}

        // Held so Wi-Fi keeps delivering multicast packets to the app; the finally block releases
        // it.
        lock = wifi.createMulticastLock("Multicast lock for UDP broadcast");
        lock.acquire();
        try
        {
            int ipAddr = wifi.getConnectionInfo().getIpAddress();
            String ip = Formatter.formatIpAddress(ipAddr);
            String lastField = "255";
            String[] x = ip.split("\\.");
            String broadcastAddress = x[0] + "." + x[1] + "." + x[2] + "." + lastField;

            InetAddress broadcastInetAddress = InetAddress.getByName(broadcastAddress);
            // Bound to the broadcast address rather than the device's own address, so the socket
            // receives datagrams sent to that broadcast address on port 9098.
            sock = new DatagramSocket(9098, broadcastInetAddress);
            sock.setBroadcast(true);

            while(runStatus.get())
            {
                // A fresh 15000-byte buffer for each datagram; longer datagrams are cut to this
                // size.
                byte[] buf= new byte[15000];
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                sock.receive(packet);
                // getData returns the whole buffer, so trim removes the zero bytes left after a
                // shorter message.
                String msg = new String(packet.getData()).trim();

                if(msgListener != null)
                    msgListener.broadcastMessageReceived(msg,packet.getAddress().getHostAddress());
            }
        }
        catch (Exception ex)
        {
            // Reached when stopListening closes the socket during receive, and on any bind,
            // address or callback error; all of these end the thread.
            ex.printStackTrace();
        }
        finally
        {
            if (sock != null)
                sock.close();
            lock.release();
            runStatus.set(false);
        }
    }
}
