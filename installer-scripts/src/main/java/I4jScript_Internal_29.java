/*
 * Answers true when "isArchive" is false, which is the negation of that installer variable.
 */
import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import javax.swing.ButtonGroup;

public class I4jScript_Internal_29 extends Script
{
  private static final long serialVersionUID = 1;
 
  private boolean eval(InstallerContext i4jContext, FormComponent component, FormEnvironment environment, ButtonGroup object) throws Exception
  {
    // getBooleanVariable yields the variable's boolean value, so flipping the variable flips this
    // answer; the button group and the other arguments are not read.
    return !i4jContext.getBooleanVariable("isArchive");
  }

  protected Object evaluate(Object[] argument) throws Exception
  {
    return PrimitiveWrapper.wrap(eval((InstallerContext)argument[0], (FormComponent)argument[1], (FormEnvironment)argument[2], (ButtonGroup)argument[3]));
  }
}
