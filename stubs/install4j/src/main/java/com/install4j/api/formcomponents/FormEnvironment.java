// Stand-in for the install4j installer host (not served by Maven Central): only passed to scripts.
package com.install4j.api.formcomponents;

public interface FormEnvironment {
}
