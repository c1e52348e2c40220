/*
 * Always answers true, but first steps back one screen in the history when the installer runs in
 * console mode.
 */
import com.install4j.api.context.InstallerContext;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_25 extends Script
{
  private static final long serialVersionUID = 1;
 
  private boolean eval(InstallerContext i4jContext, InstallerScreen object) throws Exception
  {
    if (i4jContext.isConsole())
    {
      // Outside console mode no navigation happens, and the same true result is returned.
      i4jContext.goBackInHistory(1);
    }
    return true;
  }

  protected Object evaluate(Object[] argument) throws Exception
  {
    return PrimitiveWrapper.wrap(eval((InstallerContext)argument[0], (InstallerScreen)argument[1]));
  }
}
