/*
 * Paints filled shapes on an Android Canvas, either solid or as one-pixel stripes that keep only
 * rows or columns of one parity, and computes sizing factors for acuity chart characters. The
 * striped routines choose horizontal rows or vertical columns from DeviceManager's
 * getDrawOrientation. The parity comes from polar and is flipped when the correcting flag is
 * false. drawLine, drawCircle and drawTriangle hand off to their striped counterparts when their
 * last flag is set, passing DeviceManager's parPxForRightEye as that correcting flag. Routines
 * that force the stroke width to 1 put the old width back, except deteteRows, which restores only
 * the colour.
 */
package it.dmd.rcd.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import it.dmd.rcd.device.DeviceManager;

/**
 * Holds no state of its own: every member is static, and the device, colour and distributor
 * settings are read from their managers on each call, so results can change between calls when
 * those settings change.
 */
public class DrawingUtility {

    /**
     * Paint di base per il disegno.
     *
     * @return Paint
     */
    public static Paint initPaint() {
        // Anti-aliasing is off, so edges land on whole pixels without blended neighbours, which
        // keeps the one-pixel stripes drawn by the routines below on exact rows or columns.
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStrokeJoin(Paint.Join.MITER);
        paint.setAntiAlias(false);
        paint.setDither(true);
        return paint;
    }

    /**
     * Disegna un rettangolo colorato della dimensione parametrica equivalente ad una spessa linea
     * dritta.
     *
     * @param x0              Coordinata x estremo
     * @param y0              Coordinata y estremo
     * @param x1              Coordinata x secondo estremo
     * @param y1              Coordinata y secondo estremo
     * @param vertical        true linea verticale - false linea orizzontale
     * @param lineWidth       larghezza linea in pixel
     * @param canvas          canvas
     * @param paintCirclePath paint
     * @param polar           orientazione polarizzazione
     * @param parPx           se true disegno polarizzato
     */
    public static void drawLine(int x0, int y0, int x1, int y1, boolean vertical, int lineWidth,
                                Canvas canvas, Paint paintCirclePath, boolean polar, boolean parPx) {
        // With parPx set, the band is striped. polar passes through unchanged, while the device's
        // parPxForRightEye becomes correctPolar, so a false device setting swaps which rows or
        // columns are kept.
        if (parPx) {
            drawPolaLine(x0, y0, x1, y1, vertical, lineWidth, canvas, paintCirclePath, polar,
                    DeviceManager.getInstance().parPxForRightEye());
        } else {
            // The width is saved and forced to 1 only for this draw, then put back before
            // returning, so the caller's paint keeps its stroke width.
            float oldWidth = paintCirclePath.getStrokeWidth();
            paintCirclePath.setStrokeWidth(1);
            int yTemp = 0, xTemp = 0;
            // Integer halving drops the odd pixel: a lineWidth of 5 adds 2 on each side, giving a
            // band 4 pixels thicker than the span between the ends.
            int dimX = lineWidth / 2, dimY = lineWidth / 2;
            if (vertical) {
                // With vertical set, half the width is added above y0 and below y1, and x runs
                // from the smaller to the larger x. The y ends are not sorted, so y0 is taken as
                // the top. Example: x0=0, x1=100, y0=y1=50, lineWidth 6 gives the rectangle 0,47
                // to 100,53.
                yTemp = y0 - dimY;
                dimY = y1 + dimY;
                xTemp = (int) Math.min(x0, x1);
                dimX = (int) Math.max(x0, x1);
            } else {
                // The horizontal case mirrors the vertical one: half the width extends x0 left and
                // x1 right, and y spans min to max of the two y values.
                xTemp = x0 - dimX;
                dimX = x1 + dimX;
                yTemp = (int) Math.min(y0, y1);
                dimY = (int) Math.max(y0, y1);
            }
            canvas.drawRect(xTemp, yTemp, dimX, dimY, paintCirclePath);
            paintCirclePath.setStrokeWidth(oldWidth);
            return;
        }
    }

