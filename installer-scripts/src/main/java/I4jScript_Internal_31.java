/*
 * Answers true unless the installer runs in console mode.
 */
import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import javax.swing.JLabel;

public class I4jScript_Internal_31 extends Script
{
  private static final long serialVersionUID = 1;
 
  private boolean eval(InstallerContext i4jContext, FormComponent component, FormEnvironment environment, JLabel object) throws Exception
  {
    // The result is just the negated console flag; the label, component and environment passed in
    // are not read.
    return !i4jContext.isConsole();
  }

  protected Object evaluate(Object[] argument) throws Exception
  {
    return PrimitiveWrapper.wrap(eval((InstallerContext)argument[0], (FormComponent)argument[1], (FormEnvironment)argument[2], (JLabel)argument[3]));
  }
}
