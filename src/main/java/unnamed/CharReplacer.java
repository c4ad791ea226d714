/*
 * Holds a single character-replacement helper for strings.
 */
package unnamed;

public final class CharReplacer 
{

  /**
   * Returns a copy of the text in which every character equal to the given
   * one-character string is replaced by the replacement string.
   */
	public static String replaceChars(String charArray, String newCharacter, String oldCharacter) 
	  {
	    String f = "";
	    
	    for(int i =0; i < charArray.length(); i++)
	    {
	      // Compares each character, as a one-character string, with newCharacter, and appends
	      // oldCharacter on a match. A longer newCharacter therefore never matches, and the text
	      // comes back unchanged.
	      if(new StringBuffer(String.valueOf(charArray.charAt(i))).toString().equals(newCharacter))
	    	  f = new StringBuffer(String.valueOf(f)).append(oldCharacter).toString();
	      else
	    	  f = new StringBuffer(String.valueOf(f)).append(charArray.charAt(i)).toString();
	      
	      System.out.println(new StringBuffer("result ").append(f).toString());
	    }
	    
	    return f;
	  }


}
