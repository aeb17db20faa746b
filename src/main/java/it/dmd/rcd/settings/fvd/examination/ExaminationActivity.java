/*
 * Lets the user arrange exam tests among four list panes by drag and drop, then write the
 * arrangement back to the device settings. initItems reads four test-number vectors through
 * ExaminationModel and turns each number into an Item with a label and an asset icon. It then
 * binds each list to an ItemsListAdapter that shares the items1 to items4 fields. A long press
 * starts a drag carrying a PassObject: a drop on a row inserts at that row, and a drop on a pane
 * appends, both after checkDragItem allows it. exit asks for confirmation and then either saves
 * the four lists or discards the settings.
 */
package it.dmd.rcd.settings.fvd.examination;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import it.dmd.rcd.R;
import it.dmd.rcd.activity.AbstractActivity;
import it.dmd.rcd.activity.ActivitiesManager;
import it.dmd.rcd.device.Far;
import it.dmd.rcd.device.FarDeviceListener;
import it.dmd.rcd.device.settings.far.Examination;
import it.dmd.rcd.util.Debug;
import it.dmd.rcd.util.Utility;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

public class ExaminationActivity extends AbstractActivity implements FarDeviceListener{

	private ListView listView1;
	private ListView listView2;
	private ListView listView3;
	private ListView listView4;
	private LinearLayoutListView area1;
	private LinearLayoutListView area2;
	private LinearLayoutListView area3;
	private LinearLayoutListView area4;
	/**
	 * Backing lists for the four panes, in the order exit writes them back: measurement, bino,
	 * quality, out. The adapters hold these same objects, so a drag handler that changes an
	 * adapter's list changes these fields too, and checkDragItem can compare against items4 by
	 * identity.
	 */
	private List<Item> items1;
	private List<Item> items2;
	private List<Item> items3;
	private List<Item> items4;
	private ItemsListAdapter myItemsListAdapter1;
	private ItemsListAdapter myItemsListAdapter2;
	private ItemsListAdapter myItemsListAdapter3;
	private ItemsListAdapter myItemsListAdapter4;
	
