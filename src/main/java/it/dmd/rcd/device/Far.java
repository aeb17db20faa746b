/*
 * Holds the app's single view of the far device. It is the CryptoSocket delegate for the far
 * connection and turns each incoming JSON message into exam, group, test, settings, language and
 * distributor state. It tells a stack of FarDeviceListener objects about every change. On connect
 * it sends the handshake only when no FVDActivity exists yet, then recalls the test menu and
 * reselects the last test, sets the connected flag and notifies listeners. Commands go out through
 * ConnectionManager as JSON text. The language and distributor the far device reports are passed
 * on to the near device. Popups and the driving licence screen are started from the top activity
 * held by ActivitiesManager.
 */
package it.dmd.rcd.device;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import it.dmd.rcd.R;
import it.dmd.rcd.activity.ActivitiesManager;
import it.dmd.rcd.activity.far.DrivingLicenseActivity;
import it.dmd.rcd.activity.far.FVDRemoteControlActivity;
import it.dmd.rcd.connection.ConnectionManager;
import it.dmd.rcd.connection.CryptoSocket;
import it.dmd.rcd.device.protocol.message.command.GetInit;
import it.dmd.rcd.device.protocol.message.command.RecallTestMenu;
import it.dmd.rcd.device.protocol.message.command.RequestTestListForGroup;
import it.dmd.rcd.device.protocol.message.command.SelectTest;
import it.dmd.rcd.device.protocol.message.command.Ver;
import it.dmd.rcd.device.settings.far.Audio;
import it.dmd.rcd.device.settings.far.AvScales;
import it.dmd.rcd.device.settings.far.Examination;
import it.dmd.rcd.device.settings.far.Power;
import it.dmd.rcd.device.settings.far.Preferences;
import it.dmd.rcd.device.settings.far.RedGreen;
import it.dmd.rcd.device.settings.far.Tables;
import it.dmd.rcd.util.CustomDialog;
import it.dmd.rcd.util.Debug;
import it.dmd.rcd.util.DistributorManager;
import it.dmd.rcd.util.Utility;
import it.dmd.rcd.util.VersionDataObject;

