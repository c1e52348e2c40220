/*
 * Reports whether the "addToDockAction" installer variable is true, and evaluate returns that
 * boolean wrapped as an object.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_9 extends Script
{
  private static final long serialVersionUID = 1;
 
  private boolean eval(InstallerContext i4jContext, InstallAction object) throws Exception
  {
    // getBooleanVariable returns the variable's boolean value directly.
    return i4jContext.getBooleanVariable("addToDockAction");
  }

  protected Object evaluate(Object[] argument) throws Exception
  {
    return PrimitiveWrapper.wrap(eval((InstallerContext)argument[0], (InstallAction)argument[1]));
  }
}
