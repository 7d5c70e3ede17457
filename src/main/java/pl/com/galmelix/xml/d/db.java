package pl.com.galmelix.xml.d;

/**
 * An item of a cb group that TaskListTreeNode names; no member is called yet.
 */
public class db
{
}
