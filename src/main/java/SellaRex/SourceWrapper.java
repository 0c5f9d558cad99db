package SellaRex;

/**
 * Base class for wrapping a Source.
 * Holds a Source, and provides means to access it.
 */
public abstract class SourceWrapper
{
	Source source;
	
	/**
	 * Constructor for the source wrapper
	 *  
	 * @param source Source to be wrapped.
	 */
	public SourceWrapper(Source source)
	{
		this.source = source;
	}
	
	/**
	 * Get the Source associated with this wrapper
	 * 
	 * @return Source wrapped by this class
	 */
	public Source getSource()
	{
		return source;
	}
}
