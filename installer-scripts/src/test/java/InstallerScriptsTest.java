/*
 * Calls the installer scripts by name through ScriptRunner, each time with a HostContext that
 * holds the installation directory, two mode flags, the installer variables and the wizard state.
 * The second flag is console mode, and together the flags change the launch arguments built by
 * script 28. Each test sets the variables a script reads, runs the script, and then checks both
 * its return value and what it changed in the context.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.install4j.api.update.UpdateDescriptor;
import com.install4j.api.update.UpdateDescriptorEntry;
import com.install4j.runtime.installer.helper.HostContext;
import com.install4j.runtime.installer.helper.ScriptRunner;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the installer scripts the way the installer host does: loaded by name, called through
 * evaluate with the objects each one casts.
 */
class InstallerScriptsTest {
    @Test
    void movingAnOldInstallationDeletesItAndRedirectsToTheNewName(@TempDir Path apps) throws Exception {
        // An installation under the old name, with a jar inside, so that the deletion has real
        // content to remove.
        File old = apps.resolve("SleepMapper").toFile();
        Files.createDirectories(old.toPath().resolve("lib"));
        Files.writeString(old.toPath().resolve("lib/app.jar"), "jar");
        HostContext context = new HostContext(old, false, false);

        // The script returns false, and the assertions below check that it deleted the old folder
        // and pointed the installation at a sibling folder with the new name.
        assertEquals(false, ScriptRunner.run("I4jScript_Internal_5", context));

        assertFalse(old.exists());
        assertEquals(apps.resolve("DreamMapper"), context.getInstallationDirectory().toPath());

        // A fresh install into the old name is redirected too; any other folder is left as it is.
        context = new HostContext(old, false, false);
        assertEquals(false, ScriptRunner.run("I4jScript_Internal_5", context));
        assertEquals(apps.resolve("DreamMapper"), context.getInstallationDirectory().toPath());
        // A folder with an unrelated name keeps its files and its place as the installation
        // directory.
        File other = Files.createDirectories(apps.resolve("Tools")).toFile();
        Files.writeString(other.toPath().resolve("notes.txt"), "mine");
        context = new HostContext(other, false, false);
        assertEquals(false, ScriptRunner.run("I4jScript_Internal_5", context));
        assertTrue(new File(other, "notes.txt").exists());
        assertEquals(other, context.getInstallationDirectory());
    }

    @Test
    void renamingTheProgramGroupAnswersWhetherItIsEnabled() throws Exception {
        HostContext context = new HostContext(null, false, false);
        // Script 6 swaps the old product name at the start of the group name for the new one.
        context.setVariable("sys.programGroupName", "SleepMapper Tools");
        context.setVariable("sys.programGroupDisabled", true);

        // Its result answers whether the program group is enabled, so disabled=true gives false.
        assertEquals(false, ScriptRunner.run("I4jScript_Internal_6", context));
        assertEquals("DreamMapper Tools", context.getVariable("sys.programGroupName"));

        context.setVariable("sys.programGroupDisabled", false);
        assertEquals(true, ScriptRunner.run("I4jScript_Internal_6", context));
    }

    @Test
    void installOptionsFollowTheirVariablesAndTheSystem() throws Exception {
        HostContext context = new HostContext(null, false, false);
        context.setVariable("addToDockAction", true);
        context.setVariable("addStartupExecutable", false);

        // Scripts 9 and 10 each return their own variable unchanged.
        assertEquals(true, ScriptRunner.run("I4jScript_Internal_9", context));
        assertEquals(false, ScriptRunner.run("I4jScript_Internal_10", context));
        // Script 11 is true only when os.name contains "mac", the same check that
        // PlatformCheck.isMac makes.
        assertEquals(System.getProperty("os.name").toLowerCase().contains("mac"), ScriptRunner.run("I4jScript_Internal_11", context));
    }

