/*
 * Drives a near-vision device from a touch screen and keeps the screen in step with the device's
 * replies. onCreate registers the activity on the Near singleton, and onPostCreate asks the device
 * for its initial state. The listener callbacks (exam list, group list, test list, data model)
 * then rebuild the screen, posting view work through runOnUiThread. The usual flow is: a group
 * press sends RequestTestListForGroup, testListChanged builds one ImageButton per test and selects
 * the first, and newDataModelReceived recolours the buttons and hands the model to a fragment.
 * Button view ids equal positions in testList, and several methods rely on that.
 */
package it.dmd.rcd.activity.near;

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

import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;

import it.dmd.rcd.R;
import it.dmd.rcd.activity.AbstractActivity;
import it.dmd.rcd.activity.MainActivity;
import it.dmd.rcd.activity.far.FVDRemoteControlActivity;
import it.dmd.rcd.connection.ConnectionManager;
import it.dmd.rcd.device.Near;
import it.dmd.rcd.device.NearDeviceListener;
import it.dmd.rcd.device.protocol.message.command.RequestTestListForGroup;
import it.dmd.rcd.device.protocol.message.command.SelectTest;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.rcdtests.TestsManager;
import it.dmd.rcd.util.Debug;
import it.dmd.rcd.util.DeviceCommandSender;
import it.dmd.rcd.util.DistributorManager;
import it.dmd.rcd.util.Utility;
import it.dmd.rcd.util.VisibilityRootContainerListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class NVDRemoteControlActivity extends AbstractActivity implements DeviceCommandSender, NearDeviceListener, VisibilityRootContainerListener {
	private final String 			TAG = "NVDRemoteControlActivity";
	private LinearLayout 			llTests;
	private HorizontalScrollView 	scrollViewTest;
	private ImageButton 			testButton;
	/**
	 * Test ids as strings, in device order; a position in this list is also the view id and the
	 * tag of that test's button.
	 */
	private Vector<String> 			testList;
	protected AbstractTestFragment 	currentTestFragment;
	private Vector<String>			groupList;
	private Drawable 				iconDrawable;
	/**
	 * Shared across calls to newTestButton; it is closed and set back to null after each icon
	 * load.
	 */
	private InputStream 			iconStream;
	private LinearLayout.LayoutParams		buttonLayoutParams;
	public VisibilityRootContainerListener	rootContainerListener;
	/**
	 * Stays false until the first onResume, so later resumes can tell they are a return to a
	 * running screen.
	 */
	private boolean					theActivityIsInitialized = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rc);
		// Lets Near call back into this instance; onDestroy clears both fields.
		Near.getInstance().NVDActivity = this;
		Near.getInstance().NVDActivityIsRunning = true;
		rootContainerListener = this;
		initResource();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sent once the layout exists: RecallMain first, then GetInit. The device's answers arrive
		// through the listener callbacks below.
		ConnectionManager.getInstance().sendMessageToNear("{ RecallMain : \"\" }");
		ConnectionManager.getInstance().sendMessageToNear("{ GetInit : \"\" }");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Near.getInstance().NVDActivityIsRunning = true;
		// The first resume only sets the flag, because onPostCreate's requests already load the
		// initial state. A later resume, such as a return from the far-vision screen, resends
		// SelectTest for the stored current test.
		if(theActivityIsInitialized == true){
			try {
				// Riseleziona il test corrente
				Near.getInstance().sendJsonRequest(new SelectTest(Near.getInstance().getCurrentExaminationTypeIndex(), Near.getInstance().getCurrentGroupIndex(), String.valueOf(Near.getInstance().getCurrentTestId())));
			} catch (JSONException e) {
				Debug.error(getClass().getCanonicalName() + ".testButtonPressed: err: " + e.getMessage());
			}
		}else{
			theActivityIsInitialized = true;
		}
	}

	@Override
	public void connectionStateChanged(boolean connected) {
		super.connectionStateChanged(connected);
		showAlertNetwork(false, connected);
	}

	@Override
	protected void onDestroy() {
		try{
			// currentTestFragment is null if no data model ever arrived. The resulting exception
			// is caught and logged, so the singleton is still cleared below.
			currentTestFragment.onDestroy();
			currentTestFragment = null;
		}catch (Exception errorEx){
			Debug.error(getClass().getCanonicalName() + ".onDestroy: err: " + errorEx.getMessage());
		}
		Near.getInstance().NVDActivity = null;
		Near.getInstance().NVDActivityIsRunning = false;
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Also invoked directly by chooseDevice and returnButton to mark the screen as not running
		// without finishing it.
		Near.getInstance().NVDActivityIsRunning = false;
	}

	private void initResource() {
		// Kept hidden until setVisibleRootContainer runs.
		findViewById(R.id.ll_root_container).setVisibility(View.INVISIBLE);
		//Scrollview dei test
		scrollViewTest = ((HorizontalScrollView)findViewById(R.id.sv_tests));
		//Definizione del LinearLayout contentente i test
		llTests = new LinearLayout(this);
		// Created in code and reused: each test list change detaches it, empties it and adds it
		// back.
		llTests.setOrientation(LinearLayout.HORIZONTAL);
		//Parametri del bottone
		buttonLayoutParams = new LinearLayout.LayoutParams(180, LinearLayout.LayoutParams.MATCH_PARENT);
		// Each test button is 180 px wide, fills the height and has a 10 px margin on all sides.
		buttonLayoutParams.setMargins(10, 10, 10, 10);
		// The fourth group button stays hidden unless groupListChanged receives more than three
		// groups.
		findViewById(R.id.b_group3).setVisibility(View.GONE);

	}

	@Override
	public void examListChanged() {
		// Callbacks may arrive off the UI thread, so the label update is posted.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((TextView)findViewById(R.id.tv_examination_mode_name)).setText(Near.getInstance().getExams().get(Near.getInstance().getCurrentExaminationTypeIndex()));
			}
		});
	}

	@Override
	public void testListChanged() {
		//Prendo la lista dei test
		testList = Near.getInstance().getTests();
		//Eseguo il codice nell'interfaccia grafica
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Removing the scroll view's child first is required, because HorizontalScrollView
				// accepts only one child and llTests is added again below.
				scrollViewTest.removeAllViews();
				llTests.removeAllViews();
				int testId;
				for(int i=0; i< testList.size(); i++){
					ImageButton b;
					// Each entry must parse as an integer; otherwise NumberFormatException stops
					// the rebuild.
					testId = Integer.parseInt(testList.get(i));
					//Creazione del bottone
					b = newTestButton(i,testId);
					llTests.addView(b);
				}
				scrollViewTest.addView(llTests);

				// Selects the first test automatically after a rebuild; an empty list leaves the
				// strip empty and sends nothing.
				if(!testList.isEmpty()){
					try{
						Near.getInstance().sendJsonRequest(new SelectTest(Near.getInstance().getCurrentExaminationTypeIndex(),Near.getInstance().getCurrentGroupIndex(),testList.get(0)));
					}catch (JSONException jsonEx){
						Debug.error("NVDRemoteControlActivity.testListChanged: err: " + jsonEx.getMessage());
					}
				}
			}
		});
	}


	@Override
	public void groupListChanged() {
		groupList = Near.getInstance().getGroups();
		//Eseguo il codice nell'interfaccia grafica
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				findViewById(R.id.ll_exam).setVisibility(View.GONE);
				// Up to four group names are shown, and groups past index 3 are ignored. A button
				// whose index is beyond the list keeps its previous text.
				if(groupList.size() > 0){
					((Button)findViewById(R.id.b_group0)).setText(Near.getInstance().getGroups().get(0));
				}
				if(groupList.size() > 1){
					((Button)findViewById(R.id.b_group1)).setText(Near.getInstance().getGroups().get(1));
				}
				if(groupList.size() > 2){
					((Button)findViewById(R.id.b_group2)).setText(Near.getInstance().getGroups().get(2));
				}
				if(groupList.size() > 3){
					findViewById(R.id.b_group3).setVisibility(View.VISIBLE);
					((Button)findViewById(R.id.b_group3)).setText(Near.getInstance().getGroups().get(3));
				}
				findViewById(R.id.ib_fvd).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
				findViewById(R.id.ib_nvd).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
				// Acts as a press on the first group, which requests group 0's tests.
				pressGroupButton(findViewById(R.id.b_group0));
			}
		});
	}

	//Vista di un bottone sullo scrollview
	private ImageButton newTestButton(int id, int testId){
		String iconSuffix;
		// The field is overwritten on every call; only the returned instance matters to the
		// caller.
		testButton = new ImageButton(this);
		testButton.setLayoutParams(buttonLayoutParams);
		testButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int tag = Integer.parseInt(v.getTag().toString());
				testButtonPressed(tag);
			}
		});
		testButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));

		testButton.setId(id);
		// The click listener parses this tag back into an index into Near's test list.
		testButton.setTag(id);
		testButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		testButton.setPadding(10, 10, 10, 10);
		//Impostazione dell'icona del test
		iconSuffix = "p";
		if(Near.getInstance().getCurrentExaminationTypeIndex() == 1){
			if(Near.getInstance().getPola() == true){
				if(Utility.existPolaChildIcon(testId, this)){
					iconSuffix = "pb";
				}else{
					iconSuffix = Utility.existPolaIcon(testId, this) ? "p" : "";
				}
			}else{
				if(Utility.existChildIcon(testId, this)){
					iconSuffix = "b";
				}else{
					iconSuffix = "";
				}
			}
		}else
			iconSuffix = (Near.getInstance().getPola() && Utility.existPolaIcon(testId, this)) ? "p" : "";
		// Icone specifiche del distributore
		if(testId == 109 && DistributorManager.getInstance().getCurrentDistributor() == 26){
			iconSuffix = "_rodenstock";
		}		
		// Test 26 always gets "_near" appended, e.g. an empty suffix gives test26_near.png.
		iconSuffix = testId == 26 ? iconSuffix +"_near" : iconSuffix;
		try {
			// A missing asset throws IOException, which is logged; the button is then returned
			// without an image.
			iconStream = getResources().getAssets().open("tests/icons/test" + String.valueOf(testId) + iconSuffix + ".png");
			iconDrawable = Drawable.createFromStream(iconStream, null);
			testButton.setImageDrawable(iconDrawable);
		} catch (IOException e) {
			Debug.error("NVDRemoteControlActivity.newTestButton: err: " + e.getMessage());
		} finally {
			// The stream is nulled after closing so the next call starts fresh.
			if (iconStream != null) {
				try {
					iconStream.close();
				} catch (IOException e) {
					Debug.error("NVDRemoteControlActivity.newTestButton: err: " + e.getMessage());
				}
				iconStream = null;
			}
		}
		testButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return testButton;
	}


	@Override
	public void newDataModelReceived(final JSONObject dataModel) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//Impostazione dell'immagine di fondo per i bottoni del test
				testList = Near.getInstance().getTests();
				for(int i=0; i< testList.size(); i++){
					// Finds each test's button by its position, relying on the ids set in
					// newTestButton.
					View b = findViewById(i);
					if(b!=null){
						b.setBackgroundDrawable(getBackgroundIconTest(testList.get(i), b));
					}
				}
				//Impostaziome del nome del test
				try{ 
					// A null dataModel throws here; the runnable returns before any fragment work.
					if(dataModel.has("TestName")){
						((TextView)findViewById(R.id.tv_test_name)).setText(dataModel.optString("TestName"));
					}
				}catch (NullPointerException e) {
					Debug.error("NVDRemoteControlActivity.testIdChanged: err:" + e.getMessage());
					return;
				}
				//Fragment
				if ((currentTestFragment == null) || (currentTestFragment.getClass() != TestsManager.getFragmentClassForNVD(Near.getInstance().getCurrentTestId()))) {
					FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
					currentTestFragment = TestsManager.createFragmentForNVD(Near.getInstance().getCurrentTestId());
					currentTestFragment.setCommandSender(NVDRemoteControlActivity.this);
					fragTransaction.replace(R.id.fragment_container, currentTestFragment);
					fragTransaction.addToBackStack(null);
					try {
						fragTransaction.commit();
					} catch (Exception e) {
						e.printStackTrace();
						// If commit fails, the fragment is dropped so no model is applied to it.
						currentTestFragment = null;
					}
					// Runs the replace now, so the fragment is attached before renewDataModel is
					// called below.
					getSupportFragmentManager().executePendingTransactions();
				}
				if (currentTestFragment != null) {
					Gson gs = new Gson();
					Debug.log("NVDRemoteControlActivity.testIdChanged: jsonTestDataModel = " + dataModel);
					// Gson rebuilds the model from the JSON text into the class the fragment
					// declares.
					currentTestFragment.renewDataModel(gs.fromJson(dataModel.toString(), currentTestFragment.getModelClass()));
				}
			}
		});

	}

	@Override
	public void sendCommand(JSONObject command) {
		// Fragments send their commands to the device through this method.
		Near.getInstance().sendJsonRequest(command);
	}
	
	@Override
	public void setupHasChanged() {
		
	}
	
	private Drawable getBackgroundIconTest(String testId, View view) {
		// The current test's button is blue. Paired tests (28/29, 30/31, 32/33, 36/37) light each
		// other. Any of 22, 34 or 26 lights all three. For example, with current test 29, button
		// 28 is blue.
		if (Near.getInstance().getCurrentTestId() == Integer.parseInt(testId)) {
			return getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white);
		} else if (((Near.getInstance().getCurrentTestId() == 28 && Integer.parseInt(testId) == 29) || (Near.getInstance().getCurrentTestId() == 29 && Integer.parseInt(testId) == 28))
				   || ((Near.getInstance().getCurrentTestId() == 30 && Integer.parseInt(testId) == 31) || (Near.getInstance().getCurrentTestId() == 31 && Integer.parseInt(testId) == 30))
				   || ((Near.getInstance().getCurrentTestId() == 32 && Integer.parseInt(testId) == 33) || (Near.getInstance().getCurrentTestId() == 33 && Integer.parseInt(testId) == 32))
				   || ((Near.getInstance().getCurrentTestId() == 36 && Integer.parseInt(testId) == 37) || (Near.getInstance().getCurrentTestId() == 37 && Integer.parseInt(testId) == 36))
				   || ((Near.getInstance().getCurrentTestId() == 22 && Integer.parseInt(testId) == 22) || (Near.getInstance().getCurrentTestId() == 22 && Integer.parseInt(testId) == 34) || (Near.getInstance().getCurrentTestId() == 22 && Integer.parseInt(testId) == 26))
				   || ((Near.getInstance().getCurrentTestId() == 34 && Integer.parseInt(testId) == 22) || (Near.getInstance().getCurrentTestId() == 34 && Integer.parseInt(testId) == 34) || (Near.getInstance().getCurrentTestId() == 34 && Integer.parseInt(testId) == 26))
				   || ((Near.getInstance().getCurrentTestId() == 26 && Integer.parseInt(testId) == 22) || (Near.getInstance().getCurrentTestId() == 26 && Integer.parseInt(testId) == 34) || (Near.getInstance().getCurrentTestId() == 26 && Integer.parseInt(testId) == 26))) {
			return getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white);
		} else {
			return getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white);
		}
	}

	public void pressExamSwitchButton(View v){
		// Only "sx" and "dx" change the exam type; any other tag still refreshes the label.
		String tag = v.getTag().toString();
		try{
			if(tag.equals("sx")){
				Near.getInstance().selectPreviousExaminationType();
			}
			if (tag.equals("dx")) {
				Near.getInstance().selectNextExaminationType();
			}
		}catch (JSONException jsonEx){
			Debug.error(getClass().getName() + ".pressExamSwitchButton: err: " + jsonEx.getMessage());
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((TextView)findViewById(R.id.tv_examination_mode_name)).setText(Near.getInstance().getExams().get(Near.getInstance().getCurrentExaminationTypeIndex()));
			}
		});
	}

	public void pressGroupButton(View v) {
		String tag = v.getTag().toString();
		// Resets the test strip to its start for the new group.
		scrollViewTest.scrollTo(0, 0);
		Button b;
		for(int i=0; i<=3; i++){
			// Resolves b_group0 to b_group3 by resource name, then highlights only the button
			// whose index matches the tag.
			b = (Button)findViewById(getResources().getIdentifier("b_group" + String.valueOf(i), "id", getPackageName()));
			// The tag must be a numeric group index; b_group0 to b_group3 are recoloured.
			if(i == Integer.parseInt(tag)){
				b.setTextColor(Color.WHITE);
				b.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_blue));
			}else{
				b.setTextColor(Color.BLACK);
				b.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
			}
		}
		int groupIndex = Integer.parseInt(tag);
		try{
			// The reply arrives later through testListChanged.
			Near.getInstance().sendJsonRequest(new RequestTestListForGroup(Near.getInstance().getCurrentExaminationTypeIndex(),groupIndex));
		}catch (JSONException jsonEx){
			Debug.error(getClass().getName() + ".pressGroupButton: err: " + jsonEx.getMessage());
		}
	}

	private void testButtonPressed(int testIndex) {
		try{
			// The index refers to Near's current test list, the same list the buttons were built
			// from. lastSelectedTest is only recorded if building the request does not throw.
			Near.getInstance().sendJsonRequest(new SelectTest(Near.getInstance().getCurrentExaminationTypeIndex(),Near.getInstance().getCurrentGroupIndex(),Near.getInstance().getTests().get(testIndex)));
			Near.getInstance().lastSelectedTest = Near.getInstance().getTests().get(testIndex);
		}catch (JSONException jsonEx){
			Debug.error(getClass().getCanonicalName() + ".testButtonPressed: err: " + jsonEx.getMessage());
		}
	}

	public void chooseDevice(View v) {
		// Only the "fvd" tag is handled.
		if(v.getTag().toString().equals("fvd")) {
			// If the near device is disconnected, this screen finishes before switching. Otherwise
			// onStop is called by hand and the screen stays in the back stack. REORDER_TO_FRONT
			// brings an existing far-vision screen forward.
			if(!ConnectionManager.getInstance().isNVDconnected()){
				if (ConnectionManager.getInstance().isFVDconnected()){
					this.finish();
					Intent i2 = new Intent(NVDRemoteControlActivity.this, FVDRemoteControlActivity.class);
					i2.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(i2);
				} else {
					Toast.makeText(this , "The FarVisionDevice is not connected", Toast.LENGTH_LONG).show();
				}
			}else{
				if(ConnectionManager.getInstance().isFVDconnected()) {
					this.onStop();
					Intent i2 = new Intent(NVDRemoteControlActivity.this, FVDRemoteControlActivity.class);
					i2.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(i2);
				} else {
					Toast.makeText(this , "The FarVisionDevice is not connected", Toast.LENGTH_LONG).show();
					Debug.error(getClass().getCanonicalName() + "The FarVisionDevice is not connected");
				}
			}
		}
	}

	public void returnButton(View v) {
		// The same finish-or-stop choice as chooseDevice. Afterwards RecallMain goes to the near
		// device and RecallTestMenu to the far one.
		if(!ConnectionManager.getInstance().isNVDconnected()){
			finish();
		}else{
			this.onStop();
		}
		Intent i = new Intent(NVDRemoteControlActivity.this, MainActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(i);
		ConnectionManager.getInstance().sendMessageToNear("{ RecallMain : \"\" }");
		ConnectionManager.getInstance().sendMessageToFar("{ RecallTestMenu : \"\" }");
	}

	@Override
	protected void refreshGUI() {
	}

	@Override
	public void setVisibleRootContainer() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Reveals the container hidden in initResource.
				findViewById(R.id.ll_root_container).setVisibility(View.VISIBLE);
			}
		});

	}
}
