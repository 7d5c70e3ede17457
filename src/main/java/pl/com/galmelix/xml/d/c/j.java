package pl.com.galmelix.xml.d.c;

/**
 * A task-list group that TaskListTreeNode names (c.j with its items c.h, c.i); no member is called yet.
 */
public class j
{
}
