/*
 * Edits display preferences (brightness, mirror, frame, test data) and a distance chosen from a
 * scrolling list in feet or centimeters, through a PreferencesModel. Click handlers change the
 * model and call refresh(false), which only relabels buttons. setupHasChanged and the unit switch
 * call refresh(true), which also has the model select its unit list, sets the switch and rebuilds
 * the distance list. Each list row is a generated button whose tag is its index, so onClick maps a
 * press back to a model distance index. exit asks for confirmation, then saves
 * Far.getInstance().preferences or sets it to null, and finishes.
 */
package it.dmd.rcd.settings.fvd.preferences;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import it.dmd.rcd.R;
import it.dmd.rcd.activity.AbstractActivity;
import it.dmd.rcd.device.Far;
import it.dmd.rcd.device.FarDeviceListener;
import it.dmd.rcd.device.settings.far.Preferences;
import it.dmd.rcd.util.Debug;
import it.dmd.rcd.util.DistributorManager;

import org.json.JSONObject;

public class PreferencesActivity extends AbstractActivity implements FarDeviceListener, View.OnClickListener {

    /**
     * Holds exactly one child, the current llScrollView, which is replaced each time the distance
     * list is rebuilt.
     */
    private ScrollView scrollView;

    private Switch switchDistance;

    private PreferencesModel model = new PreferencesModel();

    /**
     * Column of distance buttons. A new instance is created on each rebuild, and onClick reads
     * children from whichever one is current.
     */
    private LinearLayout llScrollView;

    // definisco l'altezza e la dimensione dei bottoni e il margine
    private int buttonHeight = 60;
    /**
     * Width and height go to LayoutParams, which take pixels. Height plus two margins (80) is the
     * row pitch used when scrolling.
     */
    private int buttonWidht = 180;
    private int buttonMargin = 10;


    /**
     * Compared against model.getTestData() to pick the test-data label; the on/off and small/large
     * combinations are encoded as 0 to 3.
     */
    private final int TEST_DATA_ON_SMALL = 0;
    private final int TEST_DATA_OFF_SMALL = 1;
    private final int TEST_DATA_OFF_LARGE = 2;
    private final int TEST_DATA_ON_LARGE = 3;


    @Override
    protected void refreshGUI() {
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_preferences);

		initResource();
        initLayout();

        ((TextView) findViewById(R.id.title1)).setText(getString(R.string.SETUP_PREFERENCES_Preferences_setup_top));
        ((TextView) findViewById(R.id.title2)).setText(getString(R.string.SETUP_PREFERENCES_Preferences_setup_top2));
        
