/*
 * Keeps the single link from this app to a far ("FVD") device and a near ("NVD") device, each over
 * a CryptoSocket. A BroadcastListener started here calls broadcastMessageReceived for every
 * discovery datagram. That method parses the header and port, connects or reconnects the matching
 * device, and for the near device also starts a RemoteCameraManager. An existing connection is
 * replaced only after it is older than a threshold and no longer active. The send methods and the
 * connected checks read the same fields, and shutdown stops discovery so it can be started again.
 */
package it.dmd.rcd.connection;

import android.net.wifi.WifiManager;

import it.dmd.rcd.GlobalVariables;
import it.dmd.rcd.device.Far;
import it.dmd.rcd.device.Near;
import it.dmd.rcd.util.Debug;
import it.dmd.rcd.util.VersionDataObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;

public class ConnectionManager implements BroadcastListener.BroadcastMessageReceiver
{
    //istanza singleton
    private static ConnectionManager theInstance;

    /**
     * Shared by both connections; it stays null if the DMDStringEncoder constructor throws.
     */
    protected CryptoSocket.StringEncoder stringEncoder;
    protected CryptoSocket farVisionConnection;
    protected CryptoSocket nearVisionConnection;

    private BroadcastListener bcastListener;

    /**
     * Camera client for the near device; it is stopped and rebuilt together with
     * nearVisionConnection.
     */
    public RemoteCameraManager cameraManager;

    private ConnectionManager()
    {
        try
        {
            this.stringEncoder = new DMDStringEncoder();
        }
        catch (UnsupportedEncodingException e)
        {
            Debug.error(this.getClass().getCanonicalName() + ".ConnectionManager: err: " + e.getMessage());
        }
    }

    /**
     * Creates the instance on the first call; later calls return the same one.
     */
    public static ConnectionManager getInstance()
    {
        if (theInstance == null)
            theInstance = new ConnectionManager();

        return theInstance;
    }

