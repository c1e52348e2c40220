/*
 * Finds a device's folder on a data card through P-Series/last.txt, loads and CRC-checks that
 * folder's properties file, and answers property, log-type and session queries from it. All
 * property reads go through one lazily filled cache, so the first getter call decides which folder
 * and which values every later call sees. Log reading walks raw entry bytes by their little-endian
 * size fields. A well-formed file is filtered to session entries newer than a given id, and a
 * malformed one is wrapped whole in a generated corrupt-log record with its own header, checksum
 * and CRC. readLogBlocks, listLogs and readLog delegate to PSeriesDataReader or
 * DataCardFileReader.
 */
package privavan.datacardreader.card;

import com.github.zafarkhaja.semver.Version;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;

import privavan.datacardreader.support.AppConfig;
import privavan.datacardreader.support.AppLogger;
import privavan.datacardreader.support.LittleEndianBytes;
import privavan.datacardreader.util.CrcUtil;

/*
* Reads device properties and log files from the P-Series folder of a data card.
* */
public class DeviceCard {
	// <editor-fold desc="Constants">
	private final String logSuffix000 = ".000";
	private final String logSuffix001 = ".001";
	private final String logSuffix002 = ".002";
	private final String logSuffix003 = ".003";

	/**
	 * Log file suffixes used as filters on format 0 and 1 cards: products in the waveform list get
	 * all four, and products in the filter list get the last three.
	 */
	private static final String[] allLogSuffixes = {".000", ".001", ".002", ".006"};
	private static final String[] filteredLogSuffixes = {".001", ".002", ".006"};
	/**
	 * Lower-case fragments; a log path containing any of them, in any letter case, is skipped when
	 * choosing or reading logs.
	 */
	private static final String[] excludedLogWords = {"~", "clear", "uploaded"};

	/**
	 * Maps each field to its key in format 0 and 1 properties files. readDeviceProperties also
	 * tries these names on newer cards, and they win over the short names in modernPropertyNames.
	 */
	@SuppressWarnings("serial")
	private static final EnumMap<CardField, String> legacyPropertyNames = new EnumMap<CardField, String>(
			CardField.class) {{
		put(CardField.CardFormat, "CardFormat");
		put(CardField.SerialNumber, "SerialNumber");
		put(CardField.ModelNumber, "ModelNumber");
		put(CardField.ProductType, "ProductType");
		put(CardField.DataFormat, "DataFormat");
		put(CardField.DataFormatVersion, "DataFormatVersion");
		put(CardField.Family, "Family");
		put(CardField.FamilyVersion, "FamilyVersion");
		put(CardField.SoftwareVersion, "SoftwareVersion");
		put(CardField.FirstDate, "FirstDate");
		put(CardField.LastDate, "LastDate");
		put(CardField.PatientFolderNum, "PatientFolderNum");
		put(CardField.PatientFileNum, "PatientFileNum");
		put(CardField.EquipErrorFileNum, "EquipFileNum");
		put(CardField.ValidCheck, "ValidCheck");
		put(CardField.TotalAutoTrialDays, "TotalAutoTrialDays");
		put(CardField.AutoTrialRxDaysIssued, "AutoTrialRxDaysIssued");
		put(CardField.AutoTrialRxDaysUsed, "AutoTrialRxDaysUsed");
		put(CardField.MinimumTherapyHoursAchieved, "MinimumTherapyHoursAchieved");
		put(CardField.ContinuousTherapyHoursAchieved, "ContinuousTherapyHoursAchieved");
		put(CardField.IsInAutoTrialMode, "IsInAutoTrialMode");
		put(CardField.IsInAutoTrial, "IsInAutoTrial");
		put(CardField.IsInCPAPCheckMode, "IsInAutoCheckMode");
		put(CardField.BiLevelTrialExpiration, "BiLevelTrialExpiration");
		put(CardField.AutoBiLevelTrialCapable, "AutoBiLevelTrialCapable");
		put(CardField.BiLevelTrialCapable, "BiLevelTrialCapable");
		put(CardField.AutoTrialCapable, "AutoTrialCapable");
		put(CardField.CPAPCheckCapable, "AutoCheckCapable");
		put(CardField.GPAPCapable, "GPAPCapable");
		put(CardField.SupportedLogIDs, "SupportedLogIDs");
	}};

	/**
	 * Field order here is the order of the comma-separated values in a format 0 TS entry: the n-th
	 * value goes to the n-th field, and values beyond the list length are ignored.
	 */
	private static final CardField[] zeroVersionTsKeys = {
			CardField.TotalAutoTrialDays,
			CardField.AutoTrialRxDaysIssued,
			CardField.AutoTrialRxDaysUsed,
			CardField.MinimumTherapyHoursAchieved,
			CardField.ContinuousTherapyHoursAchieved,
			CardField.IsInAutoTrialMode,
			CardField.IsInCPAPCheckMode,
			CardField.BiLevelTrialExpiration,
			CardField.AutoBiLevelTrialCapable,
			CardField.BiLevelTrialCapable,
			CardField.AutoTrialCapable,
			CardField.CPAPCheckCapable
	};

	/**
	 * Field for the first value of a format 0 DS entry, matched by position the same way.
	 */
	private static final CardField[] zeroVersionDsKeys = {CardField.GPAPCapable,};

	/**
	 * Fields for the values of a TS entry on format 2 and 4 cards, matched by position.
	 */
	private static final CardField[] twoVersionTsKeys = {
			CardField.TotalAutoTrialDays,
			CardField.AutoTrialRxDaysIssued,
			CardField.AutoTrialRxDaysUsed,
			CardField.MinimumTherapyHoursAchieved,
			CardField.ContinuousTherapyHoursAchieved,
			CardField.IsInAutoTrial,
			CardField.BiLevelTrialExpiration
	};

