package it.dmd.rcd.connection;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import it.dmd.rcd.util.Debug;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class RemoteCameraManager extends Thread   {
    
    private String serverIP;
    private int serverPort;
    private AtomicBoolean runStatus = new AtomicBoolean(false);
    private Set<ImageListener> listeners = new CopyOnWriteArraySet<ImageListener>();
    private volatile Socket cameraSocket;
    private static String imgPreamble = "[IMG_PREAMBLE]";
    
    //immagine corrente
    private AtomicReference<Bitmap> currentImage = new AtomicReference<Bitmap>(null);
    
    public RemoteCameraManager(String serverIP, int serverPort){
        this.serverIP = serverIP;
        this.serverPort = serverPort;
    }
    
    protected void setNewImage(byte[] imgData){
         Bitmap tI = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
         if (tI != null)
             currentImage.set(tI);        
    }
    
    public Bitmap getCurrentImage(){
        return currentImage.get();
    }
    
    public void registerListener(ImageListener listener){
        listeners.add(listener);
    }
    
    public void deregisterListener(ImageListener listener){
        listeners.remove(listener);
    }
    
    protected void connect() throws IOException{
        if (cameraSocket != null){
            cameraSocket.close();
            cameraSocket = null;
        } 
        cameraSocket = new Socket(serverIP, serverPort);
    }
    
    public void stopService() throws  IOException {
        runStatus.set(false);
        if (cameraSocket!=null){
            cameraSocket.close();
        }
        this.cameraSocket = null;
    }
    
    protected boolean isConnected(){
        return cameraSocket != null && cameraSocket.isConnected();
    }
    
    @Override
    public void run(){
        runStatus.set(true);     
        DataInputStream dis = null;
        while (runStatus.get()) {
            try {
                if (cameraSocket == null){
                                            
                    Debug.log(getClass().getCanonicalName() + ".run: Creo nuovo socket per camera");
                    Socket newSocket = new Socket(serverIP, serverPort);
                    cameraSocket = newSocket;
                    if (!runStatus.get()) {
                        newSocket.close();
                        cameraSocket = null;
                        break;
                    }
                    Debug.log(getClass().getCanonicalName() + ".run: Creo nuovo input stream");
                    dis = new DataInputStream(cameraSocket.getInputStream());
                }           
       
                // leggo il preambolo del messaggio ricevuto
                String preamp = dis.readUTF();
                
                if (preamp.equals(imgPreamble)){
                    int il = dis.readInt();
                    // campo riservato, ignorato
                    dis.readInt();
                    byte [] imgp = new byte[il];
                    int readed = 0;
                    while (readed < il){                  
                        readed += dis.read(imgp, readed, il - readed);
                    }
                    
                    this.setNewImage(imgp);
                    //scateno un aggiornamento da parte di tutti i listener
                    for (ImageListener l : listeners){
                        l.imageHasChanged();
                    }
                }
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    Debug.log(getClass().getCanonicalName()
                            + ".run: err: " 
                            + e.getMessage());
                }
                if (cameraSocket != null){
                    try {
                        cameraSocket.close();
                    } catch (IOException e1) {
                        Debug.log(getClass().getCanonicalName()
                                + ".run: err: " 
                                + e1.getMessage());
                    }
                }
                cameraSocket = null;
                // dormo 15 secondi tra un tentativo di ricollegarmi ed il successivo
                try {
                    sleep(15000L);
                } catch (Exception e1) {
                }
            }                       
        }       
    }
    
    public static interface ImageListener{
        public void imageHasChanged();
    }
    
}
