package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the FVD device (not app code): the commands of the tests of the rcdtests packages
 * (data: data/tests-1.json) that the core answers of FvdStandIn and the models' "Steps" do not
 * cover. It acts only while one of those tests is the current one, and answers with its model.
 *
 *   {"FGColor":""}   toggles the colour: Pola/PolaInv, RG/RGInv (RGInv/Normal where FgColorCmds has
 *                    no RG), Normal/the other FgColorCmds entry
 *   {"View":""}      grids 28/29: switches to the other grid; stripes 32/33: toggles the VA
 *   {"View":"Children"}  stripes 32/33: toggles the view "0"/"1"
 *   {"Up":""} {"Down":""} {"VA":"i"}  moves the VA rows (VAs) along VAvalues, from index i for VA
 *   {"Change":""}    new characters: each row of Chrs turned by one
 *   {"Masking":"r:c"} masks row r and column c (0 = none)
 *   {"DEG":"i"}      the degree DEGvalues[i] (in DEGs, a text or each entry of a list)
 *   {"Left":""} {"Right":""}  Ishihara 17: the previous/next plate; {"GroupI":"i"} the first plate
 *                    of group i; Info and Help follow the plate, its group (GroupsI) and its reading
 *                    (the state's IshiharaReadings)
 *   {"Left":""} {"Right":""} {"Table":"i"}  Amsler 18: moves Table as its Steps say, or sets it;
 *                    Info follows the table
 */
public class Tests1Handler implements Handler
{
    private static final Set<String> TESTS = new HashSet<>(Arrays.asList(
            "0", "1", "2", "3", "4", "5", "6", "7", "9", "14", "19", "48", "49", "50", "61", "66",
            "17", "18", "20", "21", "22", "23", "25", "26", "28", "29", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46", "51", "53", "55", "56", "57", "58", "65"));

    @Override
    public String handle(FvdStandIn device, JsonObject message)
    {
        synchronized (device) {
            String test = device.getCurrentTest();
            if (test == null || !TESTS.contains(test) || message.size() != 1)
                return null;
            String command = message.keySet().iterator().next();
            String value = message.get(command).getAsString();
            JsonObject model = device.getCurrentModel();
            switch (command) {
                case "FGColor":
                    if (!value.isEmpty())
                        return null;
                    model.addProperty("FGColor", toggledColor(model));
                    break;
                case "View":
                    if (test.equals("28") || test.equals("29"))
                        return device.answer("{\"Test\":\"" + (test.equals("28") ? "29" : "28") + "\"}");
                    if (!test.equals("32") && !test.equals("33"))
                        return null;
                    if (value.equals("Children")) {
                        model.addProperty("View", model.get("View").getAsString().equals("0") ? "1" : "0");
                    } else {
                        JsonArray values = model.getAsJsonArray("VaValues");
                        boolean first = model.getAsJsonArray("VAs").get(0).equals(values.get(0));
                        model.getAsJsonArray("VAs").set(0, values.get(first ? 1 : 0));
                    }
                    break;
                case "Up":
                case "Down":
                case "VA":
                    if (!model.has("VAvalues") || !model.has("VAs"))
                        return null;
                    moveVa(model, command, value);
                    break;
                case "Change":
                    if (!model.has("Chrs") || !model.get("Chrs").isJsonArray())
                        return null;
                    JsonArray rows = new JsonArray();
                    for (JsonElement row : model.getAsJsonArray("Chrs")) {
                        String s = row.getAsString();
                        rows.add(s.substring(1) + s.charAt(0));
                    }
                    model.add("Chrs", rows);
                    break;
                case "Masking":
                    String[] rc = value.split(":");
                    JsonArray masking = new JsonArray();
                    masking.add(Integer.parseInt(rc[0].trim()));
                    masking.add(Integer.parseInt(rc[1].trim()));
                    model.add("Masking", masking);
                    break;
                case "DEG":
                    JsonElement degree = model.getAsJsonArray("DEGvalues").get(Integer.parseInt(value));
                    if (model.get("DEGs").isJsonArray()) {
                        JsonArray degs = model.getAsJsonArray("DEGs");
                        for (int i = 0; i < degs.size(); i++)
                            degs.set(i, degree);
                    } else {
                        model.add("DEGs", degree);
                    }
                    break;
                case "Left":
                case "Right":
                case "Table":
                    if (test.equals("18")) {
                        FvdStandIn.apply(model, command, message.get(command));
                        model.addProperty("Info", "Table " + (model.get("Table").getAsInt() + 1));
                        break;
                    }
                    if (!test.equals("17") || command.equals("Table"))
                        return null;
                    int plate = Integer.parseInt(model.getAsJsonArray("Info").get(0).getAsString().replaceAll("\\D", ""));
                    showPlate(device, model, Math.max(1, plate + (command.equals("Right") ? 1 : -1)));
                    break;
                case "GroupI":
                    if (!test.equals("17"))
                        return null;
                    String first = model.getAsJsonArray("GroupsI").get(Integer.parseInt(value)).getAsString().split("-")[0];
                    showPlate(device, model, Integer.parseInt(first));
                    break;
                default:
                    return null;
            }
            return device.modelReply(test);
        }
    }

    private static String toggledColor(JsonObject model)
    {
        String color = model.get("FGColor").getAsString();
        switch (color) {
            case "Pola": return "PolaInv";
            case "PolaInv": return "Pola";
            case "RG": return "RGInv";
            case "RGInv": return model.getAsJsonArray("FgColorCmds").contains(new JsonPrimitive("RG")) ? "RG" : "Normal";
            case "Normal":
                for (JsonElement c : model.getAsJsonArray("FgColorCmds"))
                    if (!c.getAsString().equals("Normal"))
                        return c.getAsString();
                return "BW";
            default: return "Normal";
        }
    }

    /** Ishihara 17: the plate, the group whose GroupsI range holds it, and its reading in Help. */
    private static void showPlate(FvdStandIn device, JsonObject model, int plate)
    {
        JsonArray groups = model.getAsJsonArray("GroupsI");
        for (int g = 0; g < groups.size(); g++) {
            String[] range = groups.get(g).getAsString().split("-");
            if (plate >= Integer.parseInt(range[0]) && plate <= Integer.parseInt(range[range.length - 1]))
                model.addProperty("GroupI", g);
        }
        JsonArray info = model.getAsJsonArray("Info");
        info.set(0, new JsonPrimitive("Table " + plate));
        info.set(1, new JsonPrimitive("Group " + (model.get("GroupI").getAsInt() + 1)));
        JsonArray readings = device.getState().getAsJsonArray("IshiharaReadings");
        model.addProperty("Help", "<b>Table " + plate + "</b>" + (plate <= readings.size() ? ": " + readings.get(plate - 1).getAsString() : ""));
    }

    /** The first VA row moves one step (Up: to a higher acuity) or to index i; all rows follow. */
    private static void moveVa(JsonObject model, String command, String value)
    {
        JsonArray values = model.getAsJsonArray("VAvalues");
        JsonArray vas = model.getAsJsonArray("VAs");
        int first = 0;
        for (int i = 0; i < values.size(); i++)
            if (values.get(i).equals(vas.get(0)))
                first = i;
        if (command.equals("VA"))
            first = Integer.parseInt(value);
        else
            first += command.equals("Up") ? 1 : -1;
        first = Math.max(0, Math.min(first, values.size() - vas.size()));
        for (int i = 0; i < vas.size(); i++)
            vas.set(i, values.get(first + i));
    }
}
