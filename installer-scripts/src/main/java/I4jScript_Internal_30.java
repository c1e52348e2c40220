/*
 * Passes the path stored in the "updaterDownloadFile" variable to Util.showPath.
 */
import com.install4j.api.Util;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;

public class I4jScript_Internal_30 extends Script
{
  private static final long serialVersionUID = 1;
 
  private void eval(InstallerContext i4jContext, FormComponent component, FormEnvironment environment) throws Exception
  {
    // The variable must be a String or null; any other type fails the cast with
    // ClassCastException.
    Util.showPath((String)i4jContext.getVariable("updaterDownloadFile"));
  }

  protected Object evaluate(Object[] argument) throws Exception
  {
    eval((InstallerContext)argument[0], (FormComponent)argument[1], (FormEnvironment)argument[2]);
    // The null return shows the caller that there is no value, since eval returns nothing.
    return null;
  }
}