    /**
     * Disegna un rettangolo colorato della dimensione parametrica equivalente ad una spessa linea
     * dritta, a righe alternate.
     *
     * @param x0              Coordinata x estremo
     * @param y0              Coordinata y estremo
     * @param x1              Coordinata x secondo estremo
     * @param y1              Coordinata y secondo estremo
     * @param vertical        true linea verticale - false linea orizzontale
     * @param lineWidth       larghezza linea in pixel
     * @param canvas          canvas
     * @param paintCirclePath paint
     * @param polar           orientazione polarizzazione
     * @param correctPolar    se false inverte l'orientazione polarizzazione
     */
    public static void drawPolaLine(int x0, int y0, int x1, int y1, boolean vertical, int lineWidth,
                                    Canvas canvas, Paint paintCirclePath, boolean polar, boolean correctPolar) {
        float oldWidth = paintCirclePath.getStrokeWidth();
        paintCirclePath.setStrokeWidth(1);
        int yTemp = 0, xTemp = 0;
        // Same halving as drawLine, so odd widths lose a pixel. In the horizontal branches dimX
        // still holds this half width when it is added to the x ends.
        int dimX = lineWidth / 2, dimY = lineWidth / 2;
        // After this flip, polar true keeps even rows or columns and polar false keeps odd ones,
        // as tested at each draw.
        if (!correctPolar) polar = !polar;

        // True draws the band as horizontal rows at one y parity, and false draws it as vertical
        // columns at one x parity.
        if (DeviceManager.getInstance().getDrawOrientation()) {
            if (vertical) {
                // The row range is sorted with min and max after the half width is added. Example:
                // y0=10, y1=20, lineWidth 4 gives rows 8 to 22.
                yTemp = Math.min(y0 - dimY, y1 + dimY);
                dimY = Math.max(y0 - dimY, y1 + dimY);
                int y = yTemp;
                // sposta di una riga sia l'inizio che la fine dell'intervallo
                if (polar && y % 2 == 0 || !polar && y % 2 != 0) {
                    // Both ends move together, so the number of stripes stays the same. Example
                    // with polar true and rows 8 to 22: the start becomes 9 and the end 23, and
                    // even rows 10 to 22 are drawn. A start of 9 would not shift and would also
                    // draw 10 to 22.
                    y++;
                    dimY++;
                }
                while (y <= dimY) {
                    // For polar true this is true exactly on even rows; for polar false, exactly
                    // on odd rows. A negative odd y gives y % 2 == -1, which still counts as odd.
                    if (!polar ^ (y % 2 == 0))
                        canvas.drawLine(x0, y, x1, y, paintCirclePath);
                    y++;
                }
            } else {
                // In the horizontal band the rows span only the y range, with no half width added
                // there; the half width instead widens each row at both x ends.
                yTemp = Math.min(y0, y1);
                dimY = Math.max(y0, y1);
                int y = yTemp;
                if (polar && y % 2 == 0 || !polar && y % 2 != 0) {
                    y++;
                    dimY++;
                }
                while (y <= dimY) {
                    if (!polar ^ (y % 2 == 0))
                        canvas.drawLine(x0 - dimX, y, x1 + dimX, y, paintCirclePath);
                    y++;
                }
            }
        } else {
            if (vertical) {
                yTemp = Math.min(y0, y1) - dimY;
                dimY = Math.max(y0, y1) + dimY;
                xTemp = Math.min(x0, x1);
                dimX = Math.max(x0, x1);
                int x = xTemp;
                // Here whether to shift is decided by the parity of x0, not of the start column x,
                // and the columns actually drawn are still chosen one by one by the test below.
                if (polar && x0 % 2 == 0 || !polar && x0 % 2 != 0) {
                    x++;
                    dimX++;
                }
                // Every kept column runs the full height from yTemp to dimY, which already
                // includes the half width at both y ends.
                while (x <= dimX) {
                    if (!polar ^ (x % 2 == 0))
                        canvas.drawLine(x, yTemp, x, dimY, paintCirclePath);
                    x++;
                }
            } else {
                // The half width widens the x range, and each kept column spans just min to max of
                // the y values.
                xTemp = Math.min(x0, x1) - dimX;
                dimX = Math.max(x0, x1) + dimX;
                yTemp = Math.min(y0, y1);
                dimY = Math.max(y0, y1);
                int x = xTemp;
                if (polar && x0 % 2 == 0 || !polar && x0 % 2 != 0) {
                    x++;
                    dimX++;
                }
                while (x <= dimX) {
                    if (!polar ^ (x % 2 == 0))
                        canvas.drawLine(x, yTemp, x, dimY, paintCirclePath);
                    x++;
                }
            }
        }
        // Restores the caller's stroke width, which was forced to 1 so each stripe is a single
        // pixel.
        paintCirclePath.setStrokeWidth(oldWidth);
        return;
    }

