/*
 * Renames the program group when its name contains the old product name, then reports whether a
 * program group is enabled.
 */
import com.install4j.api.Util;
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_6 extends Script
{
  private static final long serialVersionUID = 1;
 
  private boolean eval(InstallerContext i4jContext, InstallAction object) throws Exception
  {
    String keyName = "sys.programGroupName";
    // The variable must be set; a null value makes toString throw NullPointerException.
    String pgTitle = i4jContext.getVariable(keyName).toString();

    // Rename the program group to the new product name
    if (pgTitle.contains("SleepMapper")) {
      // replace changes every occurrence of the old name in the title, not only the first one.
      String newPgTitle = pgTitle.replace("SleepMapper", "DreamMapper");
      i4jContext.setVariable(keyName, newPgTitle);
      Util.logInfo(null,keyName);
      Util.logInfo(null,newPgTitle);
    }
    // The answer is true unless "sys.programGroupDisabled" is set, whether or not the rename took
    // place.
    return !i4jContext.getBooleanVariable("sys.programGroupDisabled");
  }

  protected Object evaluate(Object[] argument) throws Exception
  {
    return PrimitiveWrapper.wrap(eval((InstallerContext)argument[0], (InstallAction)argument[1]));
  }
}
