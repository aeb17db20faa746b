/*
 * A LinearLayout pane that keeps the ListView it wraps, set through setListView, so that a drop
 * listener on the pane can reach that list's adapter.
 */
package it.dmd.rcd.settings.fvd.examination;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

public class LinearLayoutListView extends LinearLayout{

	ListView listView;
	
	public LinearLayoutListView(Context context) {
		super(context);
	}

	public LinearLayoutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LinearLayoutListView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	
	public void setListView(ListView list){
		listView = list;
	}
	

}