    /**
     * Disegna il piu piccolo rettangolo tra due punti, a righe alternate
     */
    public static void drawPolaLineSameSize(int x0, int y0, int x1, int y1, boolean vertical,
                                            int lineWidth, Canvas canvas, Paint paintCirclePath,
                                            boolean polar, boolean correctPolar) {
        // Unlike drawPolaLine, this method never reads the draw orientation: stripes are always
        // horizontal rows.
        float oldWidth = paintCirclePath.getStrokeWidth();
        paintCirclePath.setStrokeWidth(1);
        if (!correctPolar) polar = !polar;

        if (vertical) {
            // The vertical case centres lineWidth rows on y0 and ignores y1 for the row range.
            // Each row runs from x0 to x1. Example: lineWidth 5 tests rows y0-2 to y0+2.
            for (int y = y0 - lineWidth / 2; y <= y0 + lineWidth / 2; y++) {
                if (polar) {
                    // y / 2 * 2 == y holds exactly for even y, because integer division truncates
                    // toward zero. The odd test y / 2 * 2 == y - 1 holds for positive odd y: for y
                    // = 7, 7/2*2 = 6.
                    if (y / 2 * 2 == y)
                        canvas.drawLine(x0, y, x1, y, paintCirclePath);
                } else if (!polar) {
                    if (y / 2 * 2 == y - 1)
                        canvas.drawLine(x0, y, x1, y, paintCirclePath);
                }
            }
            // For widths of 2 or more, one more row just past the band is tried with the same
            // parity test. Example: lineWidth 4, y0=10, polar false draws 9, 11 and the extra 13,
            // while polar true draws 8, 10, 12 and skips 13.
            if (lineWidth / 2 != 0) {
                int y = y0 + lineWidth / 2 + 1;
                if (polar) {
                    if (y / 2 * 2 == y)
                        canvas.drawLine(x0, y, x1, y, paintCirclePath);
                } else if (!polar) {
                    if (y / 2 * 2 == y - 1)
                        canvas.drawLine(x0, y, x1, y, paintCirclePath);
                }
            }
        } else {
            // Horizontal case: the rows run from the smaller to the larger y, and each row is
            // widened by half the width beyond x0 on the left and x1 on the right.
            int yTemp = (int) Math.min(y0, y1);
            int dimY = (int) Math.max(y0, y1);
            int y = yTemp;
            while (y <= dimY) {
                if (polar) {
                    if (y / 2 * 2 == y)
                        canvas.drawLine(x0 - lineWidth / 2, y, x1 + lineWidth / 2, y, paintCirclePath);
                } else if (!polar) {
                    if (y / 2 * 2 == y - 1)
                        canvas.drawLine(x0 - lineWidth / 2, y, x1 + lineWidth / 2, y, paintCirclePath);
                }
                y++;
            }
        }
        paintCirclePath.setStrokeWidth(oldWidth);
        return;
    }

    /**
     * Disegna l'area colorata di un cerchio.
     *
     * @param xc, yc       Coordinate x,y centro cerchio
     * @param radius       Raggio cerchio
     * @param canvas       canvas
     * @param paintDPath   paint
     * @param polar        orientazione polarizzazione
     * @param correctPolar se true disegno polarizzato
     */
    public static void drawCircle(int xc, int yc, int radius, Canvas canvas, Paint paintDPath,
                                  boolean polar, boolean correctPolar) {

        // Here correctPolar chooses the striped drawing. The device's parPxForRightEye becomes the
        // striped call's correcting flag, and polar passes through unchanged.
        if (correctPolar) {
            drawPolaCircle(xc, yc, radius, canvas, paintDPath, polar,
                    DeviceManager.getInstance().parPxForRightEye());
        } else {
            float oldWidth = paintDPath.getStrokeWidth();
            paintDPath.setStrokeWidth(1);
            // Scanline fill: i counts rows from the top, while y runs from radius down to -radius.
            // This draws 2·radius+1 rows, centred vertically on yc.
            int i = 0, x, y = radius;
            while (y >= -radius) {
                // The expression 2ri − i² equals r² − (r−i)², which is r² − y², so x is the half
                // chord at that row. Example: radius 5, i=2 gives sqrt(16) = 4, so row yc-3 spans
                // xc-4 to xc+4.
                x = (int) Math.round(Math.sqrt(2 * radius * i - i * i));
                canvas.drawLine(xc - x, yc - y, xc + x, yc - y, paintDPath);
                y--;
                i++;
            }
            paintDPath.setStrokeWidth(oldWidth);
        }
        return;
    }

