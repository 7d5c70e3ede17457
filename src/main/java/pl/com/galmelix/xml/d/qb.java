package pl.com.galmelix.xml.d;

/**
 * A task-list group (qb with its items rb, kb), held by TaskListTreeNode.
 */
public class qb
{
}
