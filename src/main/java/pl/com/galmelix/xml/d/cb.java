package pl.com.galmelix.xml.d;

/**
 * A task-list group (cb with its items db), held by TaskListTreeNode.
 */
public class cb
{
}