    /**
     * Disegna l'area colorata di un cerchio a righe alternate.
     *
     * @param xc, yc       Coordinate x,y centro cerchio
     * @param radius       Raggio cerchio
     * @param canvas       canvas
     * @param paintDPath   paint
     * @param polar        orientazione polarizzazione
     * @param correctPolar se false inverte l'orientazione polarizzazione
     */
    public static void drawPolaCircle(int xc, int yc, int radius, Canvas canvas, Paint paintDPath,
                                      boolean polar, boolean correctPolar) {
        float oldWidth = paintDPath.getStrokeWidth();
        paintDPath.setStrokeWidth(1);
        // As in drawPolaLine, drawPolaLineSameSize and drawPolaTriangle, a false correctPolar
        // inverts polar. drawCircle and drawLine both pass parPxForRightEye straight in, so one
        // device setting gives circles the same stripe parity as lines.
        if (!correctPolar) polar = !polar;
        // Row mode uses the same scan as drawCircle but keeps only rows whose absolute y, yc - y,
        // passes Utility.isPari when polar is true, or Utility.isDispari when it is false.
        if (DeviceManager.getInstance().getDrawOrientation()) {
            int i = 0, x, y = radius;
            while (y >= -radius) {
                x = (int) Math.round(Math.sqrt(2 * radius * i - i * i));
                if (polar && Utility.isPari(yc - y) || !polar && Utility.isDispari(yc - y))
                    canvas.drawLine(xc - x, yc - y, xc + x, yc - y, paintDPath);
                y--;
                i++;
            }
        } else {
            int xTemp = xc - radius;
            int offset;
            // offset 0 keeps the first column when it already has the wanted parity, otherwise the
            // scan starts one column right. Stepping by 2 then visits only that parity, and the
            // scan stops at the last column within the radius.
            if (polar && xTemp % 2 == 0 || !polar && xTemp % 2 != 0) offset = 0;
            else offset = 1;
            xTemp += offset;
            while (xTemp <= xc + radius) {
                int y2, y1;
                double b = -2 * yc;
                // This solves the circle equation as a quadratic in y, y² + b·y + c = 0, with b =
                // -2·yc and c = (x−xc)² + yc² − r². Delta is then 4(r² − (x−xc)²). Example: xc=10,
                // yc=20, r=5, x=13 gives Delta 64, so the ends are (40±8)/2, which is 16 and 24.
                double Delta = Math.pow(b, 2) - 4 * (xTemp * xTemp + xc * xc - 2 * xTemp * xc + yc * yc - radius * radius);
                // Each root's numerator goes through Utility.approximate before it is halved, and
                // the quotient is truncated to an int.
                y1 = (int) (Utility.approximate(-b + Math.sqrt(Delta)) / 2.0);
                y2 = (int) (Utility.approximate(-b - Math.sqrt(Delta)) / 2.0);
                // At the leftmost and rightmost columns Delta is 0 and the two ends coincide, so
                // that column is drawn as a single point instead of a zero-length line.
                if (y1 == y2) canvas.drawPoint(xTemp, y1, paintDPath);
                else canvas.drawLine(xTemp, y1, xTemp, y2, paintDPath);
                xTemp += 2;
            }
        }
        paintDPath.setStrokeWidth(oldWidth);
        return;
    }

    /**
     * Colora un triangolo con vertice (xs, ys) e base tra (xd, yv) e (yd, yv).
     */
    public static void drawTriangle(int xs, int ys, int xd, int yd, int yv, Canvas canvas,
                                    Paint paintCirclePath, boolean polar, boolean correctPolar) {
        // The striped call receives xs, ys as the vertex, and xd and yd as the two base x values,
        // with yv as the base's y. ys is ignored there in favour of the yc parameter it lands in.
        if (correctPolar) {
            drawPolaTriangle(xs, ys, xd, yd, yv, canvas, paintCirclePath, polar,
                    DeviceManager.getInstance().parPxForRightEye());
        } else {
            // The solid triangle has its vertex at (xs, ys) and base points (xd, yv) and (yd, yv),
            // so yd serves as the second base point's x coordinate, as the Javadoc states.
            Point vertice = new Point(xs, ys), estremoS = new Point(xd, yv), estremoD = new Point(yd, yv);
            Path fillPath = new Path();
            // A three-point outline does not cross itself, so the even-odd rule fills the whole
            // interior.
            fillPath.setFillType(Path.FillType.EVEN_ODD);
            fillPath.moveTo(vertice.x, vertice.y);
            fillPath.lineTo(estremoS.x, estremoS.y);
            fillPath.lineTo(estremoD.x, estremoD.y);
            fillPath.lineTo(vertice.x, vertice.y);
            fillPath.close();
            canvas.drawPath(fillPath, paintCirclePath);
            return;
        }
    }

