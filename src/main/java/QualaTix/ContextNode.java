package QualaTix;

import java.util.Enumeration;

/** Element that may only appear within a call or enum element and takes no attributes. */
public class ContextNode implements TemplateElement
{
	/** Names this element may be written with. */
	static final ElementNames NAMES = new ElementNames("first", "rsb:first", "api:first", "arc:first");
	
	/**
	 * Creates ContextNode instance.
	 * @param element The element node this node is built from.
	 * @throws TemplateException if the element is misplaced or has attributes.
	 */
	public ContextNode(ElementNode element) throws TemplateException
	{
		this.node = element;
		// The resolved name is the one used in every error message below.
		this.elementName = ContextNode.NAMES.resolve(this.node);
		ElementChecks.checkParent(this.node.getParent());
		// Only the direct parent's handler counts; a call or enum element further up does not.
		boolean insideCallOrEnum = (this.node.getParent().handler instanceof CallElement) ||
			(this.node.getParent().handler instanceof EnumElement);
		if(!insideCallOrEnum)
		{
			throw new TemplateException(this.getName(), this.getName() + " can only be within " + ElementNames.qualify(this.getName(), "call") + " or " + ElementNames.qualify(this.getName(), "enum") + ".", this.node);
		}
		// A null attribute list is accepted the same way as an empty one.
		if(this.node.attributes != null && this.node.attributes.size() != 0)
		{
			throw new TemplateException(this.getName(), this.getName() + " should not have any attributes.", this.node);
		}
		
	}
	
	/**
	 * <p>{@inheritDoc}</p>
	 */
	@Override
	public void visit(TemplateProcessor transformer) throws ConnectorException
	{
		// The location is set before entering so that failures in children are reported at this
		// element.
		transformer.setLocation(this.node.location);
		transformer.enter(this);
		try
		{
			Enumeration children = this.node.getChildren().elements();
			while (children.hasMoreElements())
			{
				ElementNode child = (ElementNode) children.nextElement();
				TemplateElement expression = (TemplateElement)child.handler;
				// Children that have no handler are skipped.
				if (expression != null)
				{
					expression.visit(transformer);
				}
			}
		}
		catch (ConnectorException e)
		{
			// The failure is reported and rethrown. exit always runs from finally, on success or
			// failure.
			transformer.fail(this, e);
			throw e;
		}
		finally
		{
			transformer.exit(this);
		}
	}
	
	/**
	 * @return the name of this element.
	 */
	public String getName()
	{
		return this.elementName;
	}
	
	/** The element node this node was built from. */
	private ElementNode node;
	/** Name of the element. */
	private String elementName = null;
}
