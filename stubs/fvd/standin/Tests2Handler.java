package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the FVD device (not app code): how the device changes the models of the test screens
 * of rcdtests/fvd part 2 (data in data/tests-2.json) when their controls send a command that the
 * core answers of FvdStandIn cannot apply (an index into a list, a row window, a traced curve, ...).
 * Commands of these tests that the core applies (a plain value, or an empty one moved by "Steps")
 * are left to it, as are the test switches ({"Test":"73"}).
 *
 * The charts show a window of rows, one per VA (or contrast) value from the model's list, starting
 * at the value of the first row; their letters come from LETTERS, picked by the value's index and a
 * seed that "Change" (random) moves on.
 */
public class Tests2Handler implements Handler
{
    static final String LETTERS = "CDHKNORSVZ";
    /** Fonts chosen by FontType (ETDRS: the five font buttons) and by FontIndex (polarised optotypes). */
    static final String[] ETDRS_FONTS = { "SloanLetter", "EAlbiniCLandolt", "EAlbiniCLandolt", "FolkeSymbol", "SnellenLetter" };
    static final String[] POLA_FONTS = { "SloanLetter", "SnellenLetter", "EAlbiniCLandolt", "FolkeSymbol", "SloanLetter" };
    static final String[] CONTRASTS = { "100%", "50%", "25%", "10%", "5%", "2.5%" };
    static final String[] MODULATIONS = { "100%", "50%", "25%", "10%", "5%", "2%" };
    /** Contrast-sensitivity curve: the tables per pass, the levels per table and the answer each level asks for. */
    static final int SC_TABLES = 3, SC_LEVELS = 8;
    static final String[] SC_ORIENTATIONS = { "Up", "Left", "Right" };

    @Override
    public String handle(FvdStandIn device, JsonObject message)
    {
        if (message.size() != 1)
            return null;
        String command = message.keySet().iterator().next();
        JsonElement v = message.get(command);
        String value = v.isJsonPrimitive() ? v.getAsString() : "";
        synchronized (device) {
            JsonObject m = device.getCurrentModel();
            String test = device.getCurrentTest();
            if (m == null || !apply(test, m, command, value))
                return null;
            return device.modelReply(test);
        }
    }

