/*
 * Narrows a PathBranch so that it matches every path step except attribute steps.
 */
package bios.report.core.datasource.xml.path;

class AttributeFilter extends PathBranch {
	
	AttributeFilter() {
		super("");
	}

	@Override
	boolean matches(PathStep pStep) {
		return !(pStep instanceof AttributeStep);
	}
	
}
