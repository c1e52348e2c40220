// Stand-in for the therapy device maker's USB connectivity library (served by no registry):
// what was read before, given as the UDF keys of the last read.
package com.privavan.deviceconnectivity.model;

import java.util.Map;

public class TherapyDataState {
    private Map<Byte, byte[]> udfKeys;

    public Map<Byte, byte[]> getUdfKeys() {
        return udfKeys;
    }

    public void setUdfKeys(Map<Byte, byte[]> udfKeys) {
        this.udfKeys = udfKeys;
    }
}
