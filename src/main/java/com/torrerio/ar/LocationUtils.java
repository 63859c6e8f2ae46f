package com.torrerio.ar;

/**
 * Distance between two places on the Earth.
 */
public class LocationUtils {

    /**
     * Great-circle distance (haversine, Earth radius 6371 km) with the height difference added in
     * @param lat1 location 1 latitude in degrees
     * @param lat2 location 2 latitude in degrees
     * @param lon1 location 1 longitude in degrees
     * @param lon2 location 2 longitude in degrees
     * @param el1 location 1 height in metres
     * @param el2 location 2 height in metres
     * @return distance in metres
     */
    public static double distance(double lat1, double lat2, double lon1, double lon2, double el1, double el2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        double d = 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return Math.sqrt(d * d + Math.pow(el1 - el2, 2));
    }
}
