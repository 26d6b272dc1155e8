/*
 * A watch-face element that paints a 60-tick analog dial with minute and hour hands set from the
 * current local time, and stores its colors, tick lengths and line widths as JSON. drawContent
 * shifts the canvas to the element's position and calls paintComponent, which picks a square side
 * and a centre and passes them to drawClockFace and then drawClockHands. Both of those reduce
 * every line to drawRadius, which turns a fraction of a turn into a segment between two radii.
 * marshall and demarshall share the JSON key constants, clone copies the style fields onto the
 * copy, and scale resizes the pixel values along with the element.
 */
package net.garvotec.android.apps.makeyourclock.providers.worldclock.elements;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import java.util.Calendar;

import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.AbstractFixedSizeElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.SomeSizesFixedElement;
import net.garvotec.android.apps.makeyourclock.model.enums.IconType;
import net.garvotec.android.apps.makeyourclock.widget.ClockRenderer;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalogClockElement extends AbstractFixedSizeElement implements SomeSizesFixedElement {
    public static final String CODE_ANALOG_CLOCK = "analog.clock";
    private static final double TWO_PI = Math.PI * 2.0;

    /**
     * JSON constants.
     */

    private static final String JSON_MINUTE_TICK_RADIUS = "minute.tick.r";
    private static final String JSON_HOUR_TICK_RADIUS = "hour.tick.r";
    private static final String JSON_MINUTE_HAND_LINE_WIDTH = "min.hand.line.width";
    private static final String JSON_HOUR_HAND_LINE_WIDTH = "hour.hand.line.width";
    private static final String JSON_MINUTE_TICK_LINE_WIDTH = "min.tick.line.width";
    private static final String JSON_HOUR_TICK_LINE_WIDTH = "hour.tick.line.width";
    private static final String JSON_HOUR_TICK_COLOR = "hour.tick.color";
    private static final String JSON_MINUTE_TICK_COLOR = "minute.tick.color";
    private static final String JSON_HOUR_HAND_COLOR = "hour.hand.color";
    private static final String JSON_MINUTE_HAND_COLOR = "minute.hand.color";
    /**
     * Colors are packed ARGB ints passed straight to Paint.setColor; these field defaults hold
     * only until demarshall runs, which has its own fallbacks.
     */
    private int minuteHandColor = Color.WHITE;
    private int hourHandColor = Color.WHITE;
    private int minuteTickColor = Color.GRAY;
    private int hourTickColor = Color.LTGRAY;
    /**
     * Tick lengths are measured inward from the dial's outer radius and line widths are Paint
     * stroke widths, all in canvas units; scale() multiplies every one of them.
     */
    private int hourTickLength = 10;
    private int minuteTickLength = 5;
    private int hourTickLineWidth = 2;
    private int minuteTickLineWidth = 2;
    private int minuteHandLineWidth = 2;
    private int hourHandLineWidth = 2;
    private String editDialogCode;
    private boolean shadow = false;

    /**
     * Starts from super.clone() and then sets shadow, code and every tick and hand style value on
     * the copy through its setters.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        AnalogClockElement analogClockElement = (AnalogClockElement) super.clone();
        analogClockElement.setShadow(isShadow());
        analogClockElement.setCode(getCode());
        analogClockElement.setHourHandLineWidth(getHourHandLineWidth());
        analogClockElement.setMinuteHandLineWidth(getMinuteHandLineWidth());
        analogClockElement.setMinuteTickLineWidth(getMinuteTickLineWidth());
        analogClockElement.setHourTickLineWidth(getHourTickLineWidth());
        analogClockElement.setMinuteTickLength(getMinuteTickLength());
        analogClockElement.setHourTickLength(getHourTickLength());
        analogClockElement.setMinuteTickColor(getMinuteTickColor());
        analogClockElement.setHourTickColor(getHourTickColor());
        analogClockElement.setMinuteHandColor(getMinuteHandColor());
        analogClockElement.setHourHandColor(getHourHandColor());
        return analogClockElement;
    }

    /**
     * Reads the base properties first, then this element's keys; the four colors and shadow use
     * opt lookups with defaults, while code and the six widths and lengths use getString and
     * getInt, which throw JSONException when a key is missing. The exception is only logged, so
     * every setter after the failing key is skipped and those fields keep their current values.
     */
    @Override
    public void demarshall(JSONObject o) {
        super.demarshall(o);
        try {
            // Missing colors fall back to GRAY for the minute hand and minute ticks and to WHITE
            // for the hour hand and hour ticks.
            setMinuteHandColor(o.optInt(JSON_MINUTE_HAND_COLOR, Color.GRAY));
            setHourHandColor(o.optInt(JSON_HOUR_HAND_COLOR, Color.WHITE));
            setMinuteTickColor(o.optInt(JSON_MINUTE_TICK_COLOR, Color.GRAY));
            setHourTickColor(o.optInt(JSON_HOUR_TICK_COLOR, Color.WHITE));
            setShadow(o.optBoolean("shadow", false));
            setCode(o.getString("code"));
            setMinuteTickLineWidth(o.getInt(JSON_MINUTE_TICK_LINE_WIDTH));
            setHourTickLineWidth(o.getInt(JSON_HOUR_TICK_LINE_WIDTH));
            setMinuteHandLineWidth(o.getInt(JSON_MINUTE_HAND_LINE_WIDTH));
            setHourHandLineWidth(o.getInt(JSON_HOUR_HAND_LINE_WIDTH));
            setMinuteTickLength(o.getInt(JSON_MINUTE_TICK_RADIUS));
            setHourTickLength(o.getInt(JSON_HOUR_TICK_RADIUS));
        } catch (JSONException e) {
            Log.w("MakeYourClock", "Error demarshalling.", e);
        }
    }

    /**
     * Draws 60 ticks around the rim, one-sixtieth of a turn apart; every fifth tick (0, 5, ...,
     * 55, twelve in all) uses the hour paint and length, and the rest use the minute ones. Each
     * tick runs from dim minus its length out to dim, so on a 200-unit dial with the default
     * lengths the hour ticks span radius 90 to 100 and the minute ticks span 95 to 100.
     */
    private void drawClockFace(Canvas g, int orgH, int cx, int cy) {

        Paint hourStroke = new Paint();
        hourStroke.setStyle(Paint.Style.STROKE);
        hourStroke.setColor(getHourTickColor());
        hourStroke.setAntiAlias(true);
        hourStroke.setStrokeWidth(getHourTickLineWidth());

        Paint minuteStroke = new Paint();
        minuteStroke.setStyle(Paint.Style.STROKE);
        minuteStroke.setColor(getMinuteTickColor());
        minuteStroke.setAntiAlias(true);
        minuteStroke.setStrokeWidth(getMinuteTickLineWidth());

        int dim = orgH / 2;
        for (int tick = 0; tick < 60; tick++) {
            int innerRadius;
            Paint stroke;
            if (tick % 5 == 0) {
                stroke = hourStroke;
                innerRadius = dim - getHourTickLength();
            } else {
                stroke = minuteStroke;
                innerRadius = dim - getMinuteTickLength();
            }
            drawRadius(g, tick / 60.0, innerRadius, dim, cx, cy, stroke);
        }
    }

    /**
     * Reads the time once through Calendar.getInstance() so both hands show the same moment;
     * Calendar.HOUR is the 12-hour field, 0 to 11, which matches the division by 12 below.
     */
    private void drawClockHands(Canvas g, int orgH, int cx, int cy) {
        Paint handStroke = new Paint();
        handStroke.setStyle(Paint.Style.STROKE);
        handStroke.setAntiAlias(true);

        Calendar now = Calendar.getInstance();
        int hours = now.get(Calendar.HOUR);
        int minutes = now.get(Calendar.MINUTE);
        int seconds = now.get(Calendar.SECOND);
        int millis = now.get(Calendar.MILLISECOND);
        int dim = orgH / 2;

        // Seconds plus milliseconds as a fraction of a minute, so the minute hand moves smoothly
        // instead of jumping once a minute; e.g. 30 s 500 ms gives 30.5 / 60 ≈ 0.508.
        double fraction = (seconds + (millis / 1000.0)) / 60.0;

        handStroke.setColor(getMinuteHandColor());
        handStroke.setStrokeWidth(getMinuteHandLineWidth());

        // The minute hand as a fraction of a turn, drawn from the centre out to a third of the
        // dial side. One Paint is reused for both hands, so its color and width are reset before
        // each hand is drawn. At 3:30:00 min is 0.5, which points at six.
        double min = (minutes + fraction) / 60.0;
        drawRadius(g, min, 0, orgH / 3, cx, cy, handStroke);

        handStroke.setStrokeWidth(getHourHandLineWidth());
        handStroke.setColor(getHourHandColor());

        // The hour hand adds the minute fraction so it moves between hour marks: at 3:30:00 it is
        // (3 + 0.5) / 12 ≈ 0.292 of a turn, halfway between three and four, and it is drawn out to
        // a quarter of the dial side.
        drawRadius(g, (hours + min) / 12.0, 0, orgH / 4, cx, cy, handStroke);
    }

    /**
     * save and restore bracket the translation so the shift to the element's x and y does not
     * carry into later drawing; paintComponent therefore works in coordinates local to the
     * element.
     */
    @Override
    public void drawContent(Canvas c, float scale, ClockRenderer.DrawingContext drawingContext) {
        c.save();
        c.translate(getX(), getY());
        paintComponent(c);
        c.restore();
    }

    /**
     * Draws a line along the direction "which" (fraction of a turn, clockwise from twelve) from
     * radius innerRadius out to radius dim.
     */
    private void drawRadius(Canvas g2, double which, int innerRadius, int dim, int cx, int cy, Paint p) {
        // Subtracting from 0.5 puts zero at twelve and runs clockwise on a y-down canvas. For
        // example, which = 0 gives theta = π, sin 0 and cos -1, so the point lies straight above
        // the centre; which = 0.25 gives theta = π/2, sin 1 and cos 0, so it points right at
        // three. Each end point is cast to int, which truncates toward zero.
        double theta = (0.5 - which) * TWO_PI;
        double sin = Math.sin(theta);
        double cos = Math.cos(theta);

        int dxmin = cx + (int) (innerRadius * sin);
        int dymin = cy + (int) (innerRadius * cos);
        int dxmax = cx + (int) (dim * sin);
        int dymax = cy + (int) (dim * cos);
        g2.drawLine(dxmin, dymin, dxmax, dymax, p);
    }

    @Override
    public String getEditDialogCode() {
        return editDialogCode;
    }

    public int getHourHandColor() {
        return hourHandColor;
    }

    public int getHourHandLineWidth() {
        return hourHandLineWidth;
    }

    public int getHourTickColor() {
        return hourTickColor;
    }

    public int getHourTickLength() {
        return hourTickLength;
    }

    public int getHourTickLineWidth() {
        return hourTickLineWidth;
    }

    @Override
    public IconType getIconType() {
        return IconType.CLOCK;
    }

    public int getMinuteHandColor() {
        return minuteHandColor;
    }

    public int getMinuteHandLineWidth() {
        return minuteHandLineWidth;
    }

    public int getMinuteTickColor() {
        return minuteTickColor;
    }

    public int getMinuteTickLength() {
        return minuteTickLength;
    }

    public int getMinuteTickLineWidth() {
        return minuteTickLineWidth;
    }

    /**
     * Writes the base properties, an elementType of CODE_ANALOG_CLOCK, and every key that
     * demarshall reads; the tick length values are stored under the tick radius keys. A
     * JSONException is logged and the object is still returned, possibly holding only some of the
     * keys.
     */
    @Override
    public JSONObject marshall() {
        JSONObject o = super.marshall();
        try {
            o.put("elementType", CODE_ANALOG_CLOCK);
            o.put("shadow", isShadow());
            o.put("code", getCode());
            o.put(JSON_MINUTE_HAND_LINE_WIDTH, getMinuteHandLineWidth());
            o.put(JSON_HOUR_HAND_LINE_WIDTH, getHourHandLineWidth());
            o.put(JSON_MINUTE_TICK_LINE_WIDTH, getMinuteTickLineWidth());
            o.put(JSON_HOUR_TICK_LINE_WIDTH, getHourTickLineWidth());
            o.put(JSON_HOUR_HAND_COLOR, getHourHandColor());
            o.put(JSON_MINUTE_HAND_COLOR, getMinuteHandColor());
            o.put(JSON_MINUTE_TICK_COLOR, getMinuteTickColor());
            o.put(JSON_HOUR_TICK_COLOR, getHourTickColor());
            o.put(JSON_HOUR_TICK_RADIUS, getHourTickLength());
            o.put(JSON_MINUTE_TICK_RADIUS, getMinuteTickLength());
        } catch (JSONException e) {
            Log.w("MakeYourClock", "Error marshalling.", e);
        }
        return o;
    }

    /**
     * The dial takes the smaller of width and height as its side so it stays round. Both centre
     * coordinates are half that side, which places the dial in the element's top-left square; e.g.
     * 300 × 200 gives side 200 and centre (100, 100).
     */
    public void paintComponent(Canvas graphics) {
        int orgW = getWidth();
        int orgH = getHeight();
        if (orgW < orgH) {
            orgH = orgW;
        } else {
            orgW = orgH;
        }
        int cx = orgW / 2, cy = orgW / 2;

        drawClockFace(graphics, orgW, cx, cy);
        drawClockHands(graphics, orgW, cx, cy);
    }

    /**
     * Multiplies the stroke widths and tick lengths by the resize factor and truncates to int,
     * e.g. a width of 2 at scale 1.6 becomes 3; colors are left unchanged.
     */
    @Override
    public void scale(float resizeScale) {
        super.scale(resizeScale);

        setMinuteHandLineWidth((int) (getMinuteHandLineWidth() * resizeScale));
        setHourHandLineWidth((int) (getHourHandLineWidth() * resizeScale));

        setHourTickLength((int) (getHourTickLength() * resizeScale));
        setMinuteTickLength((int) (getMinuteTickLength() * resizeScale));

        setMinuteTickLineWidth((int) (getMinuteTickLineWidth() * resizeScale));
        setHourTickLineWidth((int) (getHourTickLineWidth() * resizeScale));

    }

    public void setEditDialogCode(String editDialogCode) {
        this.editDialogCode = editDialogCode;
    }

    public void setHourHandColor(int hourHandColor) {
        this.hourHandColor = hourHandColor;
    }

    public void setHourHandLineWidth(int hourHandLineWidth) {
        this.hourHandLineWidth = hourHandLineWidth;
    }

    public void setHourTickColor(int hourTickColor) {
        this.hourTickColor = hourTickColor;
    }

    public void setHourTickLength(int hourTickLength) {
        this.hourTickLength = hourTickLength;
    }

    public void setHourTickLineWidth(int hourTickLineWidth) {
        this.hourTickLineWidth = hourTickLineWidth;
    }

    public void setMinuteHandColor(int minuteHandColor) {
        this.minuteHandColor = minuteHandColor;
    }

    public void setMinuteHandLineWidth(int minuteHandLineWidth) {
        this.minuteHandLineWidth = minuteHandLineWidth;
    }

    public void setMinuteTickColor(int minuteTickColor) {
        this.minuteTickColor = minuteTickColor;
    }

    public void setMinuteTickLength(int minuteTickLength) {
        this.minuteTickLength = minuteTickLength;
    }

    public void setMinuteTickLineWidth(int minuteTickLineWidth) {
        this.minuteTickLineWidth = minuteTickLineWidth;
    }

    /**
     * Only width can be edited; updateWidth below passes the same value to updateHeight so the
     * element stays square.
     */
    @Override
    public boolean isHeightUpdatable() {
        return false;
    }

    @Override
    public boolean isWidthUpdatable() {
        return true;
    }

    @Override
    public void updateWidth(int width) {
        super.updateWidth(width);
        updateHeight(width);
    }

    public boolean isShadow() {
        return shadow;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

}
