/*
 * Keeps one step with a per-name child counter: each child(name) call returns an IndexedStep
 * numbered one higher than the last for that name, starting at 1.
 */
package bios.report.core.datasource.xml.path;

import java.util.HashMap;
import java.util.Map;

class StackEntry {

	private IndexedStep step;
	private Map counts = new HashMap();
	
	public StackEntry(IndexedStep pStep) {
		step = pStep;
	}
	
	public IndexedStep child(String pName) {
		Integer myCount = (Integer)counts.get(pName);
		int myIndex = myCount == null ? 1 : myCount.intValue() + 1;
		counts.put(pName, Integer.valueOf(myIndex));
		return new IndexedStep(pName, myIndex);
	}
	
	public IndexedStep getStep() {
		return step;
	}
}