    /**
     * Called on the BroadcastListener thread once for each received datagram.
     */
    @Override
    public void broadcastMessageReceived(String msg, String ip)
    {
        Debug.log(this.getClass().getCanonicalName() + ".broadcastMessageReceived: Ricevo messaggio di bcast '" + msg+  "' da ip = " + ip);

        // <device>:<port>:<version>:<protocol>
        StringTokenizer stk = new StringTokenizer(msg, ":");
        String header = null;
        Integer port = null;
        String protocol = "";

        Integer wifiPort = null;

        // A message with fewer than two tokens has no port and is dropped.
        if (stk.countTokens() < 2)
        {
            Debug.log(this.getClass().getCanonicalName() + ".broadcastMessageReceived: Syntax error in received message: " + msg);
            return;
        }

        header = stk.nextToken();
        Debug.log(this.getClass().getCanonicalName() + ".broadcastMessageReceived: message header = " + header);

        try
        {
            // port stays null when the second token is not a number, and processing continues.
            port = Integer.parseInt(stk.nextToken());
        }
        catch (NumberFormatException ex)
        {
            Debug.error(this.getClass().getCanonicalName() + ".broadcastMessageReceived: err:" + ex.getMessage());
        }

        try
        {
            // The version token is consumed even when parsing it throws, because nextToken runs
            // before the constructor. The next token read is therefore always the fourth one.
            VersionDataObject vdo = stk.hasMoreTokens() ? new VersionDataObject(stk.nextToken()) : null;
        }
        catch (VersionDataObject.InvalidVersionString ivs)
        {
            Debug.error(this.getClass().getCanonicalName() + ".broadcastMessageReceived: err:" + ivs.getMessage());
        }

        // For FVD the fourth token is the protocol, and for NVD it is the camera port. A header
        // that contains both texts is treated as FVD.
        if(header.contains("FVD")) //FAR VISION DEVICE
        {
            if (stk.hasMoreTokens())
                protocol = stk.nextToken();
        }
        else //NEAR VISION DEVICE
        {
            if(header.contains("NVD"))
            {
                if (stk.hasMoreTokens())
                {
                    try
                    {
                        wifiPort = Integer.parseInt(stk.nextToken());
                    }
                    catch (NumberFormatException ex)
                    {
                        Debug.error(this.getClass().getCanonicalName() + ".broadcastMessageReceived: err:" + ex.getMessage());
                    }
                }
            }
        }

        // Example: "FVD1:5000:v:json" gives header FVD1, port 5000 and protocol json, and is
        // accepted. With a different fourth token, or none, the message is dropped.
        if(header.contains("FVD"))
        {
            if(!protocol.equals("json"))
            {
                Debug.log(this.getClass().getCanonicalName() + ".broadcastMessageReceived: protocollo = " + protocol + ", viene scartato.");
                return;
            }
            else
                Debug.log(this.getClass().getCanonicalName() + ".broadcastMessageReceived: protocollo = " + protocol + " RICONOSCIUTO!");



            // Ho ricevuto un far vision
            if (this.farVisionConnection != null)
            {
                // An existing far connection is replaced only when its aliveTime exceeds 10000 and
                // it is no longer active. A younger or still active connection is kept and the
                // broadcast changes nothing.
                if(farVisionConnection.aliveTime() > 10000L)
                {
                    Debug.log(this.getClass().getCanonicalName() + ".broadcastMessageReceived: Il far esiste da più di 10 secondi...");
                    if (!this.farVisionConnection.isActive())
                    {
                        this.farVisionConnection.stopService();
                        this.farVisionConnection = null;

                        // The last CryptoSocket argument is true for the far device and false for
                        // the near one.
                        this.farVisionConnection = new CryptoSocket(ip, port, this.stringEncoder, true);
                        this.farVisionConnection.delegate = Far.getInstance();
                        this.farVisionConnection.startService();
                    }
                    else
                    {
                        Debug.log(this.getClass().getCanonicalName() + ".broadcastMessageReceived: La connessione al far è già attiva");
                    }
                }
            }
            else
            {
                Debug.log(this.getClass().getCanonicalName() + ".broadcastMessageReceived: Creo la connessione con il far");
                this.farVisionConnection = new CryptoSocket(ip, port, this.stringEncoder, true);
                this.farVisionConnection.delegate = Far.getInstance();
                this.farVisionConnection.startService();
            }
        }
        else
        {
            // Near broadcasts are ignored while the EYETABLET near mode is selected; like unknown
            // headers, they reach the syntax-error log.
            if(header.contains("NVD") && GlobalVariables.getNearModeSelected() != GlobalVariables.NearMode.EYETABLET)
            {
                // Ho ricevuto un near vision
                if (this.nearVisionConnection != null)
                {
                    if (nearVisionConnection.aliveTime() > 10000L)
                    {
                        Debug.log(this.getClass().getCanonicalName() + ".broadcastMessageReceived: Il NVD esiste da più di 10 secondi...");
                        if (!this.nearVisionConnection.isActive())
                        {
                            // The old camera client is stopped before the near socket, and both
                            // are rebuilt for the announcing address.
                            if (this.cameraManager != null)
                            {
                                try
                                {
                                    Debug.warning(this.getClass().getCanonicalName() + ".broadcastMessageReceived: STOP SERVICE CAMERA");
                                    cameraManager.stopService();
                                }
                                catch (IOException e)
                                {
                                    e.printStackTrace();
                                }
                                cameraManager = null;
                            }
                            this.nearVisionConnection.stopService();
                            Debug.warning(this.getClass().getCanonicalName() + ".broadcastMessageReceived: " + " STOP SERVICE NVD");
                            this.nearVisionConnection = null;

                            this.nearVisionConnection = new CryptoSocket(ip, port, this.stringEncoder, false);
                            this.nearVisionConnection.delegate = Near.getInstance();
                            this.nearVisionConnection.startService();
                            Debug.warning(this.getClass().getCanonicalName() + ".broadcastMessageReceived: " + " START SERVICE NVD");

                            // default camera port when the device announces none
                            if (wifiPort == null)
                                wifiPort = 9998;

                            this.cameraManager = new RemoteCameraManager(ip, wifiPort);
                            this.cameraManager.start();
                            Debug.warning(this.getClass().getCanonicalName() + ".broadcastMessageReceived: " + " START SERVICE CAMERA");
                        }
                        else if (this.cameraManager == null)
                        {
                            if (wifiPort == null)
                                wifiPort = 9998;

                            this.cameraManager = new RemoteCameraManager(ip, wifiPort);
                            this.cameraManager.start();
                            Debug.warning(this.getClass().getCanonicalName() + ".broadcastMessageReceived: " + " START SERVICE CAMERA");
                        }
                    }
                }
                else
                {
                    // First near broadcast: open the socket and the camera client. For example,
                    // "NVD:6000:v" has no fourth token and uses camera port 9998.
                    Debug.log(this.getClass().getCanonicalName() + ".broadcastMessageReceived: Creo la connessione con il NVD");
                    this.nearVisionConnection = new CryptoSocket(ip, port, this.stringEncoder, false);
                    this.nearVisionConnection.delegate = Near.getInstance();
                    this.nearVisionConnection.startService();
                    Debug.warning(this.getClass().getCanonicalName() + ".broadcastMessageReceived:  START SERVICE NVD");

                    // default camera port when the device announces none
                    if (wifiPort == null)
                        wifiPort = 9998;

                    this.cameraManager = new RemoteCameraManager(ip, wifiPort);
                    this.cameraManager.start();
                    Debug.warning(this.getClass().getCanonicalName() + ".broadcastMessageReceived:  START SERVICE CAMERA");
                }
            }
            else
            {
                Debug.log(this.getClass().getCanonicalName() + ".broadcastMessageReceived: Syntax error in received message: " + msg);
            }
        }
    }

