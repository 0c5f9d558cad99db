package SellaRex;

import java.util.Enumeration;

class ExistsTest extends ConditionRule
{

	/**
	 * Possible tags which can denote a ExistsTest statement.
	 */
	static final TagNames EXISTS_NAMES = new TagNames(
			"exist",
			"rsb:exist",
			"api:exist",
			"arc:exist",
			"exists",
			"notnull");

	/**
	 * Logical name for this rule
	 */
	private java.lang.String name = null;

	/**
	 * Construct.
	 * @param node
	 * @throws ScriptException
	 */
	public ExistsTest(ScriptNode node) throws ScriptException
	{
		this.node = node;
		name = EXISTS_NAMES.match(node);
		
		// No comparison value; the test is always "notnull"
		comparison = null;

		Enumeration<?> attribs = this.node.attributes.elements();
		while (attribs.hasMoreElements())
		{
			NodeAttribute attrib = (NodeAttribute) attribs.nextElement();
			java.lang.String attributeName = attrib.getName();
			java.lang.String value = attrib.getValue();

			if (attributeName.equalsIgnoreCase("attr"))
			{
				attribute = new ValueExpression(value, this.node);

				continue;
			}
			else if (attributeName.equalsIgnoreCase("action"))
			{
				action = value;

				continue;
			}
			else if (attributeName.equalsIgnoreCase("item"))
			{
				item = new ValueExpression(value, this.node);

				continue;
			}
			else
			{
				throw new ScriptException(this.name, "Unknown attribute " + attributeName + ".", this.node);
			}
		}
		
		test = "notnull";

		if (attribute == null && item == null)
		{
			throw new ScriptException(this.name, "Attribute 'attr' must be specified for " + this.name + ".", this.node);
		}
	}

	/**
	 * Return logical name for this rule
	 * 
	 * @return java.lang.String Name of rule object
	 */
	@Override
	public java.lang.String getName()
	{
		return (name);
	}
}
