// Stand-in for the therapy device maker's USB connectivity library (served by no registry). A
// simulated device folder holds device.properties (serialNumber, modelNumber, firmwareVersion) and
// one file <log id>.log of therapy bytes for each log, which the device appends to.
package com.privavan.deviceconnectivity.app.service;

import com.privavan.deviceconnectivity.model.TherapyData;
import com.privavan.deviceconnectivity.model.TherapyDataState;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Properties;

public class UsbDeviceConnectivity {
    private final File folder;
    private final Properties device = new Properties();

    UsbDeviceConnectivity(File folder) {
        this.folder = folder;
        try (FileReader reader = new FileReader(new File(folder, "device.properties"))) {
            device.load(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String getSerialNumber() {
        return device.getProperty("serialNumber");
    }

    public String getFirmwareVersion() {
        return device.getProperty("firmwareVersion");
    }

    public String getModelNumber() {
        return device.getProperty("modelNumber");
    }

    /**
     * Returns each log's bytes past the position its UDF key in the state gives (from the start
     * when it has none), in log id order, and new UDF keys holding each log's end.
     */
    public TherapyData getTherapyData(TherapyDataState state) {
        TherapyData data = new TherapyData();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        File[] logs = folder.listFiles((dir, name) -> name.endsWith(".log"));
        Arrays.sort(logs, Comparator.comparing(UsbDeviceConnectivity::logId));
        try {
            for (File log : logs) {
                Byte logId = logId(log);
                byte[] content = Files.readAllBytes(log.toPath());
                byte[] key = state.getUdfKeys() == null ? null : state.getUdfKeys().get(logId);
                int from = key == null ? 0 : Math.min(content.length, ByteBuffer.wrap(key).order(ByteOrder.LITTLE_ENDIAN).getInt());
                bytes.write(content, from, content.length - from);
                data.getUdfKeys().put(logId, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(content.length).array());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        data.setTherapyData(bytes.toByteArray());
        return data;
    }

    /**
     * The log id that names a file <log id>.log.
     */
    private static Byte logId(File log) {
        return Byte.valueOf(log.getName().substring(0, log.getName().length() - 4));
    }
}
