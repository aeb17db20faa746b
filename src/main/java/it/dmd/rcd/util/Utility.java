/*
 * Static helpers: millimetre/pixel conversions scale by the factor
 * DeviceManager.getInstance().getPX() returns, and the acuity, angle and diopter formulas build on
 * those conversions and round through approximate. Other groups cover reflection-based getter
 * discovery, and locale changes stored in SharedPreferences. On builds where
 * GlobalVariables.appIsStandard() is false, the locale is also passed on through a root shell file
 * write or a local UDP datagram. Further helpers show a Wi-Fi status popup, check asset icons and
 * convert between JSONArray, Vector and arrays. The only shared state is the static popupShowInfo
 * dialog, which showInfoPopup creates and dismissPopupInfo clears.
 */
package it.dmd.rcd.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.dmd.rcd.GlobalVariables;
import it.dmd.rcd.R;
import it.dmd.rcd.device.DeviceManager;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.Vector;

import org.json.JSONArray;

public class Utility {

    /**
     * Holds the Wi-Fi info dialog while it is on screen; null means none is held, so showInfoPopup
     * may build a new one.
     */
    private static CustomDialog popupShowInfo;

    /**
     * Multiplies the argument by getPX(), the inverse of millimetersInPx, which divides by the
     * same factor.
     */
    public static float pxInMillimeters(float mm) {
        return mm * DeviceManager.getInstance().getPX();
    }

    /**
     * Converte millimetri in pixel arrotondando con {@link #approximate(double)}.
     * L'overload con double usa invece Math.round.
     * @param mm il dato in millimetri
     * @return il dato in pixel approssimato (parte decimale > 0.4 arrotonda per eccesso)
     */
    public static int millimetersInPx(float mm){
        return approximate(mm / DeviceManager.getInstance().getPX());
    }

    /**
     * Math.round rounds half up, so 2.45 gives 2 here but 3 through the approximate-based float
     * overload.
     */
    public static int millimetersInPx(double mm) {
        return (int) Math.round(mm / DeviceManager.getInstance().getPX());
    }

    /**
     * A zero valore returns 1.0 instead of dividing by zero. Otherwise cavata*10 is divided by
     * valore times 3437.5 when vicino is true, or by valore times 687.5 when false, so the near
     * result is five times smaller. Example: cavata 5, valore 1, not near gives 50 / 687.5 ≈
     * 0.0727.
     */
    public static double avInMillimeters(int cavata, double valore, boolean vicino) {
        if (valore == 0.0) {
            return 1.0;
        }
        return vicino ? ((cavata * 10) / (valore * 3437.5)) : ((cavata * 10) / (valore * 687.5));
    }

    /**
     * Same formula as the int overload, for fractional cavata values.
     */
    public static double avInMillimeters(double cavata, double valore, boolean vicino) {
        if (valore == 0.0) {
            return 1.0;
        }
        return vicino ? ((cavata * 10) / (3437.5 * valore)) : ((cavata * 10) / (687.5 * valore));
    }

    /**
     * Converte l'acuità visiva in pixel arrotondati
     * @param cavata
     * @param valore
     * @param vicino
     */
    public static int avInPx(int cavata, double valore, boolean vicino) {
        // The double from avInMillimeters is narrowed to float so that the approximate-based
        // millimetersInPx overload is chosen, not the Math.round one.
        return approximate(millimetersInPx((float) avInMillimeters(cavata, valore, vicino)));
    }

    public static int avInPx(double cavata, double valore, boolean vicino) {
        return approximate(millimetersInPx((float) avInMillimeters(cavata, valore, vicino)));
    }

    /**
     * Calcola lo spostamento corrispondente a un angolo in minuti d'arco alla distanza data
     * @param gradi
     * @param distanza
     * @return
     */
    public static int minOfAngleInScostamento(float gradi, float distanza, boolean isTest) {
        // With isTest the distance times ten is turned into pixels through millimetersInPx;
        // otherwise it is only rounded and stays in the unit of distanza*10.
        double spostamento = (isTest ? Utility.millimetersInPx(distanza * 10f) : Math.round(distanza * 10f));
        // Dividing by 60 turns arcminutes into degrees before toRadians. Example: gradi 60,
        // distanza 100, isTest false gives 1000 * tan(1°) ≈ 17.455, which approximate makes 18
        // because .455 exceeds 0.4.
        return approximate(spostamento * Math.tan(Math.toRadians(gradi / (60.0f))));
    }

