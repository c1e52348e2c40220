/*
 * Reads a data card's log files from disk and returns them as one byte array: session data first,
 * then the ".004" files from the "e" directories, then the ".003" files from the "d" directories.
 * Session data is collected for each supported log-id extension except ".005", and is followed by
 * the ".005" file of the latest session. Files are found under basePath, the fixed device folder
 * and lastDirectoryName, and are read newest first by the session id taken from each file name.
 * Each step catches and logs its own exceptions and returns what it gathered so far or an empty
 * array, so a failure shortens the output instead of throwing.
 */
package privavan.datacardreader.card;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.joda.time.DateTime;

public class DataCardFileReader  extends DeviceCard {
    public DataCardFileReader(String path) {
        super(path);
    }

    /**
     * All three parts are read before any copying; only the session part depends on lastSyncTime,
     * while the e and d files are read in full on every call. Example: parts of 100, 20 and 8
     * bytes give a 128-byte array with the e data at offset 100 and the d data at 120.
     */
    @Override
    public byte[] readLog(long lastSyncTime) {
        byte[] cdata = new byte[0];
        try {
            byte[] sessionData = readSessionData(lastSyncTime);
            byte[] eDirectoryData = readLastDirectory();
            byte[] dDirectoryData = getProductType();

            cdata = new byte[sessionData.length + eDirectoryData.length + dDirectoryData.length];
            System.arraycopy(sessionData, 0,cdata, 0, sessionData.length);
            System.arraycopy(eDirectoryData, 0,cdata, sessionData.length, eDirectoryData.length);
            System.arraycopy(dDirectoryData, 0,cdata, (sessionData.length + eDirectoryData.length), dDirectoryData.length);
        } catch (Exception ex) {
            logger.log(ex);
        }
        return cdata;
    }

    /**
     * sessionPaths starts empty, is passed to every readLogsSince call and is then handed to
     * readRecentWaveform, which returns nothing if the map is still empty. The "p" directory list
     * is fetched once and reused for every extension and for the waveform search.
     */
    private byte[] readSessionData(long lastSyncTime) {
        byte[] mdata = new byte[0];

        try {

            HashMap<Long, String> sessionPaths = new HashMap<Long, String>();
            ArrayList<String> directories;
            String[] logIDfilters = getSupportedLogIdFilters();

            directories = getDirectories("p");

            for(String logFilter : logIDfilters) {
                // ".005" files are not read here; readRecentWaveform looks them up separately
                // after the loop.
                if(!logFilter.equals(".005")) {
                    ArrayList<FileEntry> fileEntries = findFilesWithExtension(directories, logFilter);

                    if(hasDataDumpIssues()) {

                        // getLogData output for an extension is added before that extension's
                        // readLogsSince output, and only when lastSyncTime is positive; zero or a
                        // negative time skips it.
                        if(lastSyncTime > 0) {
                            byte[] bdata = getLogData(lastSyncTime, fileEntries);
                            if (bdata != null && bdata.length > 0) {
                                // Each append allocates a new array of the combined length with
                                // the older bytes first; 10 existing bytes plus 4 new give 14
                                // bytes, with the new ones at offset 10.
                                byte[] dataTemp = new byte[bdata.length + mdata.length];
                                System.arraycopy(mdata, 0, dataTemp, 0, mdata.length);
                                System.arraycopy(bdata, 0, dataTemp, mdata.length, bdata.length);
                                mdata = dataTemp;
                            }
                        }
                    }
                    byte[] cdata = readLogsSince(lastSyncTime, fileEntries, sessionPaths);
                    if (cdata != null && cdata.length > 0) {
                        byte[] dataTemp = new byte[cdata.length + mdata.length];
                        System.arraycopy(mdata, 0,dataTemp, 0, mdata.length);
                        System.arraycopy(cdata, 0,dataTemp, mdata.length, cdata.length);
                        mdata = dataTemp;
                    }
                }
            }
            byte[] wdata = readRecentWaveform(sessionPaths, directories);
            if (wdata != null && wdata.length > 0) {
                byte[] dataTemp = new byte[wdata.length + mdata.length];
                System.arraycopy(mdata, 0,dataTemp, 0, mdata.length);
                System.arraycopy(wdata, 0,dataTemp, mdata.length, wdata.length);
                mdata = dataTemp;
            }

        } catch(Exception ex) {
            logger.log(ex);
        }
        return mdata;
    }

