/*
 * Reads a P-Series card's log files from the folder tree under basePath/P-Series/lastDirectoryName
 * and joins their bytes into upload payloads. listLogs sorts the files of each supported extension
 * into groups by a size-based sequence number, readLogBlocks builds one payload per group, and
 * readLog builds a single payload from every extension except ".005". Every payload is the session
 * log bytes, then the ".004" files from the "e" folders, then the ".003" files from the "d"
 * folders. The session log part ends with the ".005" waveform file for the newest timestamp in the
 * map that was passed to readLogsSince. Failures are logged and give empty or partial arrays
 * instead of exceptions.
 */
package privavan.datacardreader.card;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.joda.time.DateTime;

public class PSeriesDataReader extends DeviceCard {

	/**
	 * Used by listFilesMatching. When a file pushes the running total past this value, the total
	 * resets and the sequence goes up, and that file already gets the new sequence. For example,
	 * with files of 15000 and 8000 bytes the total reaches 23000, so the second file gets sequence
	 * 1.
	 */
	private final long maxChunkBytes = 20000; // Maximum chunk byte it will
												// gather
	// After reaching this size, it will create another chunk.

	public PSeriesDataReader(String basePath) {
		super(basePath);
	}

	/**
	 * Returns one entry per group, in input order, even when reading fails, so callers can match
	 * blocks to groups by index.
	 */
	@Override
	public ArrayList<byte[]> readLogBlocks(long sessionId, ArrayList<FileEntryList> entryListGroups) {
		ArrayList<byte[]> blocks = new ArrayList<byte[]>();

		for (FileEntryList entryListGroup : entryListGroups) {

			byte[] blockBytes = new byte[0];
			try {

				byte[] bytesSessionLog = readLogGroup(sessionId, entryListGroup);
				// The last-directory bytes and the product-type bytes are read again for each
				// group, so every block carries its own copy after that group's log bytes.
				byte[] bytesLastDirectory = readLastDirectory();
				byte[] bytesProductType = getProductType();

				// now put it into new byte array

				blockBytes = new byte[bytesSessionLog.length + bytesLastDirectory.length + bytesProductType.length];
				System.arraycopy(bytesSessionLog, 0, blockBytes, 0, bytesSessionLog.length); // source,
																								// srcPos
																								// ,
																								// dest,
																								// destpos,
																								// length
				System.arraycopy(bytesLastDirectory, 0, blockBytes, (bytesSessionLog.length), bytesLastDirectory.length);
				System.arraycopy(bytesProductType, 0, blockBytes,
						(bytesSessionLog.length + bytesLastDirectory.length), bytesProductType.length);

			} catch (Exception e) {
				logger.logError(e);
			}

			blocks.add(blockBytes);
		}

		return blocks;

	}

	/**
	 * Files of one extension that are next to each other and share a sequence go into one group. A
	 * group is added to the result as soon as it is created, and later files are added to that
	 * same object. Each extension starts its own groups, so groups never mix extensions.
	 */
	@Override
	public ArrayList<FileEntryList> listLogs() {
		String[] dataTypes = getSupportedLogIdFilters();

		ArrayList<String> subDirectories = getDirectories("p");
		ArrayList<FileEntryList> pListOfGroups = new ArrayList<FileEntryList>();

		// Figure out what files to read
		for (String scanString : dataTypes) {
			ArrayList<FileEntry> filesToReadForList = listFilesMatching(subDirectories, scanString);

			// Sequences start at 0, so the -1 here never matches, and the first file of each
			// extension always starts a new group.
			FileEntry previous = new FileEntry();
			previous.setSequence(-1);
			FileEntryList fileEntryList = new FileEntryList();

			for (FileEntry fe : filesToReadForList) {

				// Group files with same sequence together

				if (fe.getSequence() == previous.getSequence()) {
					fileEntryList.getEntries().add(fe);
				} else {
					fileEntryList = new FileEntryList();
					fileEntryList.getEntries().add(fe);
					pListOfGroups.add(fileEntryList);
				}

				previous = fe;
			}
		}

		return pListOfGroups;
	}

	/**
	 * Reads the whole session as one payload. sessionId is handed to readAllChunks as the cutoff
	 * timestamp for readLogsSince and getLogData.
	 */
	@Override
	public byte[] readLog(long sessionId) {

		byte[] bytesToSend = new byte[0];

		try {
			byte[] bytesSessionLog = readAllChunks(sessionId);
			byte[] bytesLastDirectory = readLastDirectory();
			byte[] bytesProductType = getProductType();

			// now put it into new byte array

			bytesToSend = new byte[bytesSessionLog.length + bytesLastDirectory.length + bytesProductType.length];
			System.arraycopy(bytesSessionLog, 0, bytesToSend, 0, bytesSessionLog.length); // source,
																							// srcPos,
																							// dest,
																							// destpos,
																							// length
			System.arraycopy(bytesLastDirectory, 0, bytesToSend, (bytesSessionLog.length),
					bytesLastDirectory.length);
			System.arraycopy(bytesProductType, 0, bytesToSend,
					(bytesSessionLog.length + bytesLastDirectory.length), bytesProductType.length);

		} catch (Exception e) {
			logger.logError(e);
		}

		return bytesToSend;
	}

