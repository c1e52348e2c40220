/*
 * Names the kinds of record, ending with Unknown.
 */
package privavan.datacardreader.card;

public enum RecordType {
    Prescription,
    MaskReminderText,
    PatientID,
    InstantMessage,
    PatientAlarms,
    Unknown;
}
