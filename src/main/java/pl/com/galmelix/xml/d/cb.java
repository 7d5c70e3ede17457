package pl.com.galmelix.xml.d;

/**
 * A task-list group that TaskListTreeNode names (cb with its items db); no member is called yet.
 */
public class cb
{
}