	/**
	 * Fields for the values of a DC entry on format 2 and 4 cards, matched by position;
	 * AutoModeCapable and SuperComplianceCapable can only be set this way.
	 */
	private static final CardField[] twoVersionDcKeys = {
			CardField.AutoBiLevelTrialCapable,
			CardField.BiLevelTrialCapable, CardField.AutoTrialCapable,
			CardField.CPAPCheckCapable, CardField.GPAPCapable,
			CardField.AutoModeCapable, CardField.SuperComplianceCapable
	};

	/**
	 * Short keys used by format 2 and 4 properties files; EquipDeviceFileNum has only this key.
	 */
	@SuppressWarnings("serial")
	private static final EnumMap<CardField, String> modernPropertyNames = new EnumMap<CardField, String>(
			CardField.class) {{
		put(CardField.CardFormat, "CF");
		put(CardField.SerialNumber, "SN");
		put(CardField.ModelNumber, "MN");
		put(CardField.ProductType, "PT");
		put(CardField.DataFormat, "DF");
		put(CardField.DataFormatVersion, "DFV");
		put(CardField.Family, "F");
		put(CardField.FamilyVersion, "FV");
		put(CardField.SoftwareVersion, "SV");
		put(CardField.FirstDate, "FD");
		put(CardField.LastDate, "LD");
		put(CardField.PatientFolderNum, "FN");
		put(CardField.PatientFileNum, "PFN");
		put(CardField.EquipErrorFileNum, "EFN");
		put(CardField.EquipDeviceFileNum, "DFN");
		put(CardField.ValidCheck, "VC");
		put(CardField.SupportedLogIDs, "SID");
	}};

	/**
	 * Products that get every log suffix on format 0 and 1 cards. The list is also used by
	 * isWaveformSupported on those formats and by hasDataDumpIssues, and entries are matched by
	 * DeviceModel code, not by identity.
	 */
	private static final DeviceModel[] waveformProductTypes = {
			DeviceModel.AutoSV4, DeviceModel.AutoSV430cm, DeviceModel.AutoSV4HeatedTube,
			DeviceModel.QSeriesBiPAPAuto, DeviceModel.QSeriesBiPAPPro,
			DeviceModel.QSeriesBroadbandModemAccessory, DeviceModel.QSeriesRemstar,
			DeviceModel.QSeriesRemstarAuto, DeviceModel.QSeriesRemstarPlus,
			DeviceModel.QSeriesRemstarProWithCFlex, DeviceModel.QSeriesRemstarProWithCFlexPlus,
			DeviceModel.QSeriesWiredModemAccessory, DeviceModel.QSeriesWirelessModemAccessory,
			DeviceModel.TorchCpap, DeviceModel.Torch400, DeviceModel.TorchAuto,
			DeviceModel.NextGenBiLevelBiPapPro2Plus, DeviceModel.NextGenBiLevelSleepDeviceGerman,
			DeviceModel.NextGenBiLevelSleepDeviceBiPapAuto, DeviceModel.SleepEasy, DeviceModel.SleepEasy2,
			DeviceModel.PowerSleep
	};

	/**
	 * Products that get filteredLogSuffixes on format 0 and 1 cards when they are not in
	 * waveformProductTypes; also matched by code.
	 */
	private static final DeviceModel[] filterProductTypes = {
			DeviceModel.YodaVentilatorBaseModel, DeviceModel.YodaVentilatorUpLevelModel, DeviceModel.YodaST20,
			DeviceModel.YodaVentilatorBaseModelChina, DeviceModel.YodaVentilatorUpLevelModelChina,
			DeviceModel.YodaHeatedTubeVentilatorBase30cm, DeviceModel.YodaHeatedTubeVentilatorUpLevelModel30cm,
			DeviceModel.YodaHeatedTubeVentilatorBaseChina, DeviceModel.YodaHeatedTubeVentilatorBase25cm,
			DeviceModel.YodaHeatedTubeVentilatorUpLevelModel25cm, DeviceModel.YodaHeatedTubeVentilator20,
			DeviceModel.YodaHeatedTubeVentilatorUpLevelModelChina, DeviceModel.MerlinVentilatorBaseModel,
			DeviceModel.MerlinVentilatorUpLevelModel, DeviceModel.MerlinHeatedTubeA30,
			DeviceModel.MerlinHeatedTubeA40, DeviceModel.NextGenBiLevelHarmony2,
			DeviceModel.Trilogy100Vent, DeviceModel.TrilogyO2Vent, DeviceModel.Trilogy200Vent,
			DeviceModel.Trilogy100BTVent, DeviceModel.Trilogy200BTVent, DeviceModel.TrilogyO2BTVent,
			DeviceModel.WatsonVent, DeviceModel.Trilogy50Vent, DeviceModel.Trilogy50BTVent
	};
	// </editor-fold>

	// <editor-fold desc="Member Variables">
	protected String basePath = "";
	/**
	 * Fixed at construction from basePath; this file holds the name of the device folder to read
	 * properties from.
	 */
	private String lastTxtPath = "";

	/**
	 * Null means last.txt has not been read yet. An empty string means it was read but gave no
	 * name, and it is then never read again. Shared by getProperty and getDirectories.
	 */
	protected String lastDirectoryName = null;
	/**
	 * Filled once by getProperty. Once set, even to an empty map after a failed read, it is never
	 * reloaded, so a new DeviceCard is needed to see changed card contents.
	 */
	private Map<CardField, String> cachedProperties = null;

	/**
	 * Entry type byte that filterLogBlocks keeps.
	 */
	private final long sessionEntryType = 2;

	protected AppLogger logger;

	// </editor-fold>

	// <editor-fold desc="Public Methods">
	public DeviceCard(String path) {
		// Only stores paths; no file is touched until the first property or log query.
		logger = AppLogger.getInstance();

		basePath = path;
		lastTxtPath = basePath + "/" + "P-Series" + "/" + "last.txt";
	}

