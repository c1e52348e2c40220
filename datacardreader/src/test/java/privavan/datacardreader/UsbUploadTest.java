/*
 * Runs a whole USB upload with the frame's own media watcher, where the device is the folder named
 * by the deviceconnectivity.usbDevice system property, holding device.properties and a single log.
 * After the remembered login uploads the log byte for byte, the property is cleared and then set
 * again to unplug and replug the device, and the second read finds nothing new.
 */
package privavan.datacardreader;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static privavan.datacardreader.Harness.login;
import static privavan.datacardreader.Harness.shows;
import static privavan.datacardreader.Harness.text;
import static privavan.datacardreader.Harness.waitFor;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import cloudstub.CloudServer;
import privavan.datacardreader.support.UserConfig;

/**
 * A USB therapy device plugged in while the window watches for media.
 */
class UsbUploadTest {
    @Test
    void deviceDataIsUploadedAndTheNextReadStartsWhereTheUploadEnded(@TempDir File folder) throws Exception {
        UserConfig.getInstance().clearConfig();
        CloudServer server = Harness.startCloud(folder);
        File device = new File(folder, "usb");
        device.mkdirs();
        Files.writeString(new File(device, "device.properties").toPath(), "serialNumber=PUSB00001\nmodelNumber=DSX500\nfirmwareVersion=4.1\n");
        // An 11-byte log whose byte 0 is 2, the same entry type that writeCard uses.
        byte[] log = {2, 11, 0, 0, 0, 0, 0, 5, 0, 0, 0};
        Files.write(new File(device, "1.log").toPath(), log);
        System.setProperty("deviceconnectivity.usbDevice", device.getPath());
        // The no-argument constructor keeps the real polling monitor, so it notices when the
        // property is set and when it is cleared.
        DataCardUploaderFrame frame = new DataCardUploaderFrame();
        try {
            frame.setVisible(true);
            waitFor(() -> shows(frame, "PUSB00001"));
            login(frame, "patient@example.com", "secret123", true);
            waitFor(() -> shows(frame, text("LBL_THERAPY_DATA_TRANSFERRED_USB")));
            // The only file in the uploads folder must equal the device's log byte for byte.
            assertArrayEquals(log, Files.readAllBytes(new File(folder, "uploads").listFiles()[0].toPath()));

            System.clearProperty("deviceconnectivity.usbDevice");
            waitFor(() -> shows(frame, text("LBL_INSERT_DATA_CARD")));
            System.setProperty("deviceconnectivity.usbDevice", device.getPath());
            waitFor(() -> shows(frame, text("LBL_THERAPY_DATA_NOT_FOUND_USB")));
        } finally {
            System.clearProperty("deviceconnectivity.usbDevice");
            ((Thread) Harness.field(frame, "cardDetector")).interrupt();
            frame.dispose();
            server.stop();
        }
    }
}
