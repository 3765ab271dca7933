package com.first.chujiayoupin.external.wheel;

/**
 * One province, city or district of the address picker: its name, area id and area code.
 */
public class Cityinfo {
    private String id = "";
    private String city_name = "";
    private String areaCode = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }
}