    /**
     * Colora un triangolo con la corretta orientazione polarizzazione (disegnando le righe
     * alternate)
     *
     * @param xc           ascissa vertice
     * @param yc           ordinata vertice
     * @param xs           ascissa primo estremo base
     * @param xd           ascissa secondo estremo base
     * @param yv           ordinata punti base
     * @param canvas       canvas
     * @param paint        painter
     * @param polar        orientazione polarizzazione
     * @param correctPolar se false inverte l'orientazione polarizzazione
     */
    public static void drawPolaTriangle(int xc, int yc, int xs, int xd, int yv, Canvas canvas,
                                        Paint paint, boolean polar, boolean correctPolar) {
        double a1 = 0, a2 = 0, b1 = 0, b2 = 0;
        if (!correctPolar) polar = !polar;
        // A base at the vertex's height gives no rows between them and would divide by zero in the
        // slopes, so it is logged and nothing is drawn.
        if (yv == yc) {
            Debug.error("DrawingUtils.drawPolaTriangle: yc = yv");
            return;
        }
        // The base ends are swapped so that xs is the left end; the column loop walks xs up to xd
        // and needs xs ≤ xd to draw anything. Equal ends are left as they are.
        if (xs > xd) {
            Debug.error("DrawingUtils.drawPolaTriangle: xs >= xd");
            double app = xd;
            xd = xs;
            xs = (int) app;
        }
        // When the vertex sits directly above or below a base end, that side is vertical and has
        // no finite slope. Its a and b stay 0, and 0 serves as the marker checked by both drawing
        // branches.
        if (xs == xc || xd == xc) {
            Debug.error("DrawingUtils.drawPolaTriangle: xs == xv OR xd == xv");
            a1 = a2 = b1 = b2 = 0;
            // Only the side in line with the vertex keeps slope 0; the other side is computed.
            if (xs != xc) {
                a1 = (double) (yv - yc) / (double) (xs - xc);
                b1 = yc - ((double) (yv - yc) * (double) xc / (double) (xs - xc));
            }
            if (xd != xc) {
                a2 = (double) (yv - yc) / (double) (xd - xc);
                b2 = yc - ((double) (yv - yc) * (double) xc / (double) (xd - xc));
            }
        } else {
            // Each side is the line y = a·x + b through the vertex and one base end. Example:
            // vertex (10,0), xs=0, xd=20, yv=10 gives y = −x + 10 and y = x − 10. Since yv ≠ yc, a
            // computed slope is never 0, so 0 always means a vertical side.
            a1 = (double) (yv - yc) / (double) (xs - xc);
            b1 = yc - ((double) (yv - yc) * (double) xc / (double) (xs - xc));
            a2 = (double) (yv - yc) / (double) (xd - xc);
            b2 = yc - ((double) (yv - yc) * (double) xc / (double) (xd - xc));
        }
        // Row mode walks every y from the higher to the lower of vertex and base. It keeps a row
        // when Utility.isPari(row) equals polar, then spans it between the two sides solved for x.
        // Example with the triangle above, at row 4: x runs from (4−10)/−1 = 6 to (4+10)/1 = 14.
        if (DeviceManager.getInstance().getDrawOrientation()) {
            int miny = Math.min(yv, yc), maxy = Math.max(yv, yc), minx, maxx;
            while (miny <= maxy) {
                if (!Utility.isPari(miny) ^ polar) {
                    // A marked vertical side lies at the vertex's x, so xc is used directly
                    // instead of dividing by a zero slope.
                    if (a1 == 0) minx = xc;
                    else minx = (int) Utility.approximate(((double) miny - b1) / a1);
                    if (a2 == 0) maxx = xc;
                    else maxx = (int) Utility.approximate(((double) miny - b2) / a2);
                    canvas.drawLine(minx, miny, maxx, miny, paint);
                }
                miny++;
            }
        } else {
            // Column mode steps xs itself up to xd, so the left base end is consumed by the loop.
            // A column is kept under the same parity rule as rows, with Utility.isPari applied to
            // x.
            while (xs <= xd) {
                if (!Utility.isPari(xs) ^ polar) {
                    int y;
                    // Columns right of the vertex take the second side, the others the first
                    // unless it is vertical. Each column then runs from that side to the base yv.
                    if (a1 == 0 && a2 == 0) y = yc;
                    else if (xs > xc || a1 == 0) y = (int) Utility.approximate(((double) xs * a2 + b2));
                    else y = (int) Utility.approximate(((double) xs * a1 + b1));
                    // The side point may lie above or below the base, so the ends are sorted
                    // before drawing. Example: vertex (10,0), column 14 gives y = 4, drawn from 4
                    // to 10.
                    int miny = (int) Math.min(y, yv);
                    int maxy = (int) Math.max(y, yv);
                    canvas.drawLine(xs, miny, xs, maxy, paint);
                }
                xs++;
            }
        }
        return;
    }