        Preferences.load();	
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}


	private void initLayout() {
		// The frame image and button are shown only when the current distributor id is 26;
		// otherwise both are removed from the layout with GONE.
		if (DistributorManager.getInstance().getCurrentDistributor() != 26)
        {
        	findViewById(R.id.iv_frame).setVisibility(View.GONE);
			findViewById(R.id.btn_frame).setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the UI thread. When called from a click handler, which is already on that thread,
     * runOnUiThread executes the body at once, before the caller's next line.
     */
    private void refresh(final boolean distanceIsChanged) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (model.isHighBrightness())
			        ((Button)findViewById(R.id.btn_brightness)).setText(getString(R.string.SETUP_PREFERENCES_High_brightness));
			    else
			        ((Button)findViewById(R.id.btn_brightness)).setText(getString(R.string.SETUP_PREFERENCES_Normal_brightness));

			    if (model.isMirror())
			        ((Button)findViewById(R.id.btn_mirror)).setText(String.format("%s %s", getString(R.string.SETUP_PREFERENCES_Mirror), getString(R.string.SETUP_PREFERENCES_Present)));
			    else
                    ((Button)findViewById(R.id.btn_mirror)).setText(String.format("%s %s", getString(R.string.SETUP_PREFERENCES_Mirror), getString(R.string.SETUP_PREFERENCES_Absent)));
				
			    if (model.isFrame())
                    ((Button)findViewById(R.id.btn_frame)).setText(String.format("%s %s", getString(R.string.SETUP_PREFERENCES_Frame), getString(R.string.SETUP_PREFERENCES_Enabled)));
                else
                    ((Button)findViewById(R.id.btn_frame)).setText(String.format("%s %s", getString(R.string.SETUP_PREFERENCES_Frame), getString(R.string.SETUP_PREFERENCES_Disabled)));

				switch (model.getTestData()) {
					case TEST_DATA_ON_SMALL:
						((Button)findViewById(R.id.btn_test_data)).setText(String.format("%s %s", getString(R.string.SETUP_PREFERENCES_On), getString(R.string.SETUP_PREFERENCES_Small)));	
						break;
					case TEST_DATA_ON_LARGE:
						((Button)findViewById(R.id.btn_test_data)).setText(String.format("%s %s", getString(R.string.SETUP_PREFERENCES_On), getString(R.string.SETUP_PREFERENCES_Large)));	
						break;
					case TEST_DATA_OFF_SMALL:
						((Button)findViewById(R.id.btn_test_data)).setText(String.format("%s %s", getString(R.string.SETUP_PREFERENCES_Off), getString(R.string.SETUP_PREFERENCES_Small)));							
						break;
					case TEST_DATA_OFF_LARGE:
						((Button)findViewById(R.id.btn_test_data)).setText(String.format("%s %s", getString(R.string.SETUP_PREFERENCES_Off), getString(R.string.SETUP_PREFERENCES_Large)));							
						break;
					// Any unknown test-data value shows the same label as TEST_DATA_ON_SMALL.
					default:
						((Button)findViewById(R.id.btn_test_data)).setText(String.format("%s %s", getString(R.string.SETUP_PREFERENCES_On), getString(R.string.SETUP_PREFERENCES_Small)));
				}
				
				// Only distance changes rebuild the list, because rebuilding replaces every row
				// button and scrolls back to the selected row.
				if (distanceIsChanged) {
                    model.setSelectedUnitOfMeasure();
                    if (model.isFootMeasure())
                        ((TextView)findViewById(R.id.tv_switch)).setText(getString(R.string.SETUP_PREFERENCES_Feet));
                    else
                        ((TextView)findViewById(R.id.tv_switch)).setText(getString(R.string.SETUP_PREFERENCES_Centimeter));

                    switchDistance.setChecked(model.isFootMeasure());

                    setScrollViewElements();
                }
				
				Debug.log(getClass().getName(), "[DBG-92674] Model = " + model.toString());

			}
		});
	}

    private void initResource() {
        scrollView = (ScrollView)findViewById(R.id.sv_distance);

        switchDistance = (Switch)findViewById(R.id.switch_distance);
        switchDistance.setOnClickListener(new ClickDistanceSwitch());

        llScrollView = new LinearLayout(this);
        llScrollView.setGravity(Gravity.CENTER);
        llScrollView.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Expects model.getDistanceIndex() to be a valid index into the selected unit list, since that
     * row is highlighted after the rows are built.
     */
    private void setScrollViewElements() {
        int size = model.getSelectedUnitOfMeasure().size();

        llScrollView = new LinearLayout(this);
        llScrollView.setGravity(Gravity.CENTER);
        llScrollView.setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < size; i++) {
            llScrollView.addView(newButton(i));
        }

        // A ScrollView may hold only one direct child, so the old column is removed before the new
        // one is added.
        if (scrollView.getChildCount() > 0)
            scrollView.removeAllViews();

        scrollView.addView(llScrollView);

        llScrollView.getChildAt(model.getDistanceIndex()).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_blue));
        ((Button)llScrollView.getChildAt(model.getDistanceIndex())).setTextColor(Color.WHITE);

        // Posted so the scroll runs after the new rows have been laid out. For index 3 the offset
        // is (60 + 10 * 2) * 3 = 240 pixels.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.setScrollY((buttonHeight + buttonMargin * 2) * model.getDistanceIndex());
                // Redraws the view at the new scroll position
                scrollView.invalidate();
                // Request a layout to be re-done
                scrollView.requestLayout();
            }
        });
    }

    /**
     * The value argument is the row index: it becomes the button's id and tag, and the label is
     * the list element at that index.
     */
    private Button newButton(int value) {
        Button button = new Button(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(buttonWidht, buttonHeight);
        layoutParams.setMargins(buttonMargin, buttonMargin, buttonMargin, buttonMargin);
        button.setLayoutParams(layoutParams);
        button.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
        button.setId(value);
        button.setTag(value);
        button.setText(String.valueOf(model.getSelectedUnitOfMeasure().elementAt(value)));
        button.setOnClickListener(this);
        return button;
    }

    /**
     * Repaints every row so only the pressed one is blue with white text, then stores the tag as
     * the model's distance index.
     */
    @Override
    public void onClick(View v) {
        int selection = Integer.parseInt(v.getTag().toString());

        for (int i = 0; i < model.getSelectedUnitOfMeasure().size(); i++) {
            if (selection == i) {
                llScrollView.getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_blue));
                ((Button)llScrollView.getChildAt(i)).setTextColor(Color.WHITE);
            } else {
                llScrollView.getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                ((Button)llScrollView.getChildAt(i)).setTextColor(Color.BLACK);
            }
        }
        model.setDistanceIndex(selection);
    }

    @Override
	public void newDataModelReceived(JSONObject data) {

	}

    @Override
    public void setupHasChanged() {
        refresh(true);
    }

    /**
     * Sets the unit from the switch's new checked state. refresh(true) runs at once on the UI
     * thread, so the list is rebuilt in the new unit before the index is stored.
     */
    protected class ClickDistanceSwitch implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Switch sw = (Switch)view;
            boolean isChecked = sw.isChecked();
            model.setFootMeasure(isChecked);
            refresh(true);
            // Stores the distance of the highlighted row in the new unit.
            model.setDistanceIndex(model.getDistanceIndex());
        }
    }

    /**
     * The brightness, mirror, frame and test-data handlers only relabel buttons, so the distance
     * list and its scroll position are kept.
     */
    public void clickBrightness(View v) {
        model.clickBrightness();
        refresh(false);
    }

    public void clickMirror(View v) {
    	model.clickMirror();
        refresh(false);
    }
    
    public void clickFrame(View v) {
    	model.clickFrame();
        refresh(false);
    }
    
    public void clickTestData(View v) {
        model.clickTestData();
        refresh(false);
    }

    /**
     * Confirm saves Far.getInstance().preferences, and cancel sets it to null instead; both
     * dismiss the popup and close the screen.
     */
    public void exit(View v) {
        View.OnClickListener yesInterface = view -> {
            dismissPopupGenericTwoButton();
            Far.getInstance().preferences.save();
            finish();
        };
        View.OnClickListener noInterface = view -> {
            dismissPopupGenericTwoButton();
            Far.getInstance().preferences = null;
            finish();
        };
        showGenericPopupTwoButton(getString(R.string.SETUP_POPUP), 1000, 600, yesInterface, noInterface);
    }
	
}
