/*
 * Drives a test screen whose ViewFlipper shows one of three pages picked by model.View. View 0
 * offers a choice of two types, View 1 to 3 show info texts and a table image, and View 4 draws
 * the path in model.Coords as lines over a background bitmap. onCreateView inflates the layout,
 * starts a fresh Model and wires two text views to pressType and four image buttons to pressArrow,
 * which turn the views' tags into device commands. dataModelHasChanged redraws the page on the UI
 * thread whenever the model changes, and shows the help text only when model.Test is 67.
 */
package it.dmd.rcd.rcdtests.fvd.sc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import it.dmd.rcd.R;
import it.dmd.rcd.device.protocol.message.command.Left;
import it.dmd.rcd.device.protocol.message.command.No;
import it.dmd.rcd.device.protocol.message.command.Right;
import it.dmd.rcd.device.protocol.message.command.Type;
import it.dmd.rcd.device.protocol.message.command.Up;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.util.Debug;

import java.io.IOException;
import java.util.StringTokenizer;

import org.json.JSONException;

public class Fragment extends AbstractTestFragment<Model> {

    /**
     * Root of the inflated layout, set by onCreateView and used for every view lookup afterwards.
     */
    View view = null;

    @Override
    public void dataModelHasChanged() {
        // View changes must happen on the UI thread. runOnUiThread runs the update at once if the
        // caller is already there, otherwise it queues it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (model.Test == 67) {

                    // show help phases, one per line

                    String text = "";
                    // Joins the Phase entries with the platform line separator, "\n" on Android,
                    // so {"a", "b"} becomes two lines. An empty array leaves the help text empty.
                    for (int i = 0; i < model.Phase.length; i++) {
                        if (i != 0) {
                            text += System.getProperty("line.separator");
                        }
                        text += model.Phase[i];
                    }
                    TextView help = (TextView) view.findViewById(R.id.tv_help);
                    help.setText(text);

                    view.findViewById(R.id.tv_help).setVisibility(View.VISIBLE);

                } else {
                    // For any other test the help is hidden and takes no layout space.
                    view.findViewById(R.id.tv_help).setVisibility(View.GONE);
                }

                ViewFlipper vf_sc = (ViewFlipper) view.findViewById(R.id.vf_sc);

