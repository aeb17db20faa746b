/*
 * Runs a multi-step procedure screen whose content is chosen entirely by JSON messages from the
 * Far device singleton. On creation the activity registers itself in Far and sends InitDL. Each
 * device message arrives in newDataModelReceived and is kept in the static message field. Unless
 * it signals a stop, it is drawn by re-running onResume, which swaps in a fragment or shows a
 * popup according to its "DrivingLicense" value. Fragments receive the activity as their
 * DeviceCommandSender, so their commands, like the Next and Save buttons, all travel back to the
 * device through Far.sendJsonRequest.
 */
package it.dmd.rcd.activity.far;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;

import it.dmd.rcd.R;
import it.dmd.rcd.activity.AbstractActivity;
import it.dmd.rcd.connection.ConnectionManager;
import it.dmd.rcd.device.Far;
import it.dmd.rcd.device.FarDeviceListener;
import it.dmd.rcd.device.protocol.message.command.InitDL;
import it.dmd.rcd.device.protocol.message.command.Next;
import it.dmd.rcd.device.protocol.message.command.Save;
import it.dmd.rcd.rcddrivinglicense.ApplicantFragment;
import it.dmd.rcd.rcddrivinglicense.ApplicantGroupFragment;
import it.dmd.rcd.rcddrivinglicense.InstructionsFragment;
import it.dmd.rcd.rcddrivinglicense.ResultsFragment;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.util.CustomDialog;
import it.dmd.rcd.util.Debug;
import it.dmd.rcd.util.DeviceCommandSender;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the sender that fragments use for device commands and as the listener that Far
 * calls with new screen data.
 */
