// Stand-in for the install4j installer host (not served by Maven Central): the context and wizard
// that the example runner hands to a script, recording what the script changes.
package com.install4j.runtime.installer.helper;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.WizardContext;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

public class HostContext implements InstallerContext, WizardContext {
    private final Map<String, Object> variables = new TreeMap<>();
    private final boolean console;
    private final boolean unattended;
    private File installationDirectory;
    private boolean nextButtonVisible = true;
    private boolean cancelButtonVisible = true;
    private int screensMoved;

    public HostContext(File installationDirectory, boolean console, boolean unattended) {
        this.installationDirectory = installationDirectory;
        this.console = console;
        this.unattended = unattended;
    }

    public File getInstallationDirectory() {
        return installationDirectory;
    }

    public void setInstallationDirectory(File installationDirectory) {
        this.installationDirectory = installationDirectory;
    }

    public Object getVariable(String name) {
        return variables.get(name);
    }

    public void setVariable(String name, Object value) {
        variables.put(name, value);
    }

    /**
     * True for Boolean.TRUE or the text "true"; an unset variable is false.
     */
    public boolean getBooleanVariable(String name) {
        return Boolean.parseBoolean(String.valueOf(variables.get(name)));
    }

    /**
     * This only counts the screens moved and ignores both flags, whereas the install4j host moves
     * through the wizard's screens and can check their conditions and run their actions.
     * goBackInHistory below likewise only subtracts from the count.
     */
    public void goForward(int count, boolean checkCondition, boolean executeActions) {
        screensMoved += count;
    }

    public void goBackInHistory(int count) {
        screensMoved -= count;
    }

    public boolean isConsole() {
        return console;
    }

    public boolean isUnattended() {
        return unattended;
    }

    public WizardContext getWizardContext() {
        return this;
    }

    public void setNextButtonVisible(boolean visible) {
        nextButtonVisible = visible;
    }

    public void setCancelButtonVisible(boolean visible) {
        cancelButtonVisible = visible;
    }

    public boolean isNextButtonVisible() {
        return nextButtonVisible;
    }

    public boolean isCancelButtonVisible() {
        return cancelButtonVisible;
    }

    /**
     * Screens moved forward, less those moved back.
     */
    public int getScreensMoved() {
        return screensMoved;
    }

    public Map<String, Object> getVariables() {
        return variables;
    }
}
