/*
 * Reports whether the "addStartupExecutable" installer variable is true and hands that answer back
 * to the caller as an object through evaluate.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_10 extends Script
{
  private static final long serialVersionUID = 1;
 
  private boolean eval(InstallerContext i4jContext, InstallAction object) throws Exception
  {
    return i4jContext.getBooleanVariable("addStartupExecutable");
  }

  protected Object evaluate(Object[] argument) throws Exception
  {
    // The context and the action arrive at positions 0 and 1 of the argument array, and
    // PrimitiveWrapper.wrap boxes the boolean.
    return PrimitiveWrapper.wrap(eval((InstallerContext)argument[0], (InstallAction)argument[1]));
  }
}
