/*
 * Lists the named fields a card can carry, as plain enum constants with no data of their own.
 * Invalid is declared first, so Invalid.ordinal() is 0, and the blank lines only group constants
 * without changing their order.
 */
package privavan.datacardreader.card;

public enum CardField {
    Invalid,
    CardFormat,
    SerialNumber,
    ModelNumber,
    ProductType,
    DataFormat,
    DataFormatVersion,
    Family,
    FamilyVersion,

    SoftwareVersion,
    FirstDate,
    LastDate,

    PatientFolderNum,
    PatientFileNum,
    EquipErrorFileNum,
    ValidCheck,
    TotalAutoTrialDays,
    AutoTrialRxDaysIssued,
    AutoTrialRxDaysUsed,
    MinimumTherapyHoursAchieved,
    ContinuousTherapyHoursAchieved,
    IsInAutoTrialMode,
    IsInCPAPCheckMode,
    BiLevelTrialExpiration,
    AutoBiLevelTrialCapable,
    BiLevelTrialCapable,
    AutoTrialCapable,
    CPAPCheckCapable,
    GPAPCapable,
    EquipDeviceFileNum,
    SupportedLogIDs,
    IsInAutoTrial,
    AutoModeCapable,
    SuperComplianceCapable;
}
