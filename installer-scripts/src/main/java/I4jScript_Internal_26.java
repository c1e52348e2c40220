/*
 * Builds the full path of the downloaded update file from the "updaterDownloadLocation" variable,
 * the platform separator and the entry's file name.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.update.UpdateDescriptorEntry;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import java.io.File;

public class I4jScript_Internal_26 extends Script
{
  private static final long serialVersionUID = 1;
 
  private Object eval(InstallerContext i4jContext, InstallAction object) throws Exception
  {
    // String concatenation converts the location with its string form, so an unset location yields
    // the text "null" at the front. For example, "/tmp/dl" plus "app.dmg" gives "/tmp/dl/app.dmg"
    // on Unix.
    return i4jContext.getVariable("updaterDownloadLocation") + File.separator + ((UpdateDescriptorEntry)i4jContext.getVariable("updateDescriptorEntry")).getFileName();
  }

  protected Object evaluate(Object[] argument) throws Exception
  {
    return PrimitiveWrapper.wrap(eval((InstallerContext)argument[0], (InstallAction)argument[1]));
  }
}