    /**
     * The file name is lowercased before the match but the extension is not, so callers must pass
     * lowercase extensions. The id from extractSessionId on the trimmed name becomes the entry's
     * timestamp. If a listed path is not a readable directory, listFiles returns null, the loop
     * throws, and the catch returns the entries found so far without sorting them.
     */
    private ArrayList<FileEntry> findFilesWithExtension(ArrayList<String> directories, String extension) {
        long timestamp;
        File[] list;
        ArrayList<FileEntry> fileEntries = new ArrayList<FileEntry>();
        try {
            String rootFolderPath = basePath + "/" + "P-Series" + "/" + lastDirectoryName;

            for (String pathName : directories) {

                String fullFolderPath = rootFolderPath + "/" + pathName;
                File folder = new File(fullFolderPath);
                list = folder.listFiles();

                for (File next : list) {
                    if (next.isFile() && next.getName().toLowerCase().endsWith(extension)) {
                        String name = next.getName().trim().toLowerCase();

                        timestamp = extractSessionId(name);

                        FileEntry fileEntry = new FileEntry();
                        fileEntry.setTimestamp(timestamp);
                        fileEntry.setPath(next.getPath());
                        fileEntries.add(fileEntry);
                    }
                }
            }
            // Sorts newest first through FileEntry.compareTo; Collections.sort is stable, so
            // entries with equal ids keep their directory order.
            Collections.sort(fileEntries);
        }
        catch(Exception ex) {
            logger.log(ex);
        }
        return fileEntries;
    }


    /**
     * Concatenates, newest first, every matching file whose lowercased path passes
     * containsExcludedWord's test. A failure reading one file ends the loop, and the bytes
     * gathered before it are returned.
     */
    private byte[] readFolderData(String folder, String extension) {
        byte[] folderData = new byte[0];
        try {

            ArrayList<String> directories = getDirectories(folder);
            ArrayList<FileEntry> fileEntries = findFilesWithExtension(directories, extension);

            for (FileEntry fileEntry : fileEntries) {
                String fileName = fileEntry.getPath().toLowerCase().trim();

                if (!containsExcludedWord(fileName)) {
                    File file = new File(fileEntry.getPath().trim());
                    byte[] fileData;
                    try (FileInputStream inputStream = new FileInputStream(file)) {
                        fileData = IOUtils.toByteArray(inputStream);
                    }

                    // A flagged file is wrapped by buildRecord as a CorruptLog record stamped with
                    // the current epoch seconds, and the record is dropped if it also fails the
                    // check.
                    if (isLogCorrupt(fileData)) {
                        byte[] corruptRecord = buildRecord(LogEntryType.CorruptLog, currentEpochSeconds(), fileData);
                        if(!isLogCorrupt(corruptRecord)){
                            byte[] dataTemp = new byte[corruptRecord.length + folderData.length];
                            System.arraycopy(folderData, 0, dataTemp, 0, folderData.length);
                            System.arraycopy(corruptRecord, 0, dataTemp, folderData.length, corruptRecord.length);
                            folderData = dataTemp;
                        }
                    } else {
                        byte[] dataTemp = new byte[fileData.length + folderData.length];
                        System.arraycopy(folderData, 0, dataTemp, 0, folderData.length);
                        System.arraycopy(fileData, 0, dataTemp, folderData.length, fileData.length);
                        folderData = dataTemp;
                    }
                }
            }

        }catch(Exception ex) {
            logger.log(ex);
        }
        return  folderData;
    }