	public String getSerialNumber() {
		// Gives an empty string when the property is missing or the properties file failed its
		// checks.
		return getProperty(CardField.SerialNumber).trim();

	}

	public ArrayList<byte[]> readLogBlocks(long lastTimeStamp, ArrayList<FileEntryList> files) {
		// Each call builds a new reader over the same card root, so no reader state is kept
		// between calls.
		return new PSeriesDataReader(basePath).readLogBlocks(lastTimeStamp, files);
	}

	public ArrayList<FileEntryList> listLogs() {
		return new PSeriesDataReader(basePath).listLogs();
	}

	public byte[] readLog(long sessionId) {
		// The application version chooses the reader: 9.9 or later goes through PSeriesDataReader,
		// and anything earlier goes through DataCardFileReader.
		if (AppConfig.getInstance().getVersion().greaterThanOrEqualTo(Version.forIntegers(9, 9))) {
			return new PSeriesDataReader(basePath).readLog(sessionId);
		} else {
		return new DataCardFileReader(basePath).readLog(sessionId);}
	}

	// </editor-fold>

	// <editor-fold desc="Common Functions">
  
	public String getSoftwareVersion() {
		// The catch turns any failure into an empty string, the same result as a missing property.
		String value = "";
		try {
			value = getProperty(CardField.SoftwareVersion).trim();
		} catch (Exception ex) {
			logger.logException(ex);
		}
		return value;
	}

	public String getModelNumber() {
		String value = "";
		try {
			value = getProperty(CardField.ModelNumber).trim();
		} catch (Exception ex) {
			logger.logException(ex);
		}
		return value;
	}

	// </editor-fold>

	// <editor-fold desc="Properties File">
	private String readLastDirectory() {
		// Reads last.txt as UTF-8 and trims it, so a trailing newline does not end up in the
		// folder path. Returns an empty string when the file is absent or unreadable.
		String propertiesContents = "";
		try {
			File file = new File(lastTxtPath);
			if (file.exists() && file.isFile()) {
				byte[] dataBytes;
				try (InputStream inputStream = new FileInputStream(file)) {
					dataBytes = IOUtils.toByteArray(inputStream);
				}

				propertiesContents = new String(dataBytes, "UTF-8");
				propertiesContents = propertiesContents.trim();
			} else {
				logger.logError("SDReader - GetLastDeviceDirectory - Unable to find last.txt");
			}
		} catch (Exception ex) {
			logger.logException(ex);
		}
		return propertiesContents;
	}

	/**
	 * Builds the field map from a folder's properties file. Returns an empty map when the file is
	 * empty or missing, the format is unsupported or the CRC check fails. Values are taken in this
	 * order, and each step skips fields already set, so earlier steps win: the card format number,
	 * the long names, the short names, then the positional TS, DS and DC lists.
	 */
	private Map<CardField, String> readDeviceProperties(String lastWritesFolder) {

		Map<CardField, String> deviceProperties = new HashMap<CardField, String>();
		try {
			String propertyFileContents = readPropertiesFile(lastWritesFolder);
			if (!propertyFileContents.isEmpty()) {
				Map<String, String> pairs = parseProperties(propertyFileContents);

				FormatVersion cardFormat = findCardFormat(pairs);
				if (!cardFormat.equals(FormatVersion.Invalid)) {
					// The CRC is checked on the raw text, not on the parsed pairs, so it covers
					// every byte, including lines parseProperties dropped.
					boolean isAuthentic = isCrcValid(propertyFileContents, cardFormat);
					if (isAuthentic) {

						if (!deviceProperties.containsKey(CardField.CardFormat)) {
							// Stores the number of the format that passed the checks, and the long
							// and short name loops below cannot replace it.
							deviceProperties.put(CardField.CardFormat, Integer.toString(cardFormat.value));
						}

						for (CardField property : legacyPropertyNames.keySet()) {
							if (!deviceProperties.containsKey(property) && pairs.containsKey(legacyPropertyNames.get(property))) {
								deviceProperties.put(property, pairs.get(legacyPropertyNames.get(property)));
							}
						}

						for (CardField property : modernPropertyNames.keySet()) {
							if (!deviceProperties.containsKey(property) && pairs.containsKey(modernPropertyNames.get(property))) {
								deviceProperties.put(property, pairs.get(modernPropertyNames.get(property)));
							}
						}

						if (pairs.containsKey("TS")) {
							// Example for a format 2 card: TS=30,14,2 sets TotalAutoTrialDays to
							// 30, AutoTrialRxDaysIssued to 14 and AutoTrialRxDaysUsed to 2, and
							// leaves the other four TS fields unset.
							String[] tsValues = pairs.get("TS").split(",");
							if (tsValues != null && tsValues.length > 0) {
								CardField[] tsKeys = null;
								// Format 1 has no TS layout, so a TS entry on such a card is
								// ignored.
								if (cardFormat.equals(FormatVersion.VersionZero)) {
									tsKeys = zeroVersionTsKeys;
								}

								if (cardFormat.equals(FormatVersion.VersionTwo) || cardFormat.equals(FormatVersion.VersionFour)) {
									tsKeys = twoVersionTsKeys;
								}

								if (tsKeys != null) {
									for (int n = 0; n < tsValues.length && n < tsKeys.length; n++) {
										if (!deviceProperties.containsKey(tsKeys[n])) {
											deviceProperties.put(tsKeys[n], tsValues[n]);
										}
									}
								}

							}
						}

						if (pairs.containsKey("DS")) {
							String[] dsValues = pairs.get("DS").split(",");
							if (dsValues != null && dsValues.length > 0) {
								CardField[] dsKeys = null;
								// Only format 0 defines a DS layout.
								if (cardFormat.equals(FormatVersion.VersionZero)) {
									dsKeys = zeroVersionDsKeys;
								}

								if (dsKeys != null) {
									for (int n = 0; n < dsValues.length && n < dsKeys.length; n++) {
										if (!deviceProperties.containsKey(dsKeys[n])) {
											deviceProperties.put(dsKeys[n], dsValues[n]);
										}
									}
								}
							}
						}

						if (pairs.containsKey("DC")) {
							String[] dcValues = pairs.get("DC").split(",");
							if (dcValues != null && dcValues.length > 0) {
								CardField[] dcKeys = null;
								// Only formats 2 and 4 define a DC layout.
								if (cardFormat.equals(FormatVersion.VersionTwo) || cardFormat.equals(FormatVersion.VersionFour)) {
									dcKeys = twoVersionDcKeys;
								}

								if (dcKeys != null) {
									for (int n = 0; n < dcValues.length && n < dcKeys.length; n++) {
										if (!deviceProperties.containsKey(dcKeys[n])) {
											deviceProperties.put(dcKeys[n], dcValues[n]);
										}
									}
								}

							}
						}

					} else {
						logger.logError("ReadDeviceProperties - properties file CRC is invalid.");
					}
				} else {
					logger.logError("ReadDeviceProperties - Invalid card format encountered.");
				}

			} else {
				logger.logError("ReadDeviceProperties - Empty properties file contents encountered.");
			}

		} catch (Exception ex) {
			logger.logException(ex);
		}

		return deviceProperties;
	}