    public boolean isFVDconnected()
    {
        // False when no far connection has been made yet.
        return this.farVisionConnection != null?this.farVisionConnection.isActive():false;
    }

    public boolean isNVDconnected()
    {
        return this.nearVisionConnection != null?this.nearVisionConnection.isActive():false;
    }

    /**
     * Invia il messaggio alla wifi connessa
     */
    public boolean sendMessageToNear(String msg)
    {
        // Returns false without sending when the near link is absent or inactive; otherwise it
        // returns writeMessage's result.
        if(this.nearVisionConnection != null && this.nearVisionConnection.isActive())
        {
            Debug.warning(this.getClass().getCanonicalName() + ".Sender ** MESSAGE SENT - NEAR ** \n\n" + msg + "\n\n" + "      ");
            return this.nearVisionConnection.writeMessage(msg);
        }
        else
            return false;
    }

    /**
     * Invia il messaggio alla wifi connessa
     */
    public boolean sendMessageToFar(String msg)
    {
        // Same rule as sendMessageToNear, applied to the far link.
        if(this.farVisionConnection != null && this.farVisionConnection.isActive())
        {
            Debug.warning(this.getClass().getCanonicalName() + ".Sender ** MESSAGE SENT - FAR ** \n\n" + msg + "\n\n" + "      ");
            return this.farVisionConnection.writeMessage(msg);
        }
        else
            return false;
    }

    public void startListeningForAvailableDevices(WifiManager wifi)
    {
        // Only one listener runs; later calls do nothing until shutdown clears the field.
        if(bcastListener == null)
        {
            bcastListener = new BroadcastListener(wifi, this);
            bcastListener.start();
        }
    }

    public void shutdown()
    {
        // stopListening closes the socket, so the listener thread leaves its blocking receive and
        // ends.
        if(bcastListener != null)
            bcastListener.stopListening();
        // A new MainActivity starts discovery again.
        bcastListener = null;
    }

}
