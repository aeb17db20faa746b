/*
 * Drives an on-screen grid of up to three rows by five columns of character images, with row and
 * column masking buttons, per-row VA labels, a scrollable strip of VA value buttons and pattern
 * buttons. onCreateView inflates the layout, creates a default Model and wires every listener.
 * Taps never change the screen directly: each builds a command (VA, Up, Down, Masking, Pattern,
 * Change) and passes it to the inherited sendCommand. The screen is redrawn only in
 * dataModelHasChanged, which reads the shared model on the UI thread, then resets and reapplies
 * visibility, images and highlights. View ids are found by composing names such as "iv_view_r2c3"
 * and resolving them with getIdentifier.
 */
package it.dmd.rcd.rcdtests.fvd.glaresensitivity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.dmd.rcd.R;
import it.dmd.rcd.device.protocol.message.command.Change;
import it.dmd.rcd.device.protocol.message.command.Down;
import it.dmd.rcd.device.protocol.message.command.Masking;
import it.dmd.rcd.device.protocol.message.command.Pattern;
import it.dmd.rcd.device.protocol.message.command.Up;
import it.dmd.rcd.device.protocol.message.command.VA;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.util.Debug;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

public class Fragment extends AbstractTestFragment<Model>{
	
	/**
	 * Root of the inflated layout. It is null until onCreateView runs, so dataModelHasChanged and
	 * every listener depend on onCreateView having been called first.
	 */
	View view = null;
		
