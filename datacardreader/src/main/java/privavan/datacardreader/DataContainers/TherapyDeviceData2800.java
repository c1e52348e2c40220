/*
 * Variant that keeps its therapy data in byte groups: hasTherapyData is true when any group holds
 * at least one byte.
 */
package privavan.datacardreader.DataContainers;

import java.util.List;

public class TherapyDeviceData2800 extends TherapyDeviceData
{

    @Override
    public boolean hasTherapyData()
    {
        boolean outcome = false;
        // setByteGroups must be called first, because a null list throws NullPointerException; an
        // empty list yields false.
        List<byte[]> therapyGroups = this.getByteGroups();

        for (byte[] group : therapyGroups)
        {
            if (group.length > 0)
            {
                outcome = true;
            }
        }

        return outcome;
    }
}
