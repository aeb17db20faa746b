/*
 * Near-device counterpart of Far. It is the CryptoSocket delegate for the near connection and
 * holds exam, group, test, language, type and 3D-mode state parsed from incoming JSON. It notifies
 * a stack of NearDeviceListener objects. On connect it either sends GetInit or reselects the last
 * test, then sends the stored language, country and distributor. On disconnect it stops the camera
 * service. Each SETUP-CONFIGURATION message replaces one AllSettings object whole.
 */
package it.dmd.rcd.device;

import com.google.gson.Gson;

import it.dmd.rcd.activity.near.NVDRemoteControlActivity;
import it.dmd.rcd.connection.ConnectionManager;
import it.dmd.rcd.connection.CryptoSocket;
import it.dmd.rcd.device.protocol.message.command.GetInit;
import it.dmd.rcd.device.protocol.message.command.RequestTestListForGroup;
import it.dmd.rcd.device.protocol.message.command.SelectTest;
import it.dmd.rcd.device.settings.near.AllSettings;
import it.dmd.rcd.util.Debug;
import it.dmd.rcd.util.DistributorManager;
import it.dmd.rcd.util.SharedPreferencesManager;

import java.util.Stack;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Near implements CryptoSocket.Delegate
{
  /* Singleton ----------------------------------------------------------------*/
  private static Near theInstance = new Near();

  public static Near getInstance()
  {
    return (Near.theInstance);
  }

  private Near()
  {
    super();
  }

  /* Members ------------------------------------------------------------------*/
  private AtomicBoolean connectionState = new AtomicBoolean(false);
  public boolean isConnected() {
    return(connectionState.get());
  }

  /* Attributes ---------------------------------------------------------------*/
  public NVDRemoteControlActivity NVDActivity = null;
  public boolean NVDActivityIsRunning = false;
  /**
   * Starts as "0", so a reconnect with an existing NVDActivity always sends a SelectTest, naming
   * test "0" if none was recorded.
   */
  public String lastSelectedTest= "0";
  private int currentTestId;
  /**
   * Iterated from the bottom (first pushed) to the top when notifying.
   */
  private Stack<NearDeviceListener> listenerStack = new Stack<NearDeviceListener>();
  private Vector<String> exams = new Vector<>();
  private int currentExaminationTypeIndex = 0;
  private Vector<String> groups = new Vector<>();
  private int currentGroupIndex = 0;
  private Vector<String> tests = new Vector<>();
  private String lang = "";
  private boolean pola = true;
  /**
   * One of "hor", "ver" or "none"; parseMode3D maps anything else to "none".
   */
  private String mode3D = "none";
  /**
   * Replaced whole by each SETUP-CONFIGURATION message; null until the first one.
   */
  public AllSettings settings;

  /* Listener's management ----------------------------------------------------*/
  public void pushListener(NearDeviceListener listener)
  {
    Debug.log(getClass().getCanonicalName() + ".pushListener: Push in stack: " + listener.getClass().getName());
    listenerStack.push(listener);
    Debug.log(getClass().getCanonicalName() + ".pushListener: Stack size: " + listenerStack.size());
  }

  public void removeTopListener()
  {
    Debug.log(getClass().getCanonicalName() + ".removeTopListener: POP!");
    // Stack.pop throws EmptyStackException when nothing is registered.
    listenerStack.pop();
    Debug.log(getClass().getCanonicalName() + ".removeTopListener: Stack size: " + listenerStack.size());
  }

  public void removeListener(NearDeviceListener listener)
  {
    Debug.log(getClass().getCanonicalName() + ".removeListener: POP!");
    listenerStack.remove(listener);
    Debug.log(getClass().getCanonicalName() + ".removeListener: Stack size: " + listenerStack.size());
  }

  public Stack<NearDeviceListener> getStackListener() {
    return this.listenerStack;
  }

  /* Devce commands methods ---------------------------------------------------*/
  public void sendJsonRequest(JSONObject JSON)
  {
    // Every command in this class goes out on the near connection this way.
    ConnectionManager.getInstance().sendMessageToNear(JSON.toString());
  }

  /* Connection state e message receiver method -------------------------------*/
  @Override
  public void connectionStateChanged(boolean connected, boolean setupCompleted)
  {
    Debug.log(getClass().getCanonicalName() + ".connectionStateChanged: Device.Near: connections state changed to -> " + connected);

    if (connected)
    {
      try
      {
        // Without an activity the init request is sent; with one, the last test is reselected with
        // the stored exam and group indices.
        if (NVDActivity == null) {
          sendJsonRequest(new GetInit());

        } else {
            Near.getInstance().sendJsonRequest(new SelectTest(Near.getInstance().getCurrentExaminationTypeIndex(), Near.getInstance().getCurrentGroupIndex(), lastSelectedTest));
        }
        //Richiesta cambio lingua,paese e Distributor

        //Lingua
        JSONObject jsonLang = new JSONObject();
        // Language and country default to "en" and "EN" when nothing is stored; both go out
        // together with the current distributor on every connect.
        String language = SharedPreferencesManager.getInstance().sp.getString("language", "en");
        String country = SharedPreferencesManager.getInstance().sp.getString("country", "EN");
        jsonLang.put("language", language);
        jsonLang.put("country", country);
        ConnectionManager.getInstance().sendMessageToNear(jsonLang.toString());

        //Distributor
        JSONObject jsonDistributor = new JSONObject();
        jsonDistributor.put("dist", DistributorManager.getInstance().getCurrentDistributor());
        ConnectionManager.getInstance().sendMessageToNear(jsonDistributor.toString());
      }

      catch (JSONException e)
      {
        Debug.error(getClass().getCanonicalName() + ".connectionStateChanged: err: " + e.getMessage());
      }
    } else {
      //se sono in near e non sono connesso al far
      //devo fermare il servizio camera
      try {
        // Losing the connection stops the camera service; any failure is only printed, so the
        // state and listeners below are still updated.
        ConnectionManager.getInstance().cameraManager.stopService();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // Set after the requests above, and listeners are told last.
    connectionState.set(connected);

    for (NearDeviceListener listener : listenerStack)
    {
      listener.connectionStateChanged(connected);
    }
  }

  @Override
  public void messageReceived(String linesAppended)
  {
    Debug.warning(getClass().getCanonicalName() + " ** MESSAGE RECEIVED - NEAR ** \n\n" + linesAppended + "\n\n    ");

    // Only logged; the parse below then throws and the catch logs that.
    if (linesAppended.length() == 0)
    {
      Debug.log(getClass().getCanonicalName() + ".messageReceived: messaggio lunghezza 0");
    }

    try
    {
      // The first matching key wins, and any failure inside a branch is only logged by the catch
      // below.
      JSONObject JSON = new JSONObject(linesAppended);

      // Exam
      if (JSON.has("Ver"))
      {
        parseExams(JSON.optJSONArray("Exams"));
        parseGroups(JSON.optJSONArray("Groups"));
        parseLang(JSON.optString("Lang"));
        parseType(JSON.optString("Type"));
        parseMode3D(JSON.optString("Mode3D"));
      }

      // Test list
      else if (JSON.has("Group") && JSON.has("Tests") && JSON.length() == 2)
      {
        parseTests(JSON.optJSONArray("Tests"));
        parseGroup(JSON.optString("Group"));
      }

      // Data Model
      else if (JSON.has("TestName")) {
        // For example "7" gives 7; a non-numeric value throws before listeners are told.
        currentTestId = Integer.parseInt(JSON.getString("Test"));

        for (NearDeviceListener listener : listenerStack) {
          listener.newDataModelReceived(JSON);
        }
      }
      //Setup Json
      else if(JSON.has("SETUP-CONFIGURATION")){
        Gson gson = new Gson();
        String gsonConverted = JSON.toString();
        // The whole message maps onto AllSettings, and every listener is told afterwards.
        settings = gson.fromJson(gsonConverted, AllSettings.class);

        for (NearDeviceListener listener : listenerStack) {
          listener.setupHasChanged();
        }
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
    // Wraps forward, e.g. with 3 exams index 2 becomes 0; it expects a non-empty exam list because
    // the modulo divides by its size.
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

  public String getLang()
  {
    return lang;
  }

  public boolean getPola()
  {
    return pola;
  }

  public String getMode3D()
  {
    return mode3D;
  }

  /* Parsers ------------------------------------------------------------------*/
  protected void parseExams(JSONArray exams)
  {
    // The list is replaced only when the array is present, then each listener is told.
    if (exams != null)
    {
      this.exams.clear();
      for (int i = 0; i < exams.length(); i++)
      {
        this.exams.add(exams.optString(i));
      }

      for (NearDeviceListener listener : listenerStack)
      {
        listener.examListChanged();
      }
    }
  }

  protected void parseGroups(JSONArray groups)
  {
    if (groups != null)
    {
      this.groups.clear();
      for (int i = 0; i < groups.length(); i++)
      {
        this.groups.add(groups.optString(i));
      }

      for (NearDeviceListener listener : listenerStack)
      {
        listener.groupListChanged();
      }
    }
  }

  protected void parseGroup(String group)
  {
    if (group != null && group.length() > 0)
    {
      // Expects "exam:group", e.g. "2:5" gives exam 2 and group 5. A value without a colon or with
      // non-numbers throws into messageReceived's catch, after parseTests has already replaced the
      // test list.
      String[] parts = group.split(":");
      currentExaminationTypeIndex = Integer.parseInt(parts[0]);
      currentGroupIndex = Integer.parseInt(parts[1]);
    }
  }

  protected void parseTests(JSONArray tests)
  {
    if (tests != null)
    {
      this.tests.clear();
      for (int i = 0; i < tests.length(); i++)
      {
        this.tests.add(tests.optString(i));
      }

      for (NearDeviceListener listener : listenerStack)
      {
        listener.testListChanged();
      }
    }
  }

  protected void parseLang(String lang)
  {
    if (lang != null)
    {
      // A missing Lang arrives as an empty string and is stored as such.
      this.lang = lang; // TODO: IT SHOULD CHECK IF THE LANGUAGE IT'S SUPPORTED
    }

  }

  protected void parseType(String type)
  {
    if (type != null)
    {
      // Anything other than "pola", including the empty string a missing key yields, sets pola
      // false.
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

  protected void parseMode3D(String mode3D)
  {
    if (mode3D != null)
    {
      // Only these two values are kept; anything else, including a missing key's empty string,
      // becomes "none".
      if (mode3D.equals("hor") || mode3D.equals("ver"))
      {
        this.mode3D = mode3D;
      }

      else
      {
        this.mode3D = "none";
      }
    }
  }


}