	/**
	 * Starts a drag from the long-pressed row. The ClipData is empty; the real payload is the
	 * PassObject passed as local state, which both drop handlers read back with getLocalState.
	 * Returning true consumes the long press.
	 */
	AdapterView.OnItemLongClickListener myOnItemLongClickListener = new AdapterView.OnItemLongClickListener(){

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
			Item item = (Item)parent.getItemAtPosition(position);
			List<Item> list = ((ItemsListAdapter)(parent.getAdapter())).getList();
			PassObject passObject = new PassObject(v, item, list);
			 
			ClipData data = ClipData.newPlainText("", "");
			View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(v);
			v.startDrag(data, dragShadowBuilder, passObject, 0);
			
			return true;
		}};
	
	
	/**
	 * Row background restored when a drag highlight ends; it is read from background_light in
	 * initResource.
	 */
	int resumeColor;    
	/**
	 * Drop handler for a whole pane, used when an item is dropped outside any row. The item is
	 * appended at the end of the pane's list, within the size limits of checkDragItem.
	 */
	View.OnDragListener myOnDragListener = new View.OnDragListener(){
		@Override
		public boolean onDrag(View v, DragEvent event) {
			// areaIdString only tags the log lines; the drop logic works on the view itself.
			String areaIdString;
			if(v == area1){
				areaIdString = "area1";
			}else if(v == area2){
				areaIdString = "area2";
			}else if(v == area3){
				areaIdString = "area3";
			}else if(v == area4){
				areaIdString = "area4";
			}else{
				areaIdString = "unknown";
			}
			
			switch (event.getAction()) {
			case DragEvent.ACTION_DRAG_STARTED:
				Debug.log(getClass().getCanonicalName() + ".myOnDragListener", "ACTION_DRAG_STARTED: " + areaIdString + "\n");

				break;
			case DragEvent.ACTION_DRAG_ENTERED:
				Debug.log(getClass().getCanonicalName() + ".myOnDragListener", "ACTION_DRAG_ENTERED: " + areaIdString + "\n");
				break;
			case DragEvent.ACTION_DRAG_EXITED:
				Debug.log(getClass().getCanonicalName() + ".myOnDragListener", "ACTION_DRAG_EXITED: " + areaIdString + "\n");

				break;
			case DragEvent.ACTION_DROP:
				Debug.log(getClass().getCanonicalName() + ".myOnDragListener", "ACTION_DROP: " + areaIdString + "\n");
				PassObject passObject = (PassObject)event.getLocalState();
				View view = passObject.view;
				Item item = passObject.item;
				List<Item> sourceList = passObject.srcList;
				
				// The dragged row's parent is its ListView, which gives the source adapter to
				// refresh.
				ListView sourceListView = (ListView)(view.getParent());
				ItemsListAdapter sourceAdapter = (ItemsListAdapter)(sourceListView.getAdapter());
				LinearLayoutListView linearLayoutTarget = (LinearLayoutListView)v;
				ItemsListAdapter targetAdapter = ((ItemsListAdapter)(linearLayoutTarget.listView.getAdapter()));
				List<Item> targetList = targetAdapter.getList();
				 // The item is removed from its source and appended only when the size rule allows
				 // it. If the item is no longer in the source list, nothing is added, so it cannot
				 // appear twice. Dropping on the pane it came from moves it to the end.
				 if(checkDragItem(sourceList, targetList)){
					 if(removeItemToList(sourceList, item)){
						 addItemToList(targetList, item);
					 }
				 }else{
					 showGenericPopup("Minimum 4 elements and maximum 12 elements each Exam Program", R.drawable.info, 1000, 600, null);
				 }
				  
				sourceAdapter.notifyDataSetChanged();
				targetAdapter.notifyDataSetChanged();
				// Scrolls to the last row, which is where an accepted item was appended.
				int lastPos = targetAdapter.getCount() - 1;
				linearLayoutTarget.listView.smoothScrollToPosition(lastPos);
				
				break;
			case DragEvent.ACTION_DRAG_ENDED:
				Debug.log(getClass().getCanonicalName() + ".myOnDragListener", "ACTION_DRAG_ENDED: " + areaIdString + "\n");
				break;
			case DragEvent.ACTION_DRAG_LOCATION:
			
				break;
			default:
				break;
			}

			return true;}
		
	};


	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.setting_examination);
		c = this;
		
		TextView tw = (TextView)findViewById(R.id.title1);
		tw.setText(getString(R.string.SETUP_EXAMINATION_Examination_setup_top));
	
		tw = (TextView)findViewById(R.id.title2);
		tw.setText(getString(R.string.SETUP_EXAMINATION_Examination_setup_top2));
		
		// initItems goes through runOnUiThread, which runs at once when called on the UI thread.
		// The lists are therefore already built from the current Far settings before
		// Examination.load() is called.
		initResource();
		Examination.load();
	}
	
	@Override
	protected void refreshGUI() {
	
		
	}


	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	/**
	 * Holds no state of its own; each call goes to the settings held by the Far singleton.
	 */
	private ExaminationModel model = new ExaminationModel();
	
	private Context c;

	
	/**
	 * Finds the four lists and their pane wrappers and sets the pane drop listener. It links each
	 * pane to its list, then fills the lists.
	 */
	private void initResource(){
		listView1 = (ListView) findViewById(R.id.listview1);
		listView2 = (ListView) findViewById(R.id.listview2);
		listView3 = (ListView) findViewById(R.id.listview3);
		listView4 = (ListView) findViewById(R.id.listview4);

		area1 = (LinearLayoutListView) findViewById(R.id.pane1);
		area2 = (LinearLayoutListView) findViewById(R.id.pane2);
		area3 = (LinearLayoutListView) findViewById(R.id.pane3);
		area4 = (LinearLayoutListView) findViewById(R.id.pane4);

		area1.setOnDragListener(myOnDragListener);
		area2.setOnDragListener(myOnDragListener);
		area3.setOnDragListener(myOnDragListener);
		area4.setOnDragListener(myOnDragListener);
		
		// The link lets myOnDragListener reach the target adapter through the pane's listView
		// field.
		area1.setListView(listView1);
		area2.setListView(listView2);
		area3.setListView(listView3);
		area4.setListView(listView4);
		
		initItems();

		resumeColor = getResources().getColor(android.R.color.background_light);
	
	}
	
	/**
	 * Rebuilds all four lists and adapters from the model. It runs at creation and again from
	 * refresh, so any unsaved arrangement is replaced by what the settings hold.
	 */
	private void initItems(){
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				items1 = new ArrayList<Item>();
				items2 = new ArrayList<Item>();
				items3 = new ArrayList<Item>();
				items4 = new ArrayList<Item>();
				// items2 is filled from the bino vector and items3 from quality, matching the
				// order in which exit writes them back.
				Vector testsMeasurement = model.getTestsMeasurement();
				Vector testsQuality = model.getTestsQuality();
				Vector testsBino = model.getTestsBino();
				Vector testsOut = model.getTestsOut();
				
				for(int i=0;i<testsMeasurement.size();i++){
					// The label resource is named "Test" followed by the number, e.g. test 7 uses
					// "Test7". getIdentifier returns 0 when the name is missing, and getTestLabel
					// then falls back to a generic label.
					int resID = ActivitiesManager.getInstance().getTopActivity().getResources().getIdentifier("Test" +  testsMeasurement.elementAt(i), "string", ActivitiesManager.getInstance().getTopActivity().getPackageName());
					
					Drawable icon = getTestIcon((Integer)testsMeasurement.elementAt(i));

					
					Item e = new Item(icon,getTestLabel(resID, testsMeasurement.elementAt(i)),(Integer)testsMeasurement.elementAt(i));
					items1.add(e);
				}
				
				for(int i=0;i<testsBino.size();i++){
					int resID = ActivitiesManager.getInstance().getTopActivity().getResources().getIdentifier("Test" +  testsBino.elementAt(i), "string", ActivitiesManager.getInstance().getTopActivity().getPackageName());
					
					Drawable icon = getTestIcon((Integer)testsBino.elementAt(i));

					Item e = new Item(icon,getTestLabel(resID, testsBino.elementAt(i)),(Integer)testsBino.elementAt(i));
					items2.add(e);
				}
				
				for(int i=0;i<testsQuality.size();i++){
					int resID = ActivitiesManager.getInstance().getTopActivity().getResources().getIdentifier("Test" +  testsQuality.elementAt(i), "string", ActivitiesManager.getInstance().getTopActivity().getPackageName());
					
					Drawable icon = getTestIcon((Integer)testsQuality.elementAt(i));

					Item e = new Item(icon,getTestLabel(resID, testsQuality.elementAt(i)),(Integer)testsQuality.elementAt(i));
					items3.add(e);
				}
				
				for(int i=0;i<testsOut.size();i++){
					int resID = ActivitiesManager.getInstance().getTopActivity().getResources().getIdentifier("Test" +  testsOut.elementAt(i), "string", ActivitiesManager.getInstance().getTopActivity().getPackageName());
					
					Drawable icon = getTestIcon((Integer)testsOut.elementAt(i));
					
					Item e = new Item(icon,getTestLabel(resID, testsOut.elementAt(i)),(Integer)testsOut.elementAt(i));
					items4.add(e);
					
				}
				
				// The adapters take the top activity as context; getView casts it to Activity to
				// get the inflater.
				myItemsListAdapter1 = new ItemsListAdapter(ActivitiesManager.getInstance().getTopActivity(), items1);
				myItemsListAdapter2 = new ItemsListAdapter(ActivitiesManager.getInstance().getTopActivity(), items2);
				myItemsListAdapter3 = new ItemsListAdapter(ActivitiesManager.getInstance().getTopActivity(), items3);
				myItemsListAdapter4 = new ItemsListAdapter(ActivitiesManager.getInstance().getTopActivity(), items4);
				listView1.setAdapter(myItemsListAdapter1);
				listView2.setAdapter(myItemsListAdapter2);
				listView3.setAdapter(myItemsListAdapter3);
				listView4.setAdapter(myItemsListAdapter4);
				
				// A short click shows the item's label in a toast; a long click starts a drag.
				listView1.setOnItemClickListener(listOnItemClickListener);
				listView2.setOnItemClickListener(listOnItemClickListener);
				listView3.setOnItemClickListener(listOnItemClickListener);
				listView4.setOnItemClickListener(listOnItemClickListener);
				
				listView1.setOnItemLongClickListener(myOnItemLongClickListener);
				listView2.setOnItemLongClickListener(myOnItemLongClickListener);
				listView3.setOnItemLongClickListener(myOnItemLongClickListener);
				listView4.setOnItemLongClickListener(myOnItemLongClickListener);
				
			}});
	}
	
	/**
	 * Falls back to a generic label when no string resource exists.
	 */
	private String getTestLabel(int resID, Object idTest){
		// getString throws for id 0 or any unknown id. The catch turns that into a label such as
		// "Test 7" for test number 7.
		try{
			return getString(resID);
		}catch(Exception e){
			return "Test " + idTest;
		}
	}
	
	/**
	 * Chooses an icon variant by filename suffix. With examination type index 1 and getPola true,
	 * it uses "pb" if the child pola icon exists, else "p" if the pola icon exists, else no
	 * suffix. With index 1 and getPola false, it uses "b" if the child icon exists, else no
	 * suffix. For any other index, it uses "p" only when getPola is true and the pola icon exists.
	 * For test 7 with "pb" the asset path is tests/icons/test7pb.png.
	 */
	private Drawable getTestIcon(int idTest)
	{
		String suffix = "p";
		
		// Child
		if(Far.getInstance().getCurrentExaminationTypeIndex() == 1)
		{
			// Both Logic
			if(Far.getInstance().getPola())
			{
				if(Utility.existPolaChildIcon(idTest, this))
				{
					suffix = "pb";
				}
				else if(!Utility.existPolaIcon(idTest, this))
				{
					suffix = "";
				}
			}
			// PC Logic
			else
			{
				if(Utility.existChildIcon(idTest, this))
				{
					suffix = "b";
				}
				else
				{
					suffix = "";
				}
			}
		}
		else if(!Far.getInstance().getPola() || !Utility.existPolaIcon(idTest, this))
		{
			suffix = "";
		}
		
		// On any failure, including a missing asset, the error is logged and null is returned, so
		// the row shows no icon.
		Drawable icon = null;
		try {
			InputStream is = getAssets().open("tests/icons/test" + idTest + suffix + ".png");
			// The inner finally closes the stream even when decoding throws.
			try {
				icon = Drawable.createFromStream(is, null);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			Debug.error(getClass().getCanonicalName() + ".getTestIcon: err: " + e.getMessage());
		}
		
		return icon;
	}
	
	
	/**
	 * Drop handler set on each row; me is the item that row showed when it was bound. A drop on a
	 * row inserts the dragged item at me's position, after the same size check as a pane drop.
	 */
	class ItemOnDragListener implements View.OnDragListener{
		
		Item me;
		
		ItemOnDragListener(Item item){
			me = item;
		}

		@Override
		public boolean onDrag(View v, DragEvent event) {
			switch (event.getAction()) {
			case DragEvent.ACTION_DRAG_STARTED:
				Debug.log(getClass().getCanonicalName() + ".onDrag", "Item ACTION_DRAG_STARTED: " + "\n");
			
				break;
			case DragEvent.ACTION_DRAG_ENTERED:
				Debug.log(getClass().getCanonicalName() + ".onDrag", "Item ACTION_DRAG_ENTERED: " + "\n");
				// Tints the row under the pointer. EXITED, DROP and ENDED each reset it to
				// resumeColor.
				v.setBackgroundColor(0x30000000);
				break;
			case DragEvent.ACTION_DRAG_EXITED:
				Debug.log(getClass().getCanonicalName() + ".onDrag", "Item ACTION_DRAG_EXITED: " + "\n");
				v.setBackgroundColor(resumeColor);

				break;
			case DragEvent.ACTION_DROP:
				Debug.log(getClass().getCanonicalName() + ".onDrag", "Item ACTION_DROP: " + "\n");
				PassObject passObject = (PassObject)event.getLocalState();
				View view = passObject.view;
				Item item = passObject.item;
				List<Item> sourceList = passObject.srcList;
				
				ListView sourceListView = (ListView)(view.getParent());
				ItemsListAdapter sourceAdapter = (ItemsListAdapter)(sourceListView.getAdapter());
				// The target row's parent ListView identifies the target adapter and list.
				ListView targetListView = (ListView)(v.getParent());
				ItemsListAdapter targetAdapter = ((ItemsListAdapter)(targetListView.getAdapter()));
				
				List<Item> targetList = targetAdapter.getList();
				
				// Both indexes are taken before removal. In the list [A,B,C,D,E], dragging A onto
				// D gives old 0 and new 3; removing A and inserting at 3 yields [B,C,D,A,E]. So a
				// downward move lands after the target row and an upward move lands before it.
				int oldElementIndex = sourceList.indexOf(item);
				int newElementIndex = targetList.indexOf(me);
				
				// The size check applies within a single list too. A list of 4 items cannot be
				// reordered, and a full list of 12 cannot be reordered unless it is items4.
				boolean canAdd = checkDragItem(sourceList, targetList);
				if(canAdd){
					
					if(sourceList == targetList){
						// Dropping a row onto itself leaves both lists and adapters untouched.
						if(oldElementIndex== newElementIndex){
							// same element
						}else{
							if(removeItemToList(sourceList, item)){
								targetList.add(newElementIndex, item);
							}
							
							 
							sourceAdapter.notifyDataSetChanged();
							targetAdapter.notifyDataSetChanged();
						}
						
					}else{
						// Across lists, removal does not shift newElementIndex, so the item lands
						// just before me. For example, a drop on another list's first row makes it
						// that list's first item.
						if(removeItemToList(sourceList, item)){
							targetList.add(newElementIndex, item);
						}
						 
						
						sourceAdapter.notifyDataSetChanged();
						targetAdapter.notifyDataSetChanged();

					}
					 
				}else{
					
					showGenericPopup("Minimum 4 elements and maximum 12 elements each Exam Program", R.drawable.info, 1000, 600, null);

				}
	
				v.setBackgroundColor(resumeColor);
				
				break;

			case DragEvent.ACTION_DRAG_ENDED:
				Debug.log(getClass().getCanonicalName() + ".onDrag", "Item ACTION_DRAG_ENDED: " + "\n");
				v.setBackgroundColor(resumeColor);
				break;
			case DragEvent.ACTION_DRAG_LOCATION:

				break;
			default:
				break;
			}
			return true;
		}};
		
	
	
	

	
	/**
	 * A move is allowed when the source has more than 4 items and the target fewer than 12, except
	 * that a source with more than 4 may always give to items4. Example: source 5 to items2
	 * holding 12 is refused; source 5 to items4 holding 20 is allowed; source 4 to any list is
	 * refused.
	 */
	private boolean checkDragItem(List sourceList, List targetList){

		boolean canAdd = true;
		
		if(sourceList.size() <= 4){
			canAdd = false;
		}

		if(targetList.size() >= 12){
			canAdd = false;
		}
	

		// The out-of-exam list has no upper limit
		if(sourceList.size() > 4)
			if(targetList == items4)			
				canAdd = true;
		
		return canAdd;
	}
	
	/**
	 * List.remove(Object) matches with equals, which Item does not override, so only this exact
	 * instance is removed. It returns false when the item is absent, and callers then skip the
	 * add.
	 */
	private boolean removeItemToList(List<Item> list, Item item){
		return list.remove(item);
	}
	
	private boolean addItemToList(List<Item> list, Item item){
		return list.add(item);
	}
	
	

	/**
	 * Adapter over the list it is given, without copying it. The drop handlers change that list
	 * directly and then call notifyDataSetChanged.
	 */
	public class ItemsListAdapter extends BaseAdapter {
 		
		private List<Item> list;
		private Context context;
 
		ItemsListAdapter(Context c, List<Item> list) {
			context = c;
			this.list = list;
		}
 
		@Override
		public int getCount() {
			return list.size();
		}
 
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
 
		@Override
		public long getItemId(int position) {
			// Ids are simply positions, so they change whenever items move.
			return position;
		}
 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Reuses a recycled row and its ViewHolder when there is one. A new row is inflated
			// without a parent and gets its black text color once, at inflation.
			View v = convertView;
			ViewHolder holder;
			if (v == null) {
				LayoutInflater inflater = ((Activity)context).getLayoutInflater();
				v = inflater.inflate(R.layout.row, null);
				holder = new ViewHolder();

				holder.icon = (ImageView) v.findViewById(R.id.rowImageView);
				holder.text = (TextView) v.findViewById(R.id.rowTextView);
				holder.text.setTextColor(getResources().getColor(R.color.black));
				
				v.setTag(holder);
			}
			else {
				holder = (ViewHolder) v.getTag();
			}
 
			holder.icon.setImageDrawable(list.get(position).ItemDrawable);
			holder.text.setText(list.get(position).ItemString);
	
			// A fresh row listener is set on every bind, because a recycled row may now show a
			// different item.
			v.setOnDragListener(new ItemOnDragListener(list.get(position)));
			
			return v;
		}
		public List<Item> getList(){
			return list;
		}
		
 
	}
 
	static class ViewHolder{
		TextView text;
		ImageView icon;
		
	}
	
	/**
	 * One test in a pane: its label, its icon (null when no asset loaded) and the test number that
	 * exit writes back.
	 */
	public class Item{
		Item(Drawable d, String s, Integer i){
			ItemTestNumber = i;
			ItemDrawable = d;
			ItemString = s;
			
		}
		String ItemString;
		Drawable ItemDrawable;
		Integer ItemTestNumber;
	}
	
	/**
	 * Drag payload captured at long press: the pressed row, its item and the list it came from.
	 */
	class PassObject{
		View view;
		Item item;
		List<Item> srcList;
		PassObject(View v, Item i, List<Item> sl){
			view = v;
			item = i;
			srcList = sl;
		}
		
	}
	
	AdapterView.OnItemClickListener listOnItemClickListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

			Toast.makeText(ActivitiesManager.getInstance().getTopActivity(), 
					((Item)(parent.getItemAtPosition(position))).ItemString, 
					Toast.LENGTH_LONG).show();
					
		}};

	
		@Override
	    public void newDataModelReceived(JSONObject dataModel) {		
		}

		/**
		 * On a setup change the panes are rebuilt from the settings, which discards any moves not
		 * yet saved.
		 */
		@Override
	    public void setupHasChanged() {
		
			refresh();
		}
		
		
		private void refresh(){
			initItems();
		}

		
		
		
		/**
		 * Shows a two-button confirmation. OK copies each list's test numbers, in display order,
		 * into new vectors, stores them through the model, saves the settings and closes. Cancel
		 * sets the Far settings to null, after which the model's getters return empty vectors, and
		 * closes without saving.
		 */
		public void exit(View view){
		
			View.OnClickListener oclbtnOk = new View.OnClickListener() {

				public void onClick(View v) {
					dismissPopupGenericTwoButton();
			
					Vector<Integer> testsMeasurement = new Vector<Integer>();
					for(int i = 0;i<items1.size();i++)
					{
						testsMeasurement.add(items1.get(i).ItemTestNumber);
					}
					
					Vector<Integer> testsBino = new Vector<Integer>();
					for(int i = 0;i<items2.size();i++)
					{
						testsBino.add(items2.get(i).ItemTestNumber);
					}
					
					Vector<Integer> testsQuality = new Vector<Integer>();
					for(int i = 0;i<items3.size();i++)
					{
						testsQuality.add(items3.get(i).ItemTestNumber);
					}
					
					Vector<Integer> testsOut = new Vector<Integer>();
					for(int i = 0;i<items4.size();i++)
					{
						testsOut.add(items4.get(i).ItemTestNumber);
					}
					
					model.setTestsMeasurement(testsMeasurement);
					model.setTestsBino(testsBino);
					model.setTestsQuality(testsQuality);
					model.setTestsOut(testsOut);
					
					Far.getInstance().examinationSettings.save();
			
					
					finish();
				}

			};
	
			View.OnClickListener oclbtnCancel = new View.OnClickListener() {

				public void onClick(View v) {
					dismissPopupGenericTwoButton();

					Far.getInstance().examinationSettings = null;
			
					finish();
				}

			};
	
			this.showGenericPopupTwoButton(this.getString(R.string.SETUP_POPUP), 1000, 600, oclbtnOk, oclbtnCancel);
		}
	

}
