package com.torrerio.ar.arlocation;

/**
 * distance and bearing calculation method file
 */
class LocationUtils {

    /**
     * Ellipsoid flattening
     */
    private static double dFlattening = 0.0033528131778969143;

    /**
     * Ellipsoid semi-major axis in metres
     */
    private static double dPrimeAxis = 6378137.0;


    /**
     * Calculate the angle between the two locations of (lat1, lon1) and (lat2, lon2)
     * @param lat1 location 1 latitude
     * @param lon1 location 1 longitude
     * @param lat2 location 2 latitude
     * @param lon2 location 2 longitude
     * @return bearing direction angle
     */
    public static float bearing(double lat1,double lon1,double lat2,double lon2){
        // Initial great-circle bearing in degrees, range [-180, 180], with 0 = north and 90 =
        // east. E.g. from lat 0 to lat 0 with lon2 > lon1 the result is 90.
        double lat1Rads = Math.toRadians(lat1);
        double lat2Rads = Math.toRadians(lat2);
        double deltaLonRad = Math.toRadians(lon2-lon1);

        double y = Math.sin(deltaLonRad) * Math.cos(lat2Rads);
        double x = Math.cos(lat1Rads)*Math.sin(lat2Rads) -
                Math.sin(lat1Rads)*Math.cos(lat2Rads)*Math.cos(deltaLonRad);
        return (float) Math.toDegrees(Math.atan2(y, x));
    }

    /**
     * Planar distance between two points
     * @param lat1 location 1 latitude
     * @param lat2 location 2 latitude
     * @param lon1 location 1 longitude
     * @param lon2 location 2 longitude
     * @param el1 location 1 elevation, ignored
     * @param el2 location 2 elevation, ignored
     * @return distance between two node
     */
    public static double distance(double lat1, double lat2, double lon1, double lon2, double el1, double el2) {
        // Euclidean distance in the inputs' own units, with elevations ignored; the argument order
        // is lat1, lat2, lon1, lon2. Differences of 3 and 4 give 5.
        double distance=Math.sqrt(Math.pow((lat2-lat1),2)+Math.pow((lon2-lon1),2));
        return distance;
    }

}
