/*
 * Hides the wizard's Next and Cancel buttons through the wizard context.
 */
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.WizardContext;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;

public class I4jScript_Internal_24 extends Script
{
  private static final long serialVersionUID = 1;
 
  private void eval(InstallerContext i4jContext, InstallerScreen object) throws Exception
  {
    WizardContext wizardContext = i4jContext.getWizardContext(); wizardContext.setNextButtonVisible(false); wizardContext.setCancelButtonVisible(false);
  }

  protected Object evaluate(Object[] argument) throws Exception
  {
    eval((InstallerContext)argument[0], (InstallerScreen)argument[1]);
    // The null return shows the caller that there is no value, since eval returns nothing.
    return null;
  }
}
