/*
 * Turns an underscore-separated name into one word by capitalizing each piece.
 */
package com.dallalin.ejb.wizard.provider;

import com.dallalin.util.Text;

import java.util.StringTokenizer;

public class Field {
  public static String capitalize(String text) {
    if(text.indexOf("_")==-1) return Text.capitalize(text);
    StringBuffer buffer=new StringBuffer();
    // Empty tokens are skipped, so doubled, leading or trailing underscores leave no trace.
    StringTokenizer st=new StringTokenizer(text,"_",false);
    while(st.hasMoreTokens()) buffer.append(Text.capitalize(st.nextToken()));
    return buffer.toString();
  }
}
