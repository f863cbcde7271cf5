/*
 * Builds request URLs by plain string concatenation, replacing only spaces with %20. The parts of
 * the latest URL and its coordinate key names are kept in static fields, so updatePath can rebuild
 * that request with a new start point.
 */
package com.meltatix.cmxsdk.path;

import com.meltatix.cmxsdk.utils.Logger;

public class PoIUrlGenerate {
    private static String firstPath, secondPath, thirdPath,xKey,yKey;

    public static String poi(String domain, String campusName, String buildingName, String floorName) {
        firstPath = domain + "getPoi.aspx?Cname=" + campusName + "&bname=" + buildingName + "&fname="
                + floorName;
        String URL = firstPath.replaceAll(" ", "%20");
        Logger.debug("**PoIURL**", URL);
        return URL;
    }

    public static String pathByPoiOrTap(String domain, String campusName, String buildingName, String floorName, String poiX, String poiY, String poiName, String tapPoiX, String tapPoiY) {
        firstPath = domain + "getpath.aspx?Cname=" + campusName + "&bname="
                + buildingName + "&fname=" + floorName;
        // Uppercase X1/Y1 keys here, lowercase in pathByCategory; secondPath stores whichever was
        // used.
        secondPath = secondPath("&X1=", poiX, "&Y1=", poiY);
        thirdPath = "&Poi=" + poiName + "&X2=" + tapPoiX + "&Y2=" + tapPoiY;
        String URL = (firstPath + secondPath + thirdPath).replaceAll(" ", "%20");
        Logger.debug("**PathURL**", URL);
        return URL;
    }

    public static String pathByCategory(String domain, String campusName, String buildingName, String floorName, String poiX, String poiY, String categoryPoiName) {
        firstPath = domain + "GetPoICategory.aspx?Cname=" + campusName + "&Bname="
                + buildingName + "&Fname=" + floorName;
        secondPath = secondPath("&x1=", poiX, "&y1=", poiY);
        thirdPath = "&PoICategory=" + categoryPoiName;

        String URL = (firstPath + secondPath + thirdPath).replaceAll(" ", "%20");
        Logger.debug("**PathByCategoryURL**", URL);
        return URL;
    }

    /**
     * Reuses firstPath from the most recent poi, pathByPoiOrTap or pathByCategory call and
     * thirdPath from the latest of the last two; with nothing set yet, the nulls become the text
     * null. Example after pathByCategory: updatePath("12", "34") swaps in &x1=12&y1=34 before
     * &PoICategory=.
     */
    public static String updatePath(String poiX, String poiY) {
        secondPath = secondPath(getxKey(), poiX, getyKey(), poiY);
        String URL = (firstPath + secondPath + thirdPath).replaceAll(" ", "%20");
        Logger.debug("**PathRefresh**", URL);
        return URL;
    }

    private static String secondPath(String xKey, String x, String yKey, String y) {
        PoIUrlGenerate.xKey = xKey;
        PoIUrlGenerate.yKey = yKey;
        return xKey + x + yKey + y;
    }

    public static String getxKey() {
        return xKey;
    }

    public static String getyKey() {
        return yKey;
    }
}
