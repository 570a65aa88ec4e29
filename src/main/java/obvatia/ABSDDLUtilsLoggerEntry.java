package obvatia;

/**
 * One logged finding: the kind of element it is about, the element's name and the message.
 * SummaryReport groups the entries by element type and prints their message.
 */
public class ABSDDLUtilsLoggerEntry {
	private String elementType = null;
	private String elementName = null;
	private String message     = null;

	public ABSDDLUtilsLoggerEntry(String elementType, String elementName, String message) {
		this.elementType = elementType;
		this.elementName = elementName;
		this.message     = message;
	}

	public String getElementType() {
		return elementType;
	}

	public String toString() {
		return message;
	}
}