    // Reads the waveform of the latest session if it was modified no earlier than 24 hours before that session's file
    private byte[] readRecentWaveform(Map<Long, String> sessionPaths, ArrayList<String> directories) {
        byte[] waveformData = new byte[0];

        try {
            if (sessionPaths != null && sessionPaths.size() > 0 && isWaveformSupported()) {

                // Sorting ascending and then reversing puts the largest id, the latest session, at
                // index 0; the size check above guarantees the list is not empty.
                ArrayList<Long> sessions = new ArrayList<Long>(sessionPaths.keySet ());
                Collections.sort(sessions);
                Collections.reverse(sessions);
                long latestSessionId = sessions.get(0);
                File file = new File(sessionPaths.get(latestSessionId));
                DateTime lastDate = new DateTime(file.lastModified()).minusHours(24);

                int byteCount = 0;
                ArrayList<FileEntry> fileEntries = new ArrayList<FileEntry>();

                fileEntries = findFilesWithExtension(directories, ".005");

                FileEntry latestWaveform = null;
                if(fileEntries != null) {
                    for (FileEntry file1 : fileEntries) {

                        // Only a ".005" file whose extracted id equals the latest session id
                        // qualifies, and the first such entry in newest-first order is used.
                        if (file1.getTimestamp() == latestSessionId) {
                            latestWaveform = file1;
                            break;
                        }
                    }
                }

                if (latestWaveform != null && latestWaveform.getTimestamp() != 0 && latestWaveform.getPath() != null && latestWaveform.getPath() != ""){

                    DateTime fileModified = new DateTime(new File(latestWaveform.getPath()).lastModified());
                    // The cut-off is inclusive: a waveform modified exactly 24 hours before the
                    // session file is still read.
                    if((fileModified.isAfter(lastDate) || fileModified.isEqual(lastDate)) && byteCount < 1048576) {
                        String path = latestWaveform.getPath().trim();
                        File theFile = new File(path);
                        byte[] fileData;
                        try (FileInputStream theInputStream = new FileInputStream(theFile)) {
                            fileData = IOUtils.toByteArray(theInputStream);
                        }

                        // Corrupt waveforms are handled as in readFolderData: they are wrapped as
                        // a CorruptLog record, or dropped if the wrapper also fails the check.
                        if (isLogCorrupt(fileData)) {
                            byte[] corruptRecord = buildRecord(LogEntryType.CorruptLog, currentEpochSeconds(), fileData);
                            if(!isLogCorrupt(corruptRecord)){
                                byte[] dataTemp = new byte[corruptRecord.length + waveformData.length];
                                System.arraycopy(waveformData, 0, dataTemp, 0, waveformData.length);
                                System.arraycopy(corruptRecord, 0, dataTemp, waveformData.length, corruptRecord.length);
                                waveformData = dataTemp;
                            }
                        } else {
                            byte[] dataTemp = new byte[fileData.length + waveformData.length];
                            System.arraycopy(waveformData, 0, dataTemp, 0, waveformData.length);
                            System.arraycopy(fileData, 0, dataTemp, waveformData.length, fileData.length);
                            waveformData = dataTemp;
                            byteCount += waveformData.length;
                        }
                    } else {
                        // Reached when the matching waveform is older than the cut-off, so nothing
                        // is added.
                        System.out.println("Done with waveforms");
                    }
                }
            }

        } catch (Exception ex) {
            logger.log(ex);
            System.out.println(ex.getStackTrace());
        }
        return waveformData;
    }

    /**
     * Returns the concatenated ".004" files from the "e" directories; readFolderData already gives
     * an empty array on failure, so the check only keeps the initial empty array in that case.
     */
    byte[] readLastDirectory() {
        byte[] folderData = new byte[0];
        try {
            String folder = "e";
            String extension = ".004";
            byte[] data = readFolderData(folder, extension);
            if (data != null && data.length > 0) {
                folderData = data;
            }
        } catch(Exception ex) {
          logger.log(ex);
        }
        return folderData;
    }


    /**
     * Returns the concatenated ".003" files from the "d" directories, read the same way as
     * readLastDirectory; readLog places this last in its output.
     */
    private byte[] getProductType() {
        byte[] productTypeData = new byte[0];

        try {
            String folder = "d";
            String extension = ".003";
            byte[] data = readFolderData(folder, extension);
            if (data != null && data.length > 0) {
                productTypeData = data;
            }

        } catch(Exception ex) {
          logger.log(ex);
        }
        return productTypeData;
    }
}