    /**
     * Colora di bianco le righe alternate dell'area indicata.
     */
    public static void deteteRows(int x0, int y0, int x1, int y1, Paint paint, Canvas canvas, boolean polar) {
        // Only the colour is put back at the end. The stroke width, style, cap and join set below
        // stay on the caller's paint.
        int oldColor = paint.getColor();
        paint.setColor(ColorManager.getTheIstance().WHITE_PURE);

        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStrokeJoin(Paint.Join.MITER);
        // There is no correcting parameter, so the device's parPxForRightEye flips polar here
        // directly, as the drawing routines do through their correctPolar argument.
        if (!DeviceManager.getInstance().parPxForRightEye()) polar = !polar;
        int minX = Math.min(x0, x1), maxX = Math.max(x0, x1);
        int minY = Math.min(y0, y1), maxY = Math.max(y0, y1);
        // This uses the same row shift and parity test as drawPolaLine. Example: polar true, rows
        // 8 to 22 become 9 to 23, and even rows 10 to 22 are painted with ColorManager's
        // WHITE_PURE.
        if (DeviceManager.getInstance().getDrawOrientation()) {
            int y = minY;
            if (polar && y % 2 == 0 || !polar && y % 2 != 0) {
                y++;
                maxY++;
            }
            while (y <= maxY) {
                if (!polar ^ (y % 2 == 0))
                    canvas.drawLine(minX, y, maxX, y, paint);
                y++;
            }
        } else {
            int x = minX;
            // In column mode, whether to shift is decided by the parity of x1, not of minX; the
            // painted columns are still those passing the per-column test below.
            if (polar && x1 % 2 == 0 || !polar && x1 % 2 != 0) {
                x++;
                maxX++;
            }
            while (x <= maxX) {
                if (!polar ^ (x % 2 == 0))
                    canvas.drawLine(x, minY, x, maxY, paint);
                x++;
            }
        }
        paint.setColor(oldColor);
    }

    //METODI ACUITOMETRIA*******************************************************************************************

    public static double getCorrectionFactorOptotypes(int scale) {
        // Returns a multiplier per scale index. Several cases also branch on the current
        // distributor id, and any unlisted scale returns 1.0. Example: scale 5 gives 0.85 for
        // distributor 26, 1.08333 for 11 and 1.0 otherwise, while scale 9 always gives 2.57165.
        switch (scale) {
            case 0:
            case 1:
                // getCurrentDistributor is read again for each comparison, with 26 tested before
                // 11. Scales 0, 1, 7, 8, 11, 12, 38, 39 and 60 share this 0.95, 1.08333 and 1.0
                // triple.
                if (DistributorManager.getInstance().getCurrentDistributor() == 26) {
                    return 0.95;
                } else if (DistributorManager.getInstance().getCurrentDistributor() == 11) {
                    return 1.08333;
                } else {
                    return 1.0;
                }

            case 2:
                // Scales 2 and 3 have no branch for distributor 26, so it gets the same value as
                // every distributor other than 11.
                if (DistributorManager.getInstance().getCurrentDistributor() == 11) {
                    return 1.288700616113744;
                } else {
                    return 1.1895734597156398;
                }
            case 3:
                if (DistributorManager.getInstance().getCurrentDistributor() == 11) {
                    return 1.08333;
                } else {
                    return 1.18;
                }
            case 8:
            case 11:
            case 12:
                if (DistributorManager.getInstance().getCurrentDistributor() == 26) {
                    return 0.95;
                } else if (DistributorManager.getInstance().getCurrentDistributor() == 11) {
                    return 1.08333;
                } else {
                    return 1.0;
                }

            case 7:
                if (DistributorManager.getInstance().getCurrentDistributor() == 26) {
                    return 0.95;
                } else if (DistributorManager.getInstance().getCurrentDistributor() == 11) {
                    return 1.08333;
                } else {
                    return 1.0;
                }


            case 9:
                return 2.57165;
            case 5:
            case 14:
                // Scales 5, 14 and 50 share this triple, which differs from the common one only in
                // 0.85 for distributor 26.
                if (DistributorManager.getInstance().getCurrentDistributor() == 26) {
                    return 0.85;
                } else if (DistributorManager.getInstance().getCurrentDistributor() == 11) {
                    return 1.08333;
                } else {
                    return 1.0;
                }

            case 6:
                if (DistributorManager.getInstance().getCurrentDistributor() == 11) {
                    return 1.08333;
                } else {
                    return 1.0;
                }
            case 38:
            case 39:
                if (DistributorManager.getInstance().getCurrentDistributor() == 26) {
                    return 0.95;
                } else if (DistributorManager.getInstance().getCurrentDistributor() == 11) {
                    return 1.08333;
                } else {
                    return 1.0;
                }


            case 48:
                return 1.206896551724138;
            case 49:
                return 1.0560330010312822;
            case 50:
                if (DistributorManager.getInstance().getCurrentDistributor() == 26) {
                    return 0.85;
                } else if (DistributorManager.getInstance().getCurrentDistributor() == 11) {
                    return 1.08333;
                } else {
                    return 1.0;
                }
            case 60:
                if (DistributorManager.getInstance().getCurrentDistributor() == 26) {
                    return 0.95;
                } else if (DistributorManager.getInstance().getCurrentDistributor() == 11) {
                    return 1.08333;
                } else {
                    return 1.0;
                }
            case 61:
                return 2.857142857142857;
            default:
                return 1.0;
        }
    }

