/*
 * Returns the verbose file size of the update entry held in the "updateDescriptorEntry" variable,
 * wrapped for the caller.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.update.UpdateDescriptorEntry;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_15 extends Script
{
  private static final long serialVersionUID = 1;
 
  private Object eval(InstallerContext i4jContext, InstallAction object) throws Exception
  {
    // The entry must be set; a null variable makes getFileSizeVerbose throw NullPointerException,
    // and a variable of another type fails the cast.
    return ((UpdateDescriptorEntry)i4jContext.getVariable("updateDescriptorEntry")).getFileSizeVerbose();
  }

  protected Object evaluate(Object[] argument) throws Exception
  {
    return PrimitiveWrapper.wrap(eval((InstallerContext)argument[0], (InstallAction)argument[1]));
  }
}
