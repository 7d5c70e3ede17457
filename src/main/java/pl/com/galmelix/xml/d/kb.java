package pl.com.galmelix.xml.d;

/**
 * A part of a qb/rb item, held by TaskListTreeNode.
 */
public class kb
{
}
