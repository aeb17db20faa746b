/*
 * Shows a coincidence test screen and mirrors the model's foreground colour mode (Pola, PolaInv,
 * RG, RGInv) in its buttons. Each press sends a command through sendCommand and does not edit the
 * model. onCreateView picks one of two layouts by whether commandSender is an
 * NVDRemoteControlActivity, creates a fresh Model and wires the click handlers.
 * dataModelHasChanged then redraws icons, backgrounds and visibility from the model, loading PNG
 * assets whose paths Model builds. With the NVD sender the fragment also listens for camera images
 * while resumed and shows the latest frame.
 */
package it.dmd.rcd.rcdtests.coincidence;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import it.dmd.rcd.R;
import it.dmd.rcd.activity.near.NVDRemoteControlActivity;
import it.dmd.rcd.connection.ConnectionManager;
import it.dmd.rcd.connection.RemoteCameraManager;
import it.dmd.rcd.device.Near;
import it.dmd.rcd.device.protocol.message.command.Camera;
import it.dmd.rcd.device.protocol.message.command.FGColor;
import it.dmd.rcd.device.protocol.message.command.Test;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.util.Debug;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONException;

/**
 * This class is a fragment containing a test
 */
public class Fragment extends AbstractTestFragment<Model> implements RemoteCameraManager.ImageListener {

