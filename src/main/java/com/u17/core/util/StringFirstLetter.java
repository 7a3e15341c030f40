/*
 * Maps the first character of a string to one uppercase letter: ASCII letters are uppercased,
 * digits go through a fixed ten-entry table, and other characters are encoded as GB2312. That
 * two-byte value is placed among the ascending boundaries in table, and the matching index picks
 * the letter from alphatable; anything unmatched gives '*'.
 */
package com.u17.core.util;

public class StringFirstLetter {
	private final static char alphatable[]={
		'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z'
	};
	 private static final int table[]={
		0xB0A1,0xB0C5,0xB2C1,0xB4EE,0xB6EA,0xB7A2,0xB8C1,0xB9FE,0xB9FE,0xBBF7,0xBFA6,0xC0AC,0xC2E8,0xC4C3,0xC5B6,0xC5BE,0xC6DA,
		0xC8BB,0xC8F6,0xCBFA,0xCBFA,0xCBFA,0xCDDA,0xCEF4,0xD1B9,0xD4D1,0xD7F9
	};
	 private final static char[] digitalTable={
		'L','Y','E','S','S','W','L','Q','B','J'
	};
	 
	 	
	 /**
	  * Only the first character is converted; input that DataTypeUtils.isEmpty rejects gives '*'.
	  */
	 public static char getFirstLetter(String chinese){
		 if(DataTypeUtils.isEmpty(chinese)){
			 return '*';
		 }
		 return char2Alpha(chinese.charAt(0));
	 }
	 
	 private static char char2Alpha(char ch){

		  if(ch >= 'a'&&ch <= 'z')
		        return (char)(ch-'a'+'A');

		  if(ch >= 'A'&&ch <= 'Z')
		        return ch;
		  
		  if(ch >= '0'&&ch <= '9')
			  return digitalTable[ch - '0'];    

		  int gb=gbValue(ch);

		  // gbValue returns 0 for a single-byte encoding and 42 when encoding fails, both below
		  // table[0], so both end here as '*'.
		  if(gb < table[0])
		        return '*';

		  int i;
		  for(i=0;i < 26;i++)

			  //按照声母表示，逐个判断字符串的类型
		        if(match(i,gb))
		              break;

		  if(i >= 26)
		        return'*';
		  else
		        return alphatable[i];

	  } 

	 
	 private static String string2Alpha(String SourceStr){

		  String result="";

		  int StrLength=SourceStr.length();

		  int i;

		  try{
	        for(i=0;i<StrLength;i++){

	              result += char2Alpha(SourceStr.charAt(i));
	        }

		  } catch (Exception e){

	        result=" ";

		  }

		  return result;
	 }

	 /**
	   * 判断编码值gb是否落在第i个声母对应的分界区间内
	   */ 
	 private static boolean match(int i, int gb){
		  if(gb < table[i]) return false;

		  // Equal neighbouring boundaries are skipped, so for index 7 the range runs up to
		  // table[9]. Index 8 has the same start, but the loop always stops at 7 first, so its
		  // letter is never returned.
		  int j = i + 1;

		  //紧接着判断下一个声母是否和原来的声母重复
		  //字符是否在同一段内 
		  while(j < 26&&(table[j] == table[i]))j++;

		  //到达表尾
		  if(j == 26){
		        // Only the last range includes its upper bound, table[26].
		        if(gb > table[j])
		              return false;

		  } else{
		        if(gb >= table[j])
		              return false;
		  }

		  return true;
	 }
	 
	 // 取字符编码的前两个字节组成的数值
	 private static int gbValue(char ch){ 

		 String str = new String();
		 str += ch;
		 try {
			 byte[] bytes = str.getBytes("GB2312");

			 if (bytes.length < 2) 
				 return 0;

			 return (bytes[0]<<8 & 0xff00) + (bytes[1]&0xff);

		 } catch(Exception e){
			 return 42;
		 }

	 } 
}