	/**
	 * Looks for properties.txt first and falls back to PROP.TXT only when the first is missing or
	 * not a regular file. Returns an empty string when neither is found, which
	 * readDeviceProperties reports as empty contents.
	 */
	private String readPropertiesFile(String lastWritesFolder) {
		String propertiesContents = "";
		try {
			File file;
			String path = lastWritesFolder + "/" + "properties.txt";
			file = new File(path);
			if (!file.exists() || !file.isFile()) {
				path = lastWritesFolder + "/" + "PROP.TXT";
				file = new File(path);
			}

			if (file.exists() && file.isFile()) {
				byte[] dataBytes;
				try (InputStream inputStream = new FileInputStream(file)) {
					dataBytes = IOUtils.toByteArray(inputStream);
				}

				propertiesContents = new String(dataBytes, "UTF-8");
			} else {
				logger.logError("ReadDevicePropertiesContents - Unable to find properties.txt/prop.txt file");
			}

		} catch (Exception ex) {
			logger.logException(ex);
		}

		return propertiesContents;
	}

	/**
	 * Returns true only when the hex value after the check entry equals a CRC computed over the
	 * file's bytes from the start through that entry's '='. Formats 0 and 1 use
	 * CrcUtil.computeCrc, and formats 2 and 4 use computeCrcV2. Any parse failure is caught and
	 * gives false.
	 */
	private boolean isCrcValid(String propertiesContents, FormatVersion cardFormat) {
		boolean isValid = false;
		try {
			String validCheck = "";
			switch (cardFormat) {
				case VersionZero:
				case VersionOne:
					validCheck = legacyPropertyNames.get(CardField.ValidCheck) + "=";
					break;
				case VersionTwo:
				case VersionFour:
					validCheck = modernPropertyNames.get(CardField.ValidCheck) + "=";
					break;
				default:
					logger.logError("IsPropertiesFileCRCValid - Cannot validate CRC. Inavalid card format encountered : " + cardFormat.name());
					return false;
			}

			// The search ignores case, so "validcheck=" or "vc=" also match, and the first
			// occurrence is used.
			int i = propertiesContents.toLowerCase().indexOf(validCheck.toLowerCase());
			if (i == -1)
				logger.logError("IsPropertiesFileCRCValid - Unable to find ValidCheck in properties.txt file");
			else {
				// the CRC covers the contents up to and including the '=' of the check entry
				int start = i + validCheck.length() - 1;
				long actualCRC = 0;
				String expectedCRC = "";
				byte[] propertiesBytes = propertiesContents
						.getBytes(Charset.forName("UTF-8"));
				switch (cardFormat) {
					case VersionZero:
					case VersionOne:
						// Everything after '=' to the end of the file, trimmed, must be one hex
						// number, so the check entry has to be the last text in the file;
						// otherwise parseLong throws and the result stays false.
						expectedCRC = propertiesContents.substring(start + 1).trim();
						actualCRC = CrcUtil.computeCrc(propertiesBytes, 0, start + 1);
						isValid = (Long.parseLong(expectedCRC, 16) == actualCRC);
						break;
					case VersionTwo:
					case VersionFour:
						// Skips the '=' and the two characters after it before reading hex; for
						// example "VC=0x1A2B" yields "1A2B".
						expectedCRC = propertiesContents.substring(start + 3).trim();
						actualCRC = CrcUtil.computeCrcV2(propertiesBytes, 0, start + 1);
						isValid = (Long.parseLong(expectedCRC, 16) == actualCRC);
						break;
					default:
						logger.logError("IsPropertiesFileCRCValid - Cannot validate CRC. Inavalid card format encountered : " + cardFormat.name());
						break;
				}
			}
		} catch (Exception ex) {
			logger.logException(ex);
		}

		return isValid;
	}

	/**
	 * Splits on LF or CRLF and keeps only lines with exactly one '='. Keys and values are trimmed,
	 * and a repeated key keeps its last value.
	 */
	private Map<String, String> parseProperties(String propertiesContents) {
		Map<String, String> pairs = new HashMap<String, String>();
		try {
			String[] parts = propertiesContents.split("\\r?\\n");
			for (int i = 0; i < parts.length; i++) {
				String[] keyValue = parts[i].split("=");
				if (keyValue.length == 2) {
					pairs.put(keyValue[0].trim(), keyValue[1].trim());
				} else if (keyValue.length == 1) {
					logger.logWarning("ParseProperties - Value not set for property: " + keyValue[0]);
				}
			}
		} catch (Exception ex) {
			logger.logException(ex);
		}
		return pairs;
	}

