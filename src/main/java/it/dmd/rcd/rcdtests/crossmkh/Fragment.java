/*
 * Drives the screen for this test: onCreateView inflates one of two layouts and creates a fresh
 * Model, and the buttons only send FGColor or Camera commands rather than editing the model.
 * Whenever dataModelHasChanged is called, the screen is redrawn on the UI thread. It first sets
 * button icons and backgrounds for the colour family, then loads the table and eye images from
 * assets under tests/<Test>/ using names built by Model, then sets the camera and 3D arrows. Only
 * when the host is NVDRemoteControlActivity does the fragment register as camera image listener in
 * onResume, deregister in onPause and onDestroy, and copy each new image into the camera view.
 */
package it.dmd.rcd.rcdtests.crossmkh;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.util.Debug;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.json.JSONException;

/*
 * MKH. 
 **/
public class Fragment extends AbstractTestFragment<Model> implements RemoteCameraManager.ImageListener{
	/**
	 * Root inflated in onCreateView; every helper and listener finds its widgets through it, and
	 * it stays null until onCreateView runs.
	 */
	View view = null;
	
	@Override
	public void dataModelHasChanged(){
		getActivity().runOnUiThread(new Runnable(){
			@Override
			public void run() {				
				// The family toggle is shown only when the model's list of allowed colour commands
				// contains "RGInv".
				if(!Arrays.asList(model.FgColorCmds).contains("RGInv")){
					view.findViewById(R.id.ib_color_rg_pola).setVisibility(View.GONE);
				}else{
					view.findViewById(R.id.ib_color_rg_pola).setVisibility(View.VISIBLE);
				}				
				// The Pola family gets white-background buttons and hides the red/green table copy
				// on the NVD host; the RG family gets black backgrounds and shows it. Any other
				// value, such as the model's initial "Default", leaves icons and backgrounds as
				// they were.
				if(model.FGColor.equals("Pola") || model.FGColor.equals("PolaInv")){						
					((ImageButton)view.findViewById(R.id.ib_color_invertion)).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.polainv));
					((ImageButton)view.findViewById(R.id.ib_color_rg_pola)).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.red_green));
					view.findViewById(R.id.ib_table).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
					view.findViewById(R.id.ib_os).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
					view.findViewById(R.id.ib_od).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
					if(commandSender instanceof NVDRemoteControlActivity){
						view.findViewById(R.id.rl_table_rg).setVisibility(View.INVISIBLE);		
					}
				}else if(model.FGColor.equals("RG") || model.FGColor.equals("RGInv")){
					((ImageButton)view.findViewById(R.id.ib_color_invertion)).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.rginv));
					((ImageButton)view.findViewById(R.id.ib_color_rg_pola)).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.pola));
					view.findViewById(R.id.ib_table).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black));
					view.findViewById(R.id.ib_os).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black));
					view.findViewById(R.id.ib_od).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black));
					if(commandSender instanceof NVDRemoteControlActivity){
						view.findViewById(R.id.rl_table_rg).setVisibility(View.VISIBLE);		
					}
				}
				
				// These run for every update, whichever colour branch was taken above.
				setBorderColorInvButton();
				setTableImage();
				setLeftRightImage();
				setCameraLayout();									
			}
		});
		// Called straight away on the calling thread, so it can run before the posted UI task
		// above.
		super.dataModelHasChanged();
	}
	
	// Immagine sulla destra sinistra
	private void setLeftRightImage() {
		// For Test 3 and FGColor "Pola", the left button gets tests/3/pola/left0.png; Model
		// decides which of left and right goes to each button.
		try{
			InputStream in;
			Bitmap bitmap;
			// Occhio sinistro
			String nameImage = "tests/" + model.Test +"/" + model.getEyeImageName(false) + ".png";
			in = getActivity().getResources().getAssets().open(nameImage);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
			((ImageButton)view.findViewById(R.id.ib_os)).setImageBitmap(bitmap);
			// Occhio destro			
			nameImage =  "tests/" + model.Test +"/" + model.getEyeImageName(true) + ".png";
			in = getActivity().getResources().getAssets().open(nameImage);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
			((ImageButton)view.findViewById(R.id.ib_od)).setImageBitmap(bitmap);
			
		}catch(IOException e){
			// An IOException on the left eye also skips the right-eye update, because both share
			// this one try block.
			Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + e.getMessage());
		}
	}
	
	// Immagine della tavola
	private void setTableImage() {
		try{
			// For Test 2 and FGColor "RGInv", this opens tests/2/rginv/table0.png.
			InputStream in = getActivity().getResources().getAssets().open("tests/" + model.Test +"/" + model.getTableImageName() + ".png");
			Bitmap bitmap = BitmapFactory.decodeStream(in);	
			// The one decoded bitmap is used for the table button and, on the NVD host, also for
			// iv_table_rg.
			in.close();
			((ImageButton)view.findViewById(R.id.ib_table)).setImageBitmap(bitmap);
			// Solo per MKH e NVD
			if(commandSender instanceof NVDRemoteControlActivity){
				((ImageView)view.findViewById(R.id.iv_table_rg)).setImageBitmap(bitmap);
			}
		}catch(IOException e){
			Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + e.getMessage());
		}
	}
	
	// Centina l'abilitazione della camera
	private void setCameraLayout() {
		// Only the NVD host's layout is touched here; other hosts skip camera and 3D state.
		if(commandSender instanceof NVDRemoteControlActivity){
			((ImageButton)view.findViewById(R.id.ib_camera)).setImageResource(model.Camera ? R.drawable.camera_on : R.drawable.camera_off);
			// Centino il 3d
			if(Near.getInstance().getMode3D().equals("ver")){
				// A Near 3D mode of "ver" shows the up and down arrows; any other value shows left
				// and right.
				view.findViewById(R.id.arrow_up).setVisibility(View.VISIBLE);
				view.findViewById(R.id.arrow_down).setVisibility(View.VISIBLE);
				view.findViewById(R.id.arrow_right).setVisibility(View.INVISIBLE);
				view.findViewById(R.id.arrow_left).setVisibility(View.INVISIBLE);
			}else{
				view.findViewById(R.id.arrow_up).setVisibility(View.INVISIBLE);
				view.findViewById(R.id.arrow_down).setVisibility(View.INVISIBLE);
				view.findViewById(R.id.arrow_right).setVisibility(View.VISIBLE);
				view.findViewById(R.id.arrow_left).setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	private void setBorderColorInvButton() {
		// Plain colours get a black border and inverted ones a blue border; other values leave the
		// border unchanged.
		if(model.FGColor.equals("Pola") || model.FGColor.equals("RG")){
			view.findViewById(R.id.ib_color_invertion).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
		}else if(model.FGColor.equals("PolaInv") || model.FGColor.equals("RGInv")){
			view.findViewById(R.id.ib_color_invertion).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
		}
	}
	
	// stop ricezione immagini camera per l'nvd
	@Override
	public void onPause() {
		super.onPause();
		// Stops camera images arriving while the fragment is paused; onDestroy repeats the same
		// deregistration.
		if(commandSender instanceof NVDRemoteControlActivity){
			ConnectionManager.getInstance().cameraManager.deregisterListener(this);
		}
	}
	
	// stop ricezione immagini camera per l'nvd
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(commandSender instanceof NVDRemoteControlActivity){
			ConnectionManager.getInstance().cameraManager.deregisterListener(this);
		}
	}
	
	// avvio ricezione immagini camera per l'nvd
	@Override
	public void onResume() {
		super.onResume();
		if(commandSender instanceof NVDRemoteControlActivity){
			// Pairs with the onPause deregistration, so imageHasChanged is only received while the
			// fragment is resumed.
			ConnectionManager.getInstance().cameraManager.registerListener(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		super.onCreateView(inflater, container, savedInstanceState);		
		// The host type chooses the layout; the same check guards every camera and 3D widget
		// access elsewhere, since only this branch is expected to have them.
		if(commandSender instanceof NVDRemoteControlActivity){
			view = inflater.inflate(R.layout.test3_camera, container, false);
		}else{
			view = inflater.inflate(R.layout.test3, container, false);
		}	
		// Each view creation replaces the model, so its fields are back at their defaults until
		// the next update.
		model = new Model();
		loadSetOnClickListener();
		return view;	
	}	
	
	private void loadSetOnClickListener() {
		
		// Clicks send a command only; the screen changes later, when dataModelHasChanged is
		// called.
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
		
		if(commandSender instanceof NVDRemoteControlActivity){
			view.findViewById(R.id.ib_camera).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pressDisableEnableCameraNVD();
				}
			});
		}					
	}
	
	/**
	 * Swaps the family and keeps the inversion: Pola↔RG, PolaInv↔RGInv.
	 */
	private void pressChangeColor() {
		try {
			String color = "";
			if(model.FGColor.equals("Pola")){
				color = "RG";
			}else if(model.FGColor.equals("PolaInv")){
				color = "RGInv";
			}else if(model.FGColor.equals("RG")){
				color = "Pola";
			}else if(model.FGColor.equals("RGInv")){
				color = "PolaInv";
			}
			sendCommand(new FGColor(color));		
		} catch (JSONException e) {
			Debug.error(getClass().getName() + ".pressColorInvertion: err: " + e.getMessage());
		}
	}

	/**
	 * Keeps the family and toggles the inversion: Pola↔PolaInv, RG↔RGInv.
	 */
	private void pressColorInvertion() {
		try {
			String color = "";
			if(model.FGColor.equals("Pola")){
				color = "PolaInv";
			}else if(model.FGColor.equals("PolaInv")){
				color = "Pola";
			}else if(model.FGColor.equals("RG")){
				color = "RGInv";
			}else if(model.FGColor.equals("RGInv")){
				color = "RG";
			}
			sendCommand(new FGColor(color));		
		} catch (JSONException e) {
			Debug.error(getClass().getName() + ".pressColorInvertion: err: " + e.getMessage());
		}
	}

	private void pressDisableEnableCameraNVD() {
		try {						
			// The command is built with no arguments; the camera icon is only updated from
			// model.Camera in setCameraLayout.
			sendCommand(new Camera());	
		} catch (JSONException e) {
			Debug.error(getClass().getName() + ".pressDisableEnableCameraNVD: err: " + e.getMessage());
		}		
	}

	@Override
	public void imageHasChanged() {
		// May be called off the UI thread, so the view update is posted to it; the bitmap is
		// fetched when the task runs, so it is the latest image at that moment.
		getActivity().runOnUiThread(new Runnable(){
			@Override
			public void run() {				
				Debug.log("AGGIORNO IMMAGINE CAMERA");
				((ImageView)view.findViewById(R.id.iv_immagineTelecamera)).setImageBitmap(ConnectionManager.getInstance().cameraManager.getCurrentImage());
			}
		});			
	}	
}
