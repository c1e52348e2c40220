/*
 * Reads the update descriptor stored under "updateDescriptor" and returns its possible update
 * entry, wrapped for the caller.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.update.UpdateDescriptor;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_12 extends Script
{
  private static final long serialVersionUID = 1;
 
  private Object eval(InstallerContext i4jContext, InstallAction object) throws Exception
  {
    // The variable must hold an UpdateDescriptor; if it is unset, the null passes through the cast
    // and the method call throws NullPointerException.
    return ((UpdateDescriptor)i4jContext.getVariable("updateDescriptor")).getPossibleUpdateEntry();
  }

  protected Object evaluate(Object[] argument) throws Exception
  {
    return PrimitiveWrapper.wrap(eval((InstallerContext)argument[0], (InstallAction)argument[1]));
  }
}