	/**
	 * The long name takes precedence over the short one; when neither is present, the string "0"
	 * is passed to FormatVersion.fromString.
	 */
	private FormatVersion findCardFormat(Map<String, String> pairs) {
		FormatVersion cardFormat = FormatVersion.Invalid;
		try {
			String legacyName = legacyPropertyNames.get(CardField.CardFormat);
			String modernName = modernPropertyNames.get(CardField.CardFormat);
			String value = "0";

			if (pairs.containsKey(legacyName))
				value = pairs.get(legacyName);
			else if (pairs.containsKey(modernName))
				value = pairs.get(modernName);

			cardFormat = FormatVersion.fromString(value);
			if (cardFormat.equals(FormatVersion.Invalid)) {
				logger.logError("FindCardFormatVersion - A non supported card format encountered in properties file.");
			}
		} catch (Exception ex) {
			logger.logException(ex);
		}

		return cardFormat;
	}

	// </editor-fold>

	// <editor-fold desc="Property Lookup">
	private String getProperty(CardField name) {
		// On the first call, reads last.txt if needed, then loads and caches the properties of
		// P-Series/<folder>; later calls only look up the cache. Returns an empty string, never
		// null, for a missing field or any failure.
		String value = "";
		try {

			if (cachedProperties == null) {
				if (lastDirectoryName == null) {
					lastDirectoryName = readLastDirectory();
				}

				// With no folder name the cache stays null, so every later call logs this error
				// again without retrying last.txt.
				if (!lastDirectoryName.isEmpty()) {
					cachedProperties = readDeviceProperties(basePath + "/" + "P-Series" + "/" + lastDirectoryName);
				} else {
					logger.logError("GetProperty - Unable to find last directory name.");
				}
			}

			if (cachedProperties != null
					&& cachedProperties.containsKey(name)) {
				value = cachedProperties.get(name);
			}
		} catch (Exception ex) {
			logger.logException(ex);
		}

		return value;
	}

	/**
	 * Parses ProductType as hex with an optional 0x or 0X prefix, so "0x1F" and "1F" both give
	 * code 31. An empty or non-hex value gives DeviceModel.Invalid.
	 */
	private DeviceModel getProductType() {
		DeviceModel device = DeviceModel.Invalid;
		try {
			String value = getProperty(CardField.ProductType);
			if (!value.isEmpty()) {
				if (value.startsWith("0x")
						|| value.startsWith("0X")) {
					value = value.substring(2);
				}
				int code = Integer.parseInt(value, 16);

				device = DeviceModel.fromCode(code);
			} else {
				logger.logError("GetProductType - unable to get value for Product Type property.");
			}
		} catch (Exception ex) {
			logger.logException(ex);
		}

		return device;
	}

	// </editor-fold>

	// <editor-fold desc="Log Filters and Lookup">
	protected String[] getSupportedLogIdFilters() {
		// Returns log suffixes such as ".001" for the card's format. The format 0 and 1 branch
		// hands back the static arrays themselves, so callers must not modify the result. Any
		// other format, an unknown product or a product in neither list gives an empty array.
		String[] filters = new String[]{};
		try {
			FormatVersion cardFormat = FormatVersion.fromString(getProperty(CardField.CardFormat));

			switch (cardFormat) {
				case VersionZero:
				case VersionOne:
					DeviceModel productType = getProductType();
					if (productType != DeviceModel.Invalid) {
						boolean waveformSupported = false;
						for (DeviceModel p : waveformProductTypes) {
							if (p.code == productType.code) {
								waveformSupported = true;
								break;
							}
						}
						if (waveformSupported) {
							filters = allLogSuffixes;
						}

						boolean filtersSupported = false;
						// A product found in waveformProductTypes keeps the full list and skips
						// the filter list.
						if (filters.length == 0) {
							for (DeviceModel p : filterProductTypes) {
								if (p.code == productType.code) {
									filtersSupported = true;
									break;
								}
							}
							if (filtersSupported) {
								filters = filteredLogSuffixes;
							}
						}

					} else {
						logger.logError("GetSupportedLogIDFilters - For a version 1 or version 0 card we are unable to get Product Type.");
					}
					break;
				case VersionTwo:
				case VersionFour:
					ArrayList<String> suffixes = getSupportedLogIds();
					filters = new String[suffixes.size()];
					filters = suffixes.toArray(filters);
					break;
				default:
					logger.logError("GetSupportedLogIDFilters - Invalid card format encountered. " + cardFormat.name());
					break;
			}
		} catch (Exception ex) {
			logger.logException(ex);
		}
		return filters;
	}

	/**
	 * Pads each comma-separated id of SupportedLogIDs to three characters behind a dot: "1" gives
	 * ".001", "12" gives ".012" and "123" gives ".123". Ids are not trimmed, and an empty property
	 * yields a single "." entry.
	 */
	private ArrayList<String> getSupportedLogIds() {
		ArrayList<String> supportedLogIds = new ArrayList<String>();

		try {
			String allPossibleIds = getProperty(CardField.SupportedLogIDs);
			String[] logIds = allPossibleIds.split(",");
			for (String id : logIds) {
				if (id.length() == 1) {
					supportedLogIds.add(".00" + id);
				} else if (id.length() == 2) {
					supportedLogIds.add(".0" + id);
				} else {
					supportedLogIds.add("." + id);
				}
			}
		} catch (Exception ex) {
			logger.logException(ex);
		}

		return supportedLogIds;
	}

	/**
	 * Returns nothing when a file stamped exactly one after lastUploadedSessionId exists.
	 * Otherwise it reads the first usable file at or before that id and keeps only the file's
	 * session entries newer than it.
	 */
	protected byte[] getLogData(long lastUploadedSessionId, ArrayList<FileEntry> filesInfo) {
		byte[] logData = new byte[]{};
		try {
			boolean hasLogAfter = hasLogAfter(lastUploadedSessionId, filesInfo);
			if (!hasLogAfter) {
				String path = findLogPath(lastUploadedSessionId, filesInfo);
				if (path != null && !path.isEmpty()) {
					logData = readLogFile(path, lastUploadedSessionId);
				}
			}
		} catch (Exception ex) {
			logger.logException(ex);
		}

		return logData;
	}