    public static double getCorrectionFactorOptotypes(String letter) {
        // Maps single letters to the scale table: C to 6, E to 5, L to 0 and N to 3. Matching is
        // case-sensitive, any other string gives 1.0, and a null letter makes the String switch
        // throw NullPointerException.
        switch (letter) {
            case "C":
                return getCorrectionFactorOptotypes(6);
            case "E":
                return getCorrectionFactorOptotypes(5);
            case "L":
                return getCorrectionFactorOptotypes(0);
            case "N":
                return getCorrectionFactorOptotypes(3);
            default:
                return 1.0;
        }
    }


    /**
     * The spacing is a multiple of the row height, chosen by which distance bracket applies: below
     * 0.06 it is 2/5, below 0.16 it is 1, below 0.4 it is 1.5, below 1.0 it is 2, and otherwise 3.
     * Example: 0.3 with a 40 px row gives 60. Negative distances fall into the first bracket.
     */
    public static int getDistanzaChrPx(double distanzaChartCm, float altezzaRigaChartPx) {
        if (distanzaChartCm < 0.06)
            return Utility.approximate(altezzaRigaChartPx * 2.0F / 5.0);
        if (distanzaChartCm < 0.16)
            return (int) (altezzaRigaChartPx);
        if (distanzaChartCm < 0.4)
            return Utility.approximate(altezzaRigaChartPx * 1.5);
        if (distanzaChartCm < 1.0)
            return Utility.approximate(altezzaRigaChartPx * 2.0F);
        return Utility.approximate(altezzaRigaChartPx * 3.0F);
    }

