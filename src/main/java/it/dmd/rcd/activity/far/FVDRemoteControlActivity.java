/*
 * Drives the far-vision device screen: it registers itself in the Far singleton, sends start-up
 * requests, and rebuilds its views as Far reports exam types, groups, tests and data models.
 * Control runs in a loop: a group button press requests that group's test list, testListChanged
 * draws one image button per test and asks Far to select the first, and each data model then
 * recolours those buttons and feeds the matching test fragment. Listener callbacks post their view
 * work with runOnUiThread. Each test button uses its list position as both view id and tag, which
 * is how it is found and decoded later.
 */
package it.dmd.rcd.activity.far;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;

import it.dmd.rcd.GlobalVariables;
import it.dmd.rcd.R;
import it.dmd.rcd.activity.AbstractActivity;
import it.dmd.rcd.activity.MainActivity;
import it.dmd.rcd.activity.near.NVDRemoteControlActivity;
import it.dmd.rcd.connection.ConnectionManager;
import it.dmd.rcd.device.Far;
import it.dmd.rcd.device.FarDeviceListener;
import it.dmd.rcd.device.protocol.message.command.GetInit;
import it.dmd.rcd.device.protocol.message.command.RecallTestMenu;
import it.dmd.rcd.device.protocol.message.command.RequestTestListForGroup;
import it.dmd.rcd.device.protocol.message.command.SelectTest;
import it.dmd.rcd.device.protocol.message.command.Ver;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.rcdtests.TestsManager;
import it.dmd.rcd.util.Debug;
import it.dmd.rcd.util.DeviceCommandSender;
import it.dmd.rcd.util.Utility;
import it.dmd.rcd.util.VisibilityRootContainerListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class FVDRemoteControlActivity extends AbstractActivity implements DeviceCommandSender, FarDeviceListener, VisibilityRootContainerListener{

    /**
     * Fragment shown in fragment_container. It is replaced only when a data model arrives for a
     * test whose fragment class differs from this one's. It is set to null when a commit fails or
     * the activity is destroyed.
     */
    protected AbstractTestFragment currentTestFragment;
    /**
     * Points at this activity itself, set in onCreate.
     */
    public  VisibilityRootContainerListener rootContainerListener;
    private HorizontalScrollView scrollViewTest;
    private ImageButton          testButton;
    private Drawable             testIconDrawable;
    /**
     * Icon stream and drawable are only meaningful inside a single newTestButton call; each call
     * overwrites them.
     */
    private InputStream          iconStream;
    /**
     * One shared params object, 180 px wide with 10 px margins, used by every test button.
     */
    private LinearLayout.LayoutParams buttonLayoutParams;
    /**
     * Snapshot of Far's group list, taken when groupListChanged fires; the UI runnable reads it
     * later.
     */
    private Vector<String>       groupList; // List of exam groups in current exam
                                             // type
    private Vector<String>       testList;  // List of tests in current exam group
    /**
     * Created once in initResource, then emptied and refilled on every test list change.
     */
    private                      LinearLayout llTests;  //container widget for test buttons

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rc);
		// Registering here lets Far reach this activity as its FVD screen. onDestroy clears the
		// reference again.
		Far.getInstance().FVDActivity = this;
		Far.getInstance().FVDActivityIsRunning = true;
		rootContainerListener = this;

        // Must run after setContentView, because initResource looks up views from activity_rc.
        initResource();
	}

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The three requests go out in this order: init, version, test menu. An exception on any
        // one skips those after it and is only printed.
        try {
            Far.getInstance().sendJsonRequest(new GetInit());
            Far.getInstance().sendJsonRequest(new Ver());
            Far.getInstance().sendJsonRequest(new RecallTestMenu());
        } catch (Exception e){
            e.printStackTrace();
        }

    }

	@Override
	protected void onResume() {
		super.onResume();
		// The running flag is set back to true here and cleared in onStop, so it follows
		// visibility, not just lifetime.
		Far.getInstance().FVDActivityIsRunning = true;
	}

	@Override
	protected void onRestart(){
		super.onRestart();
			// On return from stopped, Far is asked to select again the exam type, group and test
			// it already has as current, sent with the test id as a string.
			try {
			// ask the FAR to select the current test
			Far.getInstance().sendJsonRequest(
					new SelectTest(
							Far.getInstance().getCurrentExaminationTypeIndex(),
							Far.getInstance().getCurrentGroupIndex(),
							String.valueOf(Far.getInstance().getCurrentTestId())));
		} catch (JSONException e) {
			Debug.error(getClass().getCanonicalName() +
					".testButtonPressed: err: " + e.getMessage());
		}
   	}

   	@Override
   	public void connectionStateChanged(boolean state ){
		super.connectionStateChanged(state);
		// Shows the network alert, passing on the new connection state.
		showAlertNetwork(true, state);
	}

	@Override
	protected void onDestroy() {

		// make sure that the current test fragment is released
		if (currentTestFragment != null) {
			// The fragment's onDestroy is called directly and the reference dropped before Far's
			// link to this activity is cleared.
			currentTestFragment.onDestroy();
			currentTestFragment = null;
		}

		Far.getInstance().FVDActivity = null;
		Far.getInstance().FVDActivityIsRunning = false;

		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Far.getInstance().FVDActivityIsRunning = false;
	}

    private void initResource() {

        // The root container stays hidden until setVisibleRootContainer is called.
        findViewById(R.id.ll_root_container).setVisibility(View.INVISIBLE);

        // In EYETABLET near mode the far/near switch buttons are hidden and the fragment container
        // gets a 100 px bottom margin. Otherwise the switch is shown and there is no margin.
        if (GlobalVariables.getNearModeSelected() == GlobalVariables.NearMode.EYETABLET) {

            findViewById(R.id.ll_switchFarNearButtons).setVisibility(View.GONE);

            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.fragment_container);
            // Zero width with weight 1 makes the container take whatever horizontal space is left
            // in its parent.
            LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams
                    (0, LinearLayout.LayoutParams.MATCH_PARENT);
            linearLayoutParam.weight = 1;
            linearLayoutParam.setMargins(0, 0, 0, 100);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(linearLayoutParam);

        } else {

            findViewById(R.id.ll_switchFarNearButtons).setVisibility(View.VISIBLE);
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.fragment_container);
            LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams
                    (0, LinearLayout.LayoutParams.MATCH_PARENT);
            linearLayoutParam.weight = 1;
            linearLayoutParam.setMargins(0, 0, 0, 0);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(linearLayoutParam);

        }

        // The test strip scrolls sideways; llTests becomes its only child in testListChanged.
        scrollViewTest = (HorizontalScrollView) findViewById(R.id.sv_tests);

        llTests = new LinearLayout(FVDRemoteControlActivity.this);
        llTests.setOrientation(LinearLayout.HORIZONTAL);

        buttonLayoutParams = new LinearLayout.LayoutParams(180,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Add spacer between buttons !!
        buttonLayoutParams.setMargins(10, 10, 10, 10);

    }

    /**
     * Update the GUI when the list of the examinations has changed.
     */
    @Override
    public void examListChanged ()
    {
        // runOnUiThread lets this callback be called from any thread. The label shows the exam
        // name at Far's current exam type index.
        runOnUiThread(new Runnable() {
            public void run()
            {
                // Fill in the name of the current examination type
                ((TextView)findViewById(R.id.tv_examination_mode_name))
                        .setText(Far.getInstance().getExams()
                                .get(Far.getInstance().getCurrentExaminationTypeIndex()));
            }
        });
    }

    /**
     * Update the GUI when the list of the test in a group has changed.
     */
    @Override
    public void testListChanged ()
    {
        // The list is read on the calling thread; the runnable uses this field when it runs later.
        testList = Far.getInstance().getTests();
        runOnUiThread(new Runnable() {
            public void run() {

                    // Remove all old test buttons
                    scrollViewTest.removeAllViews();
                    llTests.removeAllViews();

                    for(int i = 0 ; i < testList.size() ; i++) {

                        // Each entry must be a decimal test id string. For example, "28" at
                        // position 0 becomes a button with view id 0 whose icon is taken from
                        // test28.
                        int testId = Integer.parseInt(testList.get(i));
                        // Create a new button from the button prototype.
                        llTests.addView(newTestButton(i, testId));
                    }
                    scrollViewTest.addView(llTests);

                // Ask the FAR to set the first test as current
                try {
                    // With an empty test list no buttons are drawn, and get(0) throws here. The
                    // catch logs it and no test is selected.
                    Far.getInstance().sendJsonRequest(
                            new SelectTest(
                                    Far.getInstance().getCurrentExaminationTypeIndex(),
                                    Far.getInstance().getCurrentGroupIndex(),
                                    testList.get(0)));
                } catch (Exception e) {
                    Debug.error(getClass().getName() +
                            ".testListChanged: err: " + e.getMessage());
                }
                }
        });
    }

    public void startDrivingLicenseProcedure(View view) {
        //{“DrivingLicenceProcedure”:”START”}
        try {
            // Sends a raw JSON object rather than a command class. Any failure shows a retry
            // popup.
            Far.getInstance().sendJsonRequest(new JSONObject().put("DrivingLicenceProcedure", "START"));
        } catch (Exception e) {
            showGenericPopup("Error while launch the Driving License Procedure, please retry.", R.drawable.info, 1000, 600, null);
            e.printStackTrace();
        }
    }

    /**
     * Update the GUI when the list of the groups has changed.
     */
    @Override
    public void groupListChanged()
    {
        // Only the first four groups get buttons: b_group0 to b_group3.
        groupList = Far.getInstance().getGroups();
        runOnUiThread(new Runnable() {
            public void run() {
                findViewById(R.id.ll_exam).setVisibility(View.VISIBLE);

                // When there are fewer groups, the unused b_group0 to b_group2 buttons keep their
                // earlier text and stay visible. Only b_group3 is hidden.
                if (groupList.size() > 0) {
                    ((Button)FVDRemoteControlActivity.this.findViewById(R.id.b_group0))
                            .setText(Far.getInstance().getGroups().get(0));
                }
                if (groupList.size() > 1) {
                    ((Button) FVDRemoteControlActivity.this.findViewById(R.id.b_group1))
                            .setText(Far.getInstance().getGroups().get(1));
                }
                if (groupList.size() > 2) {
                    ((Button) FVDRemoteControlActivity.this.findViewById(R.id.b_group2))
                            .setText(Far.getInstance().getGroups().get(2));
                }
                if (groupList.size() > 3) {
                    ((Button) FVDRemoteControlActivity.this.findViewById(R.id.b_group3))
                            .setText(Far.getInstance().getGroups().get(3));
                }

                // hide b_group3 when there is no fourth group
                if(groupList.size() < 4){
                    FVDRemoteControlActivity.this.findViewById(R.id.b_group3).setVisibility(View.GONE);
                } else {
                    FVDRemoteControlActivity.this.findViewById(R.id.b_group3).setVisibility(View.VISIBLE);
                }

                // Marks the FVD device button as active (blue border) and the NVD one as inactive
                // (black border).
                FVDRemoteControlActivity.this.findViewById(R.id.ib_fvd).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
                FVDRemoteControlActivity.this.findViewById(R.id.ib_nvd).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));

                // Group 0 is pressed automatically. This highlights it and requests its test list,
                // so a new group list always starts on its first group.
                pressGroupButton(findViewById(R.id.b_group0));
            }
        });
    }


    /**
     * Create a new test button, and return it.
     *
     * @return      The new button.
     */
    private ImageButton newTestButton(int i, int testId)
    {
        // The field is replaced on every call, so it always holds the most recently built button.
        this.testButton    = new ImageButton(this);
        this.testButton.setLayoutParams(buttonLayoutParams);
        // The click handler reads the position back from the tag rather than capturing i.
        this.testButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                int position = Integer.parseInt(view.getTag().toString());
                testButtonPressed(position);
            }
        });
        this.testButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
        // The button id and tag are the position of the test in the list
        this.testButton.setId(i);
        this.testButton.setTag(i);

        testButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.testButton.setPadding(10, 10, 10, 10);


        // suffix of the icon file name: "p" pola, "b" child, "pb" pola child
        String post;
        // Exam type index 1 may use polarised, child or polarised-child icons; any other type may
        // use only polarised icons. For example, with index 1, polarised on and test12pb present,
        // the path is tests/icons/test12pb.png. With the same test under another type it is
        // test12p.png, if that file exists.
        if(Far.getInstance().getCurrentExaminationTypeIndex() == 1){
            if(Far.getInstance().getPola()){
                if(Utility.existPolaChildIcon(testId, this)){
                    post = "pb";
                }
                else if(Utility.existPolaIcon(testId, this)){
                    post="p";
                }
                else{
                    post="";
                }
            }else if(Utility.existChildIcon(testId, this)){
                post="b";
            }else {
                post="";
            }


        } else {
            if (Far.getInstance().getPola()) {

                if (Utility.existPolaIcon(testId, this)) {
                    post = "p";
                } else {
                    post = "";
                }
            } else {
                post = "";
            }
        }

        try{
            // If the asset cannot be opened, the error is logged and the button is left without an
            // image, but still clickable.
            iconStream = getResources().getAssets().open("tests/icons/"+
                    "test"+String.valueOf(testId)+post+".png");
            testIconDrawable = Drawable.createFromStream(iconStream, null);
            // The stream is closed only on the success path; an exception from createFromStream
            // skips the close.
            iconStream.close();
            //set icon for test
            this.testButton.setImageDrawable(testIconDrawable);

        } catch (IOException e){
            Debug.error(getClass().getName() +
                    ".newTestButton: err: " + e.getMessage());
        }

        testButton.setScaleType(ImageView.ScaleType.FIT_CENTER);

        return this.testButton;
    }

    /**
     * Called when a new data model is received.
     */
    @Override
    public void newDataModelReceived(final JSONObject dataModel)
    {
        // The id of this model, read now: the next model may change Far's before the UI runs this.
        final int testId = Far.getInstance().getCurrentTestId();
        runOnUiThread(new Runnable() {
            public void run() {

                // The list is refreshed from Far on the UI thread, so the loop below matches the
                // buttons built by the latest testListChanged.
                testList = Far.getInstance().getTests();


                for(int i =0; i < testList.size(); i++) {
                    // Looks each button up by its position id. Positions with no view in the
                    // layout are skipped.
                    View testButton = findViewById(i);
                    if (testButton != null) {
                        testButton.setBackgroundDrawable(getBackgroundIconTest(testList.get(i), testButton));
                    }
                }


                try {
                    // If the name view is missing, the NullPointerException ends the whole update,
                    // and the fragment is neither created nor fed.
                    if(dataModel.has("TestName"))
                        ((TextView) findViewById(R.id.tv_test_name))
                            .setText(dataModel.optString("TestName"));
                }
                catch( NullPointerException e)
                {
                    Debug.error(getClass().getCanonicalName() +
                            ".testIdChanged: err:" + e.getMessage());
                    return;
                }

                // Check if a new test fragment must be created
                if ((currentTestFragment != null) &&
                    (currentTestFragment.getClass() ==
                        TestsManager.getFragmentClassForFVD (testId)))
                {
                    // The current fragment must be updated
                }
                else
                {
                    // A new fragment must be created
                    FragmentManager manager     = getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();

                    // Create the new test fragment (if needed)
                    currentTestFragment = TestsManager.createFragmentForFVD(testId);
                    // The fragment sends its commands through this activity, which forwards them
                    // to Far in sendCommand.
                    currentTestFragment.setCommandSender(FVDRemoteControlActivity.this);

                    // Replace whatever is in the fragment_container view with this fragment,
                    transaction.replace(R.id.fragment_container, currentTestFragment);

                    // and add the transaction to the back stack so the user can navigate back
                    transaction.addToBackStack(null);
                    try {
                        // If commit throws, the reference is cleared, so the model update below is
                        // skipped.
                        transaction.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                        currentTestFragment = null;
                    }

                    // Wait for transaction to be completed
                    manager.executePendingTransactions();
                }

                // The test fragment should be updated
                if (currentTestFragment != null) {
                    // The JSON text is converted by Gson into the fragment's own model class
                    // before being passed to renewDataModel.
                    Gson gson = new Gson();
                    currentTestFragment.renewDataModel(gson.fromJson
                            (dataModel.toString(), currentTestFragment.getModelClass()));
                }
            }
        });
    }



    @Override
    public void setVisibleRootContainer(){
        runOnUiThread(new Runnable() {
            public void run() {
                // Reveals the root container hidden in initResource.
                findViewById(R.id.ll_root_container).setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public void sendCommand(JSONObject jsonMsg) {
        // Entry point for fragments; it forwards their JSON straight to Far.
        Far.getInstance().sendJsonRequest(jsonMsg);
    }



    private Drawable getBackgroundIconTest(String testId, View testButton){

        // The button whose id equals the current test is drawn with the blue border.
        if(Far.getInstance().getCurrentTestId() == Integer.parseInt(testId)){
            return  getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white);
        }
        else if((Far.getInstance().getCurrentTestId() == 28 && Integer.parseInt(testId) == 29) ||
                (Far.getInstance().getCurrentTestId() == 29 && Integer.parseInt(testId) == 28) ||
                (Far.getInstance().getCurrentTestId() == 30 && Integer.parseInt(testId) == 31) ||
                (Far.getInstance().getCurrentTestId() == 31 && Integer.parseInt(testId) == 30) ||
                (Far.getInstance().getCurrentTestId() == 32 && Integer.parseInt(testId) == 33) ||
                (Far.getInstance().getCurrentTestId() == 33 && Integer.parseInt(testId) == 32) ||
                (Far.getInstance().getCurrentTestId() == 36 && Integer.parseInt(testId) == 37) ||
                (Far.getInstance().getCurrentTestId() == 37 && Integer.parseInt(testId) == 36) ||
                (Far.getInstance().getCurrentTestId() == 22 && Integer.parseInt(testId) == 22) ||
                (Far.getInstance().getCurrentTestId() == 22 && Integer.parseInt(testId) == 34) ||
                (Far.getInstance().getCurrentTestId() == 22 && Integer.parseInt(testId) == 26) ||
                (Far.getInstance().getCurrentTestId() == 34 && Integer.parseInt(testId) == 22) ||
                (Far.getInstance().getCurrentTestId() == 34 && Integer.parseInt(testId) == 34) ||
                (Far.getInstance().getCurrentTestId() == 34 && Integer.parseInt(testId) == 26) ||
                (Far.getInstance().getCurrentTestId() == 26 && Integer.parseInt(testId) == 22) ||
                (Far.getInstance().getCurrentTestId() == 26 && Integer.parseInt(testId) == 34) ||
                (Far.getInstance().getCurrentTestId() == 26 && Integer.parseInt(testId) == 26)
                ) {
            return  getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white);
        }
        else { return getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white); }
    }

    /**
     * Select the previous ("sx") or next ("dx") examination type.
     *
     * @param view The pressed switch button.
     */
    public void pressExamSwitchButton(View view)
    {
        // Tag "sx" selects the previous exam type and "dx" the next. Any other tag changes nothing
        // but still refreshes the label.
        String tag = view.getTag().toString();

        try {
            if(tag.equals("sx")) {
                Far.getInstance().selectPreviousExaminationType();
            }
            if(tag.equals("dx")){
                Far.getInstance().selectNextExaminationType();
            }

        } catch (JSONException e) {
            Debug.error(getClass().getName() +
                    ".pressExamSwitchButton: err: " + e.getMessage());
        }

        // The label is refreshed even if the switch threw, showing whatever index Far now holds.
        runOnUiThread(new Runnable() {
            public void run()
            {
                ((TextView)findViewById(R.id.tv_examination_mode_name))
                        .setText(Far.getInstance().getExams().get(Far.getInstance().getCurrentExaminationTypeIndex()));
            }
        });

    }


    /**
     * Called when one of the group button is pressed.
     */
    public void pressGroupButton(View view) {
        // The tag must be the group index as a decimal string. Only b_group0 to b_group3 are
        // recoloured.
        String tag = view.getTag().toString();

        // Set selected button color
        Button currentButton;

        // Scrolls the test strip back to its start for the new group.
        scrollViewTest.scrollTo(0, 0);

        // Buttons are resolved by name through getIdentifier, so the layout must contain b_group0
        // to b_group3. For example, tag "2" turns b_group2 white-on-blue and the other three
        // black-on-white.
        for (int i = 0; i <= 3; i++) {
            currentButton = (Button) this.findViewById(this.getResources()
                    .getIdentifier("b_group" + String.valueOf(i), "id", this.getPackageName()));

            if (i == Integer.parseInt(tag)) {
                currentButton.setTextColor(Color.WHITE);
                currentButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_blue));
            } else {
                currentButton.setTextColor(Color.BLACK);
                currentButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
            }
        }

        int index = Integer.parseInt(tag);

        try {
            // Asks for the tests of the chosen group within the current exam type.
            Far.getInstance().sendJsonRequest(new RequestTestListForGroup(Far.getInstance().getCurrentExaminationTypeIndex(), index));
        } catch (JSONException e) {
            Debug.error(getClass().getName() + ".pressGroupButton: err: " + e.getMessage());
        }
    }

    /**
     * Called when a test button is pressed.
     *
     * @param testIndex      Index of the test.
     */
    private void testButtonPressed(int testIndex)
    {
        // The id is read from Far's current test list at the pressed position, not from the value
        // used when the button was built.
        try {
            // ask the FAR to select the corresponding test
            Far.getInstance().sendJsonRequest(
                    new SelectTest(
                            Far.getInstance().getCurrentExaminationTypeIndex(),
                            Far.getInstance().getCurrentGroupIndex(),
                            Far.getInstance().getTests().get(testIndex)));

            // saving last selected test
            Far.getInstance().setLastSelectedTest(Far.getInstance().getTests().get(testIndex));

        } catch (JSONException e) {
            Debug.error(getClass().getCanonicalName() +
                    ".testButtonPressed: err: " + e.getMessage());
        }
    }

    /**
     * Called when a device button is clicked in the FvD modality.
     * Change the current connection from the FvD to the NvD.
     */
    public void chooseDevice(View view)
    {

        // Only the "nvd" tag does anything; other tags are ignored.
        String deviceIdentity = view.getTag().toString();

        if(deviceIdentity.equals("nvd")) {
            // Without an FVD connection this screen is finished before moving to NVD. With one,
            // only onStop is called, which clears the running flag and leaves the activity in
            // place.
            if(!ConnectionManager.getInstance().isFVDconnected()){
                if(ConnectionManager.getInstance().isNVDconnected()){
                    this.finish();
                    Intent intent = new Intent(this, NVDRemoteControlActivity.class);
                    // REORDER_TO_FRONT brings an existing NVD activity forward instead of stacking
                    // a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }else{
                    Toast.makeText(this, "The NearVisionDevice is not connected", Toast.LENGTH_LONG).show();
                }
            }else{
                if(ConnectionManager.getInstance().isNVDconnected()) {
                    this.onStop();
                    Intent intent = new Intent(this, NVDRemoteControlActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }else{
                    Toast.makeText(this, "The NearVisionDevice is not connected", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

	/** This method performs the (return) button press action */
	public void returnButton(View view) {
		// Same pattern as chooseDevice: finish when the FVD is not connected, otherwise only mark
		// it stopped.
		if(!ConnectionManager.getInstance().isFVDconnected()) {
			this.finish();
		}else{
			this.onStop();
		}
		// go to the main activity
		Intent intent = new Intent(this, MainActivity.class );
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);

		// After switching screens, both devices are told to return to their menus. Each message is
		// sent as a raw string through ConnectionManager.
		ConnectionManager.getInstance().sendMessageToNear("{ RecallMain : \"\" }");
		ConnectionManager.getInstance().sendMessageToFar("{ RecallTestMenu : \"\" }");
	}

    /**
     * Empty: this screen updates its views through the listener callbacks above.
     */
    @Override
    protected void refreshGUI() {

    }

    /**
     * Empty: no setup change handling here.
     */
    @Override
    public void setupHasChanged() {

    }
}
