/*
 * Answers true when the "updaterComment" variable holds a non-empty string.
 */
import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import javax.swing.JLabel;

public class I4jScript_Internal_22 extends Script
{
  private static final long serialVersionUID = 1;
 
  private boolean eval(InstallerContext i4jContext, FormComponent component, FormEnvironment environment, JLabel object) throws Exception
  {
    // The variable must be a String: a null value throws NullPointerException on length(), and
    // another type fails the cast. An empty string gives length 0, so the answer is false.
    if (((String)i4jContext.getVariable("updaterComment")).length() > 0)
    {
      return true;
    }
    return false;
  }

  protected Object evaluate(Object[] argument) throws Exception
  {
    return PrimitiveWrapper.wrap(eval((InstallerContext)argument[0], (FormComponent)argument[1], (FormEnvironment)argument[2], (JLabel)argument[3]));
  }
}
