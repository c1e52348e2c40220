/*
 * Answers true only when "isArchive" is false and "updaterLaunchSelection" equals 0.
 */
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_27 extends Script
{
  private static final long serialVersionUID = 1;
 
  private boolean eval(InstallerContext i4jContext) throws Exception
  {
    // If "isArchive" is false, the cast Integer is unboxed, so an unset "updaterLaunchSelection"
    // throws NullPointerException; if "isArchive" is true, the second test is never evaluated.
    if (!i4jContext.getBooleanVariable("isArchive") && ((Integer)i4jContext.getVariable("updaterLaunchSelection")).intValue() == 0)
    {
      return true;
    }
    return false;
  }

  protected Object evaluate(Object[] argument) throws Exception
  {
    return PrimitiveWrapper.wrap(eval((InstallerContext)argument[0]));
  }
}
