/*
 * Shifts a latitude/longitude pair by turning it into a radius and an angle, adding small sine and
 * cosine terms to each, converting back and adding fixed offsets, and returns {lat, lng}.
 */
package map;

public class CoordinateConverter {

    // π * 3000 / 180
    public static double xPi = 52.35987755982988;

    public static double[] bd09ToGcj02(double dbBaiduLat, double dbBaiduLon) {
        double x = dbBaiduLon;
        double y = dbBaiduLat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * xPi);
        double bd_lng = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new double[]{bd_lat, bd_lng};
    }
}
