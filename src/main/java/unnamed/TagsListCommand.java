/*
 * Command that passes 8 to BaseCommand and holds a list of tag names. The list is saved to and
 * restored from a StateBundle under the key tags_list, next to the base class state.
 */
package unnamed;

import java.util.ArrayList;

/**
 * <p>列出所有标签的命令</p>
 */
public final class TagsListCommand extends BaseCommand
{
    private ArrayList<String> tags;

    public TagsListCommand()
    {
        super(8);
    }

    @Override
    protected final void saveState(StateBundle state)
    {
        super.saveState(state);
        state.put("tags_list", this.tags);
    }

    @Override
    protected final void restoreState(StateBundle state)
    {
        super.restoreState(state);
        // Nothing else in this class sets tags, so getTags returns null until restoreState has
        // run.
        this.tags = state.get("tags_list");

    }

    public final ArrayList<String> getTags()
    {
        return tags;
    }

    @Override
    public final String toString()
    {
        return "OnListTagCommand";
    }
}
