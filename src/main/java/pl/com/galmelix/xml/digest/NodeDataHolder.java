/*
 * Mutable carrier pairing a DOM node with a byte array; both start null and are set independently
 * through the setters.
 */
package pl.com.galmelix.xml.digest;

import org.w3c.dom.Node;

class NodeDataHolder
{

	private Node node;

	private byte[] data;

	public Node getNode()
	{
		return node;
	}

	public void setNode(Node node)
	{
		this.node = node;
	}

	public byte[] getData()
	{
		return data;
	}

	public void setData(byte[] data)
	{
		this.data = data;
	}

}
