/*
 * Unit checks of DeviceCard and PSeriesDataReader on card folders built by Harness.writeCard. A
 * properties file is used only when its check value matches. A log that cannot be read is still
 * sent, wrapped in a record of its own with a CRC and a UTC timestamp.
 */
package privavan.datacardreader.card;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.joda.time.DateTimeZone;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import privavan.datacardreader.Harness;
import privavan.datacardreader.util.CrcUtil;

/**
 * The card rules the uploads rest on: which properties are trusted and which logs are sent.
 */
class DeviceCardTest {
    @Test
    void propertiesAreTrustedOnlyWithAMatchingCheckValue(@TempDir File root) throws Exception {
        Harness.writeCard(root, "PCARD0001");
        assertEquals("PCARD0001", new DeviceCard(root.getPath()).getSerialNumber());

        File properties = new File(root, "P-Series/DEV1/properties.txt");
        Files.writeString(properties.toPath(), Files.readString(properties.toPath()).replace("PCARD0001", "PCARD0002"));
        // Changing a single character leaves the stored CRC-32 stale, so none of the properties
        // are used and the serial is empty.
        assertEquals("", new DeviceCard(root.getPath()).getSerialNumber());

        // Format 0 names its fields in full and checks them with a 16-bit CRC in plain hex.
        String legacy = "CardFormat=0\nSerialNumber=PLEGACY01\nModelNumber=REM1\nValidCheck=";
        byte[] checked = legacy.getBytes(StandardCharsets.UTF_8);
        // Unlike format 2, the value here has no 0x prefix.
        Files.writeString(properties.toPath(), legacy + Long.toHexString(CrcUtil.computeCrc(checked, 0, checked.length)));
        DeviceCard card = new DeviceCard(root.getPath());
        assertEquals("PLEGACY01", card.getSerialNumber());
        assertEquals("REM1", card.getModelNumber());
    }

    @Test
    void aCorruptLogIsSentWrappedInARecordOfItsOwn(@TempDir File root) throws Exception {
        Harness.writeCard(root, "PCARD0001");
        byte[] corrupt = {9, 3, 0, 1, 2};
        // A 5-byte file in place of a 16-byte entry, for session 0x2A.
        Files.write(new File(root, "P-Series/DEV1/p0/0000002A.001").toPath(), corrupt);
        DeviceCard card = new DeviceCard(root.getPath());

        DateTimeZone zone = DateTimeZone.getDefault();
        // Moves the default zone to +05:30 to show that the stamp does not depend on it; the
        // finally block restores the zone for the other tests.
        DateTimeZone.setDefault(DateTimeZone.forOffsetHoursMinutes(5, 30));
        byte[] record;
        try {
            record = new PSeriesDataReader(root.getPath()).readLog(0);
        } finally {
            DateTimeZone.setDefault(zone);
        }

        // 16 header bytes, a 9-byte record header, the 5 bytes of the log and a 2-byte CRC: 32
        // bytes in all.
        assertEquals(16 + 9 + corrupt.length + 2, record.length);
        assertFalse(card.isLogCorrupt(record));
        assertEquals(LogEntryType.CorruptLog.code, record[16]);
        assertArrayEquals(corrupt, Arrays.copyOfRange(record, 25, 25 + corrupt.length));
        // The CRC-16 covers everything from byte 16 up to the CRC itself, and is stored low byte
        // first in the last two bytes.
        long crc = CrcUtil.computeCrc(record, 16, record.length - 18);
        assertEquals(crc, (record[record.length - 2] & 0xFF) | (record[record.length - 1] & 0xFF) << 8);
        // Stamped with the seconds since 1970 in UTC, whatever the machine's time zone.
        long stamp = ByteBuffer.wrap(record, 11, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - stamp) < 60);
    }
}