    @Test
    void updateDetailsComeFromTheDescriptorEntry() throws Exception {
        HostContext context = new HostContext(null, false, false);
        // With no update descriptor set, script 20 returns false.
        assertEquals(false, ScriptRunner.run("I4jScript_Internal_20", context));

        // The arguments are the new version, a size of 12345678 bytes, the comment, the URL, a
        // flag, and the file name.
        UpdateDescriptorEntry entry = new UpdateDescriptorEntry("2.1.0", 12345678, "Fixes", new URL("http://localhost/u.dmg"), true, "u.dmg");
        context.setVariable("updateDescriptor", new UpdateDescriptor(entry, "2.0.9"));
        context.setVariable("updateDescriptorEntry", entry);
        context.setVariable("updaterComment", "");

        // Script 12 returns the entry because 2.1.0 is newer than the installed 2.0.9.
        assertSame(entry, ScriptRunner.run("I4jScript_Internal_12", context));
        assertEquals("2.1.0", ScriptRunner.run("I4jScript_Internal_14", context));
        // 12345678 / 1048576 is 11.77, shown with one decimal in binary megabytes.
        assertEquals("11.8 MB", ScriptRunner.run("I4jScript_Internal_15", context));
        assertEquals("Fixes", ScriptRunner.run("I4jScript_Internal_16", context));
        assertEquals("http://localhost/u.dmg", ScriptRunner.run("I4jScript_Internal_18", context));
        assertEquals(true, ScriptRunner.run("I4jScript_Internal_19", context));
        assertEquals(true, ScriptRunner.run("I4jScript_Internal_20", context));
        assertEquals(false, ScriptRunner.run("I4jScript_Internal_22", context));

        context.setVariable("updateDescriptor", new UpdateDescriptor(entry, "2.1"));
        // Installed "2.1" counts as the same version as 2.1.0, so there is no update and the
        // result is null.
        assertEquals(null, ScriptRunner.run("I4jScript_Internal_12", context));
    }

    @Test
    void downloadedUpdateIsPlacedLaunchedAndShown() throws Exception {
        HostContext context = new HostContext(new File("/opt/app"), false, false);
        context.setVariable("updaterDownloadLocation", "/tmp");
        context.setVariable("updateDescriptorEntry", new UpdateDescriptorEntry("2", 1048576, "", null, false, "u.dmg"));
        context.setVariable("isArchive", false);
        context.setVariable("updaterLaunchSelection", 0);
        context.setVariable("updaterDownloadFile", "/tmp/u.dmg");

        // Joins the download location and the entry's file name with the platform separator.
        assertEquals("/tmp" + File.separator + "u.dmg", ScriptRunner.run("I4jScript_Internal_26", context));
        // Script 27 is true for launch selection 0, and false once the selection is set to 1
        // below.
        assertEquals(true, ScriptRunner.run("I4jScript_Internal_27", context));
        assertEquals(true, ScriptRunner.run("I4jScript_Internal_29", context));
        assertEquals(null, ScriptRunner.run("I4jScript_Internal_30", context));
        context.setVariable("updaterLaunchSelection", 1);
        assertEquals(false, ScriptRunner.run("I4jScript_Internal_27", context));

        // Script 28 always passes -dir and the installation directory; console mode puts -c first,
        // and the third flag puts -q -wait 20 first.
        assertArrayEquals(new String[]{"-dir", "/opt/app"}, (String[]) ScriptRunner.run("I4jScript_Internal_28", context));
        assertArrayEquals(new String[]{"-c", "-dir", "/opt/app"},
                (String[]) ScriptRunner.run("I4jScript_Internal_28", new HostContext(new File("/opt/app"), true, false)));
        assertArrayEquals(new String[]{"-q", "-wait", "20", "-dir", "/opt/app"},
                (String[]) ScriptRunner.run("I4jScript_Internal_28", new HostContext(new File("/opt/app"), false, true)));
    }

    @Test
    void wizardFlowMovesScreensAndHidesButtons() throws Exception {
        HostContext gui = new HostContext(null, false, false);
        // Scripts 21 and 24 run first to set up the wizard state that the checks below read.
        ScriptRunner.run("I4jScript_Internal_21", gui);
        ScriptRunner.run("I4jScript_Internal_24", gui);
        // Script 25 moves the screen count by +1 in the wizard and by -1 in console mode, and
        // returns true in both.
        assertEquals(true, ScriptRunner.run("I4jScript_Internal_25", gui));
        assertEquals(1, gui.getScreensMoved());
        assertFalse(gui.isNextButtonVisible() || gui.isCancelButtonVisible());
        assertEquals(true, ScriptRunner.run("I4jScript_Internal_31", gui));
        assertEquals(false, ScriptRunner.run("I4jScript_Internal_23", gui));

        HostContext console = new HostContext(null, true, false);
        assertEquals(true, ScriptRunner.run("I4jScript_Internal_25", console));
        assertEquals(-1, console.getScreensMoved());
        assertEquals(false, ScriptRunner.run("I4jScript_Internal_31", console));

        // Script 17 returns the user's home folder, and none of the wizard scripts run on gui left
        // a variable behind.
        assertEquals(new File(System.getProperty("user.home")), ScriptRunner.run("I4jScript_Internal_17", gui));
        assertTrue(gui.getVariables().isEmpty());
    }
}