	@Override
	public void dataModelHasChanged() {

		// The redraw is posted to the UI thread because Android views may only be touched there.
		// It reads model when the Runnable runs, not when it is posted.
		this.getActivity().runOnUiThread(new Runnable(){
			@Override
			public void run() {
				loadVaValues(model.VAvalues);
				// Each string in Chrs is one grid row and each character one cell, both mapped to
				// 1-based ids; for example Chrs[1].charAt(2) is drawn in iv_view_r2c3.
				for (int r=0; r<model.Chrs.length; r++) {
					for (int c=0; c<model.Chrs[r].length();c++) {
						int curView = getResources().getIdentifier("iv_view_r"+String.valueOf(r+1)+"c"+String.valueOf(c+1), "id", getActivity().getPackageName());
						String font = model.Font;
						// Masking is read as two entries: Masking[0] is a 1-based row and
						// Masking[1] a 1-based column, with 0 meaning none. Both set masks one
						// cell, row only masks the whole row, and column only masks the whole
						// column. Masked cells load their glyph from the font folder with "_BW"
						// appended.
						if (model.Masking[0]!=0 && model.Masking[1]!=0) {
							if ( (r+1)==model.Masking[0] && (c+1)==model.Masking[1]) {
								font = model.Font + "_BW";
							}
						} else if (model.Masking[0]!=0 && model.Masking[1]==0) {
							if ( (r+1)==model.Masking[0]) {
								font = model.Font + "_BW";
							}							
						} else if (model.Masking[0]==0 && model.Masking[1]!=0) {
							if ( (c+1)==model.Masking[1]) {
								font = model.Font + "_BW";
							}
						}
						try {
							// The asset path is images/fonts/<font>/<char>.png; with Font "X", no
							// masking and character 'K' it opens images/fonts/X/K.png. A failed
							// open is only logged and leaves the previous image in the cell.
							InputStream bitmap = getActivity().getResources().getAssets()
									.open("images/fonts/" + font + "/" + model.Chrs[r].charAt(c) + ".png");
							Bitmap immagine = BitmapFactory.decodeStream(bitmap);
							bitmap.close();
							((ImageView) view.findViewById(curView)).setImageBitmap(immagine);
						} catch (IOException e) {
							Debug.error(this.getClass().getName() +
									".dataModelHasChanged: err: " + e.getMessage());
						}
						// With three rows the cells use FIT_CENTER; with one or two rows they use
						// CENTER, which draws the bitmap unscaled.
						if(model.Chrs.length!=3) {
							((ImageView) view.findViewById(curView)).setScaleType(ScaleType.CENTER);
						} else {
							((ImageView) view.findViewById(curView)).setScaleType(ScaleType.FIT_CENTER);
						}
						
						// Clearing the background here wipes any blue masking highlight left by an
						// earlier redraw, before the highlights are reapplied at the end.
						view.findViewById(curView).setBackgroundColor(Color.TRANSPARENT);
						view.findViewById(curView).setVisibility(View.VISIBLE);
						// Column masking buttons are shown and reset to the black border only
						// while walking the first row, so their count follows the first row's
						// length.
						if (r==0) {
							view.findViewById(R.id.ll_col_masking).setVisibility(View.VISIBLE);
							curView = getResources().getIdentifier("ib_masking_col"+String.valueOf(c+1), "id", getActivity().getPackageName());
							view.findViewById(curView).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
							view.findViewById(curView).setVisibility(View.VISIBLE);
						}
					}
					// The row masking button and row container are reset for every row present, so
					// a previously highlighted row button goes back to black before the masking
					// block runs.
					int curView = getResources().getIdentifier("ib_masking_row"+String.valueOf(r+1), "id", getActivity().getPackageName());
					view.findViewById(curView).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
					view.findViewById(curView).setVisibility(View.VISIBLE);
					
					curView = getResources().getIdentifier("ll_view_row"+String.valueOf(r+1), "id", getActivity().getPackageName());
					view.findViewById(curView).setVisibility(View.VISIBLE);
				}
				// Unused columns are hidden in all three rows using only the first row's length;
				// with four characters, for example, the column 5 cells and ib_masking_col5 become
				// GONE. The column button is hidden once, on the r==3 pass.
				if (model.Chrs[0].length()!=5) {
					for (int r=1; r<=3; r++) {
						for (int c=model.Chrs[0].length()+1; c<=5; c++) {
							int curView = getResources().getIdentifier("iv_view_r"+String.valueOf(r)+"c"+String.valueOf(c), "id", getActivity().getPackageName());
							view.findViewById(curView).setVisibility(View.GONE);
							if (r==3) {
								curView = getResources().getIdentifier("ib_masking_col"+String.valueOf(c), "id", getActivity().getPackageName());
								view.findViewById(curView).setVisibility(View.GONE);
							}
						}
					}
					if (model.Chrs[0].length()==1) {
						// colonna unica con testo centrato. Serve nascondere il masking_col1 attivato nella routine precedente
						int curView = getResources().getIdentifier("ib_masking_col1", "id", getActivity().getPackageName());
						view.findViewById(curView).setVisibility(View.GONE);
					}
				}
				if(model.Chrs.length!=3) {
					// vuol dire se c'è una riga, due righe. Nascondi la/le altra/e che non serve(ono) e il relativo masking 
					for (int r=model.Chrs.length+1; r<=3; r++) {
						int curView = getResources().getIdentifier("ll_view_row"+String.valueOf(r), "id", getActivity().getPackageName());
						view.findViewById(curView).setVisibility(View.GONE);
						curView = getResources().getIdentifier("ib_masking_row"+String.valueOf(r), "id", getActivity().getPackageName());
						view.findViewById(curView).setVisibility(View.GONE);
						// The VA label of each missing row is hidden too. The VAs loop below shows
						// labels again only for the entries VAs holds.
						curView = getResources().getIdentifier("tv_view_va"+String.valueOf(r), "id", getActivity().getPackageName());
						view.findViewById(curView).setVisibility(View.GONE);
					}
					if(model.Chrs.length==1) {
						// riga unica con testo centrato. Serve nascondere il masking_row1 attivato nella routine precedente
						int curView = getResources().getIdentifier("ib_masking_row1", "id", getActivity().getPackageName());
						view.findViewById(curView).setVisibility(View.GONE);
					}
				}
				// VAs[r] labels row r+1. These labels are set after the hiding step, so any label
				// listed in VAs ends up visible.
				for (int r=0; r<model.VAs.length;r++) {
					int curTV = getResources().getIdentifier("tv_view_va"+String.valueOf(r+1), "id", getActivity().getPackageName());
					((TextView) view.findViewById(curTV)).setText(model.VAs[r]);
					view.findViewById(curTV).setVisibility(View.VISIBLE);
				}
				// Pattern buttons are found by prefixing "ib_pattern_" to each code. The button
				// equal to model.Pattern gets the blue border and the rest get black, so at most
				// one is blue.
				for (String value : model.patternValue) {
					int curView = getResources().getIdentifier("ib_pattern_"+value, "id", getActivity().getPackageName());
					if (model.Pattern.equals(value)) {
						view.findViewById(curView).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
					} else {
						view.findViewById(curView).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
					}
				}
				// Highlights follow the same three masking cases as the font choice above. The
				// chosen row and/or column button gets a blue border, and the masked cells get a
				// blue background.
				if (model.Masking[0]!=0 && model.Masking[1]!=0) {
					int curView = getResources().getIdentifier("ib_masking_row"+String.valueOf(model.Masking[0]), "id", getActivity().getPackageName());
					view.findViewById(curView).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
					curView = getResources().getIdentifier("ib_masking_col"+String.valueOf(model.Masking[1]), "id", getActivity().getPackageName());
					view.findViewById(curView).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
					curView = getResources().getIdentifier("iv_view_r"+String.valueOf(model.Masking[0])+"c"+String.valueOf(model.Masking[1]), "id", getActivity().getPackageName());
					view.findViewById(curView).setBackgroundColor(Color.BLUE);					
				} else if (model.Masking[0]!=0 && model.Masking[1]==0) {
					int curView = getResources().getIdentifier("ib_masking_row"+String.valueOf(model.Masking[0]), "id", getActivity().getPackageName());
					view.findViewById(curView).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
					// Row masking colours only as many cells as that row has characters, read from
					// Chrs[Masking[0]-1].
					for (int c=1; c<=model.Chrs[model.Masking[0]-1].length(); c++) {
						curView = getResources().getIdentifier("iv_view_r"+String.valueOf(model.Masking[0])+"c"+String.valueOf(c), "id", getActivity().getPackageName());
						view.findViewById(curView).setBackgroundColor(Color.BLUE);	
					}
				} else if (model.Masking[0]==0 && model.Masking[1]!=0) {
					int curView = getResources().getIdentifier("ib_masking_col"+String.valueOf(model.Masking[1]), "id", getActivity().getPackageName());
					view.findViewById(curView).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
					// Column masking colours that column in every row present.
					for (int r=1; r<=model.Chrs.length; r++) {
						curView = getResources().getIdentifier("iv_view_r"+String.valueOf(r)+"c"+String.valueOf(model.Masking[1]), "id", getActivity().getPackageName());
						view.findViewById(curView).setBackgroundColor(Color.BLUE);	
					}
				}
			}
		});
		
		// The base handler is called without waiting for the redraw. When this method runs off the
		// UI thread, the redraw is still pending at that point.
		super.dataModelHasChanged();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		// The layout is inflated with attachToRoot false; the fragment framework attaches the
		// returned view itself.
		view = (View) inflater.inflate(R.layout.test_glaresensitivity, container, false);
		
		// Model must exist before loadSetOnClickListener runs, because that method reads
		// model.patternValue to find the pattern buttons. It holds placeholder values until data
		// arrives.
		model = new Model();
		
		loadSetOnClickListener();
		
		return view;
	}
	
