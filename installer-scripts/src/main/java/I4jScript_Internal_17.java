/*
 * Returns the user's home directory from Util.getUserHome, wrapped for the caller.
 */
import com.install4j.api.Util;
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_17 extends Script
{
  private static final long serialVersionUID = 1;
 
  private Object eval(InstallerContext i4jContext, InstallAction object) throws Exception
  {
    return Util.getUserHome();
  }

  protected Object evaluate(Object[] argument) throws Exception
  {
    // The context and the action are still cast from positions 0 and 1 even though eval does not
    // read them.
    return PrimitiveWrapper.wrap(eval((InstallerContext)argument[0], (InstallAction)argument[1]));
  }
}
