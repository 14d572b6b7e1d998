/*
 * Container for the store filter options as Gson parses them. Categories come as a list of parents
 * plus a map of child lists, and areas come as a flat list. The nested types only rename JSON keys
 * such as "catid" and "areaname" to id and name.
 */
package com.tellevo.nananzui.http.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class BusinessFilterTypeData {

    @SerializedName(value = "category")
    public BusinessTypeData businessTypeData;

    @SerializedName(value = "area")
    public List<BusinessCircleFilter> circleFilterList;

    public static class BusinessTypeData {
        public List<BusinessType> parent;

        /**
         * Child categories grouped under a string key. The shown code does not say which parent
         * field that key matches.
         */
        public Map<String, List<BusinessType>> children;
    }

    public static class BusinessType {
        @SerializedName(value = "catid")
        public String id;
        @SerializedName(value = "catname")
        public String name;

        public String parentid;

        @Override
        public String toString() {
            // Debug text listing id, name and parentid. A null field prints as the word null.
            return "BusinessType{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", parentid='" + parentid + '\'' +
                    '}';
        }
    }

    public static class BusinessCircleFilter {
        @SerializedName(value = "areaid")
        public String id;
        @SerializedName(value = "areaname")
        public String name;

    }
}
