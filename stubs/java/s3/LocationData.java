// Stand-in for the Geolocation plug-in's location record.
package s3;

public class LocationData {
    public final double latitude, longitude, altitude;
    public final float accuracy;
    public final Float altitudeAccuracy;
    public final float heading, speed;
    public final long timestamp;
    public final Float magneticHeading, trueHeading, headingAccuracy, course;

    public LocationData(double latitude, double longitude, double altitude, float accuracy, Float altitudeAccuracy, float heading,
            float speed, long timestamp, Float magneticHeading, Float trueHeading, Float headingAccuracy, Float course) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.accuracy = accuracy;
        this.altitudeAccuracy = altitudeAccuracy;
        this.heading = heading;
        this.speed = speed;
        this.timestamp = timestamp;
        this.magneticHeading = magneticHeading;
        this.trueHeading = trueHeading;
        this.headingAccuracy = headingAccuracy;
        this.course = course;
    }
}
