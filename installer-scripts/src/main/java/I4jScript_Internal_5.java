/*
 * Clears out an installation directory whose path contains the old product name and points the
 * installer at the same path with the new name in its place. Each entry listed in the folder that
 * still exists is logged and deleted through the shared FileInstaller, and then the folder itself
 * is deleted. The installation directory is then set to the renamed path. Both return paths give
 * false.
 */
import com.install4j.api.Util;
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.installer.helper.fileinst.FileInstaller;
import com.install4j.runtime.util.PrimitiveWrapper;

import java.io.File;

public class I4jScript_Internal_5 extends Script
{
  private static final long serialVersionUID = 1;

  private boolean eval(InstallerContext i4jContext, InstallAction object, File installDir) throws Exception

  {
    FileInstaller instance = FileInstaller.getInstance();

    // The File is built from the installation directory chosen so far, and both the name check and
    // the rename below work on this path.
    File targetDir = new File(i4jContext.getInstallationDirectory(), "/");
    // Only an installation under the old product name is removed; any other folder is kept.
    if (!targetDir.getPath().contains("SleepMapper")) {
      return false;
    }
    File files[] = targetDir.listFiles();
    // A folder that doesn't exist yet (a fresh install) has nothing to delete.
    if (files == null) {
      files = new File[0];
    }

    for (File newFile : files) {
      boolean deleted = true;

      Util.logInfo(null, "Delete " + newFile.getAbsolutePath()+ ": " + deleted);
      if (deleted) {
        if (newFile.exists()) {
          Util.logInfo(null, "delete file: " + newFile);
          instance.deleteFile(newFile);
        }
      }
    }

    // The folder is deleted after its listed entries, so its contents go first.
    instance.deleteFile(targetDir);

    // Redirect the installation to the renamed product directory
    String installationDir = targetDir.getPath();
    if (installationDir.contains("SleepMapper")) {
      installationDir = installationDir.replace("SleepMapper","DreamMapper");

      File tmp = new File(installationDir,"/");
      i4jContext.setInstallationDirectory(tmp);
      Util.logInfo(null, installationDir);
    }

    return false;
  }

  protected Object evaluate(Object[] argument) throws Exception {
    return PrimitiveWrapper.wrap(
            eval((InstallerContext)argument[0], (InstallAction)argument[1], (File)argument[2]));
  }
}
