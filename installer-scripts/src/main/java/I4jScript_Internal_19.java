/*
 * Returns whether the update entry held in "updateDescriptorEntry" is an archive, wrapped for the
 * caller.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.update.UpdateDescriptorEntry;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_19 extends Script
{
  private static final long serialVersionUID = 1;
 
  private Object eval(InstallerContext i4jContext, InstallAction object) throws Exception
  {
    // The ternary maps the primitive result onto the shared Boolean.TRUE and Boolean.FALSE
    // constants, so the method returns an object even though it is declared as Object.
    return ((UpdateDescriptorEntry)i4jContext.getVariable("updateDescriptorEntry")).isArchive()?Boolean.TRUE:Boolean.FALSE;
  }

  protected Object evaluate(Object[] argument) throws Exception
  {
    return PrimitiveWrapper.wrap(eval((InstallerContext)argument[0], (InstallAction)argument[1]));
  }
}
