package dlem;

import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JLabel;

import util.Strings;

/**
 * <code>MessagePanel</code>
 */
class MessagePanel extends JBorderPanel {
	MessagePanel(String s) {
		this(s,false);
	}
	/**
	 * Shows the text as one label per line, wrapped at 70 characters.
	 */
	MessagePanel(String s, boolean border) {
		super();
		if (!border)
			setBorder(null);
		s = insertNewlines(Strings.replace(s,"\t","   "),70);
		int i=0,nextRow=0;
		Vector rows = new Vector();
		while ((i=s.indexOf('\n',i)) != -1) {
			rows.add(s.substring(nextRow,i));
			nextRow=i+1;
			i=i+1;
		}
		rows.add(s.substring(nextRow,s.length()));
		setLayout(new GridLayout(rows.size(),1,0,0));
		for (i=0; i<rows.size(); i++)
			add(new JLabel((String)rows.get(i)));
	}
	/**
	 * Finds nearest space before i+width and substitutes it for a \n.
	 */
	private String insertNewlines(String s,int width) {
		int i = 0;
		StringBuffer newS = new StringBuffer();
		int lastNewline = 0;
		while (i < s.length()) {
			int newline = s.indexOf("\n",i);			
			if (newline == -1 || newline > i+width) {
				if (s.length() < i+width) {
					newS.append(s.substring(i,s.length()));
					return newS.toString();
				}
				int index;
				if ((index = s.substring(i,(i+width)).lastIndexOf(" ")) != -1) {					
					newS.append(s.substring(i,i+index)+"\n");
					i = i+index+1;
				}				
				// else no whitespace in the next width characters
				else {
					newS.append(s.substring(i,i+width)+"\n");
					i = i+width;
				}				
			}
			else {
				newS.append(s.substring(i,newline+1));
				i=newline+1;
			}
		}
		return newS.toString();
	}
}