	/**
	 * A well-formed file is filtered by session id. A malformed one is returned whole, without
	 * filtering, inside a CorruptLog record stamped with the current epoch seconds in place of a
	 * session id. An unreadable file gives an empty array.
	 */
	private byte[] readLogFile(String path, long lastUploadedSessionId) {
		byte[] logData = new byte[]{};
		try {
			File file;
			file = new File(path.trim());
			byte[] dataBytes;
			try (InputStream inputStream = new FileInputStream(file)) {
				dataBytes = IOUtils.toByteArray(inputStream);
			}

			boolean corruptLog = isLogCorrupt(dataBytes);
			if (corruptLog) {
				dataBytes = buildRecord(LogEntryType.CorruptLog, currentEpochSeconds(), dataBytes);

				corruptLog = isLogCorrupt(dataBytes);
				if (!corruptLog) {
					logData = new byte[dataBytes.length];
					System.arraycopy(dataBytes, 0, logData, 0, dataBytes.length);
				}
			} else {
				logData = filterLogBlocks(dataBytes, lastUploadedSessionId);
			}
		} catch (Exception ex) {
			logger.logException(ex);
		}

		return logData;
	}

	/**
	 * Appends, in file order, each entry whose type byte is 2 and whose session id is greater than
	 * lastUploadedSessionId. readLogFile calls it only after isLogCorrupt returned false, which
	 * ensures every size is at least 7 and the sizes end exactly at the array end.
	 */
	private byte[] filterLogBlocks(byte[] logData, long lastUploadedSessionId) {
		byte[] eligibleLogData = new byte[]{};
		try {
			int totalBytes = logData.length;
			// each entry holds its little-endian length in bytes 1-2 and its session id in bytes 7-10
			for (long bytesRead = 0; bytesRead < totalBytes; ) {
				// Example: bytes 1 and 2 holding 0x20 and 0x01 give an entry size of 0x0120, which
				// is 288 bytes.
				long entrySize = (logData[(int) bytesRead + 2] & 0xFF) << 8 | (logData[(int) bytesRead + 1] & 0xFF);
				if ((logData[(int) bytesRead] & 0xFF) == sessionEntryType) {
					// Bytes 7 to 10, least significant first, form an unsigned 32-bit id; the long
					// casts keep ids of 2^31 and above positive.
					long sessionId = (long) (logData[(int) bytesRead + 10] & 0xFF) << 24 | (long) (logData[(int) bytesRead + 9] & 0xFF) << 16 | (long) (logData[(int) bytesRead + 8] & 0xFF) << 8 | (logData[(int) bytesRead + 7] & 0xFF);
					if (sessionId > lastUploadedSessionId) {
						byte[] eligibleEntry = new byte[(int) entrySize];
						System.arraycopy(logData, (int) bytesRead, eligibleEntry, 0, (int) entrySize);

						byte[] temp = new byte[eligibleEntry.length + eligibleLogData.length];
						System.arraycopy(eligibleLogData, 0, temp, 0, eligibleLogData.length);
						System.arraycopy(eligibleEntry, 0, temp, eligibleLogData.length, eligibleEntry.length);
						eligibleLogData = temp;
					}
				}
				bytesRead += entrySize;
			}
		} catch (Exception ex) {
			logger.logException(ex);
		}

		return eligibleLogData;
	}

	/**
	 * Takes the first entry in list order that is not excluded and has a timestamp at or below
	 * lastSessionId, so the caller's ordering decides which file wins. Returns an empty string
	 * when none match.
	 */
	private String findLogPath(long lastSessionId, ArrayList<FileEntry> filesInfo) {
		String path = "";
		for (FileEntry l : filesInfo) {
			if (!containsExcludedWord(l.getPath()) && l.getTimestamp() <= lastSessionId) {
				path = l.getPath();
				break;
			}
		}
		return path;
	}

	/**
	 * True only when an entry's timestamp is exactly lastSessionId + 1, and that entry has a
	 * non-zero timestamp and a non-empty path. A null list gives false, and the increment changes
	 * only the local copy.
	 */
	private boolean hasLogAfter(long lastSessionId, ArrayList<FileEntry> filesInfo) {
		boolean hasLogAfter = false;
		try {
			lastSessionId = lastSessionId + 1;
			FileEntry file = null;
			if (filesInfo != null) {
				for (FileEntry f : filesInfo) {
					if (f.getTimestamp() == lastSessionId) {
						file = f;
						break;
					}
				}
			}
			hasLogAfter = (file != null && file.getTimestamp() != 0
					&& file.getPath() != null && !file.getPath().isEmpty()) ? true : false;
		} catch (Exception ex) {
			logger.logException(ex);
		}
		return hasLogAfter;
	}
	// </editor-fold>

