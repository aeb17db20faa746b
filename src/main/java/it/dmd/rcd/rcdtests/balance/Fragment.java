/*
 * Drives a balance-test screen that mirrors a Model and sends button presses to the device as
 * commands. onCreateView picks one of two layouts, depending on whether commandSender is an
 * NVDRemoteControlActivity, and wires each button to a sendCommand call. dataModelHasChanged
 * rebuilds icons, borders, text and visibility from the model, loading PNGs from the assets under
 * tests/. In the camera layout the fragment listens for camera images between onResume and onPause
 * or onDestroy, and shows each new one.
 */
package it.dmd.rcd.rcdtests.balance;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import it.dmd.rcd.R;
import it.dmd.rcd.activity.near.NVDRemoteControlActivity;
import it.dmd.rcd.connection.ConnectionManager;
import it.dmd.rcd.connection.RemoteCameraManager;
import it.dmd.rcd.device.Near;
import it.dmd.rcd.device.protocol.message.command.Camera;
import it.dmd.rcd.device.protocol.message.command.ChangeView;
import it.dmd.rcd.device.protocol.message.command.FGColor;
import it.dmd.rcd.device.protocol.message.command.Test;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.util.Debug;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.json.JSONException;

public class Fragment extends AbstractTestFragment<Model> implements RemoteCameraManager.ImageListener
{


	/**
	 * Root of the inflated layout, set in onCreateView; the click wiring and both UI runnables
	 * read it, so they depend on onCreateView having run first.
	 */
	View view = null;

	@Override
	public void onStart() {
		super.onStart();
		// A new Model each start drops earlier state, so fields keep their defaults (Test 0, View
		// -1, "Default" strings) until something updates them.
		model = new Model();
	}

