/*
 * Tracks the current element position while walking an XML tree and turns it into Path objects.
 * Callers push a child on entering an element and pop on leaving it, so the stack mirrors the
 * nesting depth.
 */
package bios.report.core.datasource.xml.path;

import java.util.ArrayList;
import java.util.List;

class PathBuilder {

	private List stack = new ArrayList();
	
	public PathBuilder() {
		// The root entry makes the first push work, since pushChild always asks the top entry for
		// its child. The build methods skip it, so it never appears in a path.
		stack.add(new StackEntry(new IndexedStep("/", 1)));
	}
	
	public void pushChild(String pName) {
		IndexedStep myIndexed = ((StackEntry)stack.get(stack.size()-1)).child(pName);
		stack.add(new StackEntry(myIndexed));
	}
	
	public void pop() {
		stack.remove(stack.size()-1);
	}
	
	public Path build() {
		// With the root plus a[1] and b[2], size 3 gives two steps and "/a[1]/b[2]".
		PathStep[] mySteps = new PathStep[stack.size()-1];
		for(int myLoop = 1; myLoop < stack.size(); myLoop++) {
			mySteps[myLoop-1] = ((StackEntry)stack.get(myLoop)).getStep();
		}
		return new Path(mySteps);
	}
	
	public Path buildWithAttribute(String pAttribute) {
		// One slot more than build uses: the same element steps fill the front, and the last slot
		// holds the attribute. The example above with "id" gives "/a[1]/b[2]/@id".
		PathStep[] mySteps = new PathStep[stack.size()];
		for(int myLoop = 1; myLoop < stack.size(); myLoop++) {
			mySteps[myLoop-1] = ((StackEntry)stack.get(myLoop)).getStep();
		}
		mySteps[mySteps.length - 1] = new AttributeStep(pAttribute);
		return new Path(mySteps);
	}
}
