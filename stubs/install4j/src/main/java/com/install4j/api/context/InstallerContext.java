// Stand-in for the install4j installer host (not served by Maven Central): the installer's state.
package com.install4j.api.context;

import java.io.File;

public interface InstallerContext {
    File getInstallationDirectory();

    void setInstallationDirectory(File installationDirectory);

    Object getVariable(String name);

    void setVariable(String name, Object value);

    boolean getBooleanVariable(String name);

    void goForward(int count, boolean checkCondition, boolean executeActions);

    void goBackInHistory(int count);

    boolean isConsole();

    boolean isUnattended();

    WizardContext getWizardContext();
}
