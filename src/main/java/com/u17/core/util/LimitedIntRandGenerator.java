/*
 * Hands out the integers 0 to maxNum-1 in random order without repeats and refills the pool once
 * all are used. For example, with maxNum 3, any three calls return 0, 1 and 2 in some order.
 */
package com.u17.core.util;

import java.util.ArrayList;
import java.util.Random;

public class LimitedIntRandGenerator
{
	private int maxNum = 0;
	private Random rand = null;
	
	private ArrayList<Integer> source = new ArrayList<Integer>();
	
	public LimitedIntRandGenerator(int maxNum)
	{
		this.maxNum = maxNum;
		
		initSource();
		
		rand = new Random(System.currentTimeMillis());
	}
	
	
	private void initSource()
	{
		for(int i=0;i<maxNum;i++)
		{
			source.add(i);
		}
	}
	
	/**
	 * 获得一个不重复的整数，当使用获取次数超过maxNum时，将会重复
	 * @return
	 */
	public int getInt()
	{
		// With maxNum 0, the refill adds nothing and nextInt(0) throws IllegalArgumentException.
		if(source.size()==0)
		{
			initSource();
		}
		
		int nextIntIndex = rand.nextInt(source.size());
		int nextInt = source.get(nextIntIndex);
		
		source.remove(nextIntIndex);
		
		return nextInt;
	}
}
