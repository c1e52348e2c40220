/*
 * Answers true when the "updateDescriptorEntry" variable holds any non-null value and false
 * otherwise.
 */
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_20 extends Script
{
  private static final long serialVersionUID = 1;
 
  private boolean eval(InstallerContext i4jContext) throws Exception
  {
    if (i4jContext.getVariable("updateDescriptorEntry") != null)
    {
      return true;
    }
    return false;
  }

  protected Object evaluate(Object[] argument) throws Exception
  {
    // Only position 0 of the argument array is read, because eval takes just the context.
    return PrimitiveWrapper.wrap(eval((InstallerContext)argument[0]));
  }
}
