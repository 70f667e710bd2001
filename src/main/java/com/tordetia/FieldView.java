/*
 * Renders a training-field diagram, described by a map of drawable objects, into an off-screen
 * bitmap, then lays tappable pulsing hotspot buttons over it. Field data comes either from
 * setFieldData or from setExercise, which fetches it through ApiService. onDraw creates the bitmap
 * once and asks generateField to repaint it through SchedulerUtil whenever shouldGenerateField is
 * set. It then blits the bitmap and rebuilds the hotspot buttons in the container given to
 * addHotspots. Every draw helper reads the shared scale, which maps diagram units to view pixels,
 * and gets a fresh Paint from strokeColor or fillColor.
 */
package com.tordetia;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.tordetia.activities.ContentActivity;
import com.tordetia.api.ApiError;
import com.tordetia.api.ApiService;
import com.tordetia.models.Action;
import com.tordetia.models.Exercise;
import com.tordetia.models.Hotspot;
import com.tordetia.models.Team;
import com.tordetia.purchase.PurchaseActivity;
import com.tordetia.util.ErrorHandler;
import com.tordetia.util.EventTracker;
import com.tordetia.util.SchedulerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FieldView extends View {

    /**
     * Kept for inflating hotspot buttons and building the error handler; getContext() is used
     * elsewhere.
     */
    private final Context context;
    /**
     * Raw diagram: "field_size" is a list whose first entry is the field width in diagram units,
     * and "objects" is a list of maps, each with a category, type, origin and type-specific keys.
     */
    private Map<String, Object> fieldData;

    /**
     * Off-screen RGB_565 canvas target (no alpha channel), created on the first onDraw at the
     * view's size and reused afterwards.
     */
    private Bitmap bitmap;

    /**
     * Pixels per diagram unit, recomputed in drawField as measured view width divided by width,
     * e.g. 1000 px / 500 units gives 2.
     */
    float scale = 1;
    /**
     * Diagram width in units; stays 500 until setFieldData reads "field_size", so a pitch drawn
     * before data arrives still gets a scale.
     */
    Double width = 500.0;

    private ViewGroup container;
    private boolean includeTooltip = false;
    /**
     * Set by setFieldData and consumed by generateField, so the bitmap is repainted once per data
     * change rather than on every frame.
     */
    private boolean shouldGenerateField = true;
    /**
     * Blocks a second generation from starting while one is still running; the scheduled task
     * clears it when drawing finishes.
     */
    private boolean generatingNow = false;
    /**
     * Starts empty so drawHotspots adds nothing until addHotspots supplies a list.
     */
    private List<Hotspot> hotspots = new ArrayList<>();
    private Exercise exercise;

    public FieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Provide the exercise so that the FieldView knows what to fetch. Does not fetch the field if
     * setFieldData() has already been called.
     */
    public void setExercise(Exercise exercise) {
        // Stored before the early return so showHotspotList can still track events when the data
        // was supplied directly.
        this.exercise = exercise;

        // If field data is already set we don't need anything else
        if (fieldData != null) {
            return;
        }

        // Otherwise load field
        ApiService.getInstance().getDiagram(exercise.getDiagramPath(), (Map<String, Object> map, ApiError error) -> {
            // On success the map goes through setFieldData, which schedules a redraw; if both map
            // and error are null the callback does nothing.
            if (map != null) {
                setFieldData(map);
            } else if (error != null) {
                ErrorHandler errorHandler = new ErrorHandler(context, error);
                errorHandler.handle();
            }
        });
    }

    public void setShowTooltip(boolean showTooltip) {
        includeTooltip = showTooltip;
    }

    public void setFieldData(Map<String, Object> fieldData) {
        this.fieldData = fieldData;
        // Only the first entry of "field_size" is used, because scale is based on width alone;
        // e.g. [500.0, 700.0] sets width to 500.
        width = ((List<Double>) fieldData.get("field_size")).get(0);
        // Forces generateField to repaint the bitmap on the next onDraw; postInvalidate requests
        // that draw even when called from the API callback.
        shouldGenerateField = true;
        postInvalidate();
    }

    public void addHotspots(List<Hotspot> hotspots, ViewGroup container) {
        // The list replaces any earlier one; drawHotspots rebuilds every button from it on each
        // draw, so invalidate is enough to show the change.
        this.hotspots = hotspots;
        this.container = container;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas){
        // init the internal bitmap
        if (bitmap == null) {
            // Sized to the view at the moment of the first draw and not recreated afterwards.
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
        }
        // May only schedule work, so the blit below can show the previous contents; the task's
        // postInvalidate brings a later frame with the new image.
        generateField();

        // draw the field
        canvas.drawBitmap(bitmap, 0, 0, null);

        // draw hotspots (if any)
        drawHotspots();
    }

    /**
     * Returns the image rendered by this FieldView.
     *
     * The internal bitmap is created in onDraw(), so this method should be called after the view has been drawn.
     */
    public Bitmap getDiagramImage() {
        // bitmap stays null until onDraw has run once.
        return Bitmap.createBitmap(bitmap);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    private void generateField() {
        // Both checks make repeated onDraw calls cheap: drawing starts only after new data and
        // never overlaps a running generation.
        if (generatingNow || !shouldGenerateField) {
            return;
        }
        generatingNow = true;
        // Cleared before the task runs, so a setFieldData call arriving mid-generation sets it
        // again and triggers a fresh pass afterwards.
        shouldGenerateField = false;
        // The function handed to the task draws into the shared bitmap, then clears generatingNow
        // and posts an invalidate so onDraw shows the result.
        SchedulerUtil.submitTask(new SchedulerUtil.ScheduledTask<Void>(v -> {
            drawField(bitmap);
            generatingNow = false;
            postInvalidate();
            return null;
        }) {
            @Override
            public Void execute() {
                return null;
            }
        });
    }

    private void drawField(Bitmap bitmap) {
        Canvas canvas = new Canvas(bitmap);

        // Uses pixel sizes from the last measure pass; scale maps a diagram x of 250 to 500 px
        // when the view is 1000 px wide and width is 500.
        float width = getMeasuredWidth();
        float height = getMeasuredHeight();
        scale = width / this.width.floatValue();

        // The pitch is painted even without data, so the view shows empty grass until the fetch
        // completes.
        drawPitch(canvas, width, height);

        if (fieldData == null) {
            return;
        }


        // Each object is read with unchecked casts; a missing "category", "type" or "origin" key
        // would fail here rather than being skipped.
        List<Map<String, Object>> objects = (List<Map<String, Object>>) fieldData.get("objects");

        // Draw objects in specified order
        String categories[] = new String[]{"indicators", "movements", "objects", "players"};

        // One pass over all objects per category, so later categories paint over earlier ones and
        // players end on top; objects in other categories are never drawn.
        for (int i = 0; i < categories.length; i++) {
            String currentCategory = categories[i];

            for (int j = 0; j < objects.size(); j++) {
                Map<String, Object> data = objects.get(j);

                if (!((String) data.get("category")).equalsIgnoreCase(currentCategory)) {
                    continue;
                }

                // Origin is in diagram units; with scale 2 an origin of [40, 60] places the object
                // at pixel (80, 120).
                float[] origin = listToArray(data.get("origin"));
                float x = origin[0] * scale;
                float y = origin[1] * scale;

                String type = (String) data.get("type");

                if (type.equalsIgnoreCase("cone")) {
                    drawCone(canvas, x, y, (String) data.get("variation"));
                } else if (type.equalsIgnoreCase("ball")) {
                    drawBall(canvas, x, y);
                } else if (type.equalsIgnoreCase("goal")) {
                    drawGoal(canvas, x, y, ((Double) data.get("rotation")).intValue(), (String) data.get("size"));
                } else if (type.equalsIgnoreCase("player")) {
                    drawPlayer(canvas, x, y, ((Double) data.get("rotation")).intValue(), (String) data.get("variation"));
                } else if (type.equalsIgnoreCase("player_with_ball")) {
                    drawPlayerWithBall(canvas, x, y, ((Double) data.get("rotation")).intValue(), (String) data.get("variation"));
                } else if (type.equalsIgnoreCase("indicator")) {
                    drawIndicator(canvas, x, y, (String) data.get("marker"));
                } else if (type.equalsIgnoreCase("physical_activity_area")) {
                    // Path-like types pass "points" rows of four numbers: quadratic control x, y
                    // then end x, y, all in diagram units.
                    drawPhysicalActivityArea(canvas, x, y, listListToArray(data.get("points")));
                } else if (type.equalsIgnoreCase("divider")) {
                    drawDivider(canvas, x, y, listListToArray(data.get("points")));
                } else if (type.equalsIgnoreCase("dribble")) {
                    ArrayList< Map<String, Object >> modifiers = (ArrayList<Map<String, Object>>) data.get("modifiers");
                    drawDribble(canvas, x, y, listListToArray(data.get("points")), modifiers);
                } else if (type.equalsIgnoreCase("transition")) {
                    drawTransition(canvas, x, y, listListToArray(data.get("points")));
                } else if (type.equalsIgnoreCase("press")) {
                    drawPress(canvas, x, y, listListToArray(data.get("points")));
                } else if (type.equalsIgnoreCase("pass")) {
                    drawPass(canvas, x, y, listListToArray(data.get("points")));
                }
            }
        }

        // Tooltip anchors are fixed diagram coordinates, so they line up only with a diagram laid
        // out to match them.
        if (this.includeTooltip) {
            String title = getContext().getString(R.string.cone);
            drawTooltip(canvas, title,30, 60);

            title = getContext().getString(R.string.goal);
            drawTooltip(canvas, title,170, 390);

            title = getContext().getString(R.string.player_w_ball);
            drawTooltip(canvas, title,120, 140);

            title = getContext().getString(R.string.physical_area);
            drawTooltip(canvas, title,125, 260);

            title = getContext().getString(R.string.pass_shoot);
            drawTooltip(canvas, title,275, 320);

            title = getContext().getString(R.string.press);
            drawTooltip(canvas, title,332, 220);

            title = getContext().getString(R.string.movement);
            drawTooltip(canvas, title,382, 390);

            title = getContext().getString(R.string.drive_dribble);
            drawTooltip(canvas, title,437, 300);
        }

        Log.d("SC", "done with diagram");
    }

    private void drawPitch(Canvas canvas, float width, float height) {
        // Eleven bands fit the height, but twelve rectangles are drawn, so the last one extends
        // past the bottom edge.
        float line_height = height / 11;

        String fill_color = "grass";
        // The colour flips before each rectangle, so band 0 is grass_light and bands alternate
        // from there; e.g. height 550 gives bands 50 px tall.
        for(int i=0; i<12; i++){
            if(fill_color == "grass"){
                fill_color = "grass_light";
            } else {
                fill_color = "grass";
            }
            Paint fill = fillColor(fill_color);
            canvas.drawRect(0, line_height * i, width, line_height * (i + 1), fill);
        }
    }

    private void drawCone(Canvas canvas, float x, float y, String type){
        Path circleOut = new Path();
        // Outer and inner rings are 10 and 6 units; both circles go into one path so the fill and
        // stroke are applied together.
        float out_radius = scale * 10;
        circleOut.addCircle(x, y, out_radius, Path.Direction.CW);

        float in_radius = scale * 6;
        circleOut.addCircle(x, y, in_radius, Path.Direction.CW);

        // color inner region
        canvas.drawPath(circleOut, fillColor(type));
        canvas.drawPath(circleOut, strokeColor(type)); // draw outlines as well

        Path circleIn = new Path();
        // A one-unit disk in the centre is painted with the grass colour and outlined in the
        // cone's stroke colour.
        circleIn.addCircle(x, y, scale, Path.Direction.CW);
        canvas.drawPath(circleIn, fillColor("grass"));
        canvas.drawPath(circleIn, strokeColor(type));
    }

    private void drawBall(Canvas canvas, float x, float y) {
        Path ball = new Path();
        float radius = scale * 7;
        ball.addCircle(x, y, radius, Path.Direction.CW);

        // Default fill is white, which is what remains when the shader branch is skipped on KitKat
        // and older.
        Paint fill = fillColor();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT){
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ball);
            fill.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }

        canvas.drawPath(ball, fill);
        canvas.drawPath(ball, strokeColor());
    }

    private void drawPlayer(Canvas canvas, float x, float y, int direction, String type){
        // Built per call because its stroke width depends on the current scale.
        Paint border = new Paint() {{
            setColor(Color.parseColor("#beaa73"));
            setStyle(Paint.Style.STROKE);
            setStrokeCap(Cap.ROUND);
            setStrokeWidth(scale * 2);
            setAntiAlias(true);
        }};

        Paint foot = new Paint() {{
            setColor(Color.parseColor("#f5dfa6"));
            setStyle(Paint.Style.FILL);
        }};

        Paint outline = strokeColor(type);
        Paint fill = fillColor(type);

        canvas.save(); // push canvas
        // Rotation is about the player's own origin, so all the offsets below are written for a
        // player facing the unrotated direction.
        canvas.rotate(direction, x, y);

        // Both foot pads sit between 3 and 9 units below the origin and span 13 units to each
        // side.
        Path feet = new Path();
        feet.moveTo(x - 13 * scale, y + 9 * scale); // left pad
        feet.lineTo(x - 8 * scale, y + 9 * scale);
        feet.lineTo(x - 7 * scale, y + 3 * scale);
        feet.lineTo(x + 7 * scale, y + 3 * scale);
        feet.lineTo(x + 8 * scale, y + 9 * scale);
        feet.lineTo(x + 13 * scale, y + 9 * scale);     // right pad
        feet.lineTo(x + 12 * scale, y + 3 * scale);
        feet.lineTo(x - 12 * scale, y + 3 * scale);
        feet.lineTo(x - 13 * scale, y + 9 * scale); // close loop
        canvas.drawPath(feet, foot);
        canvas.drawPath(feet, border);

        // The body is a wide curved shape whose top edge is 7 units above the origin, drawn after
        // the feet so it covers their inner ends.
        Path body = new Path();
        body.moveTo(x, y - 7 * scale); // starting from top center
        body.quadTo(x + 18 * scale, y - 7 * scale, x + 15 * scale, y + 9 * scale);  // right curve
        body.lineTo(x + 7 * scale, y + 3 * scale);
        body.lineTo(x + 0 * scale, y - 3 * scale);
        body.lineTo(x - 7 * scale, y + 3 * scale);          // left side
        body.lineTo(x - 15 * scale, y + 7 * scale); // left edge
        body.quadTo(x - 18 * scale, y - 7 * scale, x, y - 7 * scale); // finish with left curve
        canvas.drawPath(body, fill);
        canvas.drawPath(body, outline);

        // The head circle, radius 7 units, is drawn last so it sits over the body.
        Path head = new Path();
        head.addCircle(x, y, 7 * scale, Path.Direction.CW);
        canvas.drawPath(head, foot);
        canvas.drawPath(head, border);

        canvas.restore(); // pop canvas
    }

    private void drawPlayerWithBall(Canvas canvas, float x, float y, int direction, String type) {
        canvas.save(); // push canvas
        // The rotation is applied once here and the player is drawn with zero rotation, so the
        // ball 18 units below stays in front of the facing direction.
        canvas.rotate(direction, x, y);
        drawPlayer(canvas, x, y, 0, type);
        drawBall(canvas, x, y + scale * 18);
        canvas.restore();
    }

    private void drawGoal(Canvas canvas, float x, float y, int rotation, String size){
        // Half-width in diagram units: 35 for any size other than "large", which doubles it; with
        // scale 2 a small goal spans 140 px.
        float width = 35;
        if ("large".equals(size)){
            width = 70;
        }
        Path netline = new Path();
        Paint white = strokeColor("white");
        // Dash and gap are both 4 units, so the net line keeps the same look at any scale.
        white.setPathEffect(new DashPathEffect(new float[]{scale * 4, scale * 4}, 0));

        canvas.save(); // push canvas
        canvas.rotate(rotation, x, y);

        // Three sides of a rectangle 20 units deep, open toward positive y before rotation.
        netline.moveTo(x - width * scale, y + 10 * scale);
        netline.lineTo(x - width * scale, y - 10 * scale);
        netline.lineTo(x + width * scale, y - 10 * scale);
        netline.lineTo(x + width * scale, y + 10 * scale);

        canvas.drawPath(netline, white);

        canvas.restore(); // pop canvas
    }

    private void drawIndicator(Canvas canvas, float x, float y, String letter) {
        // Letters are left out when the view is narrower than the field width, where 14-unit text
        // would crowd the icons.
        if (scale < 1) {
            return;
        }

        Path circle = new Path();
        float radius = scale * 12;
        circle.addCircle(x, y, radius, Path.Direction.CW);

        canvas.drawPath(circle, fillColor("black"));

        Paint font = fillColor();
        font.setTextSize(scale * 14);
        // The -4/+4 offset roughly centres a single character on the 12-unit disk; the text uses
        // the default white fill.
        canvas.drawText(letter, x - 4 * scale, y + 4 * scale, font);
    }

    private void drawDribble(
            Canvas canvas, float x, float y, float[][] points, ArrayList<Map<String, Object>> modifiers
    ) {
        Path zigzag = new Path();

        // draw line that ball follows
        Path line = new Path();
        line.moveTo(x, y); // start
        // Each row adds a quadratic segment from the previous end point; the path is used only for
        // measuring, never drawn directly.
        for(int i=0; i<points.length; i++){
            line.quadTo(
                    points[i][0] * scale, points[i][1] * scale,
                    points[i][2] * scale, points[i][3] * scale // draw from point to point
            );
        }

        // find center point along line
        PathMeasure measure = new PathMeasure();
        measure.setPath(line, false);
        float len = measure.getLength();
        float[] last_pos = new float[]{x, y};

        List<float[]> top_points = new ArrayList<>();
        List<float[]> bottom_points = new ArrayList<>();

        boolean toggle_center = false;
        boolean toggle_zigs = true;

        // Samples every 8 units along the measured length; i runs while i * interval is below len,
        // e.g. len 40 with scale 1 samples at 0, 8, 16, 24 and 32.
        float interval = scale * 8;
        for(int i=0; i < len / interval; i++){
            float[] pos = new float[2];
            measure.getPosTan(i * interval, pos, null);

            // toggle between zigzags and centerline
            if (toggle_center){
                float[] offset = new float[2];
                float[] zigzag_pos = new float[2];

                // calculate perpendicular direction of travel
                float dx = pos[0] - last_pos[0];
                float dy = pos[1] - last_pos[1];

                boolean small_zigs = false;  // don't zigzag in turns
                if (modifiers != null) {
                    for (int m = 0; m < modifiers.size(); m++) {
                        Map<String, Object> this_mod = modifiers.get(m);
                        // A turn modifier supplies an origin and radius in diagram units; any
                        // sample inside one of those circles gets a zero offset.
                        if (this_mod.get("type").toString().equals("turn")) {
                            ArrayList<Double> o = (ArrayList<Double>) this_mod.get("origin");
                            float turn_x = o.get(0).floatValue() * scale;
                            float turn_y = o.get(1).floatValue() * scale;
                            float turn_radius = ((Double) this_mod.get("radius")).floatValue() * scale;
                            double distance_from_turn = Math.hypot(pos[0] - turn_x, pos[1] - turn_y);
                            if (distance_from_turn < turn_radius) { // point is within the turn
                                small_zigs = true;
                            }
                        }
                    }
                }
                // 0.6 times the direction vector gives a sideways push of about 9.6 units for a
                // 16-unit step at scale 1.
                float visible_zigzag_width = small_zigs ? 0 : 0.6f;

                // (dy, -dx) and (-dy, dx) are the two perpendiculars to travel, so consecutive
                // offset points fall on opposite sides and form the zigzag.
                if (toggle_zigs){
                    offset[0] = dy * visible_zigzag_width;
                    offset[1] = -dx * visible_zigzag_width;
                } else {
                    offset[0] = -dy * visible_zigzag_width;
                    offset[1] = dx * visible_zigzag_width;
                }

                zigzag_pos[0] = pos[0] + offset[0];
                zigzag_pos[1] = pos[1] + offset[1];

                bottom_points.add(zigzag_pos);
                zigzag.addCircle(pos[0] + offset[0], pos[1] + offset[1], 10, Path.Direction.CCW);
                toggle_zigs = !toggle_zigs;
                last_pos = pos;
            } else {
                top_points.add(pos);
                zigzag.addCircle(pos[0], pos[1], 10, Path.Direction.CCW);
            }

            toggle_center = !toggle_center;
        }

        // draw line following ball (point-to-point with quadratic interpolation)
        Path arrow = new Path();
        arrow.moveTo(x, y);
        // Each segment ends on the next centreline point and bends through the offset point
        // between them; bottom_points always has at least top_points.size() - 1 entries, so index
        // i-1 exists.
        for (int i=1; i < top_points.size(); i++){
            float[] midpoint = top_points.get(i);
            float[] avg_board = bottom_points.get(i-1);

            // straight line to end for squiggly path
            if (i > 0 && i == top_points.size() - 1) {
                arrow.quadTo(
                        (top_points.get(i)[0] + top_points.get(i-1)[0])/2,
                        (top_points.get(i)[1] + top_points.get(i-1)[1])/2,
                        midpoint[0], midpoint[1]
                );
            } else {
                arrow.quadTo(avg_board[0], avg_board[1], midpoint[0], midpoint[1]);
            }
        }

        // draw paths with line style
        canvas.drawPath(arrow, strokeColor());

        // Needs two centreline points to get a direction; shorter dribbles get no arrowhead.
        if (top_points.size() > 1) {
            int len_points = top_points.size() - 1;
            drawArrow(canvas, top_points.get(len_points), top_points.get(len_points - 1), fillColor("black"));
        }
    }

    private void drawTransition(Canvas canvas, float x, float y, float[][] points){
        Path arrow = new Path();
        Paint line = strokeColor();
        // Dash and gap of 6 units each give a dashed movement line.
        line.setPathEffect(new DashPathEffect(new float[]{scale * 6, scale * 6}, 0));

        arrow.moveTo(x, y); // starting point
        for(int i=0; i<points.length; i++){
            arrow.quadTo(
                    points[i][0] * scale, points[i][1] * scale,
                    points[i][2] * scale, points[i][3] * scale // draw from point to point
            );
        }
        canvas.drawPath(arrow, line);

        // draw arrowhead
        if (points.length > 0) {
            // 25 px back along the path, not scaled, gives the direction for the arrowhead.
            float offset = 25;

            float[] start = new float[2];
            float[] end = new float[2];
            PathMeasure measure = new PathMeasure();
            measure.setPath(arrow, false);
            measure.getPosTan(measure.getLength() - offset, start, null);
            measure.getPosTan(measure.getLength(), end, null);
            // A stroke paint is passed, so the head is drawn as an open chevron rather than a
            // filled triangle.
            drawArrow(canvas, end, start, strokeColor("black"));
        }
    }

    private void drawPass(Canvas canvas, float x, float y, float[][] points){
        Path path = new Path();
        path.moveTo(x, y); // starting point
        for(int i=0; i<points.length; i++){
            path.quadTo(
                    points[i][0] * scale, points[i][1] * scale,
                    points[i][2] * scale, points[i][3] * scale // draw from point to point
            );
        }
        // Passes use a solid white line, unlike the dashed dark transition and press lines.
        canvas.drawPath(path, strokeColor("white"));

        // draw arrowhead
        if (points.length > 0) {
            float offset = 10;

            float[] start = new float[2];
            float[] end = new float[2];
            PathMeasure measure = new PathMeasure();
            measure.setPath(path, false);
            measure.getPosTan(measure.getLength() - offset, start, null);
            measure.getPosTan(measure.getLength(), end, null);
            // A fill paint closes the three arrowhead points into a solid white triangle.
            drawArrow(canvas, end, start, fillColor("white"));
        }
    }

    private void drawPress(Canvas canvas, float x, float y, float[][] points){
        Path arrow = new Path();

        arrow.moveTo(x, y); // starting point
        for(int i=0; i<points.length; i++){
            arrow.quadTo(
                    points[i][0] * scale, points[i][1] * scale,
                    points[i][2] * scale, points[i][3] * scale // draw from point to point
            );
        }
        Paint line = strokeColor();
        line.setPathEffect(new DashPathEffect(new float[]{scale * 6, scale * 6}, 0));
        canvas.drawPath(arrow, line);

        // draw a crossbar at the end of the line
        if (points.length > 0) {
            float offset = 10;
            int size = 15;

            float[] start = new float[2];
            float[] end = new float[2];
            PathMeasure measure = new PathMeasure();
            measure.setPath(arrow, false);
            measure.getPosTan(measure.getLength() - offset, start, null);
            measure.getPosTan(measure.getLength(), end, null);

            // find normal vector to arrow direction
            float dx = end[0] - start[0]; // direction vector
            float dy = end[1] - start[1];
            // The sample 10 px before the end gives the final direction; coinciding points make
            // the length zero.
            float length = (float) Math.sqrt(dx * dx + dy * dy);
            if (length == 0) {
                return; // length zero means no direction to draw into
            }
            // Makes the perpendicular (dy, -dx) 15 units long, so the crossbar is 30 units in
            // total, centred on the end point.
            float normal = scale * size / length; // scale to size of crossbar

            // draw line at endpoint
            arrow.moveTo(end[0] + dy * normal, end[1] - dx * normal);
            arrow.lineTo(end[0] - dy * normal, end[1] + dx * normal);
        }

        // draw the path again, including the crossbar, without dashes
        canvas.drawPath(arrow, strokeColor());
    }

    /**
     * end is the tip position and start a point behind it; only the direction between them
     * matters, not the distance.
     */
    private void drawArrow(Canvas canvas, float[] end, float[] start, Paint style){
        float dx = end[0] - start[0]; // direction vector
        float dy = end[1] - start[1];
        float length = (float) Math.sqrt(dx * dx + dy * dy);

        // avoid divide by zero
        if (length == 0) {
            return;
        }

        // scale the direction to the arrowhead size
        float size = 7; // size of arrowhead
        // Scales the unit direction to 7 units; e.g. direction (10, 0) at scale 1 gives normal
        // 0.7.
        float normal = scale * size / length;

        Path arrow = new Path();
        // The three corners are end plus and minus the perpendicular and end plus the direction,
        // so in the example they are (ex, ey-7), (ex+7, ey) and (ex, ey+7).
        arrow.moveTo(end[0] + dy * normal, end[1] - dx * normal);
        arrow.lineTo(end[0] + dx * normal, end[1] + dy * normal);
        arrow.lineTo(end[0] - dy * normal, end[1] + dx * normal);
        canvas.drawPath(arrow, style);
    }

    private void drawDivider(Canvas canvas, float x, float y, float[][] points) {
        Path line = new Path();
        line.moveTo(x, y); // starting point

        // Only the end point of each row is used and control points are ignored, so dividers are
        // straight polylines.
        for(int i=0; i<points.length; i++){
            line.lineTo(points[i][2] * scale, points[i][3] * scale);
        }

        Paint divider = strokeColor("divider");
        divider.setStrokeWidth(3 * scale);
        canvas.drawPath(line, divider);
    }

    // fills the area with a striped pattern, or plain light yellow on older devices
    private void drawPhysicalActivityArea(Canvas canvas, float x, float y, float[][] points) {
        Path shape = new Path();
        shape.moveTo(x, y); // starting point
        // As with dividers, only end points are used; filling the open path closes it back to the
        // origin.
        for(int i=0; i<points.length; i++){
            shape.lineTo(points[i][2] * scale, points[i][3] * scale);
        }

        Paint stripes = fillColor();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT){
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stripes);
            stripes.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        } else {
            stripes = fillColor("light_yellow");
        }
        canvas.drawPath(shape, stripes);
    }

    // renders a label box with a pointer at the given position
    private void drawTooltip(Canvas canvas, String label, float x, float y) {
        Paint box = fillColor("light_grey");
        Path rect = new Path();
        float half_width = 40;
        // Labels longer than ten characters get a 120-unit box instead of 80.
        if (label.length() > 10) {
            half_width = 60;
        }
        // All coordinates are diagram units scaled here: a 30-unit-tall box below y with a pointer
        // that rises 10 units to (x, y - 10).
        rect.moveTo((x + half_width) * scale, y * scale);
        rect.lineTo((x + half_width) * scale, (y + 30) * scale);
        rect.lineTo((x - half_width) * scale, (y + 30) * scale);
        rect.lineTo((x - half_width) * scale, y * scale);
        rect.lineTo((x - 10) * scale, y * scale);
        rect.lineTo(x * scale, (y - 10) * scale);
        rect.lineTo((x + 10) * scale, y * scale);
        canvas.drawPath(rect, box);

        Paint font = fillColor("grey");
        font.setAntiAlias(true);
        font.setTextSize(scale * 16);
        font.setTextAlign(Paint.Align.CENTER);
        // Centred text whose baseline is 20 units below the top edge of the box.
        canvas.drawText(label, x * scale, (y + 20) * scale, font);
    }

    private Paint strokeColor(){
        return strokeColor("default");
    }

    /**
     * Any type not listed, including "default" and null-free unknown names, falls through to the
     * dark default; a new Paint is returned each time so callers can add dashes or widths without
     * affecting others.
     */
    private Paint strokeColor(String type) {
        String bc = (type.equals("red")) ? "#cd1414" :
                (type.equals("yellow")) ? "#a8a800" :
                        (type.equals("green")) ? "#5a824b" :
                                (type.equals("blue")) ? "#3250b4" :
                                        (type.equals("debug")) ? "#ff0000" :
                                                (type.equals("divider")) ? "#95cd7d" :
                                                        (type.equals("white")) ? "#ffffff" :
                                                                "#222222";
        return new Paint() {{
            setColor(Color.parseColor(bc));
            setStyle(Paint.Style.STROKE);
            setStrokeCap(Cap.ROUND);
            // Line width follows scale, so strokes are 1.8 units thick at any view size.
            setStrokeWidth(scale * 1.8f);
            setAntiAlias(true);
        }};
    }

    private Paint fillColor(){
        return fillColor("default");
    }

    /**
     * Unknown types fall back to white; "light_yellow" uses an eight-digit colour, so parseColor
     * reads its first byte as alpha and the fill is translucent.
     */
    private Paint fillColor(String type) {
        String fc = (type.equals("red")) ? "#f05555" :
                (type.equals("yellow")) ? "#fafa80" :
                        (type.equals("green")) ? "#96d278" :
                                (type.equals("blue")) ? "#5596f0" :
                                        (type.equals("grass")) ? "#1c8350" :
                                                (type.equals("grass_light")) ? "#1c8650" :
                                                        (type.equals("black")) ? "#000000" :
                                                                (type.equals("light_yellow")) ? "#66ffff00" :
                                                                        (type.equals("grey")) ? "#707070" :
                                                                                (type.equals("light_grey")) ? "#d2d2d2" :
                                                                                        "#ffffff";
        return new Paint() {{
            setColor(Color.parseColor(fc));
            setStyle(Paint.Style.FILL);
        }};
    }

    private void drawHotspots()
    {
        // Runs on every onDraw, so previous buttons are removed first to keep one button per
        // hotspot; removal does nothing when no container was set.
        removeHotspots(container);

        for (int i = 0; i < hotspots.size(); i++) {
            Hotspot hotspot = hotspots.get(i);

            // Inflated without a parent, so the button has no layout params until addView gives it
            // the container's defaults, which are then edited below.
            Button button = (Button) LayoutInflater.from(context).inflate(R.layout.hotspot_button, null);

            // The tag is the only marker removeHotspots uses to find these buttons again.
            button.setTag("hotspot");
            container.addView(button);
            ViewGroup.LayoutParams params = button.getLayoutParams();
            // A 60-unit square, e.g. 120 px at scale 2.
            params.width = (int) (60 * scale);
            params.height = (int) (60 * scale);

            // Shifting by 30 units centres the square on the hotspot; hotspot (100, 50) at scale 2
            // gives a translation of (140, 40).
            button.setTranslationX((int) ((hotspot.getX() - 30) * scale));
            button.setTranslationY((int) ((hotspot.getY() - 30) * scale));
            button.setLayoutParams(params);

            button.setOnClickListener(p -> showHotspotList(hotspot));

            // pulse animation on hotspot

            ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(button,
                    PropertyValuesHolder.ofFloat("alpha", 0.7f),
                    PropertyValuesHolder.ofFloat("scaleX", 0.9f),
                    PropertyValuesHolder.ofFloat("scaleY", 0.9f));
            scaleDown.setDuration(1000);

            // Reverse mode plays the fade to 0.7 alpha and the shrink to 0.9 size, then plays them
            // back, one second each way, indefinitely.
            scaleDown.setRepeatCount(ObjectAnimator.INFINITE);
            scaleDown.setRepeatMode(ObjectAnimator.REVERSE);

            scaleDown.start();
        }
    }

    private void showHotspotList(Hotspot hotspot) {
        if (exercise != null) {
            EventTracker.track("Viewed hotspot", exercise);
        }

        // Labels are built in the same order as hotspot.getActions(), so the index the dialog
        // returns selects the matching action.
        List<CharSequence> options = new ArrayList<>();
        for (Action action : hotspot.getActions()) {
            String title = action.getTitle();
            if (action.getLocked()) {
                // Locked actions get a lock symbol before the title; each label also gets a
                // trailing arrow.
                title = "\uD83D\uDD12 " + title;
            }

            options.add(title + " ->");
        }
        final CharSequence[] items = options.toArray(new CharSequence[0]);

        new AlertDialog.Builder(getContext())
                .setTitle(hotspot.getDescription())
                .setItems(items, (dialogInterface, i) -> {
                    Action action = hotspot.getActions().get(i);
                    showAction(action);
                })
                .create()
                .show();
    }

    public void removeHotspots(ViewGroup viewGroup)
    {
        if (viewGroup == null) {
            return;
        }
        // remove every hotspot button previously added to the group
        for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
            // Walks backwards so removing a child does not shift the indices still to be visited.
            if ("hotspot".equals(viewGroup.getChildAt(i).getTag())) {
                viewGroup.removeViewAt(i);
            }
        }
    }

    public void showAction(Action action) {
        Context context = getContext();

        Intent intent;
        // If the content is locked and there is a current team, take them to the purchase page.
        // Without a current team the click is dropped
        if (action.getLocked()) {
            if (Team.getCurrent() == null) {
                return;
            }
            intent = new Intent(context, PurchaseActivity.class);
        }
        else {
            intent = new Intent(context, ContentActivity.class);
            // Only unlocked actions carry the action as the "content" extra; the purchase screen
            // starts without it.
            intent.putExtra("content", action);
        }
        context.startActivity(intent);
    }

    private float[] listToArray(Object data) {
        float[] result;
        // Unchecked cast: the value must be a list of Doubles, as parsed numbers arrive; e.g.
        // [12.0, 40.5] becomes {12f, 40.5f} in the same order.
        ArrayList<Double> list = (ArrayList<Double>) data;

        result = new float[list.size()];

        int i = 0;
        for (Double num : list) {
            result[i] = num.floatValue();
            i += 1;
        }
        return result;
    }

    private float[][] listListToArray(Object data) {
        float[][] result;
        // Each inner list becomes one row of floats; the path drawers read entries 0 to 3 of each
        // row, so shorter rows would fail there.
        ArrayList<ArrayList<Double>> list = (ArrayList<ArrayList<Double>>) data;

        result = new float[list.size()][];

        int i = 0;
        for (ArrayList<Double> row : list) {
            result[i] = listToArray(row);
            i += 1;
        }
        return result;
    }
}
