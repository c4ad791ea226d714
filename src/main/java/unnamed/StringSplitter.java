/*
 * Splits text on each occurrence of a separator string, keeping empty pieces.
 */
package unnamed;

import java.util.Vector;

public final class StringSplitter {
	  public StringSplitter() {
	  }

	  public static String[] split(String s1, String s2) {
	    Vector vector;
	    for (vector = new Vector(); s1.indexOf(s2) >= 0; s1 = s1.substring(s1.indexOf(s2) + s2.length()))
	      vector.addElement(s1.substring(0, s1.indexOf(s2)));

	    // The remainder is always added: "a#b#" split on "#" gives "a", "b", "", and text without
	    // the separator comes back as its only element.
	    vector.addElement(s1);
	    String as[] = new String[vector.size()];
	    if (vector.size() > 0) {
	      for (int i = 0; i < vector.size(); i++)
	        as[i] = (String)vector.elementAt(i);

	    }
	    return as;
	  }
	}
