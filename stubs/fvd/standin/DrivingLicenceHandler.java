package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the FVD device (not app code): its driving-licence procedure. The screens it sends
 * to DrivingLicenseActivity, the tests and their pass levels come from "DrivingLicense" in
 * data/drivinglicense.json; the results are computed from the answers given.
 *
 * START answers Init; from then on the tablet's procedure commands are this handler's until STOP.
 * Commands that move on (Name, Date, Group, Next, a test's Enter/Esc, the PSRT's Yes) only change
 * the state, since the tablet asks for the new screen with InitDL. Commands that change the test on
 * screen (Up, Down, VA, Change, the PSRT's start) answer with it. Save answers ReportCopied, or
 * NoUsb when "Usb" is false (settable in the data, or in getState() while running).
 */
public class DrivingLicenceHandler implements Handler
{
    private static final List<String> COMMANDS = Arrays.asList("InitDL", "Next", "Name", "Date", "Group",
            "Enter", "Esc", "Yes", "Up", "Down", "VA", "Change", "DrivingLicense", "DrivingLicenceProcedure");

    private boolean active = false;
    /** -3 Applicant, -2 ApplicantGroup, -1 Instruction, 0.. the test steps, then Results. */
    private int phase;
    private JsonObject model;
    private long started;
    private String name;
    private String date;
    private int group;
    private JsonObject results;

    @Override
    public synchronized String handle(FvdStandIn device, JsonObject m)
    {
        JsonObject data = device.getState().getAsJsonObject("DrivingLicense");
        String procedure = m.has("DrivingLicenceProcedure") ? m.get("DrivingLicenceProcedure").getAsString() : "";
        if (procedure.equals("START")) {
            active = true;
            phase = -3;
            name = "";
            date = "";
            group = 1;
            results = new JsonObject();
            return screen("Init", data.getAsJsonObject("Init"));
        }
        if (procedure.equals("STOP"))
            active = false;
        String command = m.keySet().isEmpty() ? "" : m.keySet().iterator().next();
        if (!active || !COMMANDS.contains(command) || (command.equals("Group") && m.get("Group").getAsString().contains(":")))
            return procedure.isEmpty() ? null : "";
        JsonArray steps = data.getAsJsonArray("Steps");
        if (command.equals("InitDL") || procedure.equals("CancelPopup")) {
            return current(data);
        } else if (command.equals("DrivingLicense") && m.get(command).getAsString().equals("Save")) {
            String reply = data.get("Usb").getAsBoolean() ? "ReportCopied" : "NoUsb";
            JsonObject popup = new JsonObject();
            popup.addProperty("Message", data.get(reply).getAsString());
            return screen(reply, popup);
        } else if (command.equals("Name")) {
            name = m.get("Name").getAsString();
        } else if (command.equals("Date")) {
            date = m.get("Date").getAsString();
        } else if (command.equals("Group")) {
            group = m.get("Group").getAsInt();
        } else if (command.equals("Next")) {
            if (phase < 0)
                next(steps);
        } else if (phase >= 0 && phase < steps.size()) {
            return test(m, data, steps.get(phase).getAsJsonObject());
        }
        return "";
    }

    /** A command on a test screen: its answer (no reply) or a change of the screen (the new one). */
    private String test(JsonObject m, JsonObject data, JsonObject step)
    {
        JsonArray steps = data.getAsJsonArray("Steps");
        boolean psrt = model.has("View");
        if (psrt && m.has("Enter") && model.get("View").getAsInt() == 1) {
            model.addProperty("View", 2);
            model.addProperty("Info", data.get("Timing").getAsString());
            started = System.currentTimeMillis();
            return current(data);
        } else if (psrt && m.has("Yes")) {
            long seconds = (System.currentTimeMillis() - started) / 1000;
            answer(steps, step, seconds + " s", seconds <= step.getAsJsonArray("Limit").get(group - 1).getAsInt());
        } else if (!psrt && (m.has("Enter") || m.has("Esc"))) {
            int index = index();
            int required = indexOf(values(), step.getAsJsonArray("Required").get(group - 1).getAsString());
            boolean seen = m.has("Enter");
            answer(steps, step, seen ? values().get(index).getAsString() : data.get("NotSeen").getAsString(),
                    seen && index >= required);
        } else if (!psrt && (m.has("Up") || m.has("Down") || m.has("VA"))) {
            int index = m.has("VA") ? m.get("VA").getAsInt() : index() + (m.has("Up") ? 1 : -1);
            if (index >= 0 && index < values().size())
                setIndex(index);
            return current(data);
        } else if (m.has("Change")) {
            JsonElement chrs = model.get("Chrs");
            if (chrs.isJsonArray()) {
                JsonArray rows = new JsonArray();
                for (JsonElement row : chrs.getAsJsonArray())
                    rows.add(shift(row.getAsString()));
                model.add("Chrs", rows);
            } else {
                model.addProperty("Chrs", shift(chrs.getAsString()));
            }
            return current(data);
        }
        return "";
    }

    /** Stores a step's result and moves on; a test is fit only when each of its steps is. */
    private void answer(JsonArray steps, JsonObject step, String result, boolean fit)
    {
        String key = step.get("Result").getAsString();
        String fitKey = key.substring(0, key.indexOf("_res")) + "_fit";
        results.addProperty(key, result);
        results.addProperty(fitKey, String.valueOf(fit && !(results.has(fitKey) && results.get(fitKey).getAsString().equals("false"))));
        next(steps);
    }

    private void next(JsonArray steps)
    {
        phase++;
        if (phase >= 0 && phase < steps.size())
            model = steps.get(phase).getAsJsonObject().getAsJsonObject("Model").deepCopy();
    }

    /** The screen of the current phase, as the device sends it. */
    private String current(JsonObject data)
    {
        JsonArray steps = data.getAsJsonArray("Steps");
        if (phase < 0)
            return screen(new String[] {"Applicant", "ApplicantGroup", "Instruction"}[phase + 3],
                    data.getAsJsonObject(new String[] {"Applicant", "ApplicantGroup", "Instruction"}[phase + 3]));
        if (phase < steps.size())
            return screen("Test", model);
        JsonObject r = data.getAsJsonObject("Results").deepCopy();
        r.addProperty("Name", date.isEmpty() ? name : name + " (" + date + ")");
        r.addProperty("Group", data.getAsJsonObject("ApplicantGroup").get("Group" + group).getAsString());
        for (String key : results.keySet())
            r.add(key, results.get(key));
        return screen("Results", r);
    }

    private static String screen(String phase, JsonObject fields)
    {
        JsonObject s = fields.deepCopy();
        s.addProperty("DrivingLicense", phase);
        return s.toString();
    }

    /** The levels of the test on screen, easiest first: the chart's contrasts, else its VA values. */
    private JsonArray values()
    {
        return model.getAsJsonArray(model.has("ContrastValues") ? "ContrastValues" : "VAvalues");
    }

    private int index()
    {
        return model.has("ContrastValues") ? model.get("UnderlinedIndex").getAsInt()
                : indexOf(values(), model.get("Va").getAsString());
    }

    private void setIndex(int index)
    {
        if (model.has("ContrastValues")) {
            model.addProperty("UnderlinedIndex", index);
            JsonArray cs = new JsonArray();
            cs.add(values().get(index));
            model.add("Cs", cs);
        } else {
            model.add("Va", values().get(index));
        }
    }

    /** Change: the plainest new target, the same characters moved on by one. */
    private static String shift(String s)
    {
        return s.isEmpty() ? s : s.substring(1) + s.charAt(0);
    }

    private static int indexOf(JsonArray values, String value)
    {
        for (int i = 0; i < values.size(); i++)
            if (values.get(i).getAsString().equals(value))
                return i;
        return -1;
    }
}
