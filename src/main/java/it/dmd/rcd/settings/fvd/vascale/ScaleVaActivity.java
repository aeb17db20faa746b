/*
 * Lets the user pick a visual-acuity scale and a value from it, editing the settings held by the
 * Far singleton through ScaleVaModel. Scale buttons come from the layout and are matched by their
 * tags to the selected scale name. The value buttons are rebuilt in code for each refresh, one per
 * entry of the current scale's value array, and tagged with their index. A click on a value button
 * moves the highlight and stores its index. exit asks whether to keep the changes: yes saves the
 * settings, no puts back the scale that was selected before the first change, and either choice
 * closes the screen.
 */
package it.dmd.rcd.settings.fvd.vascale;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import it.dmd.rcd.R;
import it.dmd.rcd.activity.AbstractActivity;
import it.dmd.rcd.device.Far;
import it.dmd.rcd.device.FarDeviceListener;
import it.dmd.rcd.device.settings.far.AvScales;

import java.util.Vector;

import org.json.JSONObject;

public class ScaleVaActivity extends AbstractActivity implements FarDeviceListener,OnClickListener{

	private ScaleVaModel model = new ScaleVaModel();
	
	private LinearLayout llScrollView;
	
	private Vector<Button> buttons = new Vector<Button>();
	
	private ScrollView scrollView;
	