    /** Applies one command to the model of test id; false when it is not one for this handler. */
    static boolean apply(String test, JsonObject m, String command, String value)
    {
        switch (test) {
            case "8": case "11": case "12":         // ETDRS
                if (chart(m, command, value, 3, true))
                    return true;
                if (command.equals("Right") || command.equals("Left") || command.equals("Contrast")) {
                    int i = command.equals("Contrast") ? 0 : index(CONTRASTS, str(m, "Contrast")) + (command.equals("Right") ? -1 : 1);
                    m.addProperty("Contrast", CONTRASTS[clamp(i, CONTRASTS.length)]);
                    return true;
                }
                if (command.equals("FontType")) {
                    m.addProperty("Font", ETDRS_FONTS[clamp(Integer.parseInt(value), ETDRS_FONTS.length)]);
                    return true;
                }
                return false;
            case "10":                              // red-green: change shows new letters
                if (!command.equals("Select"))
                    return false;
                m.addProperty("Seed", m.get("Seed").getAsInt() + 1);
                JsonArray chrs = new JsonArray();
                for (int r = 0; r < m.getAsJsonArray("Chrs").size(); r++)
                    chrs.add(letters(r, m.get("Seed").getAsInt(), 5));
                m.add("Chrs", chrs);
                return true;
            case "15": case "67":
                return contrastCurve(test, m, command, value);
            case "16":                              // grating
                String[] freqs = list(m, "FreqValues");
                int f = index(freqs, str(m, "Frequency"));
                if (command.equals("VA") || command.equals("Up") || command.equals("Down")) {
                    f = command.equals("VA") ? Integer.parseInt(value) : f + (command.equals("Up") ? 1 : -1);
                    m.addProperty("Frequency", freqs[clamp(f, freqs.length)]);
                    return true;
                }
                if (command.equals("Right") || command.equals("Left") || command.equals("BW")) {
                    int i = command.equals("BW") ? 0 : index(MODULATIONS, str(m, "Modulation")) + (command.equals("Right") ? -1 : 1);
                    m.addProperty("Modulation", MODULATIONS[clamp(i, MODULATIONS.length)]);
                    return true;
                }
                return false;
            case "27":                              // Schober: move the cross, reset
                int[] xy = { number(list(m, "Info")[0]), number(list(m, "Info")[1]) };
                if (!move(xy, command))
                    return false;
                m.add("Info", array("H: " + xy[0], "V: " + xy[1]));
                return true;
            case "30": case "31":                   // phorias: move the deviation, reset
                int[] dev = { Integer.parseInt(str(m, "DEGs")), 0 };
                if (!move(dev, command.equals("Up") ? "Right" : command.equals("Down") ? "Left" : command))
                    return false;
                m.addProperty("DEGs", String.valueOf(dev[0]));
                return true;
            case "38": case "39":                   // contrast-sensitivity chart: values are contrasts
                return chart(m, command, value, 3, false);
            case "40":                              // glare sensitivity
                if (command.equals("Masking")) {
                    String[] rc = value.split(":");
                    JsonArray masking = new JsonArray();
                    masking.add(Integer.parseInt(rc[0]));
                    masking.add(Integer.parseInt(rc[1]));
                    m.add("Masking", masking);
                    return true;
                }
                return chart(m, command, value, 3, false);
            case "54":                              // retinoscopy: the buttons count views from 1
                if (!command.equals("View") || value.isEmpty())
                    return false;
                m.addProperty("View", Integer.parseInt(value) - 1);
                return true;
            case "59":
                return photostress(m, command, value);
            case "60": case "68":                   // twilight, subjective binocular: one VA
                String[] vas = list(m, "VAvalues");
                int va = index(vas, str(m, "Va"));
                int seed = m.get("Seed").getAsInt();
                if (command.equals("VA")) va = Integer.parseInt(value);
                else if (command.equals("Up") || command.equals("Down")) va += command.equals("Up") ? 1 : -1;
                else if (command.equals("Change")) seed++;
                else return false;
                va = clamp(va, vas.length);
                m.addProperty("Seed", seed);
                m.addProperty("Va", vas[va]);
                if (test.equals("60"))
                    m.addProperty("Chrs", letters(va, seed, 5));
                else
                    m.add("Chrs", array(letters(va, seed, 5), letters(va + 1, seed, 5)));
                return true;
            case "69":                              // Mitchel: rotate by -10, -1, +1, +10 or back to 0, within -90..89
                List<String> steps = Arrays.asList("Down", "Left", "Change", "Right", "Up");
                int k = steps.indexOf(command);
                if (k < 0)
                    return false;
                int[] by = { -10, -1, 0, 1, 10 };
                int deg = k == 2 ? 0 : Math.floorMod(Integer.parseInt(list(m, "DEGs")[0]) + by[k] + 90, 180) - 90;
                m.add("DEGs", array(String.valueOf(deg), String.valueOf(deg)));
                return true;
            case "73":                              // polarised optotypes
                if (command.equals("FGColor") && value.isEmpty()) {
                    String c = str(m, "FGColor");
                    m.addProperty("FGColor", c.endsWith("Inv") ? c.substring(0, c.length() - 3) : c + "Inv");
                    return true;
                }
                if (command.equals("Right")) {
                    int font = (m.get("FontIndex").getAsInt() + 1) % POLA_FONTS.length;
                    m.addProperty("FontIndex", font);
                    m.addProperty("Font", POLA_FONTS[font]);
                    return true;
                }
                return chart(m, command, value, 3, false);
            default:
                return false;
        }
    }

    /**
     * VA (pick by index), Up / Down (next / previous value) and Change (new letters) on a chart whose
     * rows show the values from list[top]. The picked value is the first row, or, on charts that
     * mark it with UnderlinedIndex, the masked row (Masking[0]) while it is on the chart. Charts
     * with ContrastValues pick contrasts.
     */
    static boolean chart(JsonObject m, String command, String value, int rows, boolean maskRow)
    {
        boolean contrast = m.has("ContrastValues");
        String[] values = list(m, contrast ? "ContrastValues" : "VAvalues");
        String[] shown = list(m, contrast ? "Cs" : "VAs");
        int top = Math.max(0, index(values, shown[0]));
        int pick = m.has("UnderlinedIndex") ? m.get("UnderlinedIndex").getAsInt() : top;
        int seed = m.get("Seed").getAsInt();
        if (command.equals("VA")) pick = Integer.parseInt(value);
        else if (command.equals("Up") || command.equals("Down")) pick += command.equals("Up") ? 1 : -1;
        else if (command.equals("Change")) seed++;
        else return false;
        pick = clamp(pick, values.length);
        if (!m.has("UnderlinedIndex")) {
            top = pick;
        } else if (pick < top || pick >= top + rows) {
            top = Math.max(0, Math.min(pick, values.length - rows));
        }
        rows = Math.min(rows, values.length - top);
        JsonArray vas = new JsonArray(), chrs = new JsonArray();
        for (int r = 0; r < rows; r++) {
            vas.add(values[top + r]);
            chrs.add(letters(top + r, seed, 5));
        }
        m.add(contrast ? "Cs" : "VAs", vas);
        m.add("Chrs", chrs);
        m.addProperty("Seed", seed);
        if (m.has("UnderlinedIndex"))
            m.addProperty("UnderlinedIndex", pick);
        if (maskRow || contrast)
            m.add("Masking", array(String.valueOf(pick - top + 1)));
        return true;
    }

