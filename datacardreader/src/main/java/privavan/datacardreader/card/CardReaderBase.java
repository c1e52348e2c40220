/*
 * Declares an empty public class with no fields or methods.
 */
package privavan.datacardreader.card;

public class CardReaderBase {
}
