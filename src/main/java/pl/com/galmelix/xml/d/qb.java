package pl.com.galmelix.xml.d;

/**
 * A task-list group that TaskListTreeNode names (qb with its items rb, kb); no member is called yet.
 */
public class qb
{
}