    /**
     * The contrast-sensitivity curve (15; 67 runs it for the right eye, then the left). Type starts
     * it at table 1 (sequential, or fast: two levels a step); on each table the patient names the
     * bars' direction: a right answer goes on to a fainter level, a wrong one or No ends the table, and its level is a point of the
     * curve ("x:y" in a 551x416 field). After the last table the model shows the traced curve (View 4).
     */
    static boolean contrastCurve(String test, JsonObject m, String command, String value)
    {
        if (command.equals("Type")) {
            m.addProperty("Step", value.equals("1") ? 2 : 1);
            m.addProperty("Coords", "");
            table(test, m, 1);
            return true;
        }
        if (!Arrays.asList("Up", "Left", "Right", "No").contains(command))
            return false;
        int view = m.get("View").getAsInt();
        if (view < 1 || view > SC_TABLES)
            return false;
        int level = number(list(m, "Info")[1]);
        boolean seen = command.equals(SC_ORIENTATIONS[(view + level) % SC_ORIENTATIONS.length]);
        if (seen && level < SC_LEVELS) {
            m.add("Info", array(list(m, "Info")[0], "Level " + Math.min(SC_LEVELS, level + m.get("Step").getAsInt())));
            return true;
        }
        String coords = str(m, "Coords");
        int passed = seen ? level : Math.max(0, level - m.get("Step").getAsInt());
        String point = (80 + (view - 1) * 190) + ":" + (400 - passed * 45);
        coords += (coords.isEmpty() || coords.endsWith(";") ? "" : ",") + point;
        m.addProperty("Coords", coords);
        if (view < SC_TABLES) {
            table(test, m, view + 1);
        } else if (test.equals("67") && !coords.contains(";")) {
            m.addProperty("Coords", coords + ";");
            table(test, m, 1);
        } else {
            m.addProperty("View", 4);
        }
        return true;
    }

    /** Shows table n of the curve at its first level (67: of the eye whose pass it is). */
    static void table(String test, JsonObject m, int n)
    {
        String eye = !test.equals("67") ? "" : str(m, "Coords").contains(";") ? "OS: " : "OD: ";
        m.addProperty("View", n);
        m.add("Info", array(eye + "Table " + n + "/" + SC_TABLES, "Level 1"));
    }

    /**
     * Photostress recovery: pick the best corrected VA (VA, Up, Down, Change), Enter starts the glare
     * (View 1) and then the recovery (View 2, timed from then); No tells the time so far, Yes ends
     * with the recovery time (View 3).
     */
    static boolean photostress(JsonObject m, String command, String value)
    {
        int view = m.get("View").getAsInt();
        if (view == 0 && chart(m, command, value, 2, false))
            return true;
        if (command.equals("Enter") && view < 2) {
            m.addProperty("View", view + 1);
            if (view == 0) {
                m.addProperty("Info", "<b>Look at the light</b> until the screen changes, then press OK");
            } else {
                m.addProperty("Started", System.currentTimeMillis());
                m.addProperty("Info", "0 s");
            }
            return true;
        }
        if ((command.equals("Yes") || command.equals("No")) && view == 2) {
            long seconds = (System.currentTimeMillis() - m.get("Started").getAsLong()) / 1000;
            if (command.equals("No")) {
                m.addProperty("Info", seconds + " s");
            } else {
                m.addProperty("View", 3);
                m.addProperty("Info", "Recovery time: <b>" + seconds + " s</b>");
            }
            return true;
        }
        return false;
    }

    /** Moves a position {x, y} by one step: Right / Left on x, Up / Down on y, Select back to 0. */
    static boolean move(int[] xy, String command)
    {
        switch (command) {
            case "Right": xy[0]++; return true;
            case "Left": xy[0]--; return true;
            case "Up": xy[1]++; return true;
            case "Down": xy[1]--; return true;
            case "Select": xy[0] = 0; xy[1] = 0; return true;
            default: return false;
        }
    }

    /** Five letters for the row of value index i: the same index and seed give the same letters. */
    static String letters(int i, int seed, int n)
    {
        StringBuilder s = new StringBuilder();
        for (int c = 0; c < n; c++)
            s.append(LETTERS.charAt(Math.floorMod(i * 7 + seed * 3 + c * 3, LETTERS.length())));
        return s.toString();
    }

    static int clamp(int i, int size) { return Math.max(0, Math.min(size - 1, i)); }

    static int index(String[] values, String value) { return Arrays.asList(values).indexOf(value); }

    /** The number in a label such as "H: -2" or "Level 3". */
    static int number(String label) { return Integer.parseInt(label.replaceAll("[^-0-9]", "")); }

    static String str(JsonObject m, String field) { return m.get(field).getAsString(); }

    static String[] list(JsonObject m, String field)
    {
        JsonArray a = m.getAsJsonArray(field);
        String[] s = new String[a.size()];
        for (int i = 0; i < s.length; i++)
            s[i] = a.get(i).getAsString();
        return s;
    }

    static JsonArray array(String... values)
    {
        JsonArray a = new JsonArray();
        for (String v : values)
            a.add(new JsonPrimitive(v));
        return a;
    }
}
