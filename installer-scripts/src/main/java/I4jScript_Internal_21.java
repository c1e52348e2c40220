/*
 * Moves the wizard forward by one screen, passing false for both flags of goForward.
 */
import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;

public class I4jScript_Internal_21 extends Script
{
  private static final long serialVersionUID = 1;
 
  private void eval(InstallerContext i4jContext, FormComponent component, FormEnvironment environment) throws Exception
  {
    i4jContext.goForward(1, false, false);
  }

  protected Object evaluate(Object[] argument) throws Exception
  {
    // eval returns nothing, so evaluate runs it only for its effect on the wizard.
    eval((InstallerContext)argument[0], (FormComponent)argument[1], (FormEnvironment)argument[2]);
    // The null return shows the caller that there is no value.
    return null;
  }
}
