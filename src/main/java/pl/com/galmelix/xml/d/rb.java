package pl.com.galmelix.xml.d;

/**
 * An item of a qb group, held by TaskListTreeNode.
 */
public class rb
{
}
