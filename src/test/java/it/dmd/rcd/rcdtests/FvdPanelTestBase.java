package it.dmd.rcd.rcdtests;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import it.dmd.rcd.R;
import it.dmd.rcd.device.Far;
import it.dmd.rcd.fvd.FvdTestSupport;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

/**
 * Test panels of the rcdtests packages on the FVD remote, against the FVD stand-in (data:
 * stubs/fvd/data/tests-1.json, handler standin.Tests1Handler): each test opens its panel from the
 * remote, presses its controls and checks what the stand-in received and what the panel shows.
 */
public abstract class FvdPanelTestBase
{
    protected FvdTestSupport fvd;
    protected AbstractTestFragment<?> panel;

    @Before
    public void setUp()
    {
        fvd = FvdTestSupport.start();
        fvd.waitConnected();
        fvd.openRemote();
    }

    @After
    public void tearDown()
    {
        fvd.stop();
    }

    /**
     * Picks the test from the remote's strip (of the exam type "Specialist", which lists the tests of
     * these panels) and returns its panel.
     */
    protected AbstractTestFragment<?> open(int testId)
    {
        JsonObject tests = fvd.device.getState().getAsJsonObject("Tests");
        int exam = fvd.device.getState().getAsJsonArray("Exams").asList().indexOf(new JsonPrimitive("Specialist"));
        int group = -1;
        for (String key : tests.keySet())
            if (key.startsWith(exam + ":") && tests.getAsJsonArray(key).contains(new JsonPrimitive(testId)))
                group = Integer.parseInt(key.substring(key.indexOf(':') + 1));
        View content = fvd.remote.get().findViewById(android.R.id.content);
        if (Far.getInstance().getCurrentExaminationTypeIndex() != exam)
            showStrip(content.findViewWithTag("sx"), exam + ":" + Far.getInstance().getCurrentGroupIndex());
        if (Far.getInstance().getCurrentGroupIndex() != group)
            showStrip(content.findViewWithTag(String.valueOf(group)), exam + ":" + group);
        fvd.clearMessages();
        panel = (AbstractTestFragment<?>) fvd.selectTest(testId);
        fvd.waitForMessage("\"Test\":\"" + testId + "\"}");
        FvdTestSupport.waitUntil("the model of test " + testId, () -> panel.model != null && shown());
        return panel;
    }

    /**
     * Clicks an exam or group button and waits until the remote shows the first test of the new
     * strip, so that no later click overtakes its model.
     */
    private void showStrip(View button, String examGroup)
    {
        fvd.clearMessages();
        button.performClick();
        String first = fvd.waitForMessage("{\"Group\":\"" + examGroup + "\",\"Test\"").replaceAll(".*\"Test\":\"(\\d+)\".*", "$1");
        TextView name = fvd.remote.get().findViewById(R.id.tv_test_name);
        waitUntil("the first test of " + examGroup, () -> first.equals(fvd.device.getCurrentTest())
                && name.getText().toString().equals(fvd.device.getCurrentModel().get("TestName").getAsString())
                && fvd.currentScreen() != null
                && fvd.currentScreen().getClass() == TestsManager.getFragmentClassForFVD(Integer.parseInt(first)));
    }

    /** Whether the panel holds the stand-in's current model (the app read its last answer). */
    private boolean shown()
    {
        JsonObject device = fvd.device.getCurrentModel();
        JsonObject app = new Gson().toJsonTree(panel.model).getAsJsonObject();
        for (String key : device.keySet())
            if (!key.equals("Steps") && !device.get(key).toString().equals(String.valueOf(app.get(key))))
                return false;
        return true;
    }

    protected View view(int id)
    {
        return panel.getView().findViewById(id);
    }

    protected View view(String name)
    {
        return view(panel.getResources().getIdentifier(name, "id", panel.getActivity().getPackageName()));
    }

    protected String text(int id)
    {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Clicks the view, waits for the command at the stand-in and for the panel to show the changed
     * model of its answer.
     */
    protected void press(View control, String command)
    {
        pressAfter(null, control, command);
    }

    /**
     * Clicks a control that must send nothing (the choice already shown), then presses the control
     * that sends the command: only that command reaches the stand-in.
     */
    protected void pressAfter(View silent, View control, String command)
    {
        String before = new Gson().toJson(panel.model);
        fvd.clearMessages();
        if (silent != null)
            silent.performClick();
        control.performClick();
        assertEquals(command, fvd.waitForMessage(command));
        assertEquals(Collections.singletonList(command), fvd.device.getReceived());
        FvdTestSupport.waitUntil("the answer to " + command, () -> !new Gson().toJson(panel.model).equals(before) && shown());
    }

    protected void press(int id, String command)
    {
        press(view(id), command);
    }

    /** The stand-in's value of a field of the current model. */
    protected String device(String field)
    {
        return fvd.device.getCurrentModel().get(field).toString();
    }

    /** Whether the view's background is the drawable resource. */
    protected boolean background(View v, int drawable)
    {
        return v.getBackground() != null && shadowOf(v.getBackground()).getCreatedFromResId() == drawable;
    }

    /** The drawable resource that the image button shows. */
    protected int image(int id)
    {
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    /** Whether the view has a blue border, the mark of the chosen button. */
    protected boolean highlighted(View v)
    {
        return background(v, R.drawable.button_rounded_border_blue_bg_white)
                || background(v, R.drawable.button_rounded_border_blue_bg_black)
                || background(v, R.drawable.button_rounded_border_blue_bg_redgreen);
    }

    protected static void waitUntil(String what, BooleanSupplier condition)
    {
        FvdTestSupport.waitUntil(what, condition);
    }
}
