/*
 * Answers true only when the installer is running on macOS. The installer context, form component,
 * form environment and check box it receives play no part in the answer.
 */
import com.install4j.api.Util;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import javax.swing.JCheckBox;

public class I4jScript_Internal_11 extends Script
{
  private static final long serialVersionUID = 1;
 
  private boolean eval(InstallerContext i4jContext, FormComponent component, FormEnvironment environment, JCheckBox object) throws Exception
  {
    return Util.isMacOS();
  }

  protected Object evaluate(Object[] argument) throws Exception
  {
    // The four arguments are cast by position in the order eval declares them, so a wrong type at
    // any index throws ClassCastException before the platform check runs.
    return PrimitiveWrapper.wrap(eval((InstallerContext)argument[0], (FormComponent)argument[1], (FormEnvironment)argument[2], (JCheckBox)argument[3]));
  }
}
