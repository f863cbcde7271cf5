/*
 * Background task that turns a JSON description of one or more routes into drawable Android paths,
 * paints, turn arrows and a list of turn steps. doInBackground parses the text, orders the routes
 * by their numeric "dist", draws each route from its "poi" points while recording per-point
 * directions, then folds those records into steps; onPostExecute hands the bundled PathPOJO to
 * pathAsync. Routes are processed from last to first and the direction map and arrow list are
 * rebuilt per route, so the steps and arrows returned come from the route sorted first. A failure
 * outside the per-route loop yields a null result.
 */
package com.meltatix.cmxsdk.path;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.AsyncTask;

import com.meltatix.cmxsdk.R;
import com.meltatix.cmxsdk.utils.CommonProgress;
import com.meltatix.cmxsdk.utils.DrawArrow;
import com.meltatix.cmxsdk.utils.Formulas;
import com.meltatix.cmxsdk.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PathFloor extends AsyncTask<String, Void, PathPOJO> {

    private final String TAG = "PathFloor"; // TAG: Class name
    /**
     * PROCESSING_PATH: "Processing path...",
     * UNABLE_TO_CREATE_PATH: "Unable to create path.".
     */
    private final String PROCESSING_PATH = "Processing path...", UNABLE_TO_CREATE_PATH = "Unable to create path.";

    // Public Object of PathAsync.
    public PathAsync pathAsync;
    /**
     * Context: To get activity context.
     */
    private Context context;

    /**
     * paint: To set paint: to set the color, the width, strokes, and anti-aliasing etc. in the paint.
     */
    private Paint[] pathPaint, blurPaint;

    /**
     * arrowList: arrayList of Arrow on Directed Path.
     */
    private ArrayList<Path> arrowList;

    /**
     * path: directed Path.
     */
    private Path[] path;

    /**
     * AVG_PROPORTIONATE: average proportionate
     * directionMap: LinkedHashMap of directions on Directed Path.
     * directionKeyList: ArrayList of key of directions LinkedHashMap.
     * pathPrimaryColor: Directed Path Primary Color.
     * pathSecondaryColor: Directed Path Secondary Color.
     * showProgress: To manage CommonProgress show and cancel.
     * directionList: ArrayList of directions.
     */
    private float AVG_PROPORTIONATE_IN_PX = 0;
    /**
     * Per-point direction records for the route being processed, in the order its points were
     * walked.
     */
    private LinkedHashMap<float[], NavigationPOJO> directionMap;
    private ArrayList<float[]> directionKeyList;
    private int pathPrimaryColor = Color.argb(248, 33, 134, 248), pathSecondaryColor = Color.argb(248, 242, 79, 79);
    private boolean showProgress;
    private AxisVariation axisVariation;
    private ArrayList<NavigationPOJO> directionList;

    /**
     * Holds {-1, -1} until a non-empty point is read; afterwards it is the last non-empty point
     * read, which ends as the final point of index 0 when that route has one, since routes run
     * from last to first.
     */
    private float[] endPoints = {-1, -1};


    /**
     * Keeps the field default colours; avgProportionateInPx scales every segment distance.
     */
    public PathFloor(Context context, float bitmapWidth, float bitmapHeight, float avgProportionateInPx, boolean showProgress) {
        this.context = context;
        // Creating AxisVariation here resets the static bitmap bounds shared by every
        // AxisVariation.
        this.axisVariation = new AxisVariation(bitmapWidth, bitmapHeight);
        this.AVG_PROPORTIONATE_IN_PX = avgProportionateInPx;
        this.showProgress = showProgress;
    }

    public PathFloor(Context context, int pathPrimaryColor, int pathSecondaryColor, float bitmapWidth, float bitmapHeight, float avgProportionateInPx, boolean showProgress) {
        this.context = context;
        this.pathPrimaryColor = pathPrimaryColor;
        this.pathSecondaryColor = pathSecondaryColor;
        this.axisVariation = new AxisVariation(bitmapWidth, bitmapHeight);
        this.AVG_PROPORTIONATE_IN_PX = avgProportionateInPx;
        this.showProgress = showProgress;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showProgress)
            CommonProgress.showProgress(context, PROCESSING_PATH);
    }

    @Override
    protected PathPOJO doInBackground(String... params) {
        PathPOJO pathPOJO = null;
        try {
            // Only the first parameter is read; it is the raw JSON text.
            String result = params[0];

            // Convert into JSONArray path.
            JSONArray jsonArray = path(result);

            // Initialise Path Paint.
            initialisePathPaint(jsonArray.length());

            // Initialise Path.
            initialisePath(jsonArray.length());

            // Sort by Distance.
            List<String> pathList = sortPathList(jsonArray);

            // Set pathList size on integer of LIST size.
            int pathSize = pathList.size();

            // Populate path.
            populatePathJson(pathList, pathSize);

            // Must follow populatePathJson, which creates directionMap; an empty input array
            // leaves it null, so this call throws and the catch returns a null result.
            setPathDirections();

            pathPOJO = pathGroup();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug(TAG, e);
        }
        return pathPOJO;
    }

    @Override
    protected void onPostExecute(PathPOJO pathPOJO) {
        // pathAsync is called below without a null check, so it must be assigned before the task
        // completes; it also receives null when doInBackground failed.
        super.onPostExecute(pathPOJO);
        if (showProgress)
            CommonProgress.cancelProgress();

        // Passing data by interface
        pathAsync.processPath(pathPOJO);
    }

    private PathPOJO pathGroup() {
        PathPOJO pathPOJO = new PathPOJO();
        pathPOJO.setPath(path);
        pathPOJO.setPathPaint(pathPaint);
        pathPOJO.setBlurPaint(blurPaint);
        pathPOJO.setArrowList(arrowList);
        pathPOJO.setDirectionKeysList(directionKeyList);
        pathPOJO.setDirectionList(directionList);
        pathPOJO.setEndPoints(endPoints);
        return pathPOJO;
    }

    private void initialisePath(int pathSize) {
        // One slot per JSON entry, indexed by sorted position.
        path = new Path[pathSize];
    }

    private void initialisePathPaint(int pathSize) {
        pathPaint = new Paint[pathSize];
        blurPaint = new Paint[pathSize];
    }

    /**
     * Accepts either a JSON array of routes or a single route object, which is wrapped into a
     * one-element array. If the text is neither, the JSONException from the object parse
     * propagates.
     */
    private JSONArray path(String result) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray = new JSONArray(result);
        } catch (Exception e) {
            JSONObject jsonObjectPath = new JSONObject(result);
            jsonArray.put(jsonObjectPath);
        }
        return jsonArray;
    }

    /**
     * Orders entries by their "dist" as a number, so 9 comes before 10. For each sorted value, the
     * first entry with that "dist" not yet taken is taken, so entries with equal values each come
     * once, in input order.
     */
    private List<String> sortPathList(JSONArray jsonArray) throws JSONException {
        // Sort by distance.
        List<String> pathList = new ArrayList<>();
        List<String> data = new ArrayList<String>();
        List<Integer> taken = new ArrayList<>();

        for (int j = 0; j < jsonArray.length(); j++)
            data.add(jsonArray.getJSONObject(j).getString("dist"));

        // Numeric comparison; a non-numeric dist throws NumberFormatException, which ends
        // doInBackground with a null result.
        Collections.sort(data, (a, b) -> Float.compare(Float.parseFloat(a), Float.parseFloat(b)));

        for (String currentDist : data) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Matching is by exact text, so each sorted string finds an entry it came from;
                // taken stops two equal dists from both picking the first entry. Example: dists
                // "10", "9", "10" give entries 1, 0, 2.
                if (!taken.contains(i) && jsonArray.getJSONObject(i).getString("dist").equals(currentDist)) {
                    taken.add(i);
                    // Stores the entry's JSON text, which populatePathJson parses again.
                    pathList.add(jsonArray.getString(i));
                    break;
                }
            }
        }
        return pathList;
    }

    /**
     * populate coordinates of every place on path.
     *
     * @param pathList
     * @param pathSize
     * @throws JSONException
     */
    private void populatePathJson(List<String> pathList, int pathSize) throws JSONException {

        // Variables to process distance, bearing, and direction.
        float x1Path, y1Path, xPath, yPath, distPath;

        // Index of the last path: it gets the secondary path color.
        pathSize = pathSize - 1;
        // Walks from the largest-dist route down to index 0, so state rebuilt per route
        // (directionMap, arrowList) is left holding index 0.
        for (int k = pathSize; k >= 0; k--) {
            try {
                JSONObject jsonObjectPath = new JSONObject(pathList.get(k)); // get path.
                JSONArray jsonArrayPath = jsonObjectPath.getJSONArray("poi");  // all XY's or near about.

                // Get first X Y: the starting point of the path.
                JSONObject firstXYObject = new JSONObject(jsonArrayPath.getString(0));

                // The start point is read even if the first poi is flagged IsEmpty; it seeds the
                // first segment's distance and axis.
                x1Path = Float.parseFloat(firstXYObject.getString("X"));
                y1Path = Float.parseFloat(firstXYObject.getString("Y"));

                /**
                 * LinkedHashMap directionMap: to get direction of current position.
                 * LinkedHashMap is used to keep the direction in insertion order.
                 * pack: model class, to put its object in directionMap.
                 */
                directionMap = new LinkedHashMap<>();

                /**
                 * arrayList to draw arrows on directed path.
                 */
                arrowList = new ArrayList<Path>();

                setPaintColor(k, pathSize);
                path[k] = new Path();

                // The first non-empty point starts the Path with moveTo; later points draw lines
                // from it.
                boolean firstMove = true;

                /**
                 * i: loop on JSONArrayPath.
                 * X, Y: XY coordinates of Point on Map.
                 */
                for (int i = 0; i < jsonArrayPath.length(); i++) {

                    /**
                     * JSONObject has initialise with JSONArray.
                     */
                    JSONObject jsonObject = jsonArrayPath.getJSONObject(i);
                    // Points flagged IsEmpty are skipped entirely: not drawn, not an end point,
                    // not a direction.
                    if (!jsonObject.getBoolean("IsEmpty")) {
                        xPath = Float.parseFloat(jsonObject.getString("X"));
                        yPath = Float.parseFloat(jsonObject.getString("Y"));
                        endPoints[0] = xPath;
                        endPoints[1] = yPath;

                        if (firstMove) {
                            firstMove = false;
                            path[k].moveTo(xPath, yPath);
                        } else {
                            path[k].lineTo(xPath, yPath);
                        }

                        // pack only reaches directionMap when the point differs from the previous
                        // accepted point and is not already a key.
                        NavigationPOJO pack = new NavigationPOJO();
                        pack.setDirection("Go Straight");
                        pack.setMajorAxis("Go Straight");
                        pack.setDistance(0);
                        pack.setReachedXY(new float[]{xPath, yPath});


                        /**
                         * Get current direction of path: To generate direction to users from directed path.
                         * Set X, Y not equals to x1,y1
                         */
                        boolean isRepeat = false;
                        // A point equal to the previous accepted point adds no direction, since it
                        // has no length or axis.
                        if (!(x1Path == xPath && y1Path == yPath)) {
                            // A point already in directionMap is dropped and, below, does not
                            // become the new previous point, so the next segment is measured from
                            // before the revisit.
                            isRepeat = isPointRepeated(xPath, yPath);

                            if (!isRepeat) {
                                // Get distance.
                                distPath = Formulas.distanceOfTwoPoints(x1Path, y1Path, xPath, yPath);

                                // Convert distance to feet
                                distPath = distPath * AVG_PROPORTIONATE_IN_PX;

                                // To find direction on MAP.
                                String majorAxis = calculateMajorAxis(xPath, yPath, x1Path, y1Path);
                                // The major axis is the one with the larger absolute change, ties
                                // going to Y-AXIS; the increment is 1 if the coordinate on that
                                // axis did not decrease, else 0.
                                int incrementValue = calculateIncrementValue(majorAxis, xPath, yPath, x1Path, y1Path);

                                // Bind data in model class. and put pack in directionMap.
                                pack.setReachedXY(new float[]{xPath, yPath});
                                pack.setIncrement(incrementValue);
                                pack.setDistance(distPath);
                                pack.setMajorAxis(majorAxis);

                                // The first recorded segment is always Go Straight and the only
                                // one given a currentXY (the start point), which setPathDirections
                                // uses as the first step's origin.
                                if (directionMap.size() == 0) {
                                    pack.setDirection("Go Straight");
                                    pack.setCurrentXY(new float[]{x1Path, y1Path});

                                } else {
                                    Set<Map.Entry<float[], NavigationPOJO>> sets = directionMap.entrySet();

                                    // Copies the entries into an array to reach the most recently
                                    // inserted entry.
                                    Map.Entry<float[], NavigationPOJO>[] entry = new Map.Entry[directionMap.size()];
                                    sets.toArray(entry);

                                    float[] lastKey = entry[directionMap.size() - 1].getKey();
                                    NavigationPOJO lastValue = entry[directionMap.size() - 1].getValue();

                                    String previousMajorAxis = lastValue.getMajorAxis();
                                    int previousIncrement = lastValue.getIncrement();

                                    double angle = Formulas.angleBetweenTwoPoints(xPath, yPath, x1Path, y1Path);
                                    String direction;
                                    // On the same axis as the previous segment a bend is judged by
                                    // angle; a changed axis is a turn judged by the increments.
                                    // Example: (100,100) to (100,160) is Y-AXIS with increment 1;
                                    // then (150,160) is X-AXIS with increment 1, so
                                    // getDirectionByAxisAndIncrement(Y-AXIS, X-AXIS, 1, 1) gives
                                    // Take Left.
                                    if (majorAxis.equals(previousMajorAxis)) {
                                        direction = axisVariation.getDirectionByAngle(angle);
                                        pack.setDirection(direction);

                                    } else {
                                        direction = axisVariation.getDirectionByAxisAndIncrement(previousMajorAxis, majorAxis, previousIncrement, incrementValue);
                                        pack.setDirection(direction);
                                    }

                                    // An arrow is tried at every turn and at the last point of the
                                    // poi array; null results are left out.
                                    if (!direction.equals("Go Straight") || i == jsonArrayPath.length() - 1) {
                                        Path arrowPath = defineArrowPath(majorAxis, xPath, yPath, angle);
                                        if (arrowPath != null)
                                            arrowList.add(arrowPath);
                                    }
                                }
                                directionMap.put(new float[]{xPath, yPath}, pack);

                            }
                        }

                        // set current point to old one.
                        if (!isRepeat) {
                            // Advances the reference point unless the point was a revisit; IsEmpty
                            // points never reach here.
                            x1Path = xPath;
                            y1Path = yPath;
                        }
                    }
                }

            } catch (Exception e) {
                // A failing route is logged and skipped; routes already processed keep their Path
                // and paints, and unfilled slots stay null.
                Logger.debug(TAG, e);
            }
        }
    }

    /**
     * The last index, i.e. the largest dist, is drawn in the secondary colour with a dashed stroke
     * when there is more than one route; every other route, including a sole route, uses the
     * primary colour and a solid stroke with a 10-wide blur.
     */
    private void setPaintColor(int k, int pathSize) {
        int pathColor = pathPrimaryColor;
        if (pathSize != 0 && k == pathSize) {
            pathColor = pathSecondaryColor;
            pathPaint[k] = PathPaintDefine.paintDefine(pathColor, 7, 10);
            blurPaint[k] = PathPaintDefine.blurPaint(pathColor, 0, 0);
        } else {
            pathPaint[k] = PathPaintDefine.paintDefine(pathColor, 7);
            blurPaint[k] = PathPaintDefine.blurPaint(pathColor, 10);
        }
    }

    /**
     * Linear scan comparing key contents, needed because float[] keys are matched by identity in
     * the map.
     */
    private boolean isPointRepeated(float xPath, float yPath) {
        boolean isRepeat = false;
        for (Map.Entry<float[], NavigationPOJO> e : directionMap.entrySet()) {
            float[] key = e.getKey();
            if (key[0] == xPath && key[1] == yPath) {
                isRepeat = true;
                break;
            }
        }
        return isRepeat;
    }

    private String calculateMajorAxis(float x, float y, float x1, float y1) {
        String majorAxis;
        // Strictly greater: when both changes are equal, including a zero-length move, Y-AXIS is
        // chosen.
        if (Math.abs(x1 - x) > Math.abs(y1 - y)) {
            majorAxis = "X-AXIS";
            Logger.debug(TAG, "**" + majorAxis + "**");
        } else {
            majorAxis = "Y-AXIS";
            Logger.debug(TAG, "**" + majorAxis + "**");
        }
        return majorAxis;
    }

    private int calculateIncrementValue(String majorAxis, float x, float y, float x1, float y1) {
        int incrementValue = 0;

        if (majorAxis.equals("X-AXIS")) {
            incrementValue = axisVariation.getIncrementValue(x, x1);
        } else if (majorAxis.equals("Y-AXIS")) {
            incrementValue = axisVariation.getIncrementValue(y, y1);
        }

        return incrementValue;
    }

    /**
     * Exact float equality on the angle, so arrows appear only for segments whose angle equals
     * these values exactly; other angles return null.
     */
    private Path defineArrowPath(String majorAxis, float x, float y, double angle) {
        Path arrowPath = null;
        if (majorAxis.equals("Y-AXIS") && angle == 90) {
            arrowPath = DrawArrow.drawArrow(180, x, y);
        } else if (majorAxis.equals("Y-AXIS") && angle == -90) {
            arrowPath = DrawArrow.drawArrow(0, x, y);
        } else if (majorAxis.equals("X-AXIS") && angle == 0) {
            arrowPath = DrawArrow.drawArrow(90, x, y);
        }
        return arrowPath;
    }

    private void setPathDirections() {
        for (Map.Entry<float[], NavigationPOJO> e : directionMap.entrySet()) {
            NavigationPOJO pack = e.getValue();
            Logger.debug(TAG, "**** " + pack.getDistance() + " - feet  " + pack.getDirection() + " ****");
        }

        directionList = new ArrayList<>();
        float[] currentXY = null, reachedXY;
        String key = null, direction = null;
        float distance = 0;
        // index is the 1-based position of the current entry, used to spot the last one.
        int index = 1;

        directionKeyList = new ArrayList<>();

        // Folds the per-point records into steps: straight records add their distance to a running
        // total, and each turn closes a step from currentXY to the turning point carrying that
        // total, then starts a new stretch with the turn segment's own distance.
        for (Map.Entry<float[], NavigationPOJO> e : directionMap.entrySet()) {

            NavigationPOJO pack = e.getValue();
            float[] pointXY = e.getKey();

            // key only marks whether the first entry has been seen; that entry supplies the start
            // point as currentXY.
            if (key == null) {
                key = String.valueOf(pointXY[0]) + "," + String.valueOf(pointXY[1]);
                currentXY = pack.getCurrentXY();
                direction = pack.getDirection();
                distance = pack.getDistance();

            } else if (direction.equals("Go Straight")) {

                direction = pack.getDirection();
                reachedXY = pointXY;

                if (direction.equals("Go Straight")) {
                    distance += pack.getDistance();
                } else {

                    NavigationPOJO navigation = new NavigationPOJO();
                    navigation.setDistance(distance);
                    navigation.setCurrentXY(currentXY);
                    navigation.setReachedXY(reachedXY);
                    navigation.setDirection(direction);

                    // Unknown directions leave the image resource unset.
                    if (direction.equals("Take Left"))
                        navigation.setImageResource(R.drawable.turn_left);
                    else if (direction.equals("Take Right"))
                        navigation.setImageResource(R.drawable.turn_right);
                    else if (direction.equals("Take Slight Right"))
                        navigation.setImageResource(R.drawable.slight_turn_right);
                    else if (direction.equals("Take Slight Left"))
                        navigation.setImageResource(R.drawable.slight_turn_left);

                    directionList.add(navigation);
                    // directionKeyList holds each step's origin, in step order, parallel to
                    // directionList.
                    directionKeyList.add(currentXY);

                    // Continuing the example: the step is Take Left carrying the first segment's
                    // distance, from (100,100) to (150,160); the new stretch starts at (150,160)
                    // with the turn segment's distance.
                    currentXY = reachedXY;
                    key = String.valueOf(reachedXY[0]) + "," + String.valueOf(reachedXY[1]);
                    distance = pack.getDistance();
                    direction = "Go Straight";

                    // The closing destination step is added only when the last entry is a turn; it
                    // repeats the turning point as both origin and target with the turn segment's
                    // distance.
                    if (index == directionMap.size()) {
                        navigation = new NavigationPOJO();
                        navigation.setDistance(distance);
                        navigation.setCurrentXY(currentXY);
                        navigation.setReachedXY(reachedXY);

                        navigation.setDirection("To reach your destination");
                        navigation.setImageResource(R.drawable.navigation_white);

                        directionList.add(navigation);
                        directionKeyList.add(currentXY);
                    }
                }
            }
            index++;
        }
    }
}
