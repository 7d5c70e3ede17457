package pl.com.galmelix.transport;

/**
 * The in/out transport of the task window's tree node (TaskListTreeNode.get/setTransportIn/Out).
 */
public class Transport
{
}