	// Read individual Chunks
	private byte[] readLogGroup(long sessionId, FileEntryList entryListGroup) {
		byte[] returnData = new byte[0];

		try {
			HashMap<Long, String> waveFormFileList = new HashMap<Long, String>();
			getSupportedLogIdFilters();

			ArrayList<String> subDirectories = getDirectories("p");

			ArrayList<FileEntry> filesForGroup = entryListGroup.getEntries();

			if (hasDataDumpIssues()) {

				if (sessionId > 0) {
					byte[] bytesDataDump = getLogData(sessionId, filesForGroup);
					if (bytesDataDump != null) {
						if (bytesDataDump.length > 0) {

							// returnData is still empty at this point, so the first copy moves
							// nothing and the result is just the dump.
							byte[] tempLargerStorageArray = new byte[bytesDataDump.length + returnData.length];

							System.arraycopy(returnData, 0, tempLargerStorageArray, 0, returnData.length);
							System.arraycopy(bytesDataDump, 0, tempLargerStorageArray, returnData.length,
									bytesDataDump.length);

							returnData = tempLargerStorageArray;
						}
					}
				}
			}

			byte[] bytesTemp = readLogsSince(sessionId, filesForGroup, waveFormFileList);
			if (bytesTemp != null) {
				if (bytesTemp.length > 0) {
					byte[] temp = new byte[bytesTemp.length + returnData.length];
					System.arraycopy(returnData, 0, temp, 0, returnData.length);
					System.arraycopy(bytesTemp, 0, temp, returnData.length, bytesTemp.length);
					returnData = temp;
				}
			}

			byte[] bytesWaveForms = readWaveformBytes(waveFormFileList, subDirectories);
			if (bytesWaveForms != null) {
				if (bytesWaveForms.length > 0) {
					byte[] temp = new byte[bytesWaveForms.length + returnData.length];
					System.arraycopy(returnData, 0, temp, 0, returnData.length);
					System.arraycopy(bytesWaveForms, 0, temp, returnData.length, bytesWaveForms.length);
					returnData = temp;
				}
			}
		} catch (Exception e) {
			logger.logError(e);
		}

		return returnData;
	}

	// Read everything together
	private byte[] readAllChunks(long currentLogTimestamp) {
		byte[] returnData = new byte[0];

		try {

			HashMap<Long, String> waveFormFileList = new HashMap<Long, String>();
			String[] dataTypes = getSupportedLogIdFilters();

			ArrayList<String> subDirectories = getDirectories("p");
			ArrayList<FileEntry> filesToReadForList = new ArrayList<FileEntry>();

			// Figure out what files to read
			for (String scanString : dataTypes) {
				// Don't try to read any waveform files.
				if (!scanString.equals(".005")) {
					// Replaces the list from the previous extension, so getLogData and
					// readLogsSince only see files of the current extension.
					filesToReadForList = listFilesMatching(subDirectories, scanString);

					if (hasDataDumpIssues()) {

						if (currentLogTimestamp > 0) {
							byte[] bytesDataDump = getLogData(currentLogTimestamp, filesToReadForList);
							if (bytesDataDump != null) {
								if (bytesDataDump.length > 0) {

									byte[] tempLargerStorageArray = new byte[bytesDataDump.length + returnData.length];

									System.arraycopy(returnData, 0, tempLargerStorageArray, 0, returnData.length);
									System.arraycopy(bytesDataDump, 0, tempLargerStorageArray, returnData.length,
											bytesDataDump.length);

									returnData = tempLargerStorageArray;
								}
							}
						}
					}

					byte[] bytesTemp = readLogsSince(currentLogTimestamp, filesToReadForList, waveFormFileList);
					if (bytesTemp != null) {

						if (bytesTemp.length > 0) {
							byte[] temp = new byte[bytesTemp.length + returnData.length];

							System.arraycopy(returnData, 0, temp, 0, returnData.length);
							System.arraycopy(bytesTemp, 0, temp, returnData.length, bytesTemp.length);

							returnData = temp;
						}
					}
				}
			}

			byte[] bytesWaveForms = readWaveformBytes(waveFormFileList, subDirectories);
			if (bytesWaveForms != null) {
				if (bytesWaveForms.length > 0) {
					byte[] temp = new byte[bytesWaveForms.length + returnData.length];

					System.arraycopy(returnData, 0, temp, 0, returnData.length);
					System.arraycopy(bytesWaveForms, 0, temp, returnData.length, bytesWaveForms.length);

					returnData = temp;
				}
			}
		} catch (Exception e) {
			logger.logError(e);
		}
		return returnData;
	}

