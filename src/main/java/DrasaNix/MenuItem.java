/*
 * A soft-key command that holds the label drawn in the bar and a numeric id.
 */
package DrasaNix;

public class MenuItem {

	public String label = "";
	public int id = 1;
	
	
	public MenuItem(String label, int type, int id) {
		super();
		this.label = label;
		this.id = id;
	}
	
	
}