import java.util.Stack;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Far implements CryptoSocket.Delegate
{
  /* Singleton ----------------------------------------------------------------*/
  private static Far theInstance = new Far();

  public static Far getInstance()
  {
    return (Far.theInstance);
  }

  private Far()
  {
    super();
  }

  /* Members ------------------------------------------------------------------*/
  private AtomicBoolean connectionState = new AtomicBoolean(false);
  /**
   * Reads the flag that connectionStateChanged sets only after its reconnect requests have been
   * handed to ConnectionManager, so a true here means they were already sent.
   */
  public boolean isConnected() {
    return(connectionState.get());
  }

  /* Attributes ---------------------------------------------------------------*/
  public FVDRemoteControlActivity FVDActivity = null;
  public boolean FVDActivityIsRunning = false;
  public Activity dlActivity = null;
  /**
   * Non-Init DrivingLicense messages reach listeners only while this is true; any that arrive
   * otherwise are dropped without notice.
   */
  public boolean dlActivityIsRunning = false;
  /**
   * Taken from the "Test" field of the last data-model message, which arrives as a string and is
   * parsed to an integer.
   */
  private int currentTestId;
  /**
   * Null means no SelectTest is sent on reconnect; once set, every later connect reselects this
   * test.
   */
  private String lastSelectedTest = null;
  /**
   * Listeners are notified in iteration order, which for a Stack runs from the bottom (first
   * pushed) to the top.
   */
  private Stack<FarDeviceListener> listenerStack = new Stack<FarDeviceListener>();
  private Vector<String> exams = new Vector<>();
  /**
   * Index into exams, set either by the Group array of a test-list reply or by the next/previous
   * selectors below.
   */
  private int currentExaminationTypeIndex = 0;
  private Vector<String> groups = new Vector<>();
  /**
   * Index of the group within the current exam, set only by parseGroup; the selectors send it
   * unchanged.
   */
  private int currentGroupIndex = 0;
  private Vector<String> tests = new Vector<>();
  /**
   * Starts true and is rewritten by every Ver message through parseType.
   */
  private boolean pola = true;
  /**
   * Each settings object is replaced whole when a setup_section message for it arrives and stays
   * null until then.
   */
  public Preferences preferences;
  public Audio audioSettings;
  public AvScales avScalesSettings;
  public Examination examinationSettings;
  public Power powerSettings;
  public RedGreen redGreenSettings;
  public Tables tablesSettings;
  /**
   * Set only when a Ver message carries a non-empty CommunicationProtocol value; otherwise it
   * keeps its previous value, null at start.
   */
  private VersionDataObject communicationProtocol;

  public void setLastSelectedTest(String test)
  {
    // Recorded so connectionStateChanged can reselect this test after a reconnect, with whatever
    // exam and group indices are current at that moment.
    lastSelectedTest = test;
  }

  /* Listener's management ----------------------------------------------------*/
  public void pushListener(FarDeviceListener listener)
  {
    Debug.log(getClass().getCanonicalName() + ".pushListener: Push in stack: " + listener.getClass().getName());
    // The newest listener goes on top, which is the one removeTopListener pops.
    listenerStack.push(listener);
    Debug.log(getClass().getCanonicalName() + ".pushListener: Stack size: " + listenerStack.size());
  }

  public void removeTopListener()
  {
    Debug.log(getClass().getCanonicalName() + ".removeTopListener: POP!");
    // Stack.pop throws EmptyStackException when nothing is registered, so each call must follow an
    // earlier push.
    listenerStack.pop();
    Debug.log(getClass().getCanonicalName() + ".removeTopListener: Stack size: " + listenerStack.size());
  }

  public void removeListener(FarDeviceListener listener)
  {
    Debug.log(getClass().getCanonicalName() + ".removeListener: POP!");
    // Removes the first equal listener from anywhere in the stack; a listener that was never
    // pushed is ignored and the size stays the same.
    listenerStack.remove(listener);
    Debug.log(getClass().getCanonicalName() + ".removeListener: Stack size: " + listenerStack.size());
  }

  public Stack<FarDeviceListener> getStackListener() {
    // Returns the live stack, not a copy, so changes made by the caller change who gets notified.
    return this.listenerStack;
  }

  /* Devce commands methods ---------------------------------------------------*/
  public void sendJsonRequest(JSONObject JSON)
  {
    // Serialises the command object and sends its text on the far connection; every command built
    // in this class goes out this way.
    ConnectionManager.getInstance().sendMessageToFar(JSON.toString());
  }

  /* Connection state e message receiver method -------------------------------*/
  @Override
  public void connectionStateChanged(boolean connected, boolean setupCompleted)
  {
    Debug.log(getClass().getCanonicalName() + ".connectionStateChanged: Device.Far: connections state changed to -> " + connected);

    if (connected) {
      try {
        // The GetInit and Ver pair is sent only while no remote control activity exists; a failure
        // here is printed and does not stop the menu recall below.
        if (FVDActivity == null) {
          try {
            sendJsonRequest(new GetInit());
            sendJsonRequest(new Ver());
          } catch (Exception e)
          {
            e.printStackTrace();
          }
        }
        // Sent on every connect. The reselect that follows uses the stored exam and group indices
        // and runs only if a test was recorded.
        sendJsonRequest(new RecallTestMenu());
        if (lastSelectedTest != null)
          sendJsonRequest(new SelectTest(getCurrentExaminationTypeIndex(), getCurrentGroupIndex(), lastSelectedTest));
      } catch (JSONException e)
      {
        Debug.error(getClass().getCanonicalName() + ".connectionStateChanged: err: " + e.getMessage());
      }
    }

    // The flag is set after the reconnect requests and listeners are told last, so inside their
    // callback isConnected already matches the new state.
    connectionState.set(connected);

    for (FarDeviceListener listener : listenerStack) {
      listener.connectionStateChanged(connected);
    }
  }

  @Override
  public void messageReceived(String linesAppended)
  {
    Debug.warning(getClass().getCanonicalName() + " ** MESSAGE RECEIVED - FAR ** \n\n" + linesAppended + "\n\n    ");

    // An empty message is only logged here; the JSONObject parse below then throws and the catch
    // at the bottom logs that too.
    if (linesAppended.length() == 0)
    {
      Debug.error(getClass().getCanonicalName() + ".messageReceived: messaggio lunghezza 0");
    }

    try
    {
      // Dispatch is by key, in the order below, and the first matching branch wins: a message with
      // both Ver and TestName is handled only as Ver. Any parse or lookup failure in a branch
      // lands in the single catch at the end and is only logged.
      JSONObject JSON = new JSONObject(linesAppended);

      // Exam
      if (JSON.has("Ver"))
      {
        // A missing array comes back null from optJSONArray and leaves the stored list untouched;
        // missing strings come back empty and a missing Dist as 0.
        parseExams(JSON.optJSONArray("Exams"));
        parseGroups(JSON.optJSONArray("Groups"));
        parseLang(JSON.optString("Lang"), JSON.optString("Country"));
        parseType(JSON.optString("Type"));
        parseDistributor(JSON.optInt("Dist"));

        String communicationProtocolVersion = JSON.optString("CommunicationProtocol");
        if (communicationProtocolVersion != null && communicationProtocolVersion.length() > 0) {
          Debug.log(getClass().getCanonicalName() + ".messageReceived: Versione comm Protocol --> " + communicationProtocolVersion);
          communicationProtocol = new VersionDataObject(communicationProtocolVersion);
        }
      }
      // Test list
      else if (JSON.has("Group") && JSON.has("Tests") && JSON.length() == 2)
      {
        parseTests(JSON.optJSONArray("Tests"));
        parseGroup(JSON.optJSONArray("Group"));
      }
      // Data Model
      else if (JSON.has("TestName")) {
        // For example "12" gives 12; a non-numeric value throws before any listener is notified.
        currentTestId = Integer.parseInt(JSON.getString("Test"));

        for (FarDeviceListener listener : listenerStack) {
          listener.newDataModelReceived(JSON);
        }
      }
      // Driving License
      else if(JSON.has("DrivingLicense")) {
        // Init opens the driving licence screen on top of FVDActivity with Title and Next as
        // extras, and a missing Title or Next throws before the screen starts.
        if (JSON.optString("DrivingLicense").equals("Init")) {
          Intent intent = new Intent(FVDActivity, DrivingLicenseActivity.class);
          intent.putExtra("Title", JSON.getString("Title"));
          intent.putExtra("Next", JSON.getString("Next"));
          FVDActivity.startActivity(intent);
        }
        else {
          if (dlActivityIsRunning) {
            for (FarDeviceListener listener : listenerStack) {
              listener.newDataModelReceived(JSON);
            }
          }
        }
      }
      //Setup Json
      else if(JSON.has("setup_section")){
        // Gson maps the whole message onto the class chosen by setup_section; an unknown section
        // replaces nothing, yet listeners are still told the setup changed.
        Gson gson = new Gson();
        String gsonConverted = JSON.toString();
        switch(JSON.getString("setup_section")) {
          case "av_config": avScalesSettings = gson.fromJson(gsonConverted, AvScales.class); break;
          case "preferences": preferences = gson.fromJson(gsonConverted, Preferences.class); break;
          case "examination": examinationSettings = gson.fromJson(gsonConverted, Examination.class); break;
          case "audio": audioSettings = gson.fromJson(gsonConverted, Audio.class); break;
          case "power_management": powerSettings = gson.fromJson(gsonConverted, Power.class); break;
          case "rg": redGreenSettings = gson.fromJson(gsonConverted, RedGreen.class); break;
          case "tables": tablesSettings = gson.fromJson(gsonConverted, Tables.class); break;
        }
        for (FarDeviceListener listener : listenerStack) {
          Debug.log(getClass().getCanonicalName() + "Listener = " + listener.getClass().getName());
          listener.setupHasChanged();
        }
      }
      // Version Check
      else if(JSON.has("VerCheck")){
        final boolean showVersionErrorPopup = JSON.getBoolean("VerCheck");
        // Only a false VerCheck builds the popup; true does nothing. The dialog is built inside
        // runOnUiThread because Android views must be created on the UI thread.
        ActivitiesManager.getInstance().getTopActivity().runOnUiThread(() -> {
          if (!showVersionErrorPopup){
          //Creo il popup errore comunicazione
          final CustomDialog customDialog = new CustomDialog(ActivitiesManager.getInstance().getTopActivity());
          customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
          customDialog.setContentView(R.layout.popup_version_error);
          // Not cancelable, so only the button below closes it.
          customDialog.setCancelable(false);
          Button btnVersionError = (Button) customDialog.findViewById(R.id.buttonVersionError);
          btnVersionError.setOnClickListener(v -> {
            customDialog.dismiss();
          });
            customDialog.showNoFocus(ActivitiesManager
                    .getInstance()
                    .getTopActivity()
                    .getWindow()
                    .getDecorView()
            );
        }
        });
      }
    }

    catch (Exception e)
    {
      Debug.error(getClass().getCanonicalName() + ".messageReceived: err: " + e.getMessage());
    }
  }

  @Override
  public void error(Exception e)
  {
    Debug.error(getClass().getCanonicalName() + ".error: err: " + e.getMessage());
    e.printStackTrace();
  }

  /* Getter methods -----------------------------------------------------------*/
  public Vector<String> getExams()
  {
    return exams;
  }

  public int getCurrentExaminationTypeIndex()
  {
    return currentExaminationTypeIndex;
  }

  public void selectNextExaminationType() throws JSONException
  {
    // Wraps forward, e.g. with 3 exams index 2 becomes 0. It expects a non-empty exam list because
    // the modulo divides by its size. The new index is sent with the unchanged group index to ask
    // for that test list.
    currentExaminationTypeIndex = (currentExaminationTypeIndex + 1) % exams.size();

    sendJsonRequest(new RequestTestListForGroup(currentExaminationTypeIndex, currentGroupIndex));
  }

  public void selectPreviousExaminationType() throws JSONException
  {
    currentExaminationTypeIndex--;

    // Wraps backward, e.g. with 3 exams index 0 becomes 2; with no exams the index becomes 0.
    if (currentExaminationTypeIndex < 0)
    {
      currentExaminationTypeIndex = Math.max((exams.size() - 1), 0);
    }

    sendJsonRequest(new RequestTestListForGroup(currentExaminationTypeIndex, currentGroupIndex));
  }

  public Vector<String> getGroups()
  {
    return groups;
  }

  public int getCurrentGroupIndex()
  {
    return currentGroupIndex;
  }

  public Vector<String> getTests()
  {
    return tests;
  }

  public int getCurrentTestId()
  {
    return currentTestId;
  }

  public boolean getPola()
  {
    return pola;
  }

  /* Parsers ------------------------------------------------------------------*/
  protected void parseExams(JSONArray exams)
  {
    // The list is replaced only when the array is present, and only then are listeners told.
    // optString turns non-string items into their text and null items into an empty string.
    if (exams != null)
    {
      this.exams.clear();
      for (int i = 0; i < exams.length(); i++)
      {
        this.exams.add(exams.optString(i));
      }

      for (FarDeviceListener listener : listenerStack)
      {
        listener.examListChanged();
      }
    }
  }

  protected void parseGroups(JSONArray groups)
  {
    // Same pattern as parseExams: replace only when present, then notify each listener.
    if (groups != null)
    {
      this.groups.clear();
      for (int i = 0; i < groups.length(); i++)
      {
        this.groups.add(groups.optString(i));
      }

      for (FarDeviceListener listener : listenerStack)
      {
        listener.groupListChanged();
      }
    }
  }

  protected void parseGroup(JSONArray group)
  {
    if (group != null) {
      try {
          // Group holds the exam index then the group index as strings, e.g. ["1","3"] gives exam
          // 1 and group 3. If either fails to parse, both fall back to 0, even one that parsed.
          currentExaminationTypeIndex = Integer.parseInt(group.optString(0));
          currentGroupIndex = Integer.parseInt(group.optString(1));
      } catch (Exception ex) {
        currentExaminationTypeIndex = 0;
        currentGroupIndex = 0;
        ex.printStackTrace();
      }
    }
  }

  protected void parseTests(JSONArray tests)
  {
    // Same pattern as parseExams, so a test-list reply without Tests leaves the old list and sends
    // no testListChanged.
    if (tests != null)
    {
      this.tests.clear();
      for (int i = 0; i < tests.length(); i++)
      {
        this.tests.add(tests.optString(i));
      }

      for (FarDeviceListener listener : listenerStack)
      {
        listener.testListChanged();
      }
    }
  }

  protected void parseDistributor(int distributor) {
    // The reported distributor becomes the current one before it is sent to the near device as
    // {"dist": n}; a failure while sending is printed and the local setting stays.
    DistributorManager.getInstance().setCurrentDistributor(distributor);


    try {
      JSONObject jsonDistributor = new JSONObject();
      jsonDistributor.put("dist", distributor);

      Debug.log(getClass().getCanonicalName() + " Set Distributor : " + distributor + " " + DistributorManager.getInstance().getDistributorName());

      ConnectionManager.getInstance().sendMessageToNear(jsonDistributor.toString());
    }catch(Exception e){
      e.printStackTrace();
    }

  }
  //Variabile per gestire il cambio lingua da FAR
  CustomDialog popupOneButtonImage = null;
  protected void parseLang(String lang,String country)
  {
    // Acts only when the reported language differs from the language of the top activity's current
    // locale. It then applies the language to the app resources, sends language and country to the
    // near device and shows a notice. While popupOneButtonImage is set, a second change shows no
    // new popup until OK clears it.
    if (!lang.equals(ActivitiesManager.getInstance().getTopActivity().getResources().getConfiguration().locale.getLanguage())) {

      try {
        Utility.setLanguage(lang, country ,ActivitiesManager.getInstance().getTopActivity().getApplicationContext().getResources());

        JSONObject jsonLanguage = new JSONObject();
        jsonLanguage.put("language", lang);
        jsonLanguage.put("country", country);
        ConnectionManager.getInstance().sendMessageToNear(jsonLanguage.toString());
      }catch(JSONException e){
        e.printStackTrace();
      }

      // The popup is built inside runOnUiThread on the top activity, because its views must be
      // created on the UI thread.
      new Thread(() -> {
        ActivitiesManager.getInstance().getTopActivity().runOnUiThread(() -> {

          if (popupOneButtonImage == null) {
            //Creo il popup Comune
            popupOneButtonImage = new CustomDialog(ActivitiesManager.getInstance().getTopActivity());
            popupOneButtonImage.requestWindowFeature(Window.FEATURE_NO_TITLE);
            popupOneButtonImage.setContentView(R.layout.popup_one_button_image);
            popupOneButtonImage.setCancelable(false);

            Button buttonOK = (Button) popupOneButtonImage.findViewById(R.id.btn_ok);
            ImageView image = (ImageView) popupOneButtonImage.findViewById(R.id.iv_image);
            image.setImageResource(R.drawable.world);
            TextView textMessage = (TextView) popupOneButtonImage.findViewById(R.id.tv_message);
            textMessage.setText(ActivitiesManager.getInstance().getTopActivity().getString(R.string.PopupLanguage2));
            buttonOK.setText("Ok");

            buttonOK.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                dismissPopupLanguage();
                // OK closes the popup and finishes the first activity known to ActivitiesManager.
                ActivitiesManager.getInstance().getFirstActivity().finish();
              }
            });

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) popupOneButtonImage.findViewById(R.id.ll_container).getLayoutParams();
            // -1 is MATCH_PARENT, so the container fills the dialog's height.
            params.height = -1;
            popupOneButtonImage.findViewById(R.id.ll_container).setLayoutParams(params);

            WindowManager.LayoutParams params2 = new WindowManager.LayoutParams();
            params2.copyFrom(popupOneButtonImage.getWindow().getAttributes());
            // A fixed window size in pixels, applied over a copy of the dialog's current window
            // attributes.
            params2.width = 1000;
            params2.height = 600;
            popupOneButtonImage.getWindow().setAttributes(params2);
            popupOneButtonImage.showNoFocus(ActivitiesManager
                    .getInstance()
                    .getTopActivity()
                    .getWindow()
                    .getDecorView());
          }
        });
      }
      ).start();
    }
  }

  private void dismissPopupLanguage() {
    // Clearing the field lets a later language change show the popup again.
    if (popupOneButtonImage != null) {
      popupOneButtonImage.dismiss();
      popupOneButtonImage = null;
    }
  }

  protected void parseType(String type)
  {
    if (type != null)
    {
      // Any type other than "pola", including the empty string a missing key yields, sets pola
      // false; only null leaves it unchanged.
      if (type.equals("pola"))
      {
        pola = true;
      }

      else
      {
        pola = false;
      }
    }
  }


}
