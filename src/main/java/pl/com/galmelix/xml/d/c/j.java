package pl.com.galmelix.xml.d.c;

/**
 * A task-list group (c.j with its items c.h, c.i), held by TaskListTreeNode.
 */
public class j
{
}
