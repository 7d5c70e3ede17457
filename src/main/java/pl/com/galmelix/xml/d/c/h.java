package pl.com.galmelix.xml.d.c;

/**
 * An item of a c.j group, held by TaskListTreeNode.
 */
public class h extends g
{
}
