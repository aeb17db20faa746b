package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Stand-in for the far-vision device (FVD), not app code: a plain Java program that lets the app's
 * own link (BroadcastListener, ConnectionManager, CryptoSocket, Far) run against it.
 *
 * It listens on a TCP port of its host and every second sends the UDP beacon
 * "FVD:<port>:<version>:json" from its host to <beacon address>:<beacon port> (a.b.c.255:9098).
 * Each line on the link is Base64 of the UTF-8 text XOR'ed with the link's key. The keepalive
 * request is answered; every other line is read leniently as JSON and answered by the first
 * registered Handler that takes it (see HANDLERS), else by the core answers below.
 *
 * Settings (command-line options, or setters before start()):
 *   --host H          address of the TCP socket and of the beacon's source (default: system
 *                     property fvd.host, else 127.0.0.1)
 *   --port P          TCP port, 0 = any free one (the beacon announces the real one)
 *   --beacon A        beacon address (default a.b.c.255 of the host)
 *   --beacon-port N   beacon port (default 9098)
 *   --lang L          the device's language, sent as "Lang" in the init (default en)
 *   --ver-check B     the answer to Ver, {"VerCheck":B} (default true)
 *   --data DIR        the data folder (default stubs/fvd/data)
 *
 * Device state: every *.json file of the data folder, read in name order and deep-merged into one
 * object (objects merge key by key, arrays are joined leaving out repeats, any other value of a
 * later file replaces the earlier). So each area adds its own file (tests-1.json, setup.json, ...)
 * and may add exams, groups, test ids and models. The keys:
 *   "Init":   {"Ver":"1.0","Country":"US","Type":"pola","Dist":0,"CommunicationProtocol":"1.0"}
 *             the fields of the init answer besides Exams, Groups and Lang
 *   "Exams":  ["Adult","Child"]         exam types
 *   "Groups": ["G1","G2","G3"]          groups
 *   "Tests":  {"0:0":[52,0], "1:0":[...]}   the test ids of each "exam:group"
 *   "Models": {"52":{"TestName":"...", <fields that test's Model reads>, "Steps":{...}}}
 *             the data model of each test id; the answer carries it with "Test" set to the id
 *             and without "Steps". "Steps" says how a command with an empty value moves a field
 *             along a list: {"Up":{"Field":"VA","Values":["1","2"],"Move":1}}; "Values" is a list
 *             or the name of a model field that holds the list; the move wraps at both ends.
 *   any other key: free for the areas' handlers (getState()).
 *
 * Core answers: {"GetInit":""} the init; {"Ver":""} {"VerCheck":true|false};
 * {"RecallTestMenu":""} none; {"Group":"e:g"} {"Group":[e,g],"Tests":[...]};
 * {"Group":"e:g","Test":"t"} and {"Test":"t"} that test's model, which becomes the current one;
 * a test screen's command (COMMANDS: Up, Down, Left, Right, Enter, ..., FGColor, VA, Scroll) applies
 * to the current model and answers with it: a non-empty value sets the field of that name (as a
 * number or boolean when the field is one), an empty value moves the field its "Steps" entry names,
 * or else toggles a boolean field of that name. Anything else gets no answer.
 *
 * Every message received (keepalives aside) is logged for tests: getReceived, waitForMessage.
 */
public class FvdStandIn
{
    /**
     * The areas' handlers, asked in order before the core answers. Each area registers its class on
     * its own line below; keep the blank lines between them, so that the branches merge cleanly.
     */
    public static final List<Handler> HANDLERS = new ArrayList<>();
    static {
        // settings:
        HANDLERS.add(new SetupHandler());

        // driving-licence:
        HANDLERS.add(new DrivingLicenceHandler());

        // fvd-tests-1:
        HANDLERS.add(new Tests1Handler());

        // fvd-tests-2:
        HANDLERS.add(new Tests2Handler());

    }

    /** The commands that the test screens send, applied to the current model. */
    static final List<String> COMMANDS = Arrays.asList("Up", "Down", "Left", "Right", "Enter", "Esc",
            "Change", "Select", "Yes", "No", "F1", "F2", "BW", "Contrast", "Crowding", "Camera", "View",
            "FGColor", "VA", "Test", "DEG", "Pattern", "Masking", "FontType", "Table", "Type", "GroupI",
            "Date", "Scroll");

    private static final byte[] KEY = "kYBZDmf8LGdXQqcrEno2wO61zgveV7SxyWK3IPRu9UsFbtNMJ5iH4TpA0ahjlC"
            .getBytes(StandardCharsets.UTF_8);
    private static final String KEEPALIVE_REQUEST = "$$$KEEPALIVE-REQUEST$$$";
    private static final String KEEPALIVE_RESPONSE = "$$$KEEPALIVE-RESPONSE$$$";

    private String host = System.getProperty("fvd.host", "127.0.0.1");
    private int port = 0;
    private String beaconAddress = null;
    private int beaconPort = 9098;
    private String version = "1.0";
    private String language = "en";
    private boolean verCheck = true;
    private File dataFolder = new File("stubs/fvd/data");

    private JsonObject state = new JsonObject();
    private final JsonObject models = new JsonObject();
    private int currentExam = 0;
    private int currentGroup = 0;
    private String currentTest = null;

    private final List<String> received = new ArrayList<>();
    private final List<Socket> clients = new ArrayList<>();
    private final List<OutputStream> outputs = new ArrayList<>();
    private volatile boolean running = false;
    private ServerSocket server;
    private DatagramSocket beaconSocket;
    private Thread acceptThread;
    private Thread beaconThread;

    public static void main(String[] args) throws Exception
    {
        FvdStandIn device = new FvdStandIn();
        for (int i = 0; i + 1 < args.length; i += 2) {
            String value = args[i + 1];
            switch (args[i]) {
                case "--host": device.setHost(value); break;
                case "--port": device.setPort(Integer.parseInt(value)); break;
                case "--beacon": device.setBeaconAddress(value); break;
                case "--beacon-port": device.setBeaconPort(Integer.parseInt(value)); break;
                case "--lang": device.setLanguage(value); break;
                case "--ver-check": device.setVerCheck(Boolean.parseBoolean(value)); break;
                case "--data": device.setDataFolder(new File(value)); break;
                default: throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        device.start();
        System.out.println("FVD stand-in on " + device.host + ":" + device.getPort() + ", beacon to "
                + device.getBeaconAddress() + ":" + device.beaconPort);
        Thread.currentThread().join();
    }

    /* Settings ---------------------------------------------------------------*/
    public void setHost(String host) { this.host = host; }
    public void setPort(int port) { this.port = port; }
    public void setBeaconAddress(String address) { this.beaconAddress = address; }
    public void setBeaconPort(int port) { this.beaconPort = port; }
    public void setLanguage(String language) { this.language = language; }
    public void setVerCheck(boolean verCheck) { this.verCheck = verCheck; }
    public void setDataFolder(File folder) { this.dataFolder = folder; }

    public String getHost() { return host; }

    /** The TCP port actually bound, once started. */
    public int getPort() { return server != null ? server.getLocalPort() : port; }

    public String getBeaconAddress()
    {
        if (beaconAddress != null)
            return beaconAddress;
        String[] x = host.split("\\.");
        return x[0] + "." + x[1] + "." + x[2] + ".255";
    }

    /* State -------------------------------------------------------------------*/
    /** The merged data of all files, for the handlers. */
    public synchronized JsonObject getState() { return state; }

    public synchronized int getCurrentExam() { return currentExam; }
    public synchronized int getCurrentGroup() { return currentGroup; }
    public synchronized String getCurrentTest() { return currentTest; }

    /** The current test's model (kept and changed in place), or null before a test is selected. */
    public synchronized JsonObject getCurrentModel() { return currentTest == null ? null : model(currentTest); }

    /** The model of a test id, from the data (empty but for TestName when the data has none). */
    public synchronized JsonObject model(String testId)
    {
        if (!models.has(testId)) {
            JsonObject m = state.has("Models") && state.getAsJsonObject("Models").has(testId)
                    ? state.getAsJsonObject("Models").getAsJsonObject(testId).deepCopy() : new JsonObject();
            if (!m.has("TestName"))
                m.addProperty("TestName", "Test " + testId);
            m.add("Test", testId.matches("\\d+") ? new JsonPrimitive(Integer.parseInt(testId)) : new JsonPrimitive(testId));
            models.add(testId, m);
        }
        return models.getAsJsonObject(testId);
    }

    /** The model as the device sends it: without its "Steps". */
    public synchronized String modelReply(String testId)
    {
        JsonObject m = model(testId).deepCopy();
        m.remove("Steps");
        return m.toString();
    }

    /* Start and stop ------------------------------------------------------------*/
    public synchronized void start() throws IOException
    {
        loadData();
        server = new ServerSocket();
        server.bind(new InetSocketAddress(InetAddress.getByName(host), port));
        beaconSocket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(host), 0));
        beaconSocket.setBroadcast(true);
        running = true;

        acceptThread = new Thread(this::acceptLoop, "fvd-standin-accept");
        acceptThread.setDaemon(true);
        acceptThread.start();
        beaconThread = new Thread(this::beaconLoop, "fvd-standin-beacon");
        beaconThread.setDaemon(true);
        beaconThread.start();
    }

    /** Stops beaconing and closes every connection, as a device that is switched off. */
    public void stop()
    {
        running = false;
        close(server);
        if (beaconSocket != null)
            beaconSocket.close();
        synchronized (this) {
            for (Socket s : clients)
                close(s);
            clients.clear();
            outputs.clear();
        }
        try {
            if (acceptThread != null) acceptThread.join(2000);
            if (beaconThread != null) beaconThread.join(2000);
        } catch (InterruptedException ignored) {
        }
    }

    private void loadData() throws IOException
    {
        state = new JsonObject();
        models.entrySet().clear();
        File[] files = dataFolder.listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null)
            throw new IOException("No data folder " + dataFolder.getAbsolutePath());
        Arrays.sort(files);
        for (File f : files) {
            String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            merge(state, JsonParser.parseString(text).getAsJsonObject());
        }
    }

    /** Deep merge: objects key by key, arrays joined without repeats, other values replaced. */
    static void merge(JsonObject into, JsonObject from)
    {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            JsonElement old = into.get(e.getKey());
            JsonElement add = e.getValue();
            if (old != null && old.isJsonObject() && add.isJsonObject()) {
                merge(old.getAsJsonObject(), add.getAsJsonObject());
            } else if (old != null && old.isJsonArray() && add.isJsonArray()) {
                for (JsonElement item : add.getAsJsonArray())
                    if (!old.getAsJsonArray().contains(item))
                        old.getAsJsonArray().add(item);
            } else {
                into.add(e.getKey(), add.deepCopy());
            }
        }
    }

    private void beaconLoop()
    {
        while (running) {
            try {
                byte[] beacon = ("FVD:" + getPort() + ":" + version + ":json").getBytes(StandardCharsets.UTF_8);
                beaconSocket.send(new DatagramPacket(beacon, beacon.length,
                        InetAddress.getByName(getBeaconAddress()), beaconPort));
                Thread.sleep(1000);
            } catch (Exception e) {
                if (running)
                    System.err.println("FVD stand-in: beacon: " + e);
                else
                    return;
            }
        }
    }

    private void acceptLoop()
    {
        while (running) {
            try {
                Socket s = server.accept();
                synchronized (this) {
                    clients.add(s);
                    outputs.add(s.getOutputStream());
                }
                Thread reader = new Thread(() -> readLoop(s), "fvd-standin-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void readLoop(Socket s)
    {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII))) {
            OutputStream out = s.getOutputStream();
            String line;
            while ((line = in.readLine()) != null) {
                if (line.trim().isEmpty())
                    continue;
                String message = decode(line.trim());
                if (message.equals(KEEPALIVE_REQUEST)) {
                    write(out, KEEPALIVE_RESPONSE);
                } else if (!message.equals(KEEPALIVE_RESPONSE)) {
                    synchronized (received) {
                        received.add(message);
                        received.notifyAll();
                    }
                    String reply = answer(message);
                    if (reply != null && !reply.isEmpty())
                        write(out, reply);
                }
            }
        } catch (IOException e) {
            // connection closed
        } finally {
            synchronized (this) {
                clients.remove(s);
                try {
                    outputs.remove(s.getOutputStream());
                } catch (IOException ignored) {
                }
            }
            close(s);
        }
    }

    /** Sends a message to every connected app, unasked (for handlers that push). */
    public void send(String message)
    {
        List<OutputStream> targets;
        synchronized (this) {
            targets = new ArrayList<>(outputs);
        }
        for (OutputStream out : targets) {
            try {
                write(out, message);
            } catch (IOException ignored) {
            }
        }
    }

    private static void write(OutputStream out, String message) throws IOException
    {
        synchronized (out) {
            out.write((encode(message) + "\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
        }
    }

    private static void close(java.io.Closeable c)
    {
        try {
            if (c != null) c.close();
        } catch (IOException ignored) {
        }
    }

    /* Line encoding -----------------------------------------------------------*/
    static String encode(String message)
    {
        return Base64.getEncoder().encodeToString(xor(message.getBytes(StandardCharsets.UTF_8)));
    }

    static String decode(String line)
    {
        return new String(xor(Base64.getMimeDecoder().decode(line)), StandardCharsets.UTF_8);
    }

    private static byte[] xor(byte[] in)
    {
        byte[] out = new byte[in.length];
        for (int i = 0; i < in.length; i++)
            out[i] = (byte) (in[i] ^ KEY[i % KEY.length]);
        return out;
    }

    /* Answers -----------------------------------------------------------------*/
    /** The reply to one message, "" or null for none. */
    public String answer(String text)
    {
        JsonObject message;
        try {
            message = JsonParser.parseString(text).getAsJsonObject();
        } catch (Exception e) {
            System.err.println("FVD stand-in: not JSON: " + text);
            return null;
        }
        for (Handler h : HANDLERS) {
            String reply = h.handle(this, message);
            if (reply != null)
                return reply;
        }
        return core(message);
    }

    private synchronized String core(JsonObject m)
    {
        if (m.has("GetInit")) {
            JsonObject init = state.has("Init") ? state.getAsJsonObject("Init").deepCopy() : new JsonObject();
            if (!init.has("Ver"))
                init.addProperty("Ver", version);
            init.add("Exams", state.has("Exams") ? state.get("Exams") : new JsonArray());
            init.add("Groups", state.has("Groups") ? state.get("Groups") : new JsonArray());
            init.addProperty("Lang", language);
            return init.toString();
        }
        if (m.has("Ver")) {
            JsonObject reply = new JsonObject();
            reply.addProperty("VerCheck", verCheck);
            return reply.toString();
        }
        if (m.has("RecallTestMenu"))
            return "";
        if (m.has("Group") && m.get("Group").isJsonPrimitive() && m.get("Group").getAsString().contains(":")) {
            String[] eg = m.get("Group").getAsString().split(":");
            currentExam = Integer.parseInt(eg[0].trim());
            currentGroup = Integer.parseInt(eg[1].trim());
            if (m.has("Test"))
                return select(m.get("Test").getAsString());
            JsonObject reply = new JsonObject();
            JsonArray group = new JsonArray();
            group.add(String.valueOf(currentExam));
            group.add(String.valueOf(currentGroup));
            reply.add("Group", group);
            JsonArray tests = new JsonArray();
            JsonObject all = state.has("Tests") ? state.getAsJsonObject("Tests") : new JsonObject();
            if (all.has(currentExam + ":" + currentGroup))
                for (JsonElement id : all.getAsJsonArray(currentExam + ":" + currentGroup))
                    tests.add(id.getAsString());
            reply.add("Tests", tests);
            return reply.toString();
        }
        if (m.has("Test") && m.size() == 1)
            return select(m.get("Test").getAsString());
        JsonObject model = getCurrentModel();
        if (model == null || !COMMANDS.containsAll(m.keySet()))
            return null;
        for (Map.Entry<String, JsonElement> e : m.entrySet())
            apply(model, e.getKey(), e.getValue());
        return modelReply(currentTest);
    }

    private String select(String testId)
    {
        currentTest = testId;
        return modelReply(testId);
    }

    /** Applies one command to a model, see the class comment. */
    static void apply(JsonObject model, String command, JsonElement value)
    {
        boolean empty = value.isJsonPrimitive() && value.getAsString().isEmpty();
        if (!empty) {
            model.add(command, typed(model.get(command), value));
            return;
        }
        JsonObject steps = model.has("Steps") ? model.getAsJsonObject("Steps") : new JsonObject();
        if (steps.has(command)) {
            JsonObject step = steps.getAsJsonObject(command);
            String field = step.get("Field").getAsString();
            JsonElement v = step.get("Values");
            JsonArray values = v.isJsonArray() ? v.getAsJsonArray() : model.getAsJsonArray(v.getAsString());
            int move = step.has("Move") ? step.get("Move").getAsInt() : 1;
            if (values == null || values.size() == 0)
                return;
            int index = -1;
            for (int i = 0; i < values.size(); i++)
                if (model.has(field) && values.get(i).getAsString().equals(model.get(field).getAsString()))
                    index = i;
            int next = index < 0 ? 0 : Math.floorMod(index + move, values.size());
            model.add(field, typed(model.get(field), values.get(next)));
        } else if (model.has(command) && model.get(command).isJsonPrimitive()
                && model.get(command).getAsJsonPrimitive().isBoolean()) {
            model.addProperty(command, !model.get(command).getAsBoolean());
        }
    }

    /** The value in the type of the field it replaces (number or boolean), else as given. */
    private static JsonElement typed(JsonElement old, JsonElement value)
    {
        if (old == null || !old.isJsonPrimitive() || !value.isJsonPrimitive())
            return value;
        String s = value.getAsString();
        try {
            if (old.getAsJsonPrimitive().isNumber())
                return s.contains(".") ? new JsonPrimitive(Double.parseDouble(s)) : new JsonPrimitive(Long.parseLong(s));
            if (old.getAsJsonPrimitive().isBoolean())
                return new JsonPrimitive(Boolean.parseBoolean(s));
        } catch (NumberFormatException ignored) {
        }
        return value;
    }

    /* Log of received messages ---------------------------------------------------*/
    /** A copy of the messages received so far (decoded, keepalives left out). */
    public List<String> getReceived()
    {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public void clearReceived()
    {
        synchronized (received) {
            received.clear();
        }
    }

    /**
     * Waits until a received message matches, at most timeoutMillis.
     * @return the first matching message, or null on time-out
     */
    public String waitForMessage(Predicate<String> match, long timeoutMillis)
    {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (received) {
            while (true) {
                for (String m : received)
                    if (match.test(m))
                        return m;
                long left = end - System.currentTimeMillis();
                if (left <= 0)
                    return null;
                try {
                    received.wait(left);
                } catch (InterruptedException e) {
                    return null;
                }
            }
        }
    }

    /** Waits for a received message that contains the text, e.g. "\"Up\"". */
    public String waitForMessage(String contains, long timeoutMillis)
    {
        return waitForMessage(m -> m.contains(contains), timeoutMillis);
    }
}
