/*
 * Turns a geographic Location into an offset from the device in Point3D axes, using the
 * great-circle bearing and haversine distance between the two points together with the view's
 * azimuth.
 */
package com.torrerio.ar.areffect;

import com.torrerio.ar.Point3D;

class LocationConvertTool {
    /**
     * Initial great-circle bearing from the first point to the second, in degrees clockwise from
     * north, normalised to [0, 360). For example, from (0, 0) to longitude 1, latitude 0 it gives
     * 90.
     */
    public static double bearing(double lon1, double lat1, double lon2, double lat2) {
        double latitude1 = Math.toRadians(lat1);
        double latitude2 = Math.toRadians(lat2);
        double longDiff= Math.toRadians(lon2 - lon1);
        double y= Math.sin(longDiff) * Math.cos(latitude2);
        double x= (Math.cos(latitude1) *Math.sin(latitude2)) - (Math.sin(latitude1) * Math.cos(latitude2) * Math.cos(longDiff));

        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    /**
     * Haversine distance on a sphere of radius 6371 km, returned in metres.
     */
    public static double distance(double lon1, double lat1, double lon2, double lat2) {
        final int R = 6371; // Radius of the earth
        double latDistance = Math.toRadians(lat2 - lat1);
        double lonDistance = Math.toRadians(lon2 - lon1);
        double a =Math.sin(latDistance /2) * Math.sin(latDistance /2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(lonDistance /2) * Math.sin(lonDistance /2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 -a));
        double distance = R * c * 1000; // convert to meters

        distance = Math.pow(distance, 2);

        return Math.sqrt(distance);

    }


    public static Point3D convertToArPosition(AREffectView AREffectView , Location location) {
        Location deviceLocation = AREffectView.getDeviceLocation();
        if (deviceLocation == null) {
            throw new NullPointerException();
        }
        double bearing = bearing(deviceLocation.getLon(), deviceLocation.getLat(), location.getLon(), location.getLat());
        double distance = distance(deviceLocation.getLon(), deviceLocation.getLat(), location.getLon(), location.getLat());

        double offsetAngle = AREffectView.getAzimuth();

        // Subtracting the azimuth turns the compass bearing into one relative to the device
        // heading. A target due east (90) seen with azimuth 90 ends at 0, so x is 0 and y is the
        // full distance straight ahead.
        bearing -= offsetAngle;
        double x = distance * Math.sin(Math.toRadians(bearing));
        double y = distance * Math.cos(Math.toRadians(bearing));
        // The height difference becomes the vertical z axis of Point3D.
        double z = location.getHeight() - deviceLocation.getHeight();


        return new Point3D((float) x, (float) y, (float) z);
    }
}