	/**
	 * Sizes in pixels, passed straight to LayoutParams; the scroll offset math below uses the same
	 * numbers.
	 */
	private int buttonHeight = 60;
	private int buttonWidht = 180;
	private int buttonMargin = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.setting_vascale);
		
		((TextView)findViewById(R.id.title1)).setText((String)getString(R.string.SETUP_SCALEAV_Scale_va_setup_top));
		((TextView)findViewById(R.id.title2)).setText((String)getString(R.string.SETUP_SCALEAV_Scale_va_setup_top2));
				
		// Runs before AvScales.load(), so the button list and scroll view exist before any
		// settings arrive.
		initResource();
		
		AvScales.load();
	}
	
	@Override
	public void newDataModelReceived(JSONObject dataModel) {}
	
	@Override
	protected void refreshGUI() {}
	
	private void initResource() {		
		// Order here only decides the loop order in the highlight pass; matching relies on each
		// layout button's tag.
		buttons.add((Button)findViewById(R.id.btn_l_decimali));
		buttons.add((Button)findViewById(R.id.btn_l_decimi));
		buttons.add((Button)findViewById(R.id.btn_g_decimali));
		buttons.add((Button)findViewById(R.id.btn_g_decimi));
		buttons.add((Button)findViewById(R.id.btn_mt3));
		buttons.add((Button)findViewById(R.id.btn_mt3_full));
		buttons.add((Button)findViewById(R.id.btn_mt4));
		buttons.add((Button)findViewById(R.id.btn_mt5));
		buttons.add((Button)findViewById(R.id.btn_mt6));
		buttons.add((Button)findViewById(R.id.btn_mt6_full));
		buttons.add((Button)findViewById(R.id.btn_mt6_bis));
		buttons.add((Button)findViewById(R.id.btn_feet_10));
		buttons.add((Button)findViewById(R.id.btn_feet_10_full));
		buttons.add((Button)findViewById(R.id.btn_feet_20));
		buttons.add((Button)findViewById(R.id.btn_feet_20_full));
		buttons.add((Button)findViewById(R.id.btn_mar));
		buttons.add((Button)findViewById(R.id.btn_log_mar));
		buttons.add((Button)findViewById(R.id.btn_m_units));
		
		((Button)findViewById(R.id.btn_l_decimali)).setText((String)getString(R.string.SETUP_SCALEAV_Decimal_notation));
		((Button)findViewById(R.id.btn_l_decimi)).setText((String)getString(R.string.SETUP_SCALEAV_Decimal_notation)+" '/10'");
		((Button)findViewById(R.id.btn_g_decimali)).setText((String)getString(R.string.SETUP_SCALEAV_Decimal_Log));
		((Button)findViewById(R.id.btn_g_decimi)).setText((String)getString(R.string.SETUP_SCALEAV_Decimal_Log)+" '/10'");
		((Button)findViewById(R.id.btn_mt3)).setText((String)getString(R.string.SETUP_SCALEAV_3m_Equiv));
		((Button)findViewById(R.id.btn_mt3_full)).setText((String)getString(R.string.SETUP_SCALEAV_3m_Equiv)+"All Value");
		((Button)findViewById(R.id.btn_mt4)).setText((String)getString(R.string.SETUP_SCALEAV_4m_Equiv));
		((Button)findViewById(R.id.btn_mt5)).setText((String)getString(R.string.SETUP_SCALEAV_5m_Equiv));
		((Button)findViewById(R.id.btn_mt6)).setText((String)getString(R.string.SETUP_SCALEAV_6m_Equiv));
		((Button)findViewById(R.id.btn_mt6_full)).setText((String)getString(R.string.SETUP_SCALEAV_6m_Equiv)+"All Value");
		((Button)findViewById(R.id.btn_mt6_bis)).setText((String)getString(R.string.SETUP_SCALEAV_6m_Equiv)+"All Value 2");
		((Button)findViewById(R.id.btn_feet_10)).setText((String)getString(R.string.SETUP_SCALEAV_10ft_Equiv));
		((Button)findViewById(R.id.btn_feet_10_full)).setText((String)getString(R.string.SETUP_SCALEAV_10ft_Equiv)+"All Value");
		((Button)findViewById(R.id.btn_feet_20)).setText((String)getString(R.string.SETUP_SCALEAV_20ft_Equiv));
		((Button)findViewById(R.id.btn_feet_20_full)).setText((String)getString(R.string.SETUP_SCALEAV_20ft_Equiv)+"All Value");
		((Button)findViewById(R.id.btn_mar)).setText((String)getString(R.string.SETUP_SCALEAV_Mar));
		((Button)findViewById(R.id.btn_log_mar)).setText((String)getString(R.string.SETUP_SCALEAV_Log_MAR));
		((Button)findViewById(R.id.btn_m_units)).setText((String)getString(R.string.SETUP_SCALEAV_Munits));
		
		scrollView = (ScrollView)findViewById(R.id.sv_va_values);

		// Placeholder only; setScrollViewElements replaces this layout on each refresh.
		llScrollView = new LinearLayout(this);
		llScrollView.setGravity(Gravity.CENTER);
		llScrollView.setOrientation(LinearLayout.VERTICAL);
	}
	
	/**
	 * Any setup change rebuilds the value list and re-highlights the scale, going through refresh
	 * so the work runs on the UI thread.
	 */
	public void setupHasChanged() {
		refresh();
	}

	private void hightlightScaleSelectedButton(){
		for (Button button : buttons) {
			// Tags are set in the layout and compared as strings with the stored scale name, so
			// exactly the buttons whose tag matches turn blue and all others white.
			if (button.getTag().toString().equals(model.getSelectedScaleVA())){
				button.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_blue));
				button.setTextColor(Color.WHITE);
			}else{
				button.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
				button.setTextColor(Color.BLACK);
			}
		}
	}
	
	private void refresh(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Rebuilds the values first, then highlights the scale buttons.
				setScrollViewElements();
				hightlightScaleSelectedButton();
			}
		});
	}
	
	private void setScrollViewElements(){
		int length = model.getCurrentScaleVAValues().length;
		// A fresh layout is built each time so no buttons from the previous scale carry over.
		llScrollView = new LinearLayout(this);
		llScrollView.setGravity(Gravity.CENTER);
		llScrollView.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < length; i++) {
			llScrollView.addView(newButton(i));
		}
		// ScrollView accepts a single direct child, so the old list must be removed before the new
		// one is added.
		if (scrollView.getChildCount() > 0)
			scrollView.removeAllViews();
		scrollView.addView(llScrollView);
		
		// Marks the stored index as selected in the rebuilt list, matching what onClick does for a
		// user choice.
		llScrollView.getChildAt(model.getIndexVA()).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_blue));
		((Button)llScrollView.getChildAt(model.getIndexVA())).setTextColor(Color.WHITE);
		
		// Posted so the scroll runs after the new list has been laid out.
		scrollView.post(new Runnable() {			
			@Override
			public void run() {
				// Each row is 60 px high plus 10 px top and bottom margin, 80 px in all; index 3
				// scrolls to 240 px, putting that row at the top.
				scrollView.setScrollY((buttonHeight+buttonMargin*2)*model.getIndexVA());
				scrollView.invalidate();
				scrollView.requestLayout();
			}
		});
	}
	
	private Button newButton(int index){
		Button button = new Button(this);
		int units;
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(buttonWidht,buttonHeight);
		units = buttonMargin;
		buttonLayoutParams.setMargins(units, units, units, units);
		button.setLayoutParams(buttonLayoutParams);
		button.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
		// Both id and tag hold the position in the value array; onClick reads the tag back as an
		// int.
		button.setId(index);
		button.setTag(index);
		button.setText(String.valueOf(model.getCurrentScaleVAValues()[index]));
		button.setOnClickListener(this);		
		
		return button;
	}
	
	/**
	 * Stores the clicked view's tag as the scale name; the model also saves the first original and
	 * recomputes the values.
	 */
	public void clickButtonScale(View v){
		model.setSelectedScaleVA(v.getTag().toString());
	}

	public void exit(View v){
		OnClickListener dialogYesListener = new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dismissPopupGenericTwoButton();
				// Yes: writes the current settings and closes.
				Far.getInstance().avScalesSettings.save();
				finish();
			}
		};
		OnClickListener dialogNoListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopupGenericTwoButton();
				// No: reverts only the scale name, not the chosen index, then closes.
				model.restoreOriginalSelectedScale();
				finish();
			}
		};
		showGenericPopupTwoButton(getString(R.string.SETUP_POPUP),1000,600, dialogYesListener, dialogNoListener);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs again when focus returns, so the list stays positioned on the stored index.
		scrollView.setScrollY((buttonHeight+buttonMargin*2)*model.getIndexVA());
	}


	@Override
	public void onClick(View v) {
		// Example: clicking the third value button gives a tag of 2, so child 2 turns blue with
		// white text and every other child turns white with black text.
		int id = Integer.parseInt(v.getTag().toString());
		for (int i = 0; i < model.getCurrentScaleVAValues().length; i++) {
			if (id == i){
				llScrollView.getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_blue));
				((Button)llScrollView.getChildAt(i)).setTextColor(Color.WHITE);
			}else{
				llScrollView.getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
				((Button)llScrollView.getChildAt(i)).setTextColor(Color.BLACK);
			}
		}
		// Stored in the shared settings right away; it is written out only by save.
		model.setIndexVA(id);
	}
}
