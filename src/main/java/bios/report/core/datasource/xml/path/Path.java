/*
 * Immutable-looking address built from an array of path steps. It joins each step's label, each
 * preceded by "/", into one string, and identity is that string alone.
 */
package bios.report.core.datasource.xml.path;

public class Path {
	
	private PathStep[] steps = null;
	private String path = null;
	
	public Path(PathStep[] pSteps) {
		this.steps = pSteps;
		StringBuffer myBuf = new StringBuffer();
		// For example, steps item[1] and @id give "/item[1]/@id". An empty array gives "", and a
		// null array throws NullPointerException.
		for (int i = 0; i < this.steps.length; i++) {
			myBuf.append("/").append(this.steps[i].getLabel());
		}
		this.path = myBuf.toString();
	}
	
	public PathStep[] getSteps() {
		return steps;
	}
	
	public String getPath() {
		return path;
	}

	@Override
	public int hashCode() {
		// Hash and equals use only the joined string, so two step arrays that render the same
		// labels count as the same path.
		return path.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Path other = (Path) obj;
		return path.equals(other.path);
	}

}
