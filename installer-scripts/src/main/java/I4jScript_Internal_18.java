/*
 * Returns the download URL of the update entry held in "updateDescriptorEntry" as a plain string,
 * wrapped for the caller.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.update.UpdateDescriptorEntry;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_18 extends Script
{
  private static final long serialVersionUID = 1;
 
  private Object eval(InstallerContext i4jContext, InstallAction object) throws Exception
  {
    // toExternalForm turns the URL into its full text form; an unset entry throws
    // NullPointerException before the URL is reached.
    return ((UpdateDescriptorEntry)i4jContext.getVariable("updateDescriptorEntry")).getURL().toExternalForm();
  }

  protected Object evaluate(Object[] argument) throws Exception
  {
    return PrimitiveWrapper.wrap(eval((InstallerContext)argument[0], (InstallAction)argument[1]));
  }
}