	// <editor-fold desc="Log Reading">
	protected byte[] readLogsSince(long lastSessionId, ArrayList<FileEntry> filesInfo, Map<Long, String> files) {
		// Concatenates, in list order, every non-excluded file whose timestamp is above
		// lastSessionId, wrapping malformed ones in CorruptLog records. Each file taken whole is
		// also added to files under its timestamp, and the first path is kept for a duplicate
		// timestamp. A file that fails to read is logged and skipped without stopping the loop.
		byte[] eligibleLogData = new byte[]{};
		for (FileEntry l : filesInfo) {
			if (!containsExcludedWord(l.getPath().trim().toLowerCase())) {
				if (l.getTimestamp() > lastSessionId) {
					try {
						File file;
						file = new File(l.getPath().trim());
						byte[] dataBytes;
						try (InputStream inputStream = new FileInputStream(file)) {
							dataBytes = IOUtils.toByteArray(inputStream);
						}

						boolean corruptLog = isLogCorrupt(dataBytes);
						if (corruptLog) {
							// Stamped with the current epoch seconds, as in readLogFile.
							dataBytes = buildRecord(LogEntryType.CorruptLog, currentEpochSeconds(), dataBytes);
							corruptLog = isLogCorrupt(dataBytes);
							if (!corruptLog) {
								byte[] temp = new byte[dataBytes.length + eligibleLogData.length];
								System.arraycopy(eligibleLogData, 0, temp, 0, eligibleLogData.length);
								System.arraycopy(dataBytes, 0, temp, eligibleLogData.length, dataBytes.length);
								eligibleLogData = temp;
							}
							// a replaced corrupt log is not recorded in the files map
							continue;
						}

						byte[] temp = new byte[dataBytes.length + eligibleLogData.length];
						System.arraycopy(eligibleLogData, 0, temp, 0, eligibleLogData.length);
						System.arraycopy(dataBytes, 0, temp, eligibleLogData.length, dataBytes.length);
						eligibleLogData = temp;

						if (!files.containsKey(l.getTimestamp())) {
							files.put(l.getTimestamp(), l.getPath());
						}
					} catch (Exception ex) {
						logger.logException(ex);
					}
				}
			}
		}
		return eligibleLogData;
	}

	/**
	 * Returns true when the size fields do not walk exactly to the end, when fewer than three
	 * bytes remain for a header, when any size is below 7, or on any exception such as a null
	 * array. An empty array is not corrupt.
	 */
	protected boolean isLogCorrupt(byte[] logData) {
		boolean corruptData = false;
		try {
			int totalBytes = logData.length;
			long bytesRead = 0L;
			// walk the entries by their length fields; they must tile the data exactly
			while (bytesRead < totalBytes) {
				// The size field sits at offsets 1 and 2, so three bytes must remain before it can
				// be read.
				if (((bytesRead + 1L) + 2) > totalBytes) {
					corruptData = true;
					break;
				}
				long entrySize = (logData[(int) bytesRead + 2] & 0xFF) << 8 | (logData[(int) bytesRead + 1] & 0xFF);
				if (entrySize < 7) {
					corruptData = true;
					break;
				}

				bytesRead += entrySize;
			}

			// Example: 20 bytes with sizes 12 then 8 end at 20 and pass, while sizes 12 then 10
			// end at 22 and fail.
			if (!corruptData && bytesRead != totalBytes) {
				corruptData = true;
			}
		} catch (Exception ex) {
			logger.logException(ex);
			corruptData = true;
		}
		return corruptData;
	}

	/**
	 * Lower-cases the input first, so "Uploaded_1.001" or "CLEAR.002" are excluded as well.
	 */
	protected boolean containsExcludedWord(String inputString) {
		boolean containsLogToExclude = false;
		for (String word : excludedLogWords) {
			if (inputString.toLowerCase().contains(word)) {
				containsLogToExclude = true;
				break;
			}
		}

		return containsLogToExclude;
	}

	/**
	 * True when the card's product type is in waveformProductTypes, whatever the card format; an
	 * unknown product gives false.
	 */
	protected boolean hasDataDumpIssues() {
		boolean result = false;

		try {
			DeviceModel product = getProductType();
			if (product != DeviceModel.Invalid) {
				for (DeviceModel productType : waveformProductTypes) {
					if (productType.code == product.code) {
						result = true;
					}
				}
			} else {
				logger.logError("HasDataDumpIssues - Invalid product type encountered.");
			}
		} catch (Exception ex) {
			logger.logException(ex);
		}

		return result;
	}

	/**
	 * Takes the name up to its last dot as the id, read as decimal for format 0 and as hex for
	 * formats 1, 2 and 4. For "1A.001", a format 1 card gives 26, while format 0 fails to parse
	 * and gives 0. A name without a dot also gives 0.
	 */
	protected long extractSessionId(String name) {
		long sessionId = 0;
		try {
			FormatVersion cardFormat = FormatVersion.fromString(getProperty(CardField.CardFormat));
			String sessionIdString = name.substring(0, name.lastIndexOf('.'));
			switch (cardFormat) {
				case VersionZero:
					sessionId = Long.parseLong(sessionIdString);
					break;
				case VersionOne:
				case VersionTwo:
				case VersionFour:
					sessionId = Long.parseLong(sessionIdString, 16);
					break;
				default:
					logger.logError("ExtractSessionID - Invalid card format version encountered -- " + cardFormat.name());
					break;
			}
		} catch (Exception ex) {
			logger.logException(ex);
			sessionId = 0;
		}

		return sessionId;
	}

	/**
	 * Lists sub-folders of the device folder named in last.txt whose lower-cased names start with
	 * prefix, so prefix must itself be lower case to match anything. If the folder is missing,
	 * listFiles returns null, the loop throws, and the result is an empty list.
	 */
	protected ArrayList<String> getDirectories(String prefix) {
		ArrayList<String> devices = new ArrayList<String>();
		try {
			if (lastDirectoryName == null) {
				lastDirectoryName = readLastDirectory();
			}

			if (!lastDirectoryName.isEmpty()) {
				String deviceSN = basePath + "/" + "P-Series" + "/" + lastDirectoryName;
				File dir = new File(deviceSN);
				File[] directories = dir.listFiles();
				for (File file : directories) {
					if (file.isDirectory()) {
						if (file.getName().toLowerCase().startsWith(prefix)) {
							devices.add(file.getName());
						}
					}
				}
			} else {
				logger.logError("GetDirectories - Unable to get last device directory.");
			}
		} catch (Exception ex) {
			logger.logException(ex);
		}
		return devices;
	}

