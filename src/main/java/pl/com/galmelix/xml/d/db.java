package pl.com.galmelix.xml.d;

/**
 * An item of a cb group, held by TaskListTreeNode.
 */
public class db
{
}
