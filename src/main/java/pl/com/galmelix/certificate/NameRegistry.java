/*
 * Keeps a label, a category and an ordered list of distinct, non-null names. addName filters what
 * goes in, while getNames returns the list itself.
 */
package pl.com.galmelix.certificate;

import java.util.ArrayList;

public class NameRegistry {

	public void addName(String name){
		
		if(name != null){
			
			// contains uses equals, so "A" and "a" are both kept.
			if(names.contains(name) == false){
				
				names.add(name);
			}
		}
	}

	/**
	 * Returns the field itself, so additions made through it skip the null and duplicate checks.
	 */
	public ArrayList<String> getNames() {
		return names;
	}
	
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	private String label;
	private String category;
	private ArrayList<String> names = new ArrayList<String>();
}