    /**
     * Same as minOfAngleInScostamento but divides by 3600 for arcseconds; isTest is a boxed
     * Boolean, so passing null throws NullPointerException when it is unboxed.
     */
    public static int secOfAngleInScostamento(float gradi, float distanza, Boolean isTest) {
        double spostamento = (isTest ? Utility.millimetersInPx(distanza * 10f) : Math.round(distanza * 10f));
        return approximate(spostamento * Math.tan(Math.toRadians(gradi / (3600.0f))));
    }

    /**
     * A zero or negative valore is treated as 1; e.g. px 1375 with valore 2 gives 1375 / 1375 =
     * 1.0.
     */
    public static float getAvFromDistanceH(float px, float valore) {
        if (valore <= 0.0f)
            valore = 1.0f;
        return px / ((687.5f * valore));
    }

    /**
     * gradi is in degrees; the result is distanza*10 times its tangent, so 45 gives distanza*10.
     */
    public static double gradiInMillimetri(int gradi, double distanza) {
        return (distanza * 10) * (Math.tan(Math.PI * gradi / 180));
    }

    /**
     * The distance times ten is converted to pixels, divided by 100, scaled by diottrie and
     * rounded with Math.round; e.g. 200 px and 2 diopters give 4.
     */
    public static int diottrieInScostamento(double diottrie, double distanza) {
        return (int) Math.round(((millimetersInPx((float) (distanza * 10))) / 100.0) * diottrie);
    }

    /**
     * Only ASCII 0 to 9 count; other Unicode digits return false.
     */
    public static boolean isNumber(char carattere) {
        final char[] possibliCharOfNumber = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
        for (int i = 0; i < 10; ++i) {
            if (carattere == possibliCharOfNumber[i])
                return true;
        }
        return false;
    }

    public static boolean isPari(int valore) {
        return valore % 2 == 0;
    }

    public static boolean isDispari(int valore) {
        // Uses != 0 rather than == 1 so that negative odd values, whose remainder is -1, are still
        // reported as odd.
        return valore % 2 != 0;
    }

    /**
     * Equals mmA * pxB / pxA because the two factors of ten cancel; e.g. mmA 5, pxA 100, pxB 200
     * gives 10. A zero pxA yields Infinity or NaN rather than an exception, since the division is
     * done in double.
     */
    public static double mmProportion(double mmA, int pxA, int pxB) {
        return (pxB * 10) * mmA / (pxA * 10);
    }

    /**
     * The array must hold at least one element; an empty one throws ArrayIndexOutOfBoundsException
     * at array[0].
     */
    public static int findMax(int[] array) {
        int max = array[0];
        for (int i = 1; i < array.length; i++) {
            if (array[i] > max) {
                max = array[i];
            }
        }
        return max;
    }

    /**
     * Accepts only public, parameterless methods named get plus an uppercase letter with a
     * non-void return, or is plus an uppercase letter returning primitive boolean; an isX method
     * returning Boolean is rejected.
     */
    public static boolean isGetter(Method method) {
        if (!Modifier.isPublic(method.getModifiers()))
            return false;
        if (method.getParameterTypes().length != 0)
            return false;
        if (method.getName().matches("^get[A-Z].*") && !method.getReturnType().equals(void.class))
            return true;
        else if (method.getName().matches("^is[A-Z].*") && method.getReturnType().equals(boolean.class))
            return true;
        return false;
    }

    //METODO CHE SETTA LA LINGUA E LA SALVA NELLE PREFERENZE
    public static void setLanguage(String language, String country, Resources resources) {
        // Mutates the Configuration of the given Resources in place through updateConfiguration,
        // so later lookups through that Resources object use the new locale.
        Locale myLocale = new Locale(language, country);
        Resources res = resources;
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);

        SharedPreferences.Editor editor = SharedPreferencesManager.getInstance().sp.edit();

        editor.putString("language", language);
        editor.putString("country", country);