	/**
	 * Formats 0 and 1 decide by product type. Formats 2 and 4 decide by whether a supported log id
	 * contains "005", as ".005" from getSupportedLogIds does. Any other format gives false without
	 * a log.
	 */
	protected boolean isWaveformSupported() {
		boolean isSupported = false;
		try {
			FormatVersion cardFormat = FormatVersion
					.fromString(getProperty(CardField.CardFormat));
			DeviceModel product = getProductType();
			switch (cardFormat) {
				case VersionZero:
				case VersionOne:
					if (product != DeviceModel.Invalid) {
						for (DeviceModel productType : waveformProductTypes) {
							if (productType.code == product.code) {
								isSupported = true;
								break;
							}
						}
					} else {
						logger.logError("IsWaveFormSupported - Invalid card format encountered. " + cardFormat.name());
					}
					break;
				case VersionTwo:
				case VersionFour:
					ArrayList<String> logIds = getSupportedLogIds();
					for (String id : logIds) {
						if (id.contains("005")) {
							isSupported = true;
							break;
						}
					}
					break;
			}

		} catch (Exception ex) {
			logger.logException(ex);
		}
		return isSupported;
	}
	// </editor-fold>

	// <editor-fold desc="Record Building">
	protected long currentEpochSeconds() {
		// Whole UTC seconds elapsed since the Unix epoch, as measured by Joda-Time.
		DateTime nowUtc = new DateTime(DateTimeZone.UTC);
		DateTime epochDateUtc = new DateTime(1970, 1, 1, 0, 0, DateTimeZone.UTC);

		Duration d = new Duration(epochDateUtc, nowUtc);
		long elapsedSeconds = d.toStandardSeconds().getSeconds();

		return elapsedSeconds;
	}

	/**
	 * Wraps logFileContents as one entry: a 16-byte header, a 9-byte record header, the contents
	 * and a 2-byte little-endian CRC. For 100 bytes of contents the size is 16 + 9 + 100 + 2 =
	 * 127, written as 0x7F, 0x00 in bytes 1 and 2. The size equals the whole returned length, so
	 * isLogCorrupt walks the record as one entry. Any failure returns an empty array.
	 */
	protected byte[] buildRecord(LogEntryType entryCode, long sessionId, byte[] logFileContents) {
		byte[] eligibleFile = new byte[]{};
		try {
			byte[] fileHeader = new byte[16];
			int headerIdLength = 9;
			byte[] recordHeader = new byte[headerIdLength];

			byte[] logIdBytes;
			// Type byte 2 is the value filterLogBlocks selects through sessionEntryType.
			fileHeader[0] = 0x02;
			long logEntrySize = fileHeader.length + headerIdLength + logFileContents.length + 2;
			// the size field holds 16 bits, so the contents are dropped if they do not fit
			if (logEntrySize > 65535) {
				logEntrySize = logEntrySize - logFileContents.length;
				logFileContents = new byte[]{};
			}
			byte[] fileSizeBytes = LittleEndianBytes.toShortBytes(logEntrySize);
			fileHeader[1] = fileSizeBytes[0]; // FILE SIZE
			fileHeader[2] = fileSizeBytes[1]; // FILE SIZE
			fileHeader[3] = 0x00;
			fileHeader[4] = 0x04;
			fileHeader[5] = 0x00;
			fileHeader[6] = 0x04;
			// Bytes 7 to 10 are zero, and that is the session id filterLogBlocks would read from
			// this record; the sessionId argument goes to bytes 11 to 14 instead.
			logIdBytes = LittleEndianBytes.toIntBytes(0);
			fileHeader[7] = logIdBytes[0];
			fileHeader[8] = logIdBytes[1];
			fileHeader[9] = logIdBytes[2];
			fileHeader[10] = logIdBytes[3];
			logIdBytes = LittleEndianBytes.toIntBytes(sessionId);
			fileHeader[11] = logIdBytes[0];
			fileHeader[12] = logIdBytes[1];
			fileHeader[13] = logIdBytes[2];
			fileHeader[14] = logIdBytes[3];
			// One checksum byte over the first 15 header bytes, computed after all of them are
			// set.
			fileHeader[15] = CrcUtil.computeChecksum(fileHeader, 15);
			// logIdBytes still holds the session id bytes here, so the record header repeats the
			// id after the entry code.
			recordHeader[0] = entryCode.code;
			recordHeader[1] = logIdBytes[0];
			recordHeader[2] = logIdBytes[1];
			recordHeader[3] = logIdBytes[2];
			recordHeader[4] = logIdBytes[3];
			logIdBytes = LittleEndianBytes.toIntBytes(logFileContents.length);
			recordHeader[5] = logIdBytes[0]; // LOG SIZE
			recordHeader[6] = logIdBytes[1]; // LOG SIZE
			recordHeader[7] = logIdBytes[2]; // LOG SIZE
			recordHeader[8] = logIdBytes[3]; // LOG SIZE

			byte[] entryFile = new byte[fileHeader.length + recordHeader.length + logFileContents.length];
			System.arraycopy(fileHeader, 0, entryFile, 0, fileHeader.length);
			System.arraycopy(recordHeader, 0, entryFile, fileHeader.length, recordHeader.length);
			System.arraycopy(logFileContents, 0, entryFile, fileHeader.length + recordHeader.length, logFileContents.length);

			// The CRC covers the record header and the contents but not the 16-byte file header,
			// which has its own checksum.
			long fileCrc = CrcUtil.computeCrc(entryFile, fileHeader.length, entryFile.length - fileHeader.length);
			byte[] crcBytes = LittleEndianBytes.toShortBytes(fileCrc);

			eligibleFile = new byte[entryFile.length + crcBytes.length];
			System.arraycopy(entryFile, 0, eligibleFile, 0, entryFile.length);
			System.arraycopy(crcBytes, 0, eligibleFile, entryFile.length, crcBytes.length);
		} catch (Exception ex) {
			logger.logException(ex);
		}

		return eligibleFile;
	}
	// </editor-fold>

}
