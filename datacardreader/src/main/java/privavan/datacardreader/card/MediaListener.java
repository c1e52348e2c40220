/*
 * Callback receiving the current media list whenever MediaMonitor detects a change.
 */
package privavan.datacardreader.card;

import java.util.ArrayList;

public interface MediaListener {
    void onMediaChanged(ArrayList<String> connectedDevices);
}
