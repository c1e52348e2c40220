// Stand-in for the install4j installer host (not served by Maven Central): the wizard's buttons.
package com.install4j.api.context;

public interface WizardContext {
    void setNextButtonVisible(boolean visible);

    void setCancelButtonVisible(boolean visible);
}