	/**
	 * Collects the files under each given subfolder whose names end with the pattern. Sequence
	 * numbers are handed out in folder-listing order, with one running byte total across all
	 * folders, before the list is sorted by FileEntry's natural order.
	 */
	private ArrayList<FileEntry> listFilesMatching(ArrayList<String> FolderPaths, String fileExtensionPattern) {

		ArrayList<FileEntry> pfFiles = new ArrayList<FileEntry>();

		try {

			long runningTotal = 0;
			int sequence = 0;

			String rootCardReadPath = basePath + "/" + "P-Series" + "/" + lastDirectoryName;

			for (String dir : FolderPaths) {
				dir = rootCardReadPath + "/" + dir;

				File folder = new File(dir);
				File[] listOfFiles = folder.listFiles();

				for (File file : listOfFiles) {
					if (file.isFile()) {

						String unformattedFileName = file.getName().trim().toLowerCase();

						// The match ignores case only on the file name side, so the pattern has to
						// be given in lower case to match.
						if (file.getName().toLowerCase().endsWith(fileExtensionPattern)) {

							long timeStamp = extractSessionId(unformattedFileName);
							FileEntry fe = new FileEntry();
							fe.setTimestamp(timeStamp);
							fe.setPath(file.getPath());
							pfFiles.add(fe);

							runningTotal += file.length();

							if (runningTotal > maxChunkBytes) {
								runningTotal = 0;
								sequence++;
							}

							fe.setSequence(sequence);

						}
					}
				}
			}

			// Sorting happens after the sequences are assigned. After sorting, files with the same
			// sequence are only next to each other if FileEntry's order keeps them together, and
			// listLogs depends on that.
			java.util.Collections.sort(pfFiles);

		} catch (Exception e) {
			logger.logError(e);
		}

		return pfFiles;
	}

	private byte[] readFolderBytes(String folderPath, String extensionPattern) {
		byte[] returnData = new byte[0];

		try {

			ArrayList<String> baseDirs = getDirectories(folderPath);
			ArrayList<FileEntry> filesToReadForList = listFilesMatching(baseDirs, extensionPattern);

			for (FileEntry fe : filesToReadForList) {
				byte[] bytesTemp;

				// Paths are lower-cased and trimmed before the excluded-word check, and matching
				// files are skipped without being read.
				if (!containsExcludedWord(fe.getPath().toLowerCase().trim())) {

					File productFile = new File(fe.getPath().trim());
					byte[] fileData;
					try (FileInputStream productFileInputStream = new FileInputStream(productFile)) {
						fileData = IOUtils.toByteArray(productFileInputStream);
					}

					// See if this is a corrupt log file
					if (isLogCorrupt(fileData)) {

						// Corrupt log file found.
						// Create a VRD record with the corrupt log file
						// as the data.
						byte[] bytesCorruptFile = new byte[0];
						bytesCorruptFile = buildRecord(LogEntryType.CorruptLog, currentEpochSeconds(), fileData);

						// A corrupt file is wrapped in a CorruptLog record stamped with the
						// current epoch seconds. It is appended only if the wrapped record itself
						// passes isLogCorrupt, so a corrupt file whose wrapper also fails the
						// check is dropped.
						if (!isLogCorrupt(bytesCorruptFile)) {

							bytesTemp = bytesCorruptFile;

							byte[] temp = new byte[bytesTemp.length + returnData.length];
							System.arraycopy(returnData, 0, temp, 0, returnData.length);
							System.arraycopy(bytesTemp, 0, temp, returnData.length, bytesTemp.length);
							returnData = temp;

						}

					} else {

						byte[] tempLargerStorageArray = new byte[fileData.length + returnData.length];

						System.arraycopy(returnData, 0, tempLargerStorageArray, 0, returnData.length);
						System.arraycopy(fileData, 0, tempLargerStorageArray, returnData.length, fileData.length);

						returnData = tempLargerStorageArray;
					}
				}

			}
		} catch (Exception e) {
			logger.logError(e);
		}

		return returnData;

	}

