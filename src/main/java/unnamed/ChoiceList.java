/*
 * Holds an ordered list of string items and a cursor that next and previous move around as a ring,
 * along with a name, command, hint and setting name. Items are added first; select then places the
 * cursor and current reads it.
 */
package unnamed;

import java.util.Vector;

public final class ChoiceList
{
    private String name;
    private String command;
    private String hint = null;
    private String settingName = "-";
    private Vector items = new Vector();
    private int index = 0;

    public ChoiceList(String name)
    {
        this.name = name;
    }

    public final String getName()
    {
        return name;
    }


    public final String getCommand()
    {
        return command;
    }

    public final void setCommand(String command)
    {
        this.command = command;
    }

    public final String getHint()
    {
        return hint;
    }

    public final void setHint(String hint)
    {
        this.hint = hint;
    }

    public final void setSettingName(String settingName)
    {
        this.settingName = settingName;
    }

    public final String getSettingName()
    {
        return settingName;
    }

    public final void addItem(String item)
    {
        if (items == null)
        {
            items = new Vector();
        }
        items.addElement(item);
    }

    /**
     * Advances the cursor and wraps past the end: with three items and the cursor on 2, it becomes
     * 3, exceeds 2 and resets to 0. An empty list returns "NA" and leaves the cursor where it is.
     */
    public final String next()
    {
        if (items == null || items.size() == 0)
        {
            return "NA";
        }
        index++;
        if (index > items.size() - 1)
        {
            index = 0;
        }

        return (String) items.elementAt(index);
    }

    public final String previous()
    {
        if (items == null || items.size() == 0)
        {
            return "NA";
        }
        index--;
        if (index < 0)
        {
            index = items.size() - 1;
        }
        return (String) items.elementAt(index);
    }

    /**
     * Moves the cursor to the first item equal to the argument, so the earliest of several
     * duplicates wins; when nothing matches, the cursor stays put.
     */
    public final void select(String item)
    {
        for (int i = 0; i < items.size(); i++)
        {
            if (((String) items.elementAt(i)).equals(item))
            {
                index = i;
                return;
            }
        }
    }

    /**
     * Unlike next and previous this has no empty check, so at least one item must have been added.
     */
    public final String current()
    {
        return (String) items.elementAt(index);
    }

}
