package it.dmd.rcd.connection;

import android.util.Log;

import it.dmd.rcd.util.Debug;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class CryptoSocket {
	protected String server;
	protected Socket theSocket;
	protected int port;
	protected Thread writerThread;
	protected Thread readerThread;
	protected Thread timeoutCheckerThread;
	protected Thread keepaliveCheckerThread;
	
	protected AtomicBoolean runStatus = new AtomicBoolean(false);
	
	protected Thread keepSocketOpen;
	protected InputStream inStream;    
    protected boolean isFar;
    
    protected AtomicBoolean healthStatus = new AtomicBoolean(false);
    protected AtomicLong lastReadedTimestamp = new AtomicLong(0);
    
    protected ArrayBlockingQueue<String> outgoingMessageQueue; 

    // timestamp di creazione di questo oggetto CryptoSocket, espressoo in millisecondi
    protected long creationTimestamp;

    private static final long KEEPALIVE_MILLISECONDS = 2000;
    private static final long TIMEOUT_MILLISECONDS = 4193;

    // quando accade un errore nell'apertura di un socket, si aspetta questo intervallo
    // di tempo prima di riprovare ad aprirlo
    private static final long SLEEP_AFTER_OPENING_SOCKET = 1765;

    // ogni quanto viene eseguito un controllo del traffico nel socket, in millisecondi
    private static final int CHECK_SOCKET_HEALTH_INTERVAL = 272;

    // mensaggio che invio al server non appena mi riconnetto
    private static final String presentationMessage = "$$$KEEPALIVE-REQUEST$$$";
    
    private static final String keepAliveMessageRequest = "$$$KEEPALIVE-REQUEST$$$";
    private static final String keepAliveMessageResponse = "$$$KEEPALIVE-RESPONSE$$$";
    
    	
	public CryptoSocket(String server, int port, StringEncoder enc, boolean isFar){
		this.encoder = enc;
		this.server = server;
		this.port = port;
		this.creationTimestamp = System.currentTimeMillis();
		this.isFar = isFar;
		outgoingMessageQueue = new ArrayBlockingQueue<String>(16);
	}
	
    /**
     * ritorna il tempo in millisecondi che è passato dal momento della creazione di questo oggetto
     * @return intero long che rappresenta il tempo passato
     */
    public long aliveTime(){
        return System.currentTimeMillis() - creationTimestamp;
    }
    
	
	protected StringEncoder encoder;
	public interface StringEncoder{
		
	    public String encode(String s) throws UnsupportedEncodingException;
	    public String decode(String s) throws UnsupportedEncodingException;
	}
	
	protected Delegate delegate;
	public interface Delegate{
	    public void messageReceived(String message);
	    public void connectionStateChanged(boolean isConnected, boolean isFar);
	    public void error(Exception e);
	}
	
	public void setDelegate(Delegate delegate){
	    this.delegate = delegate;
	}
	
	protected class Writer implements Runnable {

	    protected PrintWriter outStream;
	    protected Socket referringSocket;
	    
	    public Writer(Socket s) throws IOException {
	        referringSocket = s;
	    }
	    
		@Override
		public void run() {
		    
		    try {
                outStream = new PrintWriter(referringSocket.getOutputStream(), true);
                while (healthStatus.get()) {
                    // mi prendo un messaggio dalla coda
                    try {
                        String message = outgoingMessageQueue.take();
                        boolean messageWritten = false;
                        while (messageWritten == false && healthStatus.get()) {
                            
                            if (healthStatus.get()) {
                                try {
                                    String encodedMessage = encoder.encode(message);
                                    outStream.println(encodedMessage);
                                    outStream.flush();
                                    if (outStream.checkError()) {
                                        Log.e("CRYPTOSOCKET", "Ultimo messaggio scritto prima dell'errore: " + message);
                                        Log.e("CRYPTOSOCKET", "Setto healthStatus a false [DC5D9986-A850-4119-8170-0D46526D1460] per outStream.checkError");
                                        setHealthStatus(false);
                                    } else messageWritten = true;
                                } catch (Exception e) {
                                    if (delegate != null)
                                        delegate.error(e);
                                    
                                    e.printStackTrace();
                                    setHealthStatus(false);
                                } 
                             } 
                        }                           
                    } catch (InterruptedException e) {
                        Log.e("CRYPTOSOCKET", "Viene interrotto il thread di scrittura, chiudo l'output");
                        outStream.close();
                    }    

                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("CRYPTOSOCKET", "Eccezione in getOutputStream", e);
            }

		}
		
	}
	
	private String debugSocketStatus = null;
	
	public void startService() {
	    if (runStatus.get() == false) {
	        runStatus.set(true);

	        // il vero service è un thread che apre un socket con il server e poi resta fermo
	        // ad attendere di sapere quando il socket non serve
	        keepSocketOpen = new Thread(new Runnable() {

	            @Override
	            public void run() {
	                while (runStatus.get()) {
                        try {
                            if (healthStatus.get() == false && debugSocketStatus == null) { 
                                boolean res = openSocket();

                                if (!res){
                                    Thread.sleep(SLEEP_AFTER_OPENING_SOCKET);
                                }

                            }   
                            // un thread che ogni tanto controlla che la socket sia ancora viva
                            Thread.sleep(CHECK_SOCKET_HEALTH_INTERVAL);
                           
                        } catch (Exception e) {	
                            Debug.error(getClass().getCanonicalName() + ".startService: err:" + e.getMessage());		                           
                        }
                       
                    }	                   
	            }
	        });
	        keepSocketOpen.start();
	    }
	}
	
	public void stopService(){
	    runStatus.set(false);
	    closeSocket();
	}
	
	/*
	 * Scrive un messaggio in uscita.
	 * Il messaggio potrebbe non essere trasmesso in caso di mancanza di connessione.
	 */
	public boolean writeMessage(String message) {
		try {
			return outgoingMessageQueue.offer(message, 0, TimeUnit.MILLISECONDS);
			
		} catch (InterruptedException e) {
			e.printStackTrace();
			return false;
		}
	}
	
    private void closeSocket() {
        debugSocketStatus = "CLOSED";
        runStatus.set(false);
        healthStatus.set(false);
        
        try {
            if (inStream != null)
                inStream.close();

            if (theSocket != null)
                theSocket.close();

            if (readerThread != null)
                readerThread.interrupt();

            if (writerThread != null)
                writerThread.interrupt();

            if (timeoutCheckerThread != null)
                timeoutCheckerThread.interrupt();

            if (keepaliveCheckerThread != null)
                keepaliveCheckerThread.interrupt();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            theSocket = null;
            inStream = null;
            readerThread = null;
            writerThread = null;
            timeoutCheckerThread = null;
            keepaliveCheckerThread = null;
            
        }
    }
    
    private boolean openSocket(){
        debugSocketStatus = "OPENED";
        try {
            Debug.log("CRYPTOSOCKET", "Opening socket....");
            theSocket = new Socket(InetAddress.getByName(server), port);

            inStream = theSocket.getInputStream();

            // creiamo thread per lettura scrittura
            setHealthStatus(true);
            lastReadedTimestamp.set(System.currentTimeMillis());
            readerThread = new Thread(new Reader());;
            
            readerThread.start(); 
                        
            writerThread = new Thread(new Writer(theSocket));
            writerThread.start();  
            
            timeoutCheckerThread = new Thread(new TimeoutChecker());
            timeoutCheckerThread.start(); 
            
            keepaliveCheckerThread = new Thread(new KeepaliveChecker());
            keepaliveCheckerThread.start();
            
            Debug.log("CRYPTOSOCKET", "Spedizione presentationMessage");                    
            writeMessage(presentationMessage);

        } catch (Exception e) {
            Debug.log("CRYPTOSOCKET", "Errore in apertura socket: " + e.getMessage());

            healthStatus.set(false);

            if (delegate != null)
                delegate.error(e);
        }					
        return healthStatus.get();
    }
    
    protected void setHealthStatus(boolean newStatus){
        if (healthStatus.get() != newStatus){
            healthStatus.set(newStatus);
            if (newStatus == false){
                closeSocket();
            }
            if (delegate != null)
                delegate.connectionStateChanged(newStatus, isFar);
        }
    }
    
    public Boolean isActive(){
        return healthStatus.get();
    }
    
	protected class KeepaliveChecker implements Runnable {
        @Override
        public void run() {
            while (healthStatus.get()) {
                if (System.currentTimeMillis() - lastReadedTimestamp.get() > KEEPALIVE_MILLISECONDS) {
                    //provoco l'invio di un messaggio di keepalive sulla scrittura aspettandone la 
                    //risposta sulla lettura
                    writeMessage(keepAliveMessageRequest);
                }       
                
                try {
                    Thread.sleep(CHECK_SOCKET_HEALTH_INTERVAL);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

	}
	
	protected class TimeoutChecker implements Runnable{

		@Override
		public void run() {
            while (healthStatus.get()) {
                if (System.currentTimeMillis() - lastReadedTimestamp.get() > TIMEOUT_MILLISECONDS) {
                    setHealthStatus(false);                 
                }       
                
                try {
                    Thread.sleep(CHECK_SOCKET_HEALTH_INTERVAL);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
		}
		
	}
	
	protected class Reader implements Runnable{
	    
	    protected String readLineFromInputStream(InputStream insrt) throws IOException{
	            String l = "";
	            int ic = -1;
	            
	            // il valore iniziale di ic non viene aggiunto alla stringa
	            do{
	                if (ic != -1)
	                    l += (char)ic;
	                if (ic == '\n'){
	                    return l;
	                }
	                ic = inStream.read();
	            } while (ic != -1);
	            
	            if (l.length() <= 0){
	                throw new IOException("(DMD) Seems that connection was reset by peer");
	            }
	            else  return l;
	    }
	        	    
	    @Override
		public void run() {
		    Debug.log("CRYPTO READER", "Parte il thread di reader");
		    
		    // continuamo a ciclare finchè sentiamo che la socket sia sana
		    while (healthStatus.get()) {
		        try {
		                Debug.log("CRYPTO READER", "In attesa di un messaggio...");		                        
		                String l;
		                l = readLineFromInputStream(inStream);
		              		               		                		           
		                if (l == null || l.length() == 0) {
		                    setHealthStatus(false);
		                } else {
		                    
		                    long ts = System.currentTimeMillis();
		                    lastReadedTimestamp.set(ts);
		                    
		                    // decrypto la stringa che ho ricevuto
		                    String mesrd = encoder.decode(l);

		                    // se il messaggio è di lunghezza zero segnalo un errore
		                    if (mesrd.length() == 0) {
		                        Log.d("CRYPTOSOCKET", "Rilevato un messaggio di lunghezza zero!!!!");
		                        setHealthStatus(false);

		                    } else if (mesrd.equals(keepAliveMessageRequest)) {
		                        writeMessage(keepAliveMessageResponse);
                               
		                        
		                               
		                    } else if (mesrd.equals(keepAliveMessageResponse)) {

		                    } else {
		                    // notifico il delegate del messaggio ricevuto
		                    if (delegate != null)
		                        delegate.messageReceived(mesrd);;
		                        
		                    }

		                }   		         			            
		        } catch (Exception e) {
		            e.printStackTrace();
		            	            
	                if (delegate != null)
	                    delegate.error(e);

	                setHealthStatus(false);
		        } 
		    }

		}
		
	}
	
}
