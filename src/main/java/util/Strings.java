package util;

//----------------------------------------------------------------------------------------------------
/**
 * Help with dealing with strings.
 */

public final class Strings{

//----------------------------------------------------------------------------------------------------

public static String remove(String s, char ch){

	StringBuffer sb = new StringBuffer();
	
	for(int i=0; i<s.length(); i++){
		char c = s.charAt(i);
		if(c != ch) sb.append(c);
		}
	
	return sb.toString();
	}
	
//----------------------------------------------------------------------------------------------------
/**
 * In order to use TextAreas as cell editors in tables, we have to use text that uses EOLs compatible with Windows.
 * Since Java is using only LF for EOLs, we will insert carriage-returns before every newline necessary for Windows.
 * Upon storing the text, we will remove the carriage-returns again.
 */

public static String insertCarriageReturns(String s){
	
	StringBuffer sb2 = new StringBuffer();
	char last = 0;
	
	for(int i=0; i<s.length(); i++){
		char c = s.charAt(i);
		if((c == '\n') && ((last == '\r') == false)) sb2.append('\r');
		sb2.append(c);
		last = c;
		}
		
	return sb2.toString();
	}
	
//----------------------------------------------------------------------------------------------------
/**
 * Replace a substring by another
 */

public static String replace(String allText, String searchStr, String replaceStr){
	
	StringBuffer sb = new StringBuffer();
	
	int start = 0;
	
	while(true){
		int index = allText.indexOf(searchStr, start);
		if(index == -1){
			sb.append(allText.substring(start, allText.length()));
			break;
			}
		
		sb.append(allText.substring(start, index));
		sb.append(replaceStr);
		start = index + searchStr.length();
		}
	
	return sb.toString();
	}
	
//----------------------------------------------------------------------------------------------------
/**
 * Count occurences of 'ch' in a part of a String
 */

public static int count(String s, int start, int end, char ch){

	int count = 0;
	
	for(int i=start; i<end; i++)
		if(s.charAt(i) == ch) count++;
	
	return count;
	}

//----------------------------------------------------------------------------------------------------

public static int count(String allText, String s2){

	int count = 0, start = 0;
	
	while(true){
		int index = allText.indexOf(s2, start);
		if(index == -1) break;
		start = index + s2.length();
		count++;
		}
	
	return count;
	}
	
//----------------------------------------------------------------------------------------------------
// Append a number of characters.

public static String repeat(char ch, int repeatCount){

	StringBuffer sb = new StringBuffer();
	
	while(repeatCount-- > 0)
		sb.append(ch);
	
	return sb.toString();
	}
	
//----------------------------------------------------------------------------------------------------
}
