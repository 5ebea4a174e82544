/*
 * Holds a longitude and latitude pair whose accuracy starts at 500 for every new point.
 */
package unnamed;

public final class GeoPoint	{
	public double accuracy;
	public double lon;
	public double lat;
	public GeoPoint(double lon, double lat) {
		this.lat = lat;
		this.lon = lon;
		this.accuracy = 500;  
	}
	public final String toString() {
		return "lon:" + lon + " lat:" + lat + " accuracy:" + accuracy;
	}
}
