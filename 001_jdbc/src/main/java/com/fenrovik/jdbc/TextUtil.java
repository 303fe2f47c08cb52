/*
 * Static regex helpers built on Jakarta Regexp. split compiles the given pattern text on each
 * call, while the other three build an RE from a stored instruction array on each call and return
 * capture groups from a match.
 */
package com.fenrovik.jdbc;

import org.apache.regexp.RE;
import org.apache.regexp.REProgram;

public final class TextUtil {

  public static String []split (String pattern, String str) {
    RE re = new RE (pattern);
    return re.split(str);
  }

  private static char[] extracFirstWordPatternInstructions = {};
  final public static String[] extractFirstWord(String value) {
    char[] pattern = extracFirstWordPatternInstructions;
    REProgram extractFirstPattern = new REProgram(pattern); 
    RE re = new RE(extractFirstPattern);
    String[] ret;
    
    // On a match the result has two entries, groups 1 and 2. Otherwise it has one entry, the input
    // itself, so callers must check the length.
    if (re.match(value)){
      ret = new String[2];
      ret[0] = re.getParen(1);
      ret[1] = re.getParen(2);  
    } else{
      ret = new String[1];
      ret[0] = value;  
    }
	return ret;
  }

  private static char[] trimPatternInstructions = {};

  /**
   * Null gives null; text the program does not match is returned unchanged, and a match returns
   * group 1.
   */
  final public static String trim(String value){
    String result=null;
    if(value!=null){
      result=value;
      REProgram trimPattern = new REProgram(TextUtil.trimPatternInstructions);
      RE re = new RE(trimPattern);
      if (re.match(value)){
        result= re.getParen(1);
      }
    }
	return result;
  }
  
  private static char[] stripQuotesPatternInstructions = {};
  /**
   * Same null and no-match handling as trim.
   */
  final public static String stripQuotes(String value){
    String ret=null;
    if(value!=null){
      ret=value;
      REProgram stripQuotesPattern = new REProgram(TextUtil.stripQuotesPatternInstructions);
      RE re = new RE(stripQuotesPattern);
      if (re.match(value)){
        ret=re.getParen(1);
      }
    }
	return ret;
  }
}
