// Stand-in for AMap search's POI data: the POIs of resource amap/pois.tsv (title, address, lat, lon), within a radius, nearest first
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * POIs come only from the rows of the bundled amap/pois.tsv, read again on each call, rather than
 * from AMap's online search.
 */
public final class LocalPois {
    private static final double EARTH_RADIUS_METERS = 6371000;

    private LocalPois() {
    }

    // radius in meters; 0 or less: no limit
    public static ArrayList<PoiItem> near(final LatLonPoint center, double radius) {
        ArrayList<PoiItem> pois = new ArrayList<>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    LocalPois.class.getClassLoader().getResourceAsStream("amap/pois.tsv"), "UTF-8"));
            try {
                String line;
                int index = 0;
                while ((line = reader.readLine()) != null) {
                    String[] cols = line.split("\t");
                    if (cols.length < 4) {
                        continue;
                    }
                    index++;
                    LatLonPoint point = new LatLonPoint(Double.parseDouble(cols[2]), Double.parseDouble(cols[3]));
                    if (radius <= 0 || distance(center, point) <= radius) {
                        // The id is the 1-based count of usable rows so far, unlike AMap's POI
                        // ids, which its service issues.
                        pois.add(new PoiItem(String.valueOf(index), point, cols[0], cols[1]));
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("amap/pois.tsv", e);
        }
        Collections.sort(pois, new Comparator<PoiItem>() {
            @Override
            public int compare(PoiItem a, PoiItem b) {
                return Double.compare(distance(center, a.getLatLonPoint()), distance(center, b.getLatLonPoint()));
            }
        });
        return pois;
    }

    // great-circle distance in meters
    private static double distance(LatLonPoint a, LatLonPoint b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_METERS * Math.asin(Math.sqrt(h));
    }
}
