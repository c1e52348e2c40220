/*
 * Case-insensitive substring test that treats a null on either side as no match.
 */
package privavan.datacardreader.support;

public class TextUtil {

    public static boolean containsIgnoreCase(String base, String searchString) {
        // Null checks
        if(base == null) {
            return false;
        }

        if(searchString == null){
            return false;
        }

        // An empty search string matches any non-null base.
        return base.toLowerCase().indexOf(searchString.toLowerCase()) >= 0;
    }

}
