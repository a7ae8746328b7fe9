/*
 * Splits a string on a delimiter, and getArray copies getVector's result into an array. Empty
 * fields between repeated delimiters are kept.
 */
package org.pridazo.gpstrack;

import java.util.Vector;

public class StringTokenizer
{
	/** Splits s into the parts between occurrences of token. */
	public static Vector getVector(String s, String token)
	{
		Vector v = new Vector();
		int index = 0;
		String part = "";
		int delimCount = 0;

		index = s.indexOf(token);
		// For "COM1,COM2": part becomes "COM1", s becomes ",COM2", the leading comma is stripped,
		// and indexOf then returns -1, which ends the loop.
		while(index > 0)
		{
			index = s.indexOf(token);
			if(index > 0)
			{
				part = s.substring(0, index);
				s = s.substring(index, s.length());
			}

			if(!part.startsWith(token))
				v.addElement(part);

			// consecutive tokens produce empty parts
			while(s.startsWith(token))
			{
				// The first delimiter in a run only separates fields, and each further one adds an
				// empty field, so "a,,b" gives a, "", b.
				if(++delimCount >= 2)
					v.addElement("");
				// substring(1) drops one character, so this step handles a one-character
				// delimiter.
				s = s.substring(1, s.length());
				index = s.indexOf(token);
			}

			delimCount = 0;
		}

		// Adds the text after the last delimiter, such as "COM2" from "COM1,COM2".
		if(index<0)
			v.addElement(s);

		return(v);
	}


	public static String[] getArray(String s, String token)
	{
		Vector v = getVector(s, token);
		String[] result = new String[v.size()];

		for(int i = 0; i <= v.size() - 1; i++)
			result[i] = (String)v.elementAt(i);

		return(result);
	}
}
