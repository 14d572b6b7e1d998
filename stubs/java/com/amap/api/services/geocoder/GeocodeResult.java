// Stand-in for AMap search GeocodeResult: the forward-geocode result type of the listener (no forward geocoding is done here)
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
