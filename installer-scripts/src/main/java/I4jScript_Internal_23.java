/*
 * Always answers false; the context and screen are cast from the argument array but never
 * consulted.
 */
import com.install4j.api.context.InstallerContext;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_23 extends Script
{
  private static final long serialVersionUID = 1;
 
  private boolean eval(InstallerContext i4jContext, InstallerScreen object) throws Exception
  {
    return false;
  }

  protected Object evaluate(Object[] argument) throws Exception
  {
    return PrimitiveWrapper.wrap(eval((InstallerContext)argument[0], (InstallerScreen)argument[1]));
  }
}
