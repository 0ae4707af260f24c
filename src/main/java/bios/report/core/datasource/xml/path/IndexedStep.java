/*
 * Path step for an element name plus an index, so that repeated siblings with the same name stay
 * distinct. Two steps are equal only when both name and index match.
 */
package bios.report.core.datasource.xml.path;

public class IndexedStep implements PathStep {

	private String name;
	private String label;
	private int index;
	
	public IndexedStep(String pName, int pIndex) {
		name = pName;
		index = pIndex;
		// For example, name "item" with index 2 gives the label "item[2]", which is the text Path
		// joins with "/".
		label = new StringBuffer().append(name).append("[").append(index).append("]").toString();
	}
	
	public int getIndex() {
		return this.index;
	}
	
	public String getName() {
		return this.name;
	}
	
	public String getLabel() {
		return this.label;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Index and name both feed the hash, so this agrees with equals, which compares the same
		// two fields.
		result = prime * result + index;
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
		IndexedStep other = (IndexedStep) obj;
		if (index != other.index)
			return false;
		if (!name.equals(other.name))
			return false;
		return true;
	}

}
