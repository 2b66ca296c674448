/*
 * Wraps a single GaodeRegeoSec address component behind a plain getter and setter, with no other
 * state or logic.
 */
package com.symevia.kangbao.entity.get;

/**
 * 逆地理
 *
 */
public class GaodeRegeo {
    private GaodeRegeoSec addressComponent;

    public GaodeRegeoSec getAddressComponent() {
        return addressComponent;
    }

    public void setAddressComponent(GaodeRegeoSec addressComponent) {
        this.addressComponent = addressComponent;
    }
}
