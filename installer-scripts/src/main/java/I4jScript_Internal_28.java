/*
 * Builds the command-line argument array for the current installation directory, choosing the
 * flags by the installer's mode.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_28 extends Script
{
  private static final long serialVersionUID = 1;
 
  private Object eval(InstallerContext i4jContext, InstallAction object) throws Exception
  {
    // The unattended check comes first, so a run that is both unattended and console gets the
    // unattended flags. For example, a directory of "/opt/app" in unattended mode gives ["-q",
    // "-wait", "20", "-dir", "/opt/app"].
    String installationDirectory = i4jContext.getInstallationDirectory().getPath(); if (i4jContext.isUnattended())
    {
      return new String[]{"-q", "-wait", "20", "-dir", installationDirectory};
    }
    if (i4jContext.isConsole())
    {
      return new String[]{"-c", "-dir", installationDirectory};
    }
    // A GUI run passes only the directory option.
    return new String[]{"-dir", installationDirectory};
  }

  protected Object evaluate(Object[] argument) throws Exception
  {
    return PrimitiveWrapper.wrap(eval((InstallerContext)argument[0], (InstallAction)argument[1]));
  }
}