        // apply writes asynchronously, so the stored values may reach disk after this method
        // returns.
        editor.apply();
        Debug.log("Utility: Nuova lingua impostata: " + myLocale.getLanguage());
        Debug.log("Utility: Nuova nazione impostata: " + myLocale.getCountry());
        // The external hand-off happens only on builds where GlobalVariables.appIsStandard()
        // returns false.
        if(!GlobalVariables.appIsStandard())
            saveLanguageOnFile(language, country);
    }


    /**
     * Behaviour depends on the API level. Levels 20 to 30 write the pair to Documents/language.txt
     * via a root shell, 31 and up send it as a UDP datagram to localhost, and 19 or lower do
     * nothing. Example: "it" and "IT" become it-IT.
     */
    private static void saveLanguageOnFile(String language, String country){
        if(Build.VERSION.SDK_INT > 19 && Build.VERSION.SDK_INT <= 30){
            File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
            File file = new File(root, "language.txt");
            String createDirectory = "";
            String createFile = "";
            String command = "";
            if(!root.exists()){
                createDirectory = "mkdir " + root.getAbsolutePath();
                try {
                    // Each step starts su and writes one command to its stdin, then closes stdin
                    // so the shell ends. waitFor blocks the caller until the shell exits, and
                    // failures are only printed.
                    Process p = Runtime.getRuntime().exec("su", null, null);
                    OutputStream stdin = p.getOutputStream();
                    stdin.write(createDirectory.getBytes());
                    stdin.flush();
                    stdin.close();
                    p.waitFor();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(!file.exists()){
                createFile = "touch " + file.getAbsolutePath();
                try {
                    Process p = Runtime.getRuntime().exec("su", null, null);
                    OutputStream stdin = p.getOutputStream();
                    stdin.write(createFile.getBytes());
                    stdin.flush();
                    stdin.close();
                    p.waitFor();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // exists() is checked again after the creation attempts, so the echo runs only if
            // directory and file are both present by now.
            if(root.exists() && file.exists()){
                // echo with > replaces any earlier content of the file, so only the latest
                // language-country pair is kept.
                command = "echo " + shellQuote(language + "-" + country) + " > " + file.getAbsolutePath();
                try {
                    Process p = Runtime.getRuntime().exec("su", null, null);
                    OutputStream stdin = p.getOutputStream();
                    stdin.write(command.getBytes());
                    stdin.flush();
                    stdin.close();
                    p.waitFor();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else if(Build.VERSION.SDK_INT >= 31){
            // Runs on a new thread so that the socket work and the one-second sleep stay off the
            // caller's thread.
            new Thread(() -> {
                try {
                    String message = language + "-" + country;
                    InetAddress address = InetAddress.getByName("127.0.0.1");
                    DatagramSocket socket = new DatagramSocket(null);
                    byte[] data = message.getBytes();
                    // The same packet is sent three times because UDP does not guarantee delivery,
                    // so a receiver on port 9098 may get duplicates.
                    DatagramPacket packet = new DatagramPacket(data, data.length, address, 9098);
                    socket.send(packet);
                    socket.send(packet);
                    socket.send(packet);
                    Thread.sleep(1000);
                    socket.close();
                } catch (SocketException e) {
                    e.printStackTrace();
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException | InterruptedException e) {
                    e.printStackTrace();
                }
            }).start();
        }
    }

    // Racchiude il testo tra apici singoli perché la shell non ne interpreti il contenuto
    private static String shellQuote(String text) {
        return "'" + text.replace("'", "'\\''") + "'";
    }

    /**
     * getDeclaredMethods lists only the methods clazz itself declares, so inherited getters are
     * left out, and the order of the returned list is not defined.
     */
    public static ArrayList<Method> enumGetters(Class<?> clazz) {
        ArrayList<Method> al = new ArrayList<>();
        for (Method m : clazz.getDeclaredMethods()) {
            if (isGetter(m)) al.add(m);
        }
        return al;
    }

    /*
     * Livello del segnale (0-99) -> qualità:
     * 75-99: Excellent, 50-74: Good, 25-49: Fair, 0-24: Weak
     * */

    public static String getSignalStrength(WifiManager mainWifi) {
        String qualita = "";
        // calculateSignalLevel with 100 levels maps the RSSI of the current connection to a level
        // from 0 to 99, which the bands below split.
        int level = WifiManager.calculateSignalLevel(mainWifi.getConnectionInfo().getRssi(), 100);

        if (level >= 75 && level < 100) {
            qualita = "Excellent";
        } else if (level >= 50 && level < 75) {
            qualita = "Good";
        } else if (level >= 25 && level < 50) {
            qualita = "Fair";
        } else {
            qualita = "Weak";
        }
        return qualita;
    }

    public static void showInfoWifi(Activity activity) {
        String wifiName;
        String wifiStatus;
        String wifiStrenghtLabel;
        String wifiIpV4;
        String wifiStrenghtLabelLeveled;
        String wifiLinkSpeed;
        // Both system services are fetched from the application context rather than from the
        // activity.
        WifiManager mainWifi = (WifiManager) activity.getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager connectionManager = (ConnectivityManager) activity.getApplication().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        wifiName = mainWifi.getConnectionInfo().getSSID();
        wifiStatus = (mWifi.isConnected() ? "Connected" : "Disconnected");
        wifiIpV4 = Formatter.formatIpAddress(mainWifi.getConnectionInfo().getIpAddress());
        wifiStrenghtLabelLeveled = Utility.getSignalStrength(mainWifi);
        wifiStrenghtLabel = String.valueOf(mainWifi.getConnectionInfo().getRssi());
        wifiLinkSpeed = String.valueOf(mainWifi.getConnectionInfo().getLinkSpeed());

        // Stays 0 if the package lookup fails, so the text still shows a version code.
        int versionCode = 0;
        try {
            PackageInfo pInfo = activity.getApplication().getApplicationContext().getPackageManager().getPackageInfo(activity.getApplication().getApplicationContext().getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Builds one multi-line message: SSID, status, RSSI in dBm with its quality band, IPv4
        // text, link speed in Mbps and the app version.
        String infoText = "Network WIFI: " + " " + wifiName + "" +
                "\nStatus: " + " " + wifiStatus + "" +
                "\nSignal strenght: " + wifiStrenghtLabel + " dBm  " + " " + wifiStrenghtLabelLeveled +
                "\nIp address: " + wifiIpV4 + "" +
                "\nLink Speed: " + wifiLinkSpeed + "Mbps" +
                "\nVersion software: " + GlobalVariables.VERSION + "(" + versionCode + ")";
        showInfoPopup(infoText, R.drawable.info, activity);
    }

    /**
     * Show dialog one button with message text and image
     *
     * @param text
     * @param image
     */
    private static void showInfoPopup(String text, int image, Activity activity) {
        // If a dialog is already held the call does nothing, so its text and image are not
        // refreshed until dismissPopupInfo clears the field.
        if(popupShowInfo == null){
            popupShowInfo = new CustomDialog(activity);
            popupShowInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
            popupShowInfo.setContentView(R.layout.popup_one_button_image);
            popupShowInfo.setCancelable(false);
            Button buttonOk = popupShowInfo.findViewById(R.id.btn_ok);
            ImageView imageResult = popupShowInfo.findViewById(R.id.iv_image);
            imageResult.setImageResource(image);
            TextView messageText = popupShowInfo.findViewById(R.id.tv_message);
            messageText.setText(text);
            buttonOk.setOnClickListener(view -> dismissPopupInfo());
            // The same LayoutParams instance, with weight 3 and 10-pixel margins, is given to both
            // the image and the OK button.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    3.0f
            );
            lp.setMargins(10,10,10,10);
            popupShowInfo.findViewById(R.id.iv_image).setLayoutParams(lp);
            buttonOk.setLayoutParams(lp);

            // The container's params are cast to FrameLayout.LayoutParams, so ll_container must
            // sit inside a FrameLayout or this throws ClassCastException.
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) popupShowInfo.findViewById(R.id.ll_container).getLayoutParams();
            flp.height=FrameLayout.LayoutParams.MATCH_PARENT;
            popupShowInfo.findViewById(R.id.ll_container).setLayoutParams(flp);

            // Copies the current window attributes first so that only width and height change,
            // fixed at 1000 by 800 pixels.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(popupShowInfo.getWindow().getAttributes());
            params.width = 1000;
            params.height = 800;
            popupShowInfo.getWindow().setAttributes(params);
            popupShowInfo.showNoFocus(activity.getWindow().getDecorView());
        }
    }

    /**
     * Dismisses the dialog {@link #popupShowInfo}
     */
    private static void dismissPopupInfo() {
        // Clearing the field after dismiss lets the next showInfoPopup build a fresh dialog, and a
        // repeated call does nothing.
        if (popupShowInfo != null) {
            popupShowInfo.dismiss();
            popupShowInfo = null;
        }
    }

    /**
     * Uses the system Resources, not an app context, and scales by densityDpi/160; e.g. 10 dp at
     * 480 dpi gives 30. The rounded value is returned as a float.
     */
    public static float convertDpToPixel(float dp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.round(dp * (metrics.densityDpi / 160f));
    }

    /**
     * Verifica se negli asset dell'app è presente l'icona "p" del test indicato.
     *
     * @param value     l'ID del test
     * @param mActivity il Context da cui leggere gli asset
     * @return true che esiste, false altrimenti.
     */
    public static boolean existPolaIcon(int value, Context mActivity) {
        try {
            // Opening and closing the stream proves the asset exists; any exception, not only a
            // missing file, yields false. Example: value 12 checks tests/icons/test12p.png.
            mActivity.getResources().getAssets().open("tests/icons/test" + String.valueOf(value) + "p.png").close();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Verifica se negli asset dell'app è presente l'icona "b" del test indicato.
     *
     * @param value     l'ID del test
     * @param mActivity il Context da cui leggere gli asset
     * @return true che esiste, false altrimenti.
     */
    public static boolean existChildIcon(int value, Context mActivity) {
        try {
            // Same check with the b suffix, e.g. tests/icons/test12b.png.
            mActivity.getResources().getAssets().open("tests/icons/test" + String.valueOf(value) + "b.png").close();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Verifica se negli asset dell'app è presente l'icona "pb" del test indicato.
     *
     * @param value     è l'id del test che si vuole controllare
     * @param mActivity il Context da cui leggere gli asset
     * @return true che esiste, false altrimenti.
     */
    public static boolean existPolaChildIcon(int value, Context mActivity) {
        try {
            // Same check with the pb suffix, e.g. tests/icons/test12pb.png.
            mActivity.getResources().getAssets().open("tests/icons/test" + String.valueOf(value) + "pb.png").close();
        } catch (Exception e) {

            return false;
        }
        return true;
    }

    /**
     * Il metodo restituisce un Vectore di stringhe dato un jsonArray in input
     *
     * @param fullLine
     * @return
     */
    public static Vector<String> jsonArrayToVector(JSONArray fullLine) {
        Vector<String> resp = new Vector<String>();
        int jsonSize = fullLine.length();
        for(int i = 0; i < jsonSize; ++i){
            // Each value is trimmed. The first element getString rejects ends the loop, so the
            // vector holds only the elements before it.
            try {
                resp.add(fullLine.getString(i).trim());
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        return resp;
    }

    /**
     * Il metodo restituisce una stringa data un vector in input
     *
     * @param v
     * @param separator
     * @return
     */
    public static String getStringFromVector(Vector<String> v, String separator) {
        // The separator goes only between elements: ["a","b","c"] with "," gives "a,b,c", and an
        // empty vector gives "".
        String result = "";
        for (int j = 0; j < v.size(); j++) {
            if (j == v.size() - 1) {
                result += v.elementAt(j);
            } else
                result += v.elementAt(j) + separator;
        }
        return result;
    }

    /**
     * Keeps the integer part and rounds up only when the fractional remainder exceeds 0.4: 2.45
     * gives 3, 2.4 gives 2. For negatives the remainder is negative, so the value moves toward
     * zero, e.g. -2.7 gives -2.
     */
    public static int approximate(double n) {
        double n1 = n % 1;
        return (int) (n1 > 0.4 ? n + (1 - n1) : n - n1);
    }

    /**
     * Takes a raw Collection and puts each element as an Object, so values are stored as given.
     */
    public static JSONArray toJSONArray(Collection collection){
        JSONArray jsonArray = new JSONArray();
        for(Object o : collection){
            jsonArray.put(o);
        }
        return jsonArray;
    }

    public static JSONArray toJSONArray(Vector<Integer> vector){
        JSONArray jsonArray = new JSONArray();
        // Each Integer is unboxed into an int, so a null element throws NullPointerException.
        for(int obj: vector){
            jsonArray.put(obj);
        }
        return jsonArray;
    }

    public static JSONArray toJSONArray(int[] array){
        JSONArray jsonArray = new JSONArray();
        for(int obj: array){
            jsonArray.put(obj);
        }
        return jsonArray;
    }

    public static JSONArray toJSONArray(Integer[] array){
        JSONArray jsonArray = new JSONArray();
        for(Integer obj: array){
            jsonArray.put(obj);
        }
        return jsonArray;
    }

    public static JSONArray toJSONArray(String[] array){
        JSONArray jsonArray = new JSONArray();
        for(String obj: array){
            jsonArray.put(obj);
        }
        return jsonArray;
    }
}
