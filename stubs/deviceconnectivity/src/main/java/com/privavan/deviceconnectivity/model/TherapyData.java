// Stand-in for the therapy device maker's USB connectivity library (served by no registry):
// therapy bytes read from the device and the UDF keys that mark where the read ended.
package com.privavan.deviceconnectivity.model;

import java.util.HashMap;
import java.util.Map;

public class TherapyData {
    private byte[] therapyData;
    private final Map<Byte, byte[]> udfKeys = new HashMap<>();

    public byte[] getTherapyData() {
        return therapyData;
    }

    public void setTherapyData(byte[] therapyData) {
        this.therapyData = therapyData;
    }

    /**
     * For each log id, the device position (4 bytes, little-endian) that the read ended at.
     */
    public Map<Byte, byte[]> getUdfKeys() {
        return udfKeys;
    }
}