	/**
	 * Returns at most one ".005" file: the one whose timestamp equals the newest key in the map.
	 * It is read only if it was last modified no more than 24 hours before the file stored under
	 * that key was last modified.
	 */
	private byte[] readWaveformBytes(Map<Long, String> waveFormFileList, ArrayList<String> subDirectories) {

		final int chunkSize = 1048576; // One MB chunk size
		// Counted in hours, because it is passed to minusHours.
		final int oneDay = 24;
		byte[] returnData = new byte[0];

		try {

			if (waveFormFileList != null && waveFormFileList.size() > 0 && isWaveformSupported()) {
				// Get the timestamp of the latest session log
				// In order to read 24 hours of data from that session

				ArrayList<Long> timestamps = new ArrayList<Long>(waveFormFileList.keySet());
				Collections.sort(timestamps);
				Collections.reverse(timestamps);

				long timeStamp = 0;
				// The list was sorted ascending and then reversed, so index 0 holds the largest
				// timestamp.
				long currentLogTimestamp = timestamps.get(0);

				File waveFormProductFile = new File(waveFormFileList.get(currentLogTimestamp));
				DateTime date = new DateTime(waveFormProductFile.lastModified());
				// For example, if the mapped file was last modified at 12:00, a waveform file
				// counts only if it was modified at or after 12:00 on the previous day.
				DateTime minusOneDay = date.minusHours(oneDay);

				ArrayList<FileEntry> filesToReadForList = new ArrayList<FileEntry>();

				filesToReadForList = listFilesMatching(subDirectories, ".005");
				int totalBytesRead = 0;

				FileEntry waveFormFile = null;
				if (filesToReadForList != null) {

					Iterator<FileEntry> iterator = filesToReadForList.iterator();
					while (iterator.hasNext()) {
						FileEntry fe = iterator.next();

						// Only the first entry whose timestamp matches is used; any later entries
						// with the same timestamp are ignored.
						if (fe.getTimestamp() == currentLogTimestamp) {
							waveFormFile = fe;
							break;
						}
					}
				}

				// Read the waveform of the session if it was modified within
				// 24 hours of the session log
				if (waveFormFile != null && waveFormFile.getTimestamp() != 0) {
					if (waveFormFile.getPath() != null && waveFormFile.getPath() != "") {
						File productFile = new File(waveFormFile.getPath());

						date = new DateTime(productFile.lastModified());

						if ((date.isAfter(minusOneDay) || date.isEqual(minusOneDay)) && totalBytesRead < chunkSize) {

							File productFileIn = new File(waveFormFile.getPath().trim());
							byte[] bytesTemp;

							byte[] fileData;
							try (FileInputStream productFileInputStream = new FileInputStream(productFileIn)) {
								fileData = IOUtils.toByteArray(productFileInputStream);
							}

							if (isLogCorrupt(fileData)) {

								// Corrupt log file found.
								// Create a VRD record with the
								// corrupt log file
								// as the data.
								byte[] bytesCorruptFile = new byte[0];
								bytesCorruptFile = buildRecord(LogEntryType.CorruptLog, currentEpochSeconds(),
										fileData);

								if (!isLogCorrupt(bytesCorruptFile)) {

									bytesTemp = bytesCorruptFile;

									byte[] temp = new byte[bytesTemp.length + returnData.length];
									System.arraycopy(returnData, 0, temp, 0, returnData.length);
									System.arraycopy(bytesTemp, 0, temp, returnData.length, bytesTemp.length);
									returnData = temp;

								}

							} else {

								byte[] tempLargerStorageArray = new byte[fileData.length + returnData.length];

								System.arraycopy(returnData, 0, tempLargerStorageArray, 0, returnData.length);
								System.arraycopy(fileData, 0, tempLargerStorageArray, returnData.length,
										fileData.length);
								returnData = tempLargerStorageArray;

								totalBytesRead += returnData.length;
							}
						} else {
							System.out.println("Done with waveforms");
						}
					}
				}

			}
		} catch (Exception e) {
			logger.logError(e);
			System.out.println(e.getStackTrace());
		}

		return returnData;

	}

	/**
	 * Package-private. Reads the ".004" files from the folders that getDirectories("e") returns,
	 * and gives an empty array when nothing is read.
	 */
	byte[] readLastDirectory() {
		// Log Data, Last Dir, and Product Type should be returned
		// as possibly empty byte arrays
		byte[] bytesLastDirectory = new byte[0];

		try {
			byte[] tempDir = this.readFolderBytes("e", ".004");
			if (tempDir != null) {
				if (tempDir.length > 0) {
					bytesLastDirectory = tempDir;
				}
			}
		} catch (Exception e) {
			logger.logError(e);
		}

		return bytesLastDirectory;
	}

	/**
	 * Reads the ".003" files from the folders that getDirectories("d") returns. An empty result
	 * means no product-type bytes are appended.
	 */
	private byte[] getProductType() {

		byte[] returnData = new byte[0];

		try {
			byte[] tempDir = this.readFolderBytes("d", ".003");
			if (tempDir != null) {
				if (tempDir.length > 0) {
					returnData = tempDir;
				}
			}
		} catch (Exception e) {
			logger.logError(e);
		}

		return returnData;

	}

}