	/**
	 * Rebuilds the VA strip from list on every redraw. It creates one button per value, borders
	 * the one equal to model.VAs[0] in blue, then scrolls toward the end nearer that button.
	 */
	private void loadVaValues(String[] list) {
		int index = 0;
		
		HorizontalScrollView sv = (HorizontalScrollView) view.findViewById(R.id.sv_va_values);
		// A HorizontalScrollView takes only one direct child, so the old row must be removed
		// before the new LinearLayout is added.
		sv.removeAllViews();
		
		LinearLayout ll = new LinearLayout(getContext());
		ll.setOrientation(LinearLayout.HORIZONTAL);
		
		for (int pos = 0; pos < list.length; pos++) {
			String value = list[pos];
			Button b = new Button(getContext());
			
			LinearLayout.LayoutParams ll_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			
			ll_lp.rightMargin = 5;
			b.setLayoutParams(ll_lp);
			
			b.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// The tag is the button's position set below, so tapping the third button
					// sends VA("2"): the index, not the displayed value text.
					String tag = v.getTag().toString();
					pressVaValues(tag);
				}
			});
			if (value.equals(model.VAs[0])) {
				b.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
				// index stays 0 when no value matches VAs[0], and the strip then scrolls to its
				// start.
				index = pos;
			} else {
				b.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
			}
			
			b.setId(pos);
			b.setTag(pos);
			b.setTextColor(Color.BLACK);
			b.setText(value);
			b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			b.setGravity(Gravity.CENTER);
			
			ll.addView(b);
		}
		
		sv.addView(ll);
		
		// The scroll position picks one end: with ten values and the selected one at position 6, 6
		// < 5 fails and the strip jumps to the right end. Posting waits until the new buttons are
		// laid out, so the scroll range is known.
		if(index<(model.VAvalues.length/2)) {
			sv.post(new Runnable() {                    
				@Override
				public void run() {
					view.findViewById(R.id.sv_va_values).setScrollX(0);
					view.findViewById(R.id.sv_va_values).invalidate();
					view.findViewById(R.id.sv_va_values).requestLayout();
				}
			});
		} else {
			sv.post(new Runnable() {                    
				@Override
				public void run() {
					// 100000 is only a value past any content width; HorizontalScrollView clamps
					// the scroll to its right edge.
					view.findViewById(R.id.sv_va_values).setScrollX(100000);
					view.findViewById(R.id.sv_va_values).invalidate();
					view.findViewById(R.id.sv_va_values).requestLayout();
				}
			});
		}
	}
	
	/**
	 * Wires all fifteen cells, five column buttons, three row buttons, the pattern buttons, random
	 * and both VA step buttons. Every composed id must resolve to a view in the layout, even one
	 * that is later hidden.
	 */
	private void loadSetOnClickListener() {
		for (int r=1; r<=3; r++) {
			for (int c=1; c<=5; c++) {
				int curView = getResources().getIdentifier("iv_view_r"+String.valueOf(r)+"c"+String.valueOf(c), "id", getActivity().getPackageName());
				view.findViewById(curView).setOnClickListener(new OnClickListener(){
					
					@Override
					public void onClick(View v) {
						pressCharsMasking(v);
					}
				});			
			}
		}
		for (int c=1; c<=5; c++) {
			int curView = getResources().getIdentifier("ib_masking_col"+String.valueOf(c), "id", getActivity().getPackageName());
			view.findViewById(curView).setOnClickListener(new OnClickListener(){
				
				@Override
				public void onClick(View v) {
					pressColumnMasking(v);
				}
			});		
		}
		for (int r=1;r<=3;r++) {
			int curIB = getResources().getIdentifier("ib_masking_row"+String.valueOf(r), "id", getActivity().getPackageName());
			view.findViewById(curIB).setOnClickListener(new OnClickListener(){
				
				@Override
				public void onClick(View v) {
					pressRowMasking(v);
				}
			});			
		}
		for (String value : model.patternValue) {
			int curIB = getResources().getIdentifier("ib_pattern_"+value, "id", getActivity().getPackageName());
			view.findViewById(curIB).setOnClickListener(new OnClickListener(){
				
				@Override
				public void onClick(View v) {
					pressPattern(v);
				}
			});
		}
		view.findViewById(R.id.ib_random).setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				pressRandom();
			}
		});
		view.findViewById(R.id.ib_va_plus).setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				pressVA(v);
			}
		});
		view.findViewById(R.id.ib_va_minus).setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				pressVA(v);
			}
		});
	}
	
	private void pressVaValues(String tag) {
		try {
			sendCommand(new VA(tag));
		} catch (JSONException e) {
			Debug.error(this.getClass().getName() + ".pressVaValues: err: " + e.getMessage());
		}
	}
	
	/**
	 * The step buttons are told apart by tag: "+" sends Up, "-" sends Down, and anything else is
	 * only logged.
	 */
	private void pressVA(View v) {
		String tag = v.getTag().toString();
		try {
			if (tag.equals("+")) {
				sendCommand(new Up());
			} else if(tag.equals("-")) {
				sendCommand(new Down());
			} else {
				Debug.error(this.getClass().getName() + ".pressVA: tag = " + tag + " non riconosciuto");
			}
		} catch (JSONException e) {
			Debug.error(this.getClass().getName() + ".pressVA: err: " + e.getMessage());
		}
	}
	
	/**
	 * A cell tag is read as two characters, row then column, so a tag "23" sends "2:3". When a
	 * single cell is already masked, any cell tap sends "0:0", which clears the mask instead of
	 * moving it.
	 */
	private void pressCharsMasking(View v) {
		String tag = v.getTag().toString();
		String masking;
		
		masking = model.Masking[0]!=0 && model.Masking[1]!=0 ? "0:0" : tag.charAt(0) + ":" + tag.charAt(1);
		
		try {
			sendCommand(new Masking(masking));
		} catch (JSONException e) {
			Debug.error(this.getClass().getName() + ".pressCharsMasking: err: " + e.getMessage());
		}
	}
	
	/**
	 * Toggles the column while keeping the current row. With Masking {2,0}, a column tag "4" sends
	 * "2:4" and masks one cell; tapping any column button again then sends "2:0".
	 */
	private void pressColumnMasking(View v) {
		String tag = v.getTag().toString();
		String masking;
		
		masking = model.Masking[1]!=0 ?  "0" : tag;
		
		try {
			sendCommand(new Masking(String.valueOf(model.Masking[0])+":"+masking));
		} catch (JSONException e) {
			Debug.error(this.getClass().getName() + ".pressColumnMasking: err: " + e.getMessage());
		}
	}
	
	/**
	 * Mirrors column masking: a set row is cleared to 0, otherwise the tag becomes the row, and
	 * the current column is kept after the colon.
	 */
	private void pressRowMasking(View v) {
		String tag = v.getTag().toString();
		String masking;
		
		masking = model.Masking[0]!=0 ? "0" : tag;
		
		try {
			sendCommand(new Masking(masking+":"+String.valueOf(model.Masking[1])));
		} catch (JSONException e) {
			Debug.error(this.getClass().getName() + ".pressRowMasking: err: " + e.getMessage());
		}
	}
	
	/**
	 * The tag is sent as the pattern code. The button borders change only when dataModelHasChanged
	 * redraws with the new Pattern.
	 */
	private void pressPattern(View v) {
		String tag = v.getTag().toString();
		try {
			sendCommand(new Pattern(tag));
		} catch (JSONException e) {
			Debug.error(this.getClass().getName() + ".pressPattern: err: " + e.getMessage());
		}
	}
	
	/**
	 * Change takes no arguments. As in every handler here, a JSONException is logged and the tap
	 * is otherwise ignored.
	 */
	private void pressRandom() {
		try {
			sendCommand(new Change());
		} catch (JSONException e) {
			Debug.error(this.getClass().getName() + ".pressRandom: err: " + e.getMessage());
		}
	}
}
