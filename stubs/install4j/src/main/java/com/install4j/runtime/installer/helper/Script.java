// Stand-in for the install4j installer host (not served by Maven Central): the base class of a script.
package com.install4j.runtime.installer.helper;

import java.io.Serializable;

public abstract class Script implements Serializable {
    private static final long serialVersionUID = 1;

    /**
     * Called by the host with the objects the script declares: the context first, then the
     * action, screen or form component it belongs to.
     */
    protected abstract Object evaluate(Object[] argument) throws Exception;
}
