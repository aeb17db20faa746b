package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stand-in for the FVD device (not app code): its seven setup pages. The device state is the data
 * file setup.json, one object per section (preferences, av_config, tables, rg, power_management,
 * audio, examination), named and shaped as the app's setup classes read them.
 *
 * {"SETUP-CONFIGURATION":"GET","type":T} (T a number or a numeric string) is answered with section
 * T, marked with "setup_section". The VA scales section keeps the value list of every scale
 * ("scales") and answers with the list of the selected one as currentScaleVAValues.
 * {"SETUP-CONFIGURATION":"SET", ...} applies each dotted key to the state (see KEYS; the examination
 * lists come as testlist.<exam>.<list>, with "_pola" after the list on a pola device) and has no
 * answer, so the next GET shows the change.
 */
public class SetupHandler implements Handler
{
    private static final String[] SECTIONS = {
            "preferences", "av_config", "tables", "rg", "power_management", "audio", "examination"};

    /** The SET key, its section and field, and for the colours the index in the field's array. */
    private static final String[][] KEYS = {
            {"setup.preferences.distance", "preferences", "distance"},
            {"setup.preferences.distanceUnitOfMeasure", "preferences", "footMeasure"},
            {"setup.preferences.mirror", "preferences", "mirror"},
            {"setup.preferences.frame", "preferences", "frame"},
            {"setup.preferences.highBrightness", "preferences", "highBrightness"},
            {"setup.preferences.testData", "preferences", "testData"},
            {"scale.va.selected", "av_config", "selectedScaleVA"},
            {"scale.va.starting_optotype", "av_config", "indexOtt"},
            {"setup.tables.snellen", "tables", "snellenEnabled"},
            {"setup.tables.sloan", "tables", "sloanEnabled"},
            {"setup.tables.numbers", "tables", "numbersEnabled"},
            {"snellen.va", "tables", "snellenValues"},
            {"sloan.va", "tables", "sloanValues"},
            {"numbers.va", "tables", "numbersValues"},
            {"setup.redgreen.rgb_green_r", "rg", "green", "0"},
            {"setup.redgreen.rgb_green_g", "rg", "green", "1"},
            {"setup.redgreen.rgb_green_b", "rg", "green", "2"},
            {"setup.redgreen.rgb_red_r", "rg", "red", "0"},
            {"setup.redgreen.rgb_red_g", "rg", "red", "1"},
            {"setup.redgreen.rgb_red_b", "rg", "red", "2"},
            {"setup.redgreen.background_light", "rg", "brightness"},
            {"setup.powersupply.stateLCD", "power_management", "enabledLcd"},
            {"setup.powersupply.stateLOGO", "power_management", "enabledLogo"},
            {"setup.powersupply.statePOWEROFF", "power_management", "enabledPower"},
            {"setup.powersupply.valueLCD", "power_management", "lcdValue"},
            {"setup.powersupply.valueLOGO", "power_management", "logoValue"},
            {"setup.powersupply.valuePOWEROFF", "power_management", "powerValue"},
            {"setup.volume.beep", "audio", "audioBeep"},
            {"setup.volume.animation", "audio", "audioAnimation"},
    };

    /** The list names of the examination SET keys and the fields they set. */
    private static final String[][] LISTS = {
            {"measurement", "testsMeasurement"}, {"bino", "testsBino"}, {"quality", "testsQuality"}, {"out", "testsOut"}};

    @Override
    public String handle(FvdStandIn device, JsonObject message)
    {
        if (!message.has("SETUP-CONFIGURATION"))
            return null;
        synchronized (device) {
            String request = message.get("SETUP-CONFIGURATION").getAsString();
            if (request.equals("GET"))
                return get(device.getState(), message.get("type").getAsInt());
            if (request.equals("SET")) {
                for (Map.Entry<String, JsonElement> e : message.entrySet())
                    set(device.getState(), e.getKey(), e.getValue());
                return "";
            }
        }
        return null;
    }

    private static String get(JsonObject state, int type)
    {
        if (type < 0 || type >= SECTIONS.length || !state.has(SECTIONS[type]))
            return "";
        JsonObject reply = state.getAsJsonObject(SECTIONS[type]).deepCopy();
        reply.addProperty("setup_section", SECTIONS[type]);
        JsonElement scales = reply.remove("scales");
        if (scales != null) {
            JsonArray values = scales.getAsJsonObject().getAsJsonArray(reply.get("selectedScaleVA").getAsString());
            reply.add("currentScaleVAValues", values);
            // A shorter list of the new scale keeps the starting optotype inside it.
            reply.addProperty("indexOtt", Math.min(reply.get("indexOtt").getAsInt(), values.size() - 1));
        }
        return reply.toString();
    }

    private static void set(JsonObject state, String key, JsonElement value)
    {
        if (key.startsWith("testlist.")) {
            String rest = key.substring("testlist.".length());
            int dot = rest.lastIndexOf('.');
            JsonObject exam = state.getAsJsonObject("examination");
            if (dot < 0 || !rest.substring(0, dot).equals(exam.get("exam").getAsString()))
                return;
            String list = rest.substring(dot + 1).replace("_pola", "");
            for (String[] l : LISTS)
                if (l[0].equals(list))
                    exam.add(l[1], value);
            return;
        }
        for (String[] k : KEYS) {
            if (!k[0].equals(key))
                continue;
            JsonObject section = state.getAsJsonObject(k[1]);
            if (k.length > 3) {
                section.getAsJsonArray(k[2]).set(Integer.parseInt(k[3]), value);
            } else if (k[2].endsWith("Values")) {
                JsonArray values = new JsonArray();
                for (String v : value.getAsString().split(","))
                    if (!v.isEmpty())
                        values.add(v);
                section.add(k[2], values);
            } else {
                section.add(k[2], value);
            }
        }
    }
}