	/**
	 * Inflated root that every helper searches for child widgets, so none of them may run before
	 * onCreateView has set it.
	 */
	View view = null;
	
	
	/**
	 * Widget updates are posted through runOnUiThread so they happen on the UI thread whichever
	 * thread calls this; the super call at the end can therefore run before the redraw does.
	 */
	public void dataModelHasChanged() {
		
	
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				
				// Sets an initial invert icon from the offered colour commands; the FGColor
				// branches below overwrite it whenever FGColor is one of the four known modes.
				if(Arrays.asList(model.FgColorCmds).contains("PolaInv")){
					((ImageButton) view.findViewById(R.id.ib_color_invertion)).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.polainv));
				}
				else{
					((ImageButton) view.findViewById(R.id.ib_color_invertion)).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.rginv));
				}
				
				// Cmds is a single string wrapped in a one-element list, so the View row stays
				// only when Cmds is exactly "View".
				if(!Arrays.asList(new String[] {model.Cmds}).contains("View")){
					view.findViewById(R.id.ll_view).setVisibility(View.GONE);
				}
				else {
					setViewsButtonsImage();
				}
				
				// The Pola/RG switch button appears only when "RGInv" is among the offered colour
				// commands.
				if(!Arrays.asList(model.FgColorCmds).contains("RGInv")){
					view.findViewById(R.id.ib_color_rg_pola).setVisibility(View.GONE);
				}
				else {
					view.findViewById(R.id.ib_color_rg_pola).setVisibility(View.VISIBLE);
				}
				
				// Pola modes use white-background buttons and hide the red/green table overlay, RG
				// modes use black backgrounds and show it; any other FGColor leaves these widgets
				// unchanged here.
				if (model.FGColor.equals("Pola") || model.FGColor.equals("PolaInv")) {
					
					((ImageButton) view.findViewById(R.id.ib_color_invertion)).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.polainv));
					((ImageButton) view.findViewById(R.id.ib_color_rg_pola)).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.red_green));
					
					// setTableImage and setLeftRightImage set these same backgrounds again below,
					// with matching choices for Pola and RG modes.
					view.findViewById(R.id.ib_table).setBackgroundDrawable(Fragment.this.getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
					view.findViewById(R.id.ib_os).setBackgroundDrawable(Fragment.this.getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
					view.findViewById(R.id.ib_od).setBackgroundDrawable(Fragment.this.getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
					
					// The red/green table overlay exists only in the camera layout.
					if (commandSender instanceof NVDRemoteControlActivity) {
						view.findViewById(R.id.rl_table_rg).setVisibility(View.INVISIBLE);
					}
				} 
				
				else 
				if (model.FGColor.equals("RG") || model.FGColor.equals("RGInv")) {
					
					((ImageButton) view.findViewById(R.id.ib_color_invertion)).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.rginv));
					((ImageButton) view.findViewById(R.id.ib_color_rg_pola)).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.pola));

					view.findViewById(R.id.ib_table).setBackgroundDrawable(Fragment.this.getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black));
					view.findViewById(R.id.ib_os).setBackgroundDrawable(Fragment.this.getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black));
					view.findViewById(R.id.ib_od).setBackgroundDrawable(Fragment.this.getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black));
					
					if (commandSender instanceof NVDRemoteControlActivity) {
						view.findViewById(R.id.rl_table_rg).setVisibility(View.VISIBLE);
					}
					
				}
				
				// Each helper reads the same model and reapplies its own images and backgrounds;
				// setCameraLayout acts only for the NVD sender.
				setBorderColorInvButton();
				setTableImage();
				setLeftRightImage();
				setCameraLayout();
			}
		});
		
		super.dataModelHasChanged();
	}

	
	/**
	 * Both view buttons use icon index 0 from their own asset folder, e.g. FGColor "Pola" loads
	 * tests/36/pola/table0.png and tests/37/pola/table0.png; an IOException is logged and the
	 * backgrounds below are still applied.
	 */
	private void setViewsButtonsImage() {
		
		try {
			//Immagine table View1
			Bitmap bitmap = decodeAsset("tests/36/"+model.getViewIconName(0)+".png");
			((ImageButton) view.findViewById(R.id.ib_view1)).setImageBitmap(bitmap);
			
			//Immagine table View2
			bitmap = decodeAsset("tests/37/"+model.getViewIconName(0)+".png");
			((ImageButton) view.findViewById(R.id.ib_view2)).setImageBitmap(bitmap);
			
		} catch (IOException e) {
			Debug.error(this.getClass().getName() + ".dataModelHasChanged: err: " + e.getMessage());
		}
		
		// Test 36 gives view1 the blue border and any other test number gives it to view2; the
		// background is white in Pola modes and black otherwise.
		if(model.Test==36){
			if (model.FGColor.equals("Pola") || model.FGColor.equals("PolaInv")) {
				view.findViewById(R.id.ib_view1).setBackgroundResource(R.drawable.button_rounded_border_blue_bg_white);
				view.findViewById(R.id.ib_view2).setBackgroundResource(R.drawable.button_rounded_border_black_bg_white);
			} 
			else{
				view.findViewById(R.id.ib_view1).setBackgroundResource(R.drawable.button_rounded_border_blue_bg_black);
				view.findViewById(R.id.ib_view2).setBackgroundResource(R.drawable.button_rounded_border_black_bg_black);
			}
		}
		else {
			if (model.FGColor.equals("Pola") || model.FGColor.equals("PolaInv")) {
				view.findViewById(R.id.ib_view1).setBackgroundResource(R.drawable.button_rounded_border_black_bg_white);
				view.findViewById(R.id.ib_view2).setBackgroundResource(R.drawable.button_rounded_border_blue_bg_white);
			} 
			else{
				view.findViewById(R.id.ib_view1).setBackgroundResource(R.drawable.button_rounded_border_black_bg_black);
				view.findViewById(R.id.ib_view2).setBackgroundResource(R.drawable.button_rounded_border_blue_bg_black);
			}
		}
		
		view.findViewById(R.id.ib_view1).setVisibility(View.VISIBLE);
		view.findViewById(R.id.ib_view2).setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * A blue border marks an inverted mode; for any FGColor outside the four known modes the
	 * background is left as it was.
	 */
	private void setBorderColorInvButton() {
		if(model.FGColor.equals("Pola") || model.FGColor.equals("RG")){
			view.findViewById(R.id.ib_color_invertion).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
		}
		else if(model.FGColor.equals("PolaInv") || model.FGColor.equals("RGInv")){
			view.findViewById(R.id.ib_color_invertion).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
		}
	}
	
	
	/**
	 * Only the camera layout has ib_camera and the arrows; the icon follows model.Camera, and a 3D
	 * mode of "ver" shows up/down arrows while any other value shows left/right.
	 */
	private void setCameraLayout() {
		
		if (commandSender instanceof NVDRemoteControlActivity) {
			
			ImageButton ib = (ImageButton) view.findViewById(R.id.ib_camera);
			if(model.Camera==true){
				ib.setImageResource(R.drawable.camera_on);
			}
			else {
				ib.setImageResource(R.drawable.camera_off);
			}
			
			if (Near.getInstance().getMode3D().equals("ver")) {
				
				view.findViewById(R.id.arrow_up).setVisibility(View.VISIBLE);
				view.findViewById(R.id.arrow_down).setVisibility(View.VISIBLE);
				view.findViewById(R.id.arrow_right).setVisibility(View.INVISIBLE);
				view.findViewById(R.id.arrow_left).setVisibility(View.INVISIBLE);
			} else {
				
				view.findViewById(R.id.arrow_up).setVisibility(View.INVISIBLE);
				view.findViewById(R.id.arrow_down).setVisibility(View.INVISIBLE);
				view.findViewById(R.id.arrow_right).setVisibility(View.VISIBLE);
				view.findViewById(R.id.arrow_left).setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	/**
	 * E.g. Test 36 with "PolaInv" loads tests/36/pola/right0.png into ib_os (left eye) and
	 * tests/36/pola/left0.png into ib_od, because Model swaps sides for PolaInv.
	 */
	private void setLeftRightImage() {
		
		try {
			
			//Immagine in base al campo EyeLeft --> OS
			Bitmap bitmap = decodeAsset("tests/"+model.Test+"/"+model.getEyeImageName(false)+".png");
			((ImageButton) view.findViewById(R.id.ib_os)).setImageBitmap(bitmap);
			
			//Immagine in base al campo EyeRight --> OD
			bitmap = decodeAsset("tests/"+model.Test+"/"+model.getEyeImageName(true)+".png");
			((ImageButton) view.findViewById(R.id.ib_od)).setImageBitmap(bitmap);
			
		} catch (IOException e) {
			Debug.error(this.getClass().getName() + ".dataModelHasChanged: err: " + e.getMessage());
		}
		
		if (model.FGColor.equals("RG") || model.FGColor.equals("RGInv")) {
			view.findViewById(R.id.ib_od).setBackgroundResource(R.drawable.button_rounded_border_black_bg_black);
			view.findViewById(R.id.ib_os).setBackgroundResource(R.drawable.button_rounded_border_black_bg_black);
		} 
		else{
			view.findViewById(R.id.ib_od).setBackgroundResource(R.drawable.button_rounded_border_black_bg_white);
			view.findViewById(R.id.ib_os).setBackgroundResource(R.drawable.button_rounded_border_black_bg_white);
		}
	}
	
	
	/**
	 * E.g. Test 37 with "RGInv" loads tests/37/rginv/table0.png; in the camera layout the same
	 * bitmap is also shown in the red/green overlay.
	 */
	private void setTableImage() {
		
		try {
			
			//Immagine table 0
			Bitmap bitmap = decodeAsset("tests/"+model.Test+"/"+model.getTableImageName()+".png");
			((ImageButton) view.findViewById(R.id.ib_table)).setImageBitmap(bitmap);
			
			if(commandSender instanceof NVDRemoteControlActivity)
				((ImageView) view.findViewById(R.id.iv_table_rg)).setImageBitmap(bitmap);
			
		} catch (IOException e) {
			Debug.error(this.getClass().getName() + ".dataModelHasChanged: err: " + e.getMessage());
		}
		
		if (model.FGColor.equals("RG") || model.FGColor.equals("RGInv")) {
			view.findViewById(R.id.ib_table).setBackgroundResource(R.drawable.button_rounded_border_black_bg_black);
		} 
		else{
			view.findViewById(R.id.ib_table).setBackgroundResource(R.drawable.button_rounded_border_black_bg_white);
		}
	}
	
	
	
	
	
	/**
	 * Camera updates stop as soon as the fragment pauses; onDestroy repeats the same
	 * deregistration.
	 */
	@Override
	public void onPause() {
		super.onPause();
		
		if (commandSender instanceof NVDRemoteControlActivity) 
			ConnectionManager.getInstance().cameraManager.deregisterListener(this);
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (commandSender instanceof NVDRemoteControlActivity) 
			ConnectionManager.getInstance().cameraManager.deregisterListener(this);
	}

	/**
	 * Registers again each time the fragment resumes, pairing with the deregistration in onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		if (commandSender instanceof NVDRemoteControlActivity)
			ConnectionManager.getInstance().cameraManager.registerListener(this);
	
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		
		// The NVD controller gets the layout with camera view, arrows and red/green overlay; any
		// other sender gets the plain test layout.
		if (commandSender instanceof NVDRemoteControlActivity) //caricare versione nvd o appdevice
			view = inflater.inflate(R.layout.test1_camera, container, false);
		
		else 
			view = inflater.inflate(R.layout.test1, container, false);

		// A new Model holds "Default" strings that match none of the four colour modes, so the
		// colour branches in dataModelHasChanged skip it.
		model = new Model();
		
		// Needs view to be inflated first; the camera button is wired only for the NVD sender,
		// whose layout contains it.
		loadSetOnClickListener();

		return view;
	}
	
	
	private void loadSetOnClickListener() {
		
		view.findViewById(R.id.ib_view1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pressTest(v);
			}
		});
		view.findViewById(R.id.ib_view2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pressTest(v);
			}
		});
		
		view.findViewById(R.id.ib_color_invertion).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pressColorInvertion();
			}
		});
		view.findViewById(R.id.ib_color_rg_pola).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pressChangeColor();
			}
		});
		
		if (commandSender instanceof NVDRemoteControlActivity) { 
			 view.findViewById(R.id.ib_camera).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pressDisableEnableCameraNVD();
				}
			});
		}
	}
	
	
	/**
	 * Switches colour family but keeps inversion: Pola↔RG and PolaInv↔RGInv. If FGColor matches
	 * none of them, an FGColor command with an empty string is sent.
	 */
	private void pressChangeColor() {
		
		try {
			
			String command = "";
			if (model.FGColor.equals("Pola"))
				command = "RG";
			else if (model.FGColor.equals("PolaInv"))
				command = "RGInv";
			else if(model.FGColor.equals("RG")) 
				command = "Pola";
			else if (model.FGColor.equals("RGInv"))
				command = "PolaInv";
			
			this.sendCommand(new FGColor(command));
		}
		catch (JSONException e) {
			Debug.error(this.getClass().getName() + ".pressColorInvertion: err: " + e.getMessage());
		}		
	}
	
	
	/**
	 * The click only sends a Camera command with no argument; the icon changes later, when
	 * setCameraLayout redraws it from model.Camera.
	 */
	private void pressDisableEnableCameraNVD() {
		
		try {
			
			this.sendCommand(new Camera());
		}
		catch (JSONException e) {
			Debug.error(this.getClass().getName() + ".pressDisableEnableCameraNVD: err: " + e.getMessage());
		}
	}
	
	
	/**
	 * Tag "1" selects test 36 and any other tag selects 37; the view must carry a tag, or
	 * getTag().toString() throws. On failure the tag is logged instead of the exception message.
	 */
	private void pressTest(View v) {
		
		String command ="";
		int test= 0;
		
		command = v.getTag().toString();
		test= command.equals("1") ? 36 : 37;
		
		try {
			
			this.sendCommand(new Test(String.valueOf(test)));
		}
		catch (JSONException e) {
			Debug.error(this.getClass().getName() + ".pressTest: command = " + command);
		}
	}
	
	
	/**
	 * Toggles inversion within the same family: Pola↔PolaInv and RG↔RGInv; an unknown FGColor
	 * sends an empty command.
	 */
	private void pressColorInvertion() {
		
		try {
			
			String command = "";
			if (model.FGColor.equals("Pola"))
				command = "PolaInv";
			else if (model.FGColor.equals("PolaInv"))
				command = "Pola";
			else if(model.FGColor.equals("RG")) 
				command = "RGInv";
			else if (model.FGColor.equals("RGInv"))
				command = "RG";
			
			this.sendCommand(new FGColor(command));
		}
		catch (JSONException e) {
			Debug.error(this.getClass().getName() + ".pressColorInvertion: err: " + e.getMessage());
		}
	}
	
	
	/**
	 * Fetches the current frame from the camera manager on the UI thread; iv_immagineTelecamera
	 * exists only in the camera layout, which is also the only case where this listener is
	 * registered.
	 */
	@Override
	public void imageHasChanged() {
		
		getActivity().runOnUiThread(new Runnable() { 
			@Override
			public void run() {
				ImageView camera_image = (ImageView) view.findViewById(R.id.iv_immagineTelecamera);
				camera_image.setImageBitmap(ConnectionManager.getInstance().cameraManager.getCurrentImage());
			}
			
		});
	}
}
