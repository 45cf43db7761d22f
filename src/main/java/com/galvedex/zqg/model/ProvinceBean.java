package com.galvedex.zqg.model;

/**
 * A province of province_data.json; the picker shows its name.
 */
public class ProvinceBean {

    private String name;

    public ProvinceBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getPickerViewText() {
        return name;
    }
}