                // Children 0, 1 and 2 of the flipper match View 0, View 1 to 3, and View 4. Any
                // other View, such as the initial -1, changes nothing and keeps the current page.
                if (model.View == 0) {
                    vf_sc.setDisplayedChild(0);

                    TextView tv_seq = (TextView) view.findViewById(R.id.tv_seq);
                    // Types must hold at least two entries here: index 0 labels the seq choice and
                    // index 1 the fast choice.
                    tv_seq.setText(model.Types[0]);
                    TextView tv_fast = (TextView) view.findViewById(R.id.tv_fast);
                    tv_fast.setText(model.Types[1]);

                    try {
                        // This page always uses table0.png, with no view number or distributor
                        // suffix.
                        Bitmap table = decodeAsset(
                                "tests/" + model.Test + "/table0.png"
                        );
                        ImageView ivTableType = (ImageView) view.findViewById(R.id.ib_table_type);
                        ivTableType.setImageBitmap(table);
                    } catch (IOException e) {
                        Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + e.getMessage());
                    }

                } else if (model.View == 1 ||
                        model.View == 2 ||
                        model.View == 3) {

                    vf_sc.setDisplayedChild(1);

                    TextView info1 = (TextView) view.findViewById(R.id.tv_info1);
                    // Info likewise needs at least two entries.
                    info1.setText(model.Info[0]);
                    TextView info2 = (TextView) view.findViewById(R.id.tv_info2);
                    info2.setText(model.Info[1]);

                    // set table image for the current view

                    try {
                        // The image follows the view number, so Test 15 with View 2 loads
                        // tests/15/table2.png. A failed load is only logged, and the previous
                        // image stays.
                        Bitmap table = decodeAsset(
                                "tests/" + model.Test +
                                        "/table" + model.View + ".png"
                        );
                        ImageView ibTable = (ImageView) view.findViewById(R.id.ib_table);
                        ibTable.setImageBitmap(table);
                    } catch (IOException e) {
                        Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + e.getMessage());
                    }
                    
                } else if (model.View == 4) {
                    vf_sc.setDisplayedChild(2);

                    // draw coords as lines on the background bitmap, then show it

                    if (model.Test == 15) {
                        // For test 15, Coords is a comma-separated list of x:y pairs such as
                        // "10:20,30:40". countTokens sizes the array before any token is consumed,
                        // so index never passes its end.
                        StringTokenizer lNewpoints = new StringTokenizer(model.Coords, ",");
                        int numPoints = lNewpoints.countTokens();
                        Point points[] = new Point[numPoints];

                        int index = 0;
                        while (lNewpoints.hasMoreTokens()) {
                            StringTokenizer pointCoords = new StringTokenizer(lNewpoints.nextToken(), ":");

                            // A pair without ':' or with a non-numeric part throws here, and this
                            // method catches only IOException.
                            int xCoord = Integer.parseInt(pointCoords.nextToken());
                            int yCoord = Integer.parseInt(pointCoords.nextToken());

                            Point point = new Point(xCoord, yCoord);
                            points[index++] = point;
                        }

                        Bitmap bitmapSC = null;
                        try {
                            bitmapSC = decodeAsset(
                                    "tests/" + model.Test + "/sfondosc.bmp"
                            );
                        } catch (IOException ioe) {
                            Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + ioe.getMessage());
                        }

                        // Decoded bitmaps may be immutable and a Canvas needs a mutable one, so
                        // drawing happens on an ARGB_8888 copy. The decoded asset itself is left
                        // unchanged.
                        bitmapSC = bitmapSC.copy(Bitmap.Config.ARGB_8888, true);

                        Canvas canvas = new Canvas(bitmapSC);

                        Paint paint1 = new Paint();
                        paint1.setColor(Color.RED);
                        paint1.setStrokeWidth(3);
                        paint1.setAntiAlias(true);

                        // Links each point to the next, giving numPoints - 1 segments, so a single
                        // point draws nothing. Each coordinate is multiplied by the bitmap size
                        // before the integer division by 551 or 416, which keeps precision: x =
                        // 275 on a 1102-wide bitmap gives 275 * 1102 / 551 = 550.
                        for (int i = 0; i < numPoints - 1; i++) {
                            canvas.drawLine(
                                    points[i].x * bitmapSC.getWidth() / 551,
                                    points[i].y * bitmapSC.getHeight() / 416,
                                    points[i + 1].x * bitmapSC.getWidth() / 551,
                                    points[i + 1].y * bitmapSC.getHeight() / 416,
                                    paint1
                            );
                        }

                        ImageView iv_sc_end = (ImageView) view.findViewById(R.id.iv_sc_end);
                        iv_sc_end.setImageBitmap(bitmapSC);

                    } else if (model.Test == 67) {
                        // For test 67, Coords holds two such lists split by ';', left first, for
                        // example "0:0,10:10;5:5,6:6". Without a ';' the second nextToken throws
                        // NoSuchElementException.
                        StringTokenizer lNewpointsTokenizer = new StringTokenizer(model.Coords, ";");

                        String leftValue = lNewpointsTokenizer.nextToken();
                        String rightValue = lNewpointsTokenizer.nextToken();

                        // The tokenizer variable is reused for the left list, and pointsLeft is
                        // then filled exactly as in the test 15 branch.
                        lNewpointsTokenizer = new StringTokenizer(leftValue, ",");
                        int numPoints = lNewpointsTokenizer.countTokens();
                        Point pointsLeft[] = new Point[numPoints];

                        int index = 0;
                        while (lNewpointsTokenizer.hasMoreTokens()) {
                            StringTokenizer pointCoords = new StringTokenizer(lNewpointsTokenizer.nextToken(), ":");

                            int xCoord = Integer.parseInt(pointCoords.nextToken());
                            int yCoord = Integer.parseInt(pointCoords.nextToken());

                            Point point = new Point(xCoord, yCoord);
                            pointsLeft[index++] = point;
                        }

                        // The right list is parsed the same way into its own array and count.
                        lNewpointsTokenizer = new StringTokenizer(rightValue, ",");
                        int numPointsRight = lNewpointsTokenizer.countTokens();
                        Point pointsRight[] = new Point[numPointsRight];

                        index = 0;
                        while (lNewpointsTokenizer.hasMoreTokens()) {
                            StringTokenizer pointCoords = new StringTokenizer(lNewpointsTokenizer.nextToken(), ":");

                            int xCoord = Integer.parseInt(pointCoords.nextToken());
                            int yCoord = Integer.parseInt(pointCoords.nextToken());

                            Point point = new Point(xCoord, yCoord);
                            pointsRight[index++] = point;
                        }

                        Bitmap bitmapSC = null;
                        try {
                            bitmapSC = decodeAsset(
                                    "tests/" + model.Test + "/sfondosc.bmp"
                            );
                        } catch (IOException ioe) {
                            Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + ioe.getMessage());
                        }

                        bitmapSC = bitmapSC.copy(Bitmap.Config.ARGB_8888, true);

                        Canvas canvas = new Canvas(bitmapSC);

                        Paint paint1 = new Paint();
                        paint1.setColor(Color.RED);
                        paint1.setStrokeWidth(3);
                        paint1.setAntiAlias(true);

                        // The left path is drawn in red with width 3, using the same scaling as
                        // above.
                        for (int i = 0; i < numPoints - 1; i++) {
                            canvas.drawLine(
                                    pointsLeft[i].x * bitmapSC.getWidth() / 551,
                                    pointsLeft[i].y * bitmapSC.getHeight() / 416,
                                    pointsLeft[i + 1].x * bitmapSC.getWidth() / 551,
                                    pointsLeft[i + 1].y * bitmapSC.getHeight() / 416,
                                    paint1
                            );
                        }

                        // The right path follows in blue with width 1. It is drawn after the left
                        // one, so it lies on top where the two cross.
                        Paint paint2 = new Paint();
                        paint2.setColor(Color.BLUE);
                        paint2.setStrokeWidth(1);
                        paint2.setAntiAlias(true);

                        for (int i = 0; i < numPointsRight - 1; i++) {
                            canvas.drawLine(
                                    pointsRight[i].x * bitmapSC.getWidth() / 551,
                                    pointsRight[i].y * bitmapSC.getHeight() / 416,
                                    pointsRight[i + 1].x * bitmapSC.getWidth() / 551,
                                    pointsRight[i + 1].y * bitmapSC.getHeight() / 416,
                                    paint2
                            );
                        }

                        // The same end view shows the result in both tests. For any other test
                        // with View 4, the page is shown but its image is left as it was.
                        ImageView iv_sc_end = (ImageView) view.findViewById(R.id.iv_sc_end);
                        iv_sc_end.setImageBitmap(bitmapSC);
                    }
                }
            }
        });

        // The base class is told of the change after the update is posted, so its handling may run
        // before the views change.
        super.dataModelHasChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false since the framework adds the returned view to the container.
        view = inflater.inflate(R.layout.test_sc, container, false);

        // A fresh Model means View is -1, so no page is selected by code until the first update.
        model = new Model();

        loadSetOnClickListener();

        return view;
    }

    /**
     * Both type labels go to pressType and all four arrow buttons to pressArrow. Each handler
     * reads the command from the clicked view's tag, so the tags set in the layout decide what is
     * sent.
     */
    private void loadSetOnClickListener() {

        // send command to device

        view.findViewById(R.id.tv_seq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressType(v);
            }
        });

        view.findViewById(R.id.tv_fast).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressType(v);
            }
        });

        view.findViewById(R.id.ib_x).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressArrow(v);
            }
        });

        view.findViewById(R.id.ib_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressArrow(v);
            }
        });

        view.findViewById(R.id.ib_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressArrow(v);
            }
        });

        view.findViewById(R.id.ib_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressArrow(v);
            }
        });

    }

    /**
     * Maps the tag "seq" to Type("0") and "fast" to Type("1"). Any other tag is logged and nothing
     * is sent, and a JSONException while building or sending is logged.
     */
    private void pressType(View view) {
        String command = view.getTag().toString();

        if (command.equals("seq") || command.equals("fast")) {

            String type = command.equals("seq") ? "0" : "1";

            // send command to device

            try {
                sendCommand(new Type(type));
            } catch (JSONException e) {
                Debug.error(getClass().getName() + ".pressType: err: " + e.getMessage());
            }
        } else {
            Debug.error(getClass().getName() + ".pressType: command = " + command);
        }
    }

    /**
     * Picks the command by tag: "no", "up", "left" or "right" send No, Up, Left or Right. An
     * unknown tag is logged with no command sent, and a JSONException from any branch ends in the
     * single catch below.
     */
    private void pressArrow(View view) {
        String command = view.getTag().toString();

        try {
            if (command.equals("no")) {
                sendCommand(new No());
            } else if (command.equals("up")) {
                sendCommand(new Up());
            } else if (command.equals("left")) {
                sendCommand(new Left());
            } else if (command.equals("right")) {
                sendCommand(new Right());
            } else {
                Debug.error(getClass().getName() + ".pressArrow: tag = " + command + " non riconosciuto");
            }
        } catch (JSONException e) {
            Debug.error(getClass().getName() + ".pressArrow: err: " + e.getMessage());
        }
    }

}
