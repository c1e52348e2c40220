// Example for the install4j installer host stand-in: does the host's part for one script. It builds
// the context, loads the script by name, calls evaluate with the objects the script casts, and prints
// the result and what the script changed.
package com.install4j.runtime.installer.helper;

import com.install4j.api.update.UpdateDescriptor;
import com.install4j.api.update.UpdateDescriptorEntry;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ScriptRunner {
    private static final String USAGE = "usage: ScriptRunner <script class> [--dir <installation folder>] [--console] [--unattended]"
            + " [--installed <version>] [--var name=value]... [--entry newVersion|fileSize|comment|url|archive|fileName=value]...";

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println(USAGE);
            System.exit(2);
        }
        File dir = null;
        boolean console = false;
        boolean unattended = false;
        String installedVersion = null;
        Map<String, Object> variables = new HashMap<>();
        Map<String, String> entry = new HashMap<>();
        for (int i = 1; i < args.length; i++) {
            switch (args[i]) {
                case "--dir": dir = new File(args[++i]); break;
                case "--console": console = true; break;
                case "--unattended": unattended = true; break;
                case "--installed": installedVersion = args[++i]; break;
                case "--var": {
                    String[] pair = args[++i].split("=", 2);
                    variables.put(pair[0], typed(pair[1]));
                    break;
                }
                case "--entry": {
                    String[] pair = args[++i].split("=", 2);
                    entry.put(pair[0], pair[1]);
                    break;
                }
                default: throw new IllegalArgumentException(USAGE);
            }
        }
        if (dir == null) {
            dir = Files.createTempDirectory("installation").toFile();
            System.out.println("no --dir given, installation folder: " + dir);
        }
        HostContext context = new HostContext(dir, console, unattended);
        variables.forEach(context::setVariable);
        if (!entry.isEmpty()) {
            UpdateDescriptorEntry updateEntry = new UpdateDescriptorEntry(entry.get("newVersion"), Long.parseLong(entry.getOrDefault("fileSize", "0")),
                    entry.get("comment"), entry.containsKey("url") ? new URL(entry.get("url")) : null,
                    Boolean.parseBoolean(entry.get("archive")), entry.get("fileName"));
            context.setVariable("updateDescriptorEntry", updateEntry);
            context.setVariable("updateDescriptor", new UpdateDescriptor(updateEntry, installedVersion));
        }

        Object result = run(args[0], context);

        System.out.println("result: " + (result instanceof Object[] ? Arrays.toString((Object[]) result)
                : result instanceof UpdateDescriptorEntry ? "entry for " + ((UpdateDescriptorEntry) result).getNewVersion() : result));
        System.out.println("installation folder: " + context.getInstallationDirectory());
        context.getVariables().forEach((name, value) -> System.out.println("variable " + name + " = " + value));
        System.out.println("next button visible: " + context.isNextButtonVisible()
                + ", cancel button visible: " + context.isCancelButtonVisible()
                + ", screens moved: " + context.getScreensMoved());
    }

    /**
     * Loads the script by name and calls evaluate with one object for each parameter of its eval
     * method: the context, the installation folder for a File, and a new object of any other type.
     */
    public static Object run(String scriptClass, HostContext context) throws Exception {
        Class<?> type = Class.forName(scriptClass);
        Method eval = Arrays.stream(type.getDeclaredMethods()).filter(m -> m.getName().equals("eval")).findFirst().orElseThrow();
        Class<?>[] parameters = eval.getParameterTypes();
        Object[] arguments = new Object[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            if (parameters[i].isInstance(context)) {
                arguments[i] = context;
            } else if (parameters[i] == File.class) {
                arguments[i] = context.getInstallationDirectory();
            } else if (parameters[i].isInterface()) {
                // The install4j host passes the real action, screen or form component, but here an
                // interface parameter gets a proxy whose every method returns null. A proxy method
                // with a primitive return type therefore throws NullPointerException when the
                // script calls it.
                arguments[i] = Proxy.newProxyInstance(parameters[i].getClassLoader(), new Class<?>[]{parameters[i]}, (proxy, method, args) -> null);
            } else {
                arguments[i] = parameters[i].getDeclaredConstructor().newInstance();
            }
        }
        return ((Script) type.getDeclaredConstructor().newInstance()).evaluate(arguments);
    }

    /**
     * true and false become Boolean, whole numbers Integer, and anything else stays text.
     */
    private static Object typed(String value) {
        if (value.equals("true") || value.equals("false")) {
            return Boolean.valueOf(value);
        }
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return value;
        }
    }
}
