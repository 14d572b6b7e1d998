// Stand-in for AMap 2D map MyLocationStyle: the map draws its own location as a plain blue dot, so no style is kept
package com.amap.api.maps2d.model;

public class MyLocationStyle {
}