    /**
     * Correzione di larghezza del simbolo per il font indicato; row sceglie la formula (0 o 1).
     */
    public static int fontWidthCorrection(String font, char simbolo, int size, int row) {
        // B1 and B2 are per-glyph values and widthScale is per font. The row argument then picks
        // which of them goes in the numerator. A character not listed for a known font sets B1 and
        // B2 to 0, so its correction comes out as 0.
        double B1 = 0, B2 = 0;
        int widthScale = 0;
        switch (font) {
            case "FolkeSymbol":
            case "HyvaSymbol":
                switch (simbolo) {
                    case 'A':
                    case 'B':
                    case 'C':
                    case 'D':
                        B1 = B2 = 50.0;
                        widthScale = 850;
                        break;
                    default:
                        B1 = B2 = 0;
                        widthScale = 850;
                        break;
                }
                break;
            case "SnellenLetter":
                switch (simbolo) {
                    case 'A':
                    case 'B':
                    case 'C':
                    case 'D':
                    case 'E':
                    case 'F':
                    case 'H':
                    case 'K':
                    case 'N':
                    case 'O':
                    case 'P':
                    case 'R':
                    case 'S':
                    case 'T':
                    case 'U':
                    case 'V':
                    case 'Z':
                        B1 = B2 = 50.0;
                        widthScale = 700;
                        break;
                    case '3':
                        B1 = B2 = 133.5;
                        widthScale = 700;
                        break;
                    case '0':
                    case '1':
                    case '2':
                    case '4':
                    case '5':
                    case '6':
                    case '7':
                    case '8':
                    case '9':
                        B1 = B2 = 125.0;
                        widthScale = 700;
                        break;
                    default:
                        B1 = B2 = 0;
                        widthScale = 700;
                        break;
                }
                break;
            case "SnellenLetter2":
                switch (simbolo) {
                    case '0':
                        B1 = B2 = 125;
                        widthScale = 700;
                        break;
                    case 'F':
                        B1 = B2 = 109;
                        widthScale = 700;
                        break;
                    case 'D':
                    case 'U':
                    case 'O':
                        B1 = B2 = 82.0;
                        widthScale = 700;
                        break;
                    case 'K':
                        B1 = B2 = 55.0;
                        widthScale = 700;
                        break;
                    case 'N':
                        B1 = B2 = 71.0;
                        widthScale = 700;
                        break;
                    case '8':
                        B1 = B2 = 125.0;
                        widthScale = 700;
                        break;
                    case '9':
                        // These digits use slightly different B1 and B2, so rows 0 and 1 give
                        // slightly different corrections for the same size.
                        B1 = 124.8;
                        B2 = 125.0;
                        widthScale = 700;
                        break;
                    case '6':
                        B1 = 124.9;
                        B2 = 125.0;
                        widthScale = 700;
                        break;
                    case '5':
                        B1 = 124.7;
                        B2 = 125.0;
                        widthScale = 700;
                        break;
                    default:
                        B1 = B2 = 0;
                        widthScale = 700;
                        break;
                }
                break;
            case "SloanLetter":
                switch (simbolo) {
                    case '@':
                    case 'A':
                    case 'B':
                    case 'C':
                    case 'D':
                    case 'E':
                    case 'F':
                    case 'H':
                    case 'K':
                    case 'N':
                    case 'O':
                    case 'P':
                    case 'R':
                    case 'S':
                    case 'U':
                    case 'V':
                    case 'Z':
                        B1 = B2 = 50.0;
                        widthScale = 850;
                        break;
                    default:
                        B1 = B2 = 0;
                        widthScale = 850;
                        break;
                }
                break;
            case "BabySpesso":
                switch (simbolo) {
                    case 'T':
                    case 'K':
                    case 'U':
                    case 'O':
                    case 'S':
                    case 'C':
                    case 'F':
                    case 'P':
                    case 'R':
                    case 'H':
                    case 'A':
                        B1 = B2 = 50.0;
                        widthScale = 850;
                        break;
                    case 'D':
                        B1 = 53.0;
                        B2 = 47.0;
                        widthScale = 850;
                        break;
                    case 'B':
                        B1 = 47.0;
                        B2 = 71.0;
                        widthScale = 850;
                        break;
                    case 'N':
                        B1 = 54.0;
                        B2 = 46.0;
                        widthScale = 850;
                        break;
                    case 'E':
                        B1 = 41.0;
                        B2 = 59.0;
                        widthScale = 850;
                        break;
                    default:
                        B1 = B2 = 0;
                        widthScale = 850;
                        break;
                }
                break;
            case "BabyFine":
                switch (simbolo) {
                    case 'N':
                    case 'T':
                    case 'O':
                    case 'S':
                    case 'C':
                    case 'F':
                    case 'P':
                    case 'R':
                    case 'D':
                    case 'B':
                    case 'A':
                        B1 = B2 = 50.0;
                        widthScale = 850;
                        break;
                    case 'K':
                        B1 = 52.0;
                        B2 = 48.0;
                        widthScale = 850;
                        break;
                    case 'U':
                        B1 = 55.0;
                        B2 = 45.0;
                        widthScale = 850;
                        break;
                    case 'H':
                        B1 = 39.0;
                        B2 = 61.0;
                        widthScale = 850;
                        break;
                    case 'E':
                        B1 = B2 = 50.0;
                        widthScale = 850;
                        break;
                    default:
                        B1 = B2 = 0;
                        widthScale = 850;
                        break;
                }
                break;

            case "EAlbiniCLandolt":
                switch (simbolo) {
                    case '0':
                    case '4':
                        B1 = B2 = 50.0;
                        widthScale = 850;
                        break;
                    case '2':
                        B1 = 50.0;
                        B2 = 57.0;
                        widthScale = 850;
                        break;
                    case '6':
                        B1 = 57.0;
                        B2 = 50.0;
                        widthScale = 850;
                        break;
                    case '5':
                    case '7':
                        B1 = 51.0;
                        B2 = 50.0;
                        widthScale = 850;
                        break;
                    case '1':
                    case '3':
                        B1 = 50.0;
                        B2 = 52.0;
                        widthScale = 850;
                        break;
                    default:
                        B1 = B2 = 0;
                        widthScale = 850;
                        break;
                }
                break;
            default:
                B1 = B2 = 0;
                // An unrecognised font is logged and leaves widthScale at 0, unlike the per-font
                // defaults above, which still set it.
                Debug.error("DrawingUtility.fontWidthCorrection: font = " + font + "; char = " + simbolo + " non riconosciuto");
                break;
        }
        double sz = 0;

        // Row 0 gives size·B1/(widthScale − B2), and row 1 swaps the roles of B1 and B2. Example:
        // SnellenLetter 'A' at size 140, row 0 gives 140·50/650 ≈ 10.77. Any other row is logged
        // and sz stays 0.
        switch (row) {
            case 0:
                sz = (size * B1 / (double) (widthScale - B2));
                break;
            case 1:
                sz = (size * B2 / (double) (widthScale - B1));
                break;
            default:
                Debug.error("DrawingUtility.fontWidthCorrection: mode = " + row + " non riconosciuta.");
                break;
        }
        return Utility.approximate(sz);
    }

    //FINE METODI ACUITOMETRIA*******************************************************************************************
}