public class DrivingLicenseActivity extends AbstractActivity
                                    implements DeviceCommandSender,
                                               FarDeviceListener {


    /**
     * Each of these constants is a value of the message's "DrivingLicense" field, and onResume
     * switches on them to pick the screen to show.
     */
    protected final String APPLICANT_VIEW  = "Applicant";
    protected final String GROUP_VIEW      = "ApplicantGroup";
    protected final String INSTRUCTIONS_VIEW = "Instruction";
    protected final String TEST_VIEW       = "Test";
    protected final String RESULTS_VIEW    = "Results";
    protected final String NO_USB          = "NoUsb";
    protected final String REPORT_COPIED   = "ReportCopied";

    private Context context;
    /**
     * Static, so the last device message outlives this instance; a recreated activity redraws it
     * on its first onResume, and newDataModelReceived writes it before posting to the UI thread.
     */
    protected static JSONObject message = null;

    /**
     * Only one of these five fragment fields is expected to be live at a time; resetFragment
     * clears them all before most screen changes.
     */
    protected ApplicantFragment applicantFragment = null;
    protected ApplicantGroupFragment applicantGroupFragment = null;
    protected InstructionsFragment instructionsFragment = null;
    protected AbstractTestFragment currentTestFragment = null;
    protected ResultsFragment resultsFragment = null;
    /**
     * Non-null only while the exit confirmation is showing; exitFromProcedure uses this to avoid
     * stacking a second dialog.
     */
    private CustomDialog popupExit = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drivinglicense);
        this.context = this;

        // Publishes this instance to the Far singleton; onDestroy clears it again, and the running
        // flag is toggled by onResume and onStop.
        Far.getInstance().dlActivity = this;
        Far.getInstance().dlActivityIsRunning = true;

        ((TextView)findViewById(R.id.tv_title)).setText(getIntent().getExtras().getString("Title"));
        ((Button)findViewById(R.id.btn_next)).setText(getIntent().getExtras().getString("Next"));
    }


    /**
     * The initial InitDL request is sent here, once per activity creation, and not on every
     * resume.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // SEND COMMAND HERE
        ConnectionManager.getInstance().sendMessageToFar("{ InitDL : \"\" }");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs before the null check, so the running flag is set even when there is nothing to
        // draw yet.
        Far.getInstance().dlActivityIsRunning = true;

        // No device message has arrived yet, for example on the very first start, so the layout
        // keeps its default content.
        if (message == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Default button and label state for every screen; the RESULTS, NO_USB, REPORT_COPIED and
        // test branches then override it.
        findViewById(R.id.tv_test_name).setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_next).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_save).setVisibility(View.INVISIBLE);
        Bundle bundle = new Bundle();
        // optString returns "" for a missing key, so a message without "DrivingLicense" falls to
        // the default branch and only logs.
        switch (message.optString("DrivingLicense"))
        {
            case APPLICANT_VIEW: {
                resetFragment();
                bundle.putString("Title", message.optString("Title"));
                bundle.putString("Name", message.optString("Name"));
                bundle.putString("DefaultName", message.optString("DefaultName"));
                bundle.putString("Year", message.optString("Year"));
                bundle.putString("Month", message.optString("Month"));
                bundle.putString("Day", message.optString("Day"));
                // The JSON "Months" array is copied into a String[] for the bundle; an element
                // that cannot be read as a string is logged and left null.
                String months[] = new String[message.optJSONArray("Months").length()];
                for (int i = 0; i < message.optJSONArray("Months").length(); i++) {
                    try {
                        months[i] = message.optJSONArray("Months").getString(i);
                    } catch (JSONException e) {
                        Debug.error(getClass().getCanonicalName() + ".onResume: err: " + e.getMessage());
                    }
                }
                bundle.putStringArray("Months", months);

                try {
                    // Class.newInstance calls the public no-argument constructor; either
                    // reflective failure only logs and leaves the field null, which the check
                    // below handles.
                    applicantFragment = ApplicantFragment.class.newInstance();
                } catch (InstantiationException e) {
                    Debug.error(getClass().getCanonicalName() + ".onResume: err: " + e.getMessage());
                } catch (IllegalAccessException e) {
                    Debug.error(getClass().getCanonicalName() + ".onResume: err: " + e.getMessage());
                }
                if (applicantFragment != null) {
                    applicantFragment.setCommandSender(this);
                    applicantFragment.setArguments(bundle);
                    transaction.replace(R.id.fragment_container, applicantFragment);
                }
                else {
                    Debug.error(getClass().getCanonicalName() + ".onResume: applicantFragment = null");
                }
                break;
            }
            case GROUP_VIEW: {
                resetFragment();
                bundle.putString("Title", message.optString("Title"));
                bundle.putString("Group1", message.optString("Group1"));
                bundle.putString("Group2", message.optString("Group2"));
                try {
                    applicantGroupFragment = ApplicantGroupFragment.class.newInstance();
                } catch (InstantiationException e) {
                    Debug.error(getClass().getCanonicalName() + ".onResume: err: " + e.getMessage());
                } catch (IllegalAccessException e) {
                    Debug.error(getClass().getCanonicalName() + ".onResume: err: " + e.getMessage());
                }
                if (applicantGroupFragment != null) {
                    applicantGroupFragment.setCommandSender(this);
                    applicantGroupFragment.setArguments(bundle);
                    transaction.replace(R.id.fragment_container, applicantGroupFragment);
                } else {
                    Debug.error(getClass().getCanonicalName() + ".onResume: applicantGroupFragment = null");
                }
                break;
            }
            case INSTRUCTIONS_VIEW: {
                resetFragment();
                bundle.putString("Title", message.optString("Title"));
                bundle.putString("Instructions", message.optString("Instructions"));
                try {
                    instructionsFragment = InstructionsFragment.class.newInstance();
                } catch (InstantiationException e) {
                    Debug.error(getClass().getCanonicalName() + ".onResume: err: " + e.getMessage());
                } catch (IllegalAccessException e) {
                    Debug.error(getClass().getCanonicalName() + ".onResume: err: " + e.getMessage());
                }
                if (instructionsFragment != null) {
                    instructionsFragment.setCommandSender(this);
                    instructionsFragment.setArguments(bundle);
                    transaction.replace(R.id.fragment_container, instructionsFragment);
                } else {
                    Debug.error(getClass().getCanonicalName() + ".onResume: instructionsFragment = null");
                }
                break;
            }
            // Unlike the other screens, this branch does not call resetFragment, so earlier
            // fragment fields stay set; a new test fragment replaces the container content on
            // every test message.
            case TEST_VIEW: {
                try {
                    // The numeric "Test" field is mapped to a fragment class by getFragment;
                    // optInt gives 0 for a missing value.
                    currentTestFragment = (AbstractTestFragment) getFragment(message.optInt("Test")).newInstance();
                } catch (InstantiationException e) {
                    Debug.error(getClass().getCanonicalName() + ".onResume: err: " + e.getMessage());
                } catch (IllegalAccessException e) {
                    Debug.error(getClass().getCanonicalName() + ".onResume: err: " + e.getMessage());
                }
                currentTestFragment.setCommandSender(this);
                transaction.replace(R.id.fragment_container, currentTestFragment);
                break;
            }
            // The results screen swaps the buttons, so Save is shown and Next is hidden.
            case RESULTS_VIEW: {
                resetFragment();

                findViewById(R.id.btn_save).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_next).setVisibility(View.INVISIBLE);
                bundle.putString("Title", message.optString("Title"));
                bundle.putString("Name", message.optString("Name"));
                bundle.putString("Group", message.optString("Group"));
                bundle.putString("VA", message.optString("VA"));
                bundle.putString("VA_res_osx", message.optString("VA_res_osx"));
                bundle.putString("VA_res_odx", message.optString("VA_res_odx"));
                // Boolean.parseBoolean is true only for "true" in any letter case, so "TRUE" gives
                // true, while "yes", "1" or a missing key (read as "") give false.
                bundle.putBoolean("VA_fit", Boolean.parseBoolean(message.optString("VA_fit")));
                bundle.putString("CS", message.optString("CS"));
                bundle.putString("CS_res", message.optString("CS_res"));
                bundle.putBoolean("CS_fit", Boolean.parseBoolean(message.optString("CS_fit")));
                bundle.putString("TV", message.optString("TV"));
                bundle.putString("TV_res", message.optString("TV_res"));
                bundle.putBoolean("TV_fit", Boolean.parseBoolean(message.optString("TV_fit")));
                bundle.putString("GS", message.optString("GS"));
                bundle.putString("GS_res", message.optString("GS_res"));
                bundle.putBoolean("GS_fit", Boolean.parseBoolean(message.optString("GS_fit")));
                bundle.putString("PSRT", message.optString("PSRT"));
                bundle.putString("PSRT_res_osx", message.optString("PSRT_res_osx"));
                bundle.putString("PSRT_res_odx", message.optString("PSRT_res_odx"));
                bundle.putBoolean("PSRT_fit", Boolean.parseBoolean(message.optString("PSRT_fit")));
                try {
                    resultsFragment = ResultsFragment.class.newInstance();
                } catch (InstantiationException e) {
                    Debug.error(getClass().getCanonicalName() + ".onResume: err: " + e.getMessage());
                } catch (IllegalAccessException e) {
                    Debug.error(getClass().getCanonicalName() + ".onResume: err: " + e.getMessage());
                }
                if (resultsFragment != null) {
                    resultsFragment.setCommandSender(this);
                    resultsFragment.setArguments(bundle);
                    transaction.replace(R.id.fragment_container, resultsFragment);
                }
                else
                {
                    Debug.error(getClass().getCanonicalName() + ".onResume: instructionsFragment = null");
                }
                break;
            }
            // This branch and REPORT_COPIED show a popup over the current fragment and do not
            // reset it. A test fragment left from a previous message therefore still gets the
            // model refresh after the commit.
            case NO_USB: {
                findViewById(R.id.btn_next).setVisibility(View.INVISIBLE);
                findViewById(R.id.btn_save).setVisibility(View.VISIBLE);
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissPopupGeneric();
                        try {
                            // Closing the popup locally is followed by telling the device it was
                            // dismissed; any exception building or sending the request is only
                            // printed.
                            Far.getInstance().sendJsonRequest(new JSONObject().put("DrivingLicenceProcedure", "CancelPopup"));
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                };
                showGenericPopup(message.optString("Message"), R.drawable.info, 1000, 600, onClickListener);
                break;
            }
            case REPORT_COPIED: {
                findViewById(R.id.btn_next).setVisibility(View.INVISIBLE);
                findViewById(R.id.btn_save).setVisibility(View.VISIBLE);
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissPopupGeneric();
                        try {
                            Far.getInstance().sendJsonRequest(new JSONObject().put("DrivingLicenceProcedure", "CancelPopup"));
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                };
                showGenericPopup(message.optString("Message"), R.drawable.info, 1000, 600, onClickListener);

                break;
            }
            default: {
                Debug.error(getClass().getCanonicalName() + "onResume: phase = " + message.optString("DrivingLicense") + " non riconosciuta.");
            }
        }
        // The transaction is added to the back stack and committed for every branch, including the
        // popup and default branches that place no fragment.
        transaction.addToBackStack(null);
        try {
            // Any exception from commit, such as the IllegalStateException the support library
            // throws once state has been saved, is logged and does not propagate.
            transaction.commit();
        } catch (Exception e) {
            Debug.error(getClass().getCanonicalName() + ".onResume: err: " + e.getMessage());
        }
        // Runs the committed transaction at once, so the fragment is attached before
        // renewDataModel is called on it below.
        getSupportFragmentManager().executePendingTransactions();
        // currentTestFragment is non-null after a TEST_VIEW message, or after a popup message
        // arriving during a test, since only resetFragment clears it.
        if (currentTestFragment != null) {
            ((TextView) findViewById(R.id.tv_test_name)).setText(message.optString("TestName"));
            findViewById(R.id.tv_test_name).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_next).setVisibility(View.INVISIBLE);

            Gson gson = new Gson();
            // Gson parses the whole message into the model class the fragment reports, so field
            // names in the device JSON must match that class.
            currentTestFragment.renewDataModel(gson.fromJson(message.toString(), currentTestFragment.getModelClass()));
        }
    }

    /**
     * Calls onDestroy on each live fragment and nulls the field, so the later null checks in
     * onResume and pressNext see no fragment.
     */
    private void resetFragment()
    {
        if (applicantFragment != null) {
            applicantFragment.onDestroy();
            applicantFragment = null;
        }
        if (applicantGroupFragment != null) {
            applicantGroupFragment.onDestroy();
            applicantGroupFragment = null;
        }
        if (instructionsFragment != null) {
            instructionsFragment.onDestroy();
            instructionsFragment = null;
        }
        if (currentTestFragment != null) {
            currentTestFragment.onDestroy();
            currentTestFragment = null;
        }
        if (resultsFragment != null) {
            resultsFragment.onDestroy();
            resultsFragment = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Fragments are released first, and then the Far references are cleared so the device no
        // longer sees this instance as running.
        resetFragment();
        Far.getInstance().dlActivity = null;
        Far.getInstance().dlActivityIsRunning = false;
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared on stop and set again in onResume, so the flag tracks visibility as well as
        // existence.
        Far.getInstance().dlActivityIsRunning = false;
    }

    @Override
    protected void refreshGUI() {

    }

    @Override
    public void setupHasChanged() {

    }

    /**
     * Maps the device test number to a fragment class. For example, 39 gives contrast sensitivity,
     * 40 glare sensitivity and 59 psrt, while both 1 and 60 give optotypes_twilight. Any other
     * number is logged and yields null.
     */
    private Class getFragment(int test)
    {
        switch (test)
        {
            case 39: {
                return it.dmd.rcd.rcddrivinglicense.contrastsensitivity.Fragment.class;
            }
            case 40: {
                return it.dmd.rcd.rcddrivinglicense.glaresensitivity.Fragment.class;
            }
            case 59: {
                return it.dmd.rcd.rcddrivinglicense.psrt.Fragment.class;
            }
            case 1:
            case 60: {
                return it.dmd.rcd.rcddrivinglicense.optotypes_twilight.Fragment.class;
            }
        }
        Debug.error(getClass().getCanonicalName() + ".getFragment: test = " + test + " non riconosciuto");
        return null;
    }

    private void exitFromProcedure()
    {
        // Builds and shows the dialog only if none is open, so repeated stop messages or button
        // presses show a single confirmation.
        if (popupExit == null) {
            popupExit = new CustomDialog(this);
            popupExit.requestWindowFeature(Window.FEATURE_NO_TITLE);
            popupExit.setContentView(R.layout.popup_two_button);
            popupExit.setCancelable(false);
            Button btnLeft = popupExit.findViewById(R.id.btn_left);
            Button btnRight = popupExit.findViewById(R.id.btn_right);
            ((TextView) popupExit.findViewById(R.id.tv_title)).setText("Do you want really exit from the procedure?");
            btnLeft.setText("Ok");
            btnRight.setText(getString(R.string.Cancel));
            // On confirm, this activity finishes and FVDRemoteControlActivity is started with
            // REORDER_TO_FRONT, which brings an existing instance forward instead of stacking a
            // new one; the STOP message is then sent to the device.
            btnLeft.setOnClickListener(view -> {
                dismissPopupExit();
                finish();
                Intent intent = new Intent(context, FVDRemoteControlActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                ConnectionManager.getInstance().sendMessageToFar("{ DrivingLicenceProcedure : \"STOP\" }");
            });
            btnRight.setOnClickListener(view -> dismissPopupExit());

            // Forces the dialog's content container to fill the window, and the window itself is
            // then fixed at 800 by 400 pixels.
            FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) popupExit.findViewById(R.id.ll_container).getLayoutParams();
            params2.height = FrameLayout.LayoutParams.MATCH_PARENT;
            popupExit.findViewById(R.id.ll_container).setLayoutParams(params2);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(popupExit.getWindow().getAttributes());
            layoutParams.width = 800;
            layoutParams.height = 400;
            popupExit.getWindow().setAttributes(layoutParams);

            popupExit.showNoFocus(getWindow().getDecorView());
        }
    }

    /**
     * Posted to the UI thread so it can be called from any thread; nulling the field lets
     * exitFromProcedure build a fresh dialog next time.
     */
    public void dismissPopupExit()
    {
        runOnUiThread(() -> {
            if (popupExit != null) {
                popupExit.dismiss();
                popupExit = null;
            }

        });
    }

    /**
     * Next is always sent first. Before the results screen exists, an InitDL request follows; once
     * results are shown, the button opens the exit confirmation instead.
     */
    public void pressNext(View view) {
        try {
            Far.getInstance().sendJsonRequest(new Next());
            if (resultsFragment == null) {
                Far.getInstance().sendJsonRequest(new InitDL());
            } else {
                returnButton(view);
            }
        } catch (JSONException e) {
            Debug.error(getClass().getName() + ".pressNext: err: " + e.getMessage());
        }
    }


    ////////////////////////////////////////////////////////////////////////////////
    // Buttons
    ////////////////////////////////////////////////////////////////////////////////

    public void returnButton(View view) {
        // The return button does not leave directly; it goes through the same confirmation as a
        // device stop request.
        exitFromProcedure();
    }

    /**
     * Sends the Save command; the button is visible only on the results screen and during the
     * NO_USB and REPORT_COPIED popups.
     */
    public void save(View view) {
        try {
            Far.getInstance().sendJsonRequest(new Save());
        } catch (JSONException e) {
            Debug.error(getClass().getName() + ".save: err: " + e.getMessage());
        }
    }

    // Comunications from Device
    ////////////////////////////////////////////////////////////////////////////////
    @Override
    public void newDataModelReceived(JSONObject json) {
        // The field is set on the caller's thread, and the Runnable reads it when it runs. If two
        // messages arrive before the UI thread runs, both runnables act on the later one.
        message = json;
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The test matches the substring anywhere in the serialized JSON, keys or values
                // alike, and "StopTest" is checked before "StopProcedure". A stopped test clears
                // the fragments and asks the device to restart with InitDL.
                if (message.toString().contains("StopTest")) {
                    resetFragment();
                    try {
                        Far.getInstance().sendJsonRequest(new InitDL());
                    } catch (JSONException e) {
                        Debug.error(getClass().getCanonicalName() + ".newDataModelReceived: err: " + e.getMessage());
                    }
                }
                else if (message.toString().contains("StopProcedure")) {
                    exitFromProcedure();
                }
                else {
                    // Any other message is rendered by reusing onResume, which reads the static
                    // message field just set.
                    onResume();
                }
            }
        });
    }

    //region Interfaces
    //------------------------------------------------------
    @Override
    public void sendCommand(JSONObject command) {
        // Fragments given this activity through setCommandSender route their commands here, so
        // every fragment command reaches the device through the Far singleton.
        Far.getInstance().sendJsonRequest(command);
    }


    //------------------------------------------------------
    //endregion
}