	@Override
	public void dataModelHasChanged() {

		// The view work is posted to the UI thread whichever thread calls this, so the super call
		// at the end runs before these updates.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {

				// The colour-family toggle is shown only when both "PolaInv" and "RGInv" are
				// offered; with the default {"Default"} it is hidden.
				if(Arrays.asList(model.FgColorCmds).contains("PolaInv") && Arrays.asList(model.FgColorCmds).contains("RGInv"))
				{
					view.findViewById(R.id.ib_color_rg_pola).setVisibility(View.VISIBLE);
				}
				else
				{
					view.findViewById(R.id.ib_color_rg_pola).setVisibility(View.GONE);
				}
				// The icon shows the other family: any "Pola" colour gets red_green and any "RG"
				// colour gets pola; with neither, the icon is left unchanged.
				if(model.FGColor.contains("Pola"))
				{
					((ImageButton) view.findViewById(R.id.ib_color_rg_pola)).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.red_green));
				}
				else if(model.FGColor.contains("RG"))
				{
					((ImageButton) view.findViewById(R.id.ib_color_rg_pola)).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.pola));
				}

				// Cmds must equal "View" exactly; for example Test 22, View 0 and FGColor "RG"
				// load tests/22/table1.png.
				if(model.Cmds.equals("View"))
				{
					try {
						InputStream stream = getActivity().getResources().getAssets().open("tests/" + model.Test + "/" + model.getViewIconName() + ".png");
						Bitmap bitmap = BitmapFactory.decodeStream(stream);
						stream.close();
						((ImageButton) view.findViewById(R.id.ib_view)).setImageBitmap(bitmap);
					} catch (IOException e) {
						// A failed load keeps the old bitmap, but the button is still made visible
						// below.
						Debug.error(getClass().getName() + ".dataModelHasChanged: err: " +  e.getMessage());
					}
					view.findViewById(R.id.ib_view).setVisibility(View.VISIBLE);
				}
				else
				{
					view.findViewById(R.id.ib_view).setVisibility(View.GONE);
				}



				// Buttons are found by name, ib_test1 to ib_testN, so each test entry needs a
				// matching id in both layouts; i is 1-based as getTestIconName expects.
				for(int i=1; i<=model.getTestList().length; i++)
				{
					int id = getResources().getIdentifier("ib_test" + i, "id", getActivity().getPackageName());

					try {
						InputStream stream = getActivity().getResources().getAssets().open("tests/icons/" + model.getTestIconName(i) + ".png");
						Bitmap bitmap = BitmapFactory.decodeStream(stream);
						stream.close();
						((ImageButton) view.findViewById(id)).setImageBitmap(bitmap);
					} catch (IOException e) {
						Debug.error(getClass().getName() + ".dataModelHasChanged: err: " +  e.getMessage());
					}

					// Only the button for the current Test gets the blue border; the others get
					// black.
					if(model.Test == model.getTestList()[i - 1])
					{
						view.findViewById(id).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
					}
					else
					{
						view.findViewById(id).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
					}
					view.findViewById(id).setVisibility(View.VISIBLE);
				}
				// The loop makes ib_test3 visible only when three tests exist; with two it is
				// hidden explicitly, since an earlier call may have shown it.
				if(model.getTestList().length < 3)
				{
					view.findViewById(R.id.ib_test3).setVisibility(View.GONE);
				}

				if(model.FGColor.contains("Pola"))
				{
					((ImageButton) view.findViewById(R.id.ib_color_invertion)).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.polainv));
				}
				else
				{
					((ImageButton) view.findViewById(R.id.ib_color_invertion)).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.rginv));
				}
				// The inversion button is highlighted while the current colour contains "Inv".
				if(!model.FGColor.contains("Inv")) {
					view.findViewById(R.id.ib_color_invertion).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
				} else {
					view.findViewById(R.id.ib_color_invertion).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
				}

				// Exactly five values fill tv_av1 to tv_av5 in the horizontal row; any other count
				// fills tv_view_va1 onward in the vertical block, so that layout needs an id for
				// every count used.
				if(model.VAs.length == 5)
				{
					for(int i=0; i<model.VAs.length; i++ )
					{
						int id = getResources().getIdentifier("tv_av" + (i+1), "id", getActivity().getPackageName());
						((TextView) view.findViewById(id)).setText(model.VAs[i]);
					}
					view.findViewById(R.id.ll_view_va_horizontal).setVisibility(View.VISIBLE);
					view.findViewById(R.id.ll_view_va_vertical).setVisibility(View.GONE);
				}
				else
				{
					for(int i=0; i<model.VAs.length; i++ )
					{
						int id = getResources().getIdentifier("tv_view_va" + (i+1), "id", getActivity().getPackageName());
						((TextView) view.findViewById(id)).setText(model.VAs[i]);
					}
					view.findViewById(R.id.ll_view_va_vertical).setVisibility(View.VISIBLE);
					view.findViewById(R.id.ll_view_va_horizontal).setVisibility(View.GONE);
				}


				// SET TABLE (- O + )
				try {
					// For example FGColor "RGInv", Test 26 and View 2 give
					// tests/26/rginv/table2.png, with "_near" added while the NVD activity runs.
					InputStream stream = getActivity().getResources().getAssets().open("tests/" + model.Test + "/" + model.getTableImageName() + ".png");
					Bitmap bitmap = BitmapFactory.decodeStream(stream);
					stream.close();
					((ImageButton) view.findViewById(R.id.ib_table)).setImageBitmap(bitmap);

					// RIMUOVO O AGGIUNGO IL BORDO
					if(!model.FGColor.contains("RG") && model.Test != 34) {
						view.findViewById(R.id.ib_table).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
					} else {
						view.findViewById(R.id.ib_table).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black));
					}
				} catch (IOException e) {
					Debug.error(getClass().getName() + ".dataModelHasChanged: err: " +  e.getMessage());
				}

				// SET OCCHIO (L o R )
				try {
					// ib_os gets the name for od=false and ib_od the one for od=true; the model
					// swaps sides for "PolaInv".
					InputStream stream = getActivity().getResources().getAssets().open("tests/" + model.Test + "/" + model.getEyeImageName(false) + ".png");
					Bitmap bitmap = BitmapFactory.decodeStream(stream);
					stream.close();
					((ImageButton) view.findViewById(R.id.ib_os)).setImageBitmap(bitmap);

					// Both loads share one try, so if the first image fails the second is not
					// loaded and neither border is updated.
					stream = getActivity().getResources().getAssets().open("tests/" + model.Test + "/" + model.getEyeImageName(true) + ".png");
					bitmap = BitmapFactory.decodeStream(stream);
					stream.close();
					((ImageButton) view.findViewById(R.id.ib_od)).setImageBitmap(bitmap);

					// RIMUOVO O METTO IL BORDO
					if(!model.FGColor.contains("RG") && model.Test != 34) {
						view.findViewById(R.id.ib_os).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
						view.findViewById(R.id.ib_od).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
					} else {
						view.findViewById(R.id.ib_os).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black));
						view.findViewById(R.id.ib_od).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black));
					}
				} catch (IOException e) {
					Debug.error(getClass().getName() + ".dataModelHasChanged: err: " +  e.getMessage());
				}

				// The camera button and arrows exist only in the camera layout, so they are
				// touched only when that layout was inflated.
				if(commandSender instanceof NVDRemoteControlActivity) {
					ImageButton button = (ImageButton) view.findViewById(R.id.ib_camera);
					if(model.Camera) {
						button.setImageResource(R.drawable.camera_on);
					} else {
						button.setImageResource(R.drawable.camera_off);
					}

					// Mode "ver" shows only the up and down arrows, and any other mode only left
					// and right; INVISIBLE keeps their space in the layout.
					if(Near.getInstance().getMode3D().equals("ver")) {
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
		});




		super.dataModelHasChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Deregistration happens in both onPause and onDestroy, mirroring the registration done in
		// onResume.
		if(commandSender instanceof NVDRemoteControlActivity) {
			ConnectionManager.getInstance().cameraManager.deregisterListener(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(commandSender instanceof NVDRemoteControlActivity) {
			ConnectionManager.getInstance().cameraManager.deregisterListener(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(commandSender instanceof NVDRemoteControlActivity) {
			// Registering here means camera images reach imageHasChanged only while the fragment
			// is resumed.
			ConnectionManager.getInstance().cameraManager.registerListener(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// commandSender must already be set here, because it chooses the layout, and the same
		// check later decides which widgets exist.
		super.onCreateView(inflater, container, savedInstanceState);

		if(commandSender instanceof NVDRemoteControlActivity) {
			view = inflater.inflate(R.layout.test_balance_camera, container, false);
		} else {
			view = inflater.inflate(R.layout.test_balance, container, false);
		}

		// Listeners are attached only after view is assigned, since they look up buttons through
		// it.
		loadSetOnClickListener();
		return view;
	}

	private void loadSetOnClickListener() {
		// All three test buttons share pressTest, which reads the clicked button's tag, so each
		// button needs its own tag.
		view.findViewById(R.id.ib_test1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pressTest(view);
			}
		});
		view.findViewById(R.id.ib_test2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pressTest(view);
			}
		});
		view.findViewById(R.id.ib_test3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pressTest(view);
			}
		});
		view.findViewById(R.id.ib_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pressView();
			}
		});
		view.findViewById(R.id.ib_color_invertion).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pressColorInvertion();
			}
		});
		// The camera button exists only in the camera layout.
		if(commandSender instanceof NVDRemoteControlActivity) {
			view.findViewById(R.id.ib_camera).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					pressDisableEnableCameraNVD();
				}
			});
		}
		view.findViewById(R.id.ib_color_rg_pola).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pressChangeColor();
			}
		});
	}

	private void pressDisableEnableCameraNVD() {
		try {

			sendCommand(new Camera());

		} catch (JSONException e) {
			Debug.error(getClass().getName() + ".pressDisableEnableCameraNVD: err: " +  e.getMessage());
		}
	}

	private void pressTest(View view) {
		// The tag must be non-null; its string is the argument sent in the Test command.
		String command = view.getTag().toString();
		try {
			sendCommand(new Test(command));
		} catch (JSONException e) {
			// Only the command is logged here, not the exception message.
			Debug.error(getClass().getName() + ".pressTest: command = " + command);
		}
	}

	private void pressView() {
		try {
			sendCommand(new ChangeView());
		} catch (JSONException e) {
			Debug.error(getClass().getName() + ".pressView: err: " +  e.getMessage());
		}
	}

	private void pressColorInvertion() {
		try {
			// The argument-less FGColor command is sent for inversion, while pressChangeColor
			// passes an explicit colour.
			sendCommand(new FGColor());
		} catch (JSONException e) {
			Debug.error(getClass().getName() + ".pressColorInvertion: err: " +  e.getMessage());
		}
	}
	private void pressChangeColor() {
		try {
			// The switch swaps the family and keeps the inversion, for example "PolaInv" becomes
			// "RGInv"; any other value, such as "Default", sends an empty string.
			String color = "";
			switch(model.FGColor) {
				case "Pola" :
					color= "RG";
					break;
				case "PolaInv" :
					color= "RGInv";
					break;
				case "RG" :
					color= "Pola";
					break;
				case "RGInv" :
					color= "PolaInv";
					break;
			}
			sendCommand(new FGColor(color));
		} catch (JSONException e) {
			Debug.error(getClass().getName() + ".pressChangeColor: err: " +  e.getMessage());
		}
	}

	@Override
	public void imageHasChanged() {
		// The camera manager calls this, and the view is updated on the UI thread; the bitmap is
		// read when the runnable runs, so it is the newest at that moment.
		getActivity().runOnUiThread(new Runnable() {
            public void run() {
				ImageView imageView = (ImageView) view.findViewById(R.id.iv_immagineTelecamera);
				// Show the latest camera image
				imageView.setImageBitmap(ConnectionManager.getInstance().cameraManager.getCurrentImage());
        	}
        });
	}

}
