/*
 * Path step that names an XML attribute rather than an element. Its label is the attribute name
 * prefixed with "@", and equality and hashing depend only on that name.
 */
package bios.report.core.datasource.xml.path;

public class AttributeStep implements PathStep {

	private String name;
	private String label;

	public AttributeStep(String pName) {
		this.name = pName;
		// The label is the form Path joins into path strings, e.g. "id" gives "@id".
		this.label = new StringBuffer().append("@").append(pName).toString();
	}
	public String getLabel() {
		return this.label;
	}
	public String getName() {
		return this.name;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the name feeds the hash, in step with equals; a null name throws
		// NullPointerException in both.
		result = prime * result + name.hashCode();
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AttributeStep other = (AttributeStep) obj;
		if (!name.equals(other.name))
			return false;
		return true;
	}
	
}
